/*
 * Chat-room token, live token and user profile returned together; there are no setters, so missing
 * fields keep their defaults.
 */
package com.zalterix.sdk.live.pull.bean.jsonBean;

/**
 * 聊天室令牌与直播令牌
 */
public class RCTokenInfo {
    private String token;
    private String zhiboToken;
    /**
     * Defaults to 0 when the response omits it.
     */
    private int level;
    private String userId;
    private String userName;
    private String avatar;

    public String getToken() {
        return token;
    }

    public String getZhiboToken() {
        return zhiboToken;
    }

    public int getLevel() {
        return level;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
