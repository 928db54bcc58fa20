// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent (not the real SDK): the body of
// a chat message, carrying the sender's user info.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
