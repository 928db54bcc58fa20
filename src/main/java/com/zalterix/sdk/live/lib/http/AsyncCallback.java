/*
 * Request callback whose four hooks all do nothing, so subclasses override only those they need.
 */
package com.zalterix.sdk.live.lib.http;

/**
 * describe:接口请求回调类
 */
public abstract class AsyncCallback {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String responseString) {
    }

    public void onFailure(int statusCode, String responseString) {
    }
}
