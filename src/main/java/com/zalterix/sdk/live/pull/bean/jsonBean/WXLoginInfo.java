/*
 * WeChat login result; each field is null when missing from the response.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 微信登录信息
 */
public class WXLoginInfo {
    /**
     * Kept separately from userId, which is also returned.
     */
    private String unionId;
    private String userId;
    private String nickName;
    private String avatarUrl;

    public String getUnionId() {
        return unionId;
    }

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
