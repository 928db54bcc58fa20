/*
 * Result of a host's status change. Every field, including status and landscape, is a String.
 */
package com.zalterix.sdk.live.pull.bean.chatMessage;

/**
 * 主播切换直播状态的结果（status "1" = 成功）
 */
public class GuestChangeResult {
    /**
     * Callers must compare this as the text "1", not as a number.
     */
    private String status;
    private String sessionId;
    private String landscape;

    public String getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLandscape() {
        return landscape;
    }
}
