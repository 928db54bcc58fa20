package com.zalterix.sdk.course.bplayer.bean;

import java.io.Serializable;

/**
 * One item to play: a direct address, or a file id whose play model is fetched first, with the start
 * position in seconds and the texts the audio views show.
 */
public class PlayInfo implements Serializable {
    private String playUrl;
    private String fileId;
    private int current;
    private String title;
    private String author;
    private String details;
    private String logoUrl;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Start position in seconds.
     */
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDetails() {
        return details;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
