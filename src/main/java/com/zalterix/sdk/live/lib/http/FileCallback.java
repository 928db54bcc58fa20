/*
 * Receives file-upload events from HttpClient; every hook is an empty default, so a subclass
 * overrides only the ones it needs.
 */
package com.zalterix.sdk.live.lib.http;

/**
 * describe:文件上传回调类
 */
public abstract class FileCallback {

    public void onProgress(double bytesWritten, double totalSize) {
    }
    public void onSuccess(String responseString) {

    }
    public void onFinish() {
    }
    public void onFailure(int statusCode, String responseString) {
    }
}
