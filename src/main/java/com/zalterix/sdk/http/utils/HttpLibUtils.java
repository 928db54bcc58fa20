package com.zalterix.sdk.http.utils;

import android.text.TextUtils;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * Checks and conversions shared by the HTTP helpers.
 */
public class HttpLibUtils {

    /**
     * True when the url is not a usable http(s) address; the handler (if any) then gets
     * onFailure(-1) and onFinish.
     */
    public static boolean isUrlWrong(String url, TextHttpResponseHandler handler) {
        boolean wrong = TextUtils.isEmpty(url) || HttpUrl.parse(url) == null;
        if (wrong && handler != null) {
            handler.onFailure(-1, new HttpInfo(url, null), "url is wrong: " + url, null);
            handler.onFinish();
        }
        return wrong;
    }

    /** Request headers from a map (null or empty gives no headers; null values are skipped). */
    public static Headers TranslateMapToHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.set(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build();
    }
}
