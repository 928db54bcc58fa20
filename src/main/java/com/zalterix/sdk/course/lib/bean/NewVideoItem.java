package com.zalterix.sdk.course.lib.bean;

/**
 * One rendition of a video: size in KB, address and the key id of the source.
 * Filled from the server's JSON by Gson.
 */
public class NewVideoItem {
    private int convertedFileSize;
    private String fileFullUrl;
    private String videoKeyId;

    public int getConvertedFileSize() {
        return convertedFileSize;
    }

    public String getFileFullUrl() {
        return fileFullUrl;
    }

    public String getVideoKeyId() {
        return videoKeyId;
    }
}
