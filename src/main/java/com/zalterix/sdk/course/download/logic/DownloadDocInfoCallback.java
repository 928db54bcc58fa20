package com.zalterix.sdk.course.download.logic;

import android.content.Context;

/**
 * The host opens a downloaded document with its reader token; imgJson lists its page images
 * (see PlayLogic.registerDocPlay). PlayLogic calls each form in turn, so the host overrides the one
 * form it reads and the others do nothing.
 */
public abstract class DownloadDocInfoCallback {
    public void onDownloadDocResultInfo(Context context, String packageId, String knowledgeId, String docId, String host, String token,
                                        String type, int pageSize, String title, String filePath, String model, String json, String imgJson) {
    }

    public void onDownloadDocResultInfo(Context context, String packageId, String knowledgeId, String docId, String host, String token,
                                        String type, int pageSize, String title, String filePath, String json, String imgJson) {
    }

    public void onDownloadDocResultInfo(Context context, String packageId, String knowledgeId, String docId, String host, String token,
                                        String type, int pageSize, String title, String filePath, String json) {
    }
}
