package com.zalterix.sdk.http.Interface;

import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.logger.Log;

/**
 * Callbacks of a text request, called on the main thread: onStart, then onSuccess (any HTTP status,
 * with the body) or onFailure (no reply), then onFinish. Subclasses override what they need.
 */
public class TextHttpResponseHandler {

    private static final String TAG = "TextHttpResponseHandler";

    public void onStart() {
        Log.v(TAG, "onStart");
    }

    public void onSuccess(int statusCode, HttpInfo info, String responseString, String errorMsg) {
        Log.d(TAG, "onSuccess " + statusCode + " " + info);
    }

    public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
        Log.e(TAG, "onFailure " + statusCode + " " + info + " " + responseString);
    }

    public void onFinish() {
        Log.v(TAG, "onFinish");
    }
}
