package com.zalterix.sdk.course.lib;

import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.http.model.HttpInfo;

/**
 * Result of HttpAPI.getNewPlayModel: the parsed play model on success (statusCode 200 means the
 * server answered).
 */
public interface OnNewModelCallBack {
    void onSuccess(int statusCode, HttpInfo info, String responseString, NewModelPrase model);

    void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable);

    void onFinish();
}
