/*
 * A mutable record of one download task. The constructor fills the ids, address, title, status, a
 * size text and the host's json. The remaining fields (source, file and knowledge ids, byte
 * counts, local path, picture, chapter, model and two flags) are filled through setters later. The
 * list adapter reads status and the two long byte counts to draw progress. It also looks up the
 * manager's live copy of a task by taskId. getFlag_id joins courseId and knowledgeId, so both
 * should be set before it is used.
 */
package com.zalterix.sdk.course.download.bean;

/**
 * One file to download for a user: its task id (package id + knowledge id), package (course),
 * address, title, status (11 waiting, 12 downloading, 13 paused, 14 failed, 15 finished), bytes so far
 * and total, where it is kept, and what the host gave with it (json, picture, chapter, model...).
 */
public class DownloadTaskInfo {
    /**
     * The adapter uses this as the key into the manager's getSqlDownLoadInfoMap to find the live
     * copy of this task.
     */
    private String taskId;
    private String courseId;
    private String kngUrl;
    private String title;
    private int status;
    /**
     * Kept as text, separate from the long byte counters below; nothing in this class keeps it in
     * step with downloadedSize.
     */
    private String currentSize;
    private String json;
    private String sourceId;
    private String fileId;
    private String knowledgeId;
    /**
     * Longs, so sizes above Integer.MAX_VALUE fit. The list shows downloadedSize * 100 /
     * totalSize, e.g. 512 of 2048 bytes shows 25.
     */
    private long totalSize;
    private long downloadedSize;
    private String path;
    private String picUrl;
    private int indexValue;
    private String chapterTitle;
    private String model;
    private boolean enc;
    private boolean H5;

    /**
     * knowledgeId is not a parameter, so getFlag_id returns the courseId followed by _null until
     * setKnowledgeId is called.
     */
    public DownloadTaskInfo(String taskId, String courseId, String kngUrl, String title, int status, String currentSize, String json) {
        this.taskId = taskId;
        this.courseId = courseId;
        this.kngUrl = kngUrl;
        this.title = title;
        this.status = status;
        this.currentSize = currentSize;
        this.json = json;
    }


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getKngUrl() {
        return kngUrl;
    }

    public void setKngUrl(String kngUrl) {
        this.kngUrl = kngUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(String currentSize) {
        this.currentSize = currentSize;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(int indexValue) {
        this.indexValue = indexValue;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Whether the file on disk is encrypted.
     */
    public boolean getEnc() {
        return enc;
    }

    public void setEnc(boolean enc) {
        this.enc = enc;
    }

    public boolean isH5() {
        return H5;
    }

    public void setH5(boolean h5) {
        // The field is H5 and the parameter is h5; they differ only in case, so no this. prefix is
        // needed.
        H5 = h5;
    }

    /**
     * Identifies the task's row: package and knowledge id.
     */
    public String getFlag_id() {
        // Plain concatenation, e.g. courseId c1 and knowledgeId k9 give c1_k9; a null part shows
        // up as the text null.
        return courseId + "_" + knowledgeId;
    }
}
