/*
 * Announcement text with an optional link title and address; each is null when absent.
 */
package com.zalterix.sdk.live.pull.bean.chatMessage;

/**
 * 公告
 */
public class NoticeInfo {
    private String content;
    private String linkTitle;
    private String url;

    public String getContent() {
        return content;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getUrl() {
        return url;
    }
}
