package com.zalterix.sdk.course.download.nativeDowanloader;

import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;

/**
 * Told what became of a task added to the download manager: queued as new, or already there.
 */
public interface DownloadAppendListener {
    void onAppend(DownloadTaskInfo taskInfo, boolean isNew);
}
