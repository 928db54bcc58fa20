package com.zalterix.sdk.course.download.logic;

import android.content.Context;

/**
 * The host opens a downloaded PDF at a page (see PlayLogic.registerDownloadPDFcallback).
 */
public interface DownloadPDFInfoCallback {
    void openPDF(Context context, String path, int index);
}
