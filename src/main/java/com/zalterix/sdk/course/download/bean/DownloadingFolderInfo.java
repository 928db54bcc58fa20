/*
 * Display data for the one folder row that groups unfinished tasks: a name, an image resource id
 * and a task count. All are set through setters and stay null or 0 until then.
 */
package com.zalterix.sdk.course.download.bean;

/**
 * The download list's folder of unfinished tasks.
 */
public class DownloadingFolderInfo {
    private String folderName;
    private int folderImageResourceId;
    /**
     * 0 until set; it is not derived from any task list here.
     */
    private int downloadingTaskCount;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getFolderImageResourceId() {
        return folderImageResourceId;
    }

    public void setFolderImageResourceId(int folderImageResourceId) {
        this.folderImageResourceId = folderImageResourceId;
    }

    public int getDownloadingTaskCount() {
        return downloadingTaskCount;
    }

    public void setDownloadingTaskCount(int downloadingTaskCount) {
        this.downloadingTaskCount = downloadingTaskCount;
    }
}
