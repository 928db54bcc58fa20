package com.zalterix.sdk.course.lib.bean;

/**
 * A file's play model from the server. fileType: 0 video, 1 document, 2 audio, 3 zip, 4 image; a new-model file is a folder described by newPlayListItem, an old one by the full URLs.
 * Filled from the server's JSON by Gson.
 */
public class NewModelPrase {
    private String fileType;
    private boolean newModel;
    private NewPlayListItem newPlayListItem;
    private String m3u8FullUrl;
    private String mp4FullUrl;
    private String mp3FullUrl;
    private String pdfFullUrl;
    private String zipFullUrl;
    private String imageFullUrl;

    public String getFileType() {
        return fileType;
    }

    public boolean isNewModel() {
        return newModel;
    }

    public NewPlayListItem getNewPlayListItem() {
        return newPlayListItem;
    }

    public String getM3u8FullUrl() {
        return m3u8FullUrl;
    }

    public String getMp4FullUrl() {
        return mp4FullUrl;
    }

    public String getMp3FullUrl() {
        return mp3FullUrl;
    }

    public String getPdfFullUrl() {
        return pdfFullUrl;
    }

    public String getZipFullUrl() {
        return zipFullUrl;
    }

    public String getImageFullUrl() {
        return imageFullUrl;
    }
}
