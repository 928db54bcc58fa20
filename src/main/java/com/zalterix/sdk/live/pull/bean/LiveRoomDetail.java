/*
 * Read-only room details returned on joining a live room. There are no setters, so unset strings
 * stay null and unset ints stay 0.
 */
package com.zalterix.sdk.live.pull.bean;

/**
 * 直播间详情（加入直播的返回）
 */
public class LiveRoomDetail {
    private String sessionId;
    private String sessionName;
    private String roomName;
    private String hostId;
    private String attendeeId;
    private String chatroomId;
    private String orgId;
    /**
     * An int here, while GuestChangeResult carries landscape as a String.
     */
    private int landscape;
    /**
     * Defaults to 0 when the join result leaves it out.
     */
    private int userPoint;
    private LiveStreamInfo avatarStreamDetail;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getHostId() {
        return hostId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getLandscape() {
        return landscape;
    }

    public int getUserPoint() {
        return userPoint;
    }

    public LiveStreamInfo getAvatarStreamDetail() {
        return avatarStreamDetail;
    }
}
