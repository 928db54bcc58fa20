/*
 * Bridges OkHttp's worker-thread callbacks to a TextHttpResponseHandler. On a response it reads
 * the whole body and closes the response on the worker thread. It then posts to the main thread,
 * where an optional interceptor may consume the result before onSuccess. Every outcome ends with
 * onFinish when a handler is set.
 */
package com.zalterix.sdk.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalterix.sdk.http.Interface.HttpCallBackInterceptor;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands an enqueued call's outcome to its handler on the main thread: onSuccess with the status
 * and body (unless the interceptor consumes it) or onFailure(-1) on an IO error, then onFinish.
 */
public class OkHttpCallBack implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpCallBackInterceptor interceptor;
    private final TextHttpResponseHandler handler;
    private final HttpInfo info;

    public OkHttpCallBack(Context context, OkHttpClient client, HttpCallBackInterceptor interceptor, CacheType cacheType,
                          String url, Map<String, String> headers, String requestBody, Request request,
                          TextHttpResponseHandler handler) {
        this.interceptor = interceptor;
        this.handler = handler;
        // Only the url and the request body text are kept, in the HttpInfo that each callback
        // receives.
        this.info = new HttpInfo(url, requestBody);
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onFailure(-1, info, e.getMessage(), e);
                    handler.onFinish();
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final int code = response.code();
        final String body;
        try {
            // The body is read completely on the worker thread before posting, because the finally
            // block closes the response right after.
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            // A failure while reading the body takes the same path as a network failure, with code
            // -1.
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        info.setResponseCode(code);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The interceptor sees the result first. If it returns true, onSuccess is skipped,
                // but onFinish still runs.
                boolean consumed = interceptor != null && interceptor.intercept(code, info, body);
                if (handler != null) {
                    if (!consumed) {
                        // Non-2xx statuses also arrive through onSuccess, with their body. The
                        // last argument is null for success and the HTTP reason phrase otherwise.
                        handler.onSuccess(code, info, body, response.isSuccessful() ? null : response.message());
                    }
                    handler.onFinish();
                }
            }
        });
    }
}
