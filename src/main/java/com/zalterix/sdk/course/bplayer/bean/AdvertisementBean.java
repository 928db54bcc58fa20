/*
 * Holds the data for one advertisement as a serializable set of plain fields with getter and
 * setter pairs, so it can be carried through Intents or Bundles. No method checks or transforms a
 * value. Every field except the completion flag starts as null until its setter is called.
 */
package com.zalterix.sdk.course.bplayer.bean;

import java.io.Serializable;

/**
 * 类描述: 广告
 */
public class AdvertisementBean implements Serializable {

    /**
     * The fields have package-level access, so code in the same package can read or write them
     * without the accessors.
     */
    String fileId;

    String kngId;

    String kngUrl;
    /**
     * 播放链接
     */
    String playLinkUrl;
    /**
     * 播放地址
     */
    String playUrl;
    /**
     * 标题
     */
    String title;
    /**
     * logo地址
     */
    String logoUrl;
    /**
     * logo链接
     */
    String logoLinkUrl;
    String videoId;
    /**
     * Starts as true, so a new instance counts as already played to completion until
     * setPlayCompleted(false) is called.
     */
    boolean isPlayCompleted = true;


    public String getPlayLinkUrl() {
        return playLinkUrl;
    }

    public void setPlayLinkUrl(String playLinkUrl) {
        this.playLinkUrl = playLinkUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoLinkUrl() {
        return logoLinkUrl;
    }

    public void setLogoLinkUrl(String logoLinkUrl) {
        this.logoLinkUrl = logoLinkUrl;
    }

    public boolean isPlayCompleted() {
        return isPlayCompleted;
    }

    public void setPlayCompleted(boolean playCompleted) {
        isPlayCompleted = playCompleted;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getKngId() {
        return kngId;
    }

    public void setKngId(String kngId) {
        this.kngId = kngId;
    }

    public String getKngUrl() {
        return kngUrl;
    }

    public void setKngUrl(String kngUrl) {
        this.kngUrl = kngUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
