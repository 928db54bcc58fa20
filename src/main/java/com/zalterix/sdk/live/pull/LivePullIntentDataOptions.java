/*
 * Mutable holder for the room code, play password and the current user's details that a host app
 * fills before entering a live room. LivePullManager.intentToLjLive copies each field into an
 * intent extra of the same meaning, so the holder itself never reaches the live screen. Any string
 * left unset travels as null, and userPoint as 0.
 */
package com.zalterix.sdk.live.pull;

/**
 * 进入直播间所需的数据：房间号、观看密码和当前用户
 */
public class LivePullIntentDataOptions {
    private String liveRoomCode;
    /**
     * Sent as the roomPlayPwd extra; null when the host sets nothing.
     */
    private String livePlayPwd;
    private String userLjCode;
    private String userId;
    private String userName;
    private String userLoginName;
    private String userAvatar;
    /**
     * Kept as an int, so it goes into the intent as an int extra while every other field goes as a
     * string.
     */
    private int userPoint;

    public String getLiveRoomCode() {
        return liveRoomCode;
    }

    public void setLiveRoomCode(String liveRoomCode) {
        this.liveRoomCode = liveRoomCode;
    }

    public String getLivePlayPwd() {
        return livePlayPwd;
    }

    public void setLivePlayPwd(String livePlayPwd) {
        this.livePlayPwd = livePlayPwd;
    }

    public String getUserLjCode() {
        return userLjCode;
    }

    public void setUserLjCode(String userLjCode) {
        this.userLjCode = userLjCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }
}
