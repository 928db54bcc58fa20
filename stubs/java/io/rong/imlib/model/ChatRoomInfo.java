// Stand-in for RongCloud IMLib's io.rong.imlib.model.ChatRoomInfo (not the real SDK): member count
// and the first members of a chat room in the order asked for.
package io.rong.imlib.model;

import java.util.List;

public class ChatRoomInfo {
    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_ASC, RC_CHAT_ROOM_MEMBER_DESC
    }

    private final int totalMemberCount;
    private final List<ChatRoomMemberInfo> memberInfo;

    public ChatRoomInfo(int totalMemberCount, List<ChatRoomMemberInfo> memberInfo) {
        this.totalMemberCount = totalMemberCount;
        this.memberInfo = memberInfo;
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }

    public List<ChatRoomMemberInfo> getMemberInfo() {
        return memberInfo;
    }
}
