/*
 * Holds one package of tasks that another download system recorded, for moving into this one. The
 * constructor sets all four fields once, and the getters return them as given. The task list is
 * stored and returned without copying, so changes made through the getter reach this object.
 */
package com.zalterix.sdk.course.download.ui;

import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;

import java.util.List;

/**
 * One package of downloads recorded by an older download system, to be moved into this one
 * (DownloadManager.saveMoveDbByWangXiao).
 */
public class WangXMoveDbList {
    private final String userId;
    private final String imageUrl;
    private final String packageName;
    private final List<DownloadTaskInfo> downloadTaskInfoList;

    public WangXMoveDbList(String userId, String imageUrl, String packageName, List<DownloadTaskInfo> downloadTaskInfoList) {
        this.userId = userId;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.downloadTaskInfoList = downloadTaskInfoList;
    }

    public String getUserId() {
        return userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<DownloadTaskInfo> getDownloadTaskInfoList() {
        return downloadTaskInfoList;
    }
}
