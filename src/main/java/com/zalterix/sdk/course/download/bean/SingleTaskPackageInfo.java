/*
 * A mutable holder for one standalone download row. It has only the default constructor, so every
 * field starts as null or 0 and is filled by setters. It carries what a single download needs:
 * owner and item ids, name, address, picture, the host's json and model. It also holds a status,
 * progress counts and a drawable id for the row's logo. Unlike DownloadTaskInfo, its sizes are
 * ints.
 */
package com.zalterix.sdk.course.download.bean;

/**
 * A downloaded file outside any package, shown as its own row of the download list.
 */
public class SingleTaskPackageInfo {
    /**
     * Together with packageId and knowledgeId, tells whose download this is and which item it
     * belongs to.
     */
    private String userId;
    private String packageId;
    private String knowledgeId;
    private String fileId;
    private String sourceId;
    private String taskName;
    private String downloadUrl;
    private String picUrl;
    private String json;
    private String model;
    private int status;
    /**
     * An int, so it holds at most Integer.MAX_VALUE (2147483647), unlike the long byte counts of
     * DownloadTaskInfo.
     */
    private int completeSize;
    private int totalSize;
    /**
     * An Android resource id for the row's logo image; 0 until set.
     */
    private int logoResourceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getLogoResourceId() {
        return logoResourceId;
    }

    public void setLogoResourceId(int logoResourceId) {
        this.logoResourceId = logoResourceId;
    }
}
