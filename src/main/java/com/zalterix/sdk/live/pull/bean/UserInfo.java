/*
 * Live room member with mutable id, name and avatar. UserInfoList holds a list of these.
 */
package com.zalterix.sdk.live.pull.bean;

/**
 * 直播间成员
 */
public class UserInfo {
    /**
     * All three fields stay null until set.
     */
    private String userId;
    private String userName;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
