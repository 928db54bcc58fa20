package com.zalterix.sdk.http.Interface;

import com.zalterix.sdk.http.model.HttpInfo;

/**
 * Sees every reply before its handler; returning true consumes it (the handler then gets only
 * onFinish), e.g. to send the user to sign-in on an expired session.
 */
public interface HttpCallBackInterceptor {

    boolean intercept(int statusCode, HttpInfo info, String responseString);
}
