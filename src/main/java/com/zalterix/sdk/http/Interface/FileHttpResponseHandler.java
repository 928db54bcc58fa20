package com.zalterix.sdk.http.Interface;

/**
 * Callbacks of an upload or download: those of a text request plus progress in bytes and, for a
 * download, the saved file.
 */
public class FileHttpResponseHandler extends TextHttpResponseHandler {

    public void onProgress(double currentByte, double totalByte) {
        com.zalterix.sdk.logger.Log.v("FileHttpResponseHandler", "progress " + currentByte + "/" + totalByte);
    }

    /** A download is complete and saved; msg is the saved file's path. */
    public void onDownLoadedFinsh(int statusCode, String msg, double bytesTotal) {
        com.zalterix.sdk.logger.Log.d("FileHttpResponseHandler", "saved " + msg + " (" + bytesTotal + " bytes)");
    }
}
