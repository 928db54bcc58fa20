package com.zalterix.sdk.course.download.logic;

import android.content.Context;

import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;

import java.util.List;

/**
 * Told which downloads the user deleted (see PlayLogic.registerDownloadDeleteCallback).
 */
public interface DownloadDeleteCallback {
    void onDownloadDeleteInfo(Context context, List<DownloadTaskInfo> deleteList);
}
