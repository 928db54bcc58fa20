package com.zalterix.sdk.course.download.logic;

import android.app.Activity;

import com.zalterix.sdk.course.download.bean.DownloadItemInfo;

/**
 * The host opens a downloaded package itself instead of the SDK's package screen
 * (see PlayLogic.registerPlayPackage).
 */
public interface DownloadPackageInfoCallback {
    void onDownloadResultInfo(Activity activity, DownloadItemInfo downloadItemInfo);
}
