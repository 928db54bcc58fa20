package com.zalterix.sdk.course.lib.bean;

import java.util.List;

/**
 * The contents of a new-model file: its video renditions, its document, or the path of its audio, MP4, zip or image.
 * Filled from the server's JSON by Gson.
 */
public class NewPlayListItem {
    private List<NewVideoItem> videoItems;
    private NewDocItem docItem;
    private String audioFullPath;
    private String mp4FullPath;
    private String zipFullPath;
    private String imageFullPath;

    public List<NewVideoItem> getVideoItems() {
        return videoItems;
    }

    public NewDocItem getDocItem() {
        return docItem;
    }

    public String getAudioFullPath() {
        return audioFullPath;
    }

    public String getMp4FullPath() {
        return mp4FullPath;
    }

    public String getZipFullPath() {
        return zipFullPath;
    }

    public String getImageFullPath() {
        return imageFullPath;
    }
}
