/*
 * User signed in by phone number; read-only, so fields stay null unless filled.
 */
package com.zalterix.sdk.live.pull.bean;

/**
 * 手机号登录的用户
 */
public class PhoneUser {
    private String userId;
    private String nickName;
    private String avatarUrl;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
