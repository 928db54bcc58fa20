/*
 * Plain data holder for a live user's profile. Nickname, avatar URL, real name and
 * self-introduction have getters and setters. The mobile number and the three binding flags have
 * only getters, so they stay null or 0 unless they are filled without setters.
 */
package com.zalterix.sdk.live.lib.business.bean;

/**
 * 直播用户资料（绑定标志 1 = 已绑定）
 */
public class UserProfile {
    private String nickName;
    private String avatarUrl;
    private String realName;
    private String mobile;
    private String selfIntroduce;
    /**
     * The binding flags are ints, not booleans; the class comment defines 1 as bound, so test
     * against 1.
     */
    private int wxUserIdBinded;
    private int mobileBinded;
    private int emailBinded;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSelfIntroduce() {
        return selfIntroduce;
    }

    public void setSelfIntroduce(String selfIntroduce) {
        this.selfIntroduce = selfIntroduce;
    }

    public int getWxUserIdBinded() {
        return wxUserIdBinded;
    }

    public int getMobileBinded() {
        return mobileBinded;
    }

    public int getEmailBinded() {
        return emailBinded;
    }
}
