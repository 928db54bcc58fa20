// Stand-in for RongCloud IMLib's io.rong.imlib.model.ChatRoomMemberInfo (not the real SDK).
package io.rong.imlib.model;

public class ChatRoomMemberInfo {
    private final String userId;

    public ChatRoomMemberInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
