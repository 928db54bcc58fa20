package com.zalterix.sdk.course.download.logic;

import android.content.Context;

/**
 * The host plays a downloaded video or audio file (see PlayLogic.registerPlay).
 */
public interface DownloadInfoCallback {
    void onDownloadResultInfo(Context context, String packageId, String taskTitle, String kngUrl, String path, String json);
}
