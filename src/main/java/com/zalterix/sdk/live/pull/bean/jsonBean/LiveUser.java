/*
 * Locally stored viewer with setters for every field. Its fields match the user half of
 * LivePullIntentDataOptions, but its points field has a plural name.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 当前观看用户（本地保存）
 */
public class LiveUser {
    private String userId;
    private String userName;
    private String userLoginName;
    private String userAvatar;
    /**
     * userPoints here, userPoint in the intent options, so copying between them must map the name.
     */
    private int userPoints;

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

    public int getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }
}
