/*
 * Wraps one shared OkHttpClient, configured with 30-second timeouts, a cookie jar and an
 * interceptor that forces JSON headers, and uses it to send POST requests. The client is reached
 * through a lazily created instance from getInstance. There are three post overloads. The first
 * sends a raw JSON string synchronously and returns the body text. The second serializes a map and
 * enqueues the call, so results reach the caller's handler through OkHttpCallBack along with the
 * callback interceptor. The third is synchronous, sends no caller headers, logs the URL and
 * response through Mylog, and lets failures escape as IOException.
 */
package com.dradador.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalterix.sdk.http.Interface.HttpCallBackInterceptor;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.cookie.DefaultCookiesManager;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.HttpLibUtils;
import com.zalterix.sdk.http.utils.OkHttpCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpsUtils {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown;charset=utf-8");
    private static final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final String LOG_TAG = "TAG";
    /**
     * Read only in the constructor when the client is built, so changing it affects only instances
     * created afterwards; 30000 ms gives 30 s for each of connect, read and write.
     */
    public static long DEFAULT_MILLISECONDS = 30000;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static HttpsUtils mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * A ConcurrentHashMap, so callers of getHeadermap on different threads can change it
     * concurrently.
     */
    public Map<String, String> headermap = new ConcurrentHashMap<>();
    /**
     * Stays null until setCallBackInterceptor is called; only the asynchronous post hands it on,
     * to OkHttpCallBack.
     */
    private HttpCallBackInterceptor callBackInterceptor = null;


    public HttpsUtils() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builderClient = new OkHttpClient.Builder();
            builderClient.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .addInterceptor(new baseInterceptor());
            // Cookie 管理---------------------------------------
            builderClient.cookieJar(new DefaultCookiesManager());
            mOkHttpClient = builderClient.build();
        }
    }

    public Map getHeadermap() {
        return headermap;
    }

    public HttpCallBackInterceptor getCallBackInterceptor() {
        return callBackInterceptor;
    }

    public void setCallBackInterceptor(HttpCallBackInterceptor callBackInterceptor) {
        this.callBackInterceptor = callBackInterceptor;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building its own client.
     */
    public static HttpsUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpsUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * header() replaces any existing value, so a Content-Type or accept header supplied by the
     * caller is overwritten with JSON on every request, including empty-body posts.
     */
    private class baseInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request originalRequest = chain.request();
            Request.Builder requestBuild = originalRequest.newBuilder();
            requestBuild.header("Content-Type", "application/json;charset=UTF-8");
            requestBuild.header("accept", "application/json");
            Response response = chain.proceed(requestBuild.build());
            return response;
        }
    }

    /**
     * Blocks the calling thread. If isUrlWrong rejects the URL, the method returns null without
     * sending anything. The body text is returned whatever the HTTP status.
     */
    public String post(Context context, String url, Map<String, String> headermap, String jsonEntity, TextHttpResponseHandler textOKHttpResponseHandler) {
        String responseEntity = null;
        if (!HttpLibUtils.isUrlWrong(url, textOKHttpResponseHandler)) {
            Request.Builder builder = new Request.Builder().
                    url(url).
                    headers(HttpLibUtils.TranslateMapToHeaders(headermap)).tag(context);
            // A null or empty string still sends a zero-byte body with no media type, because
            // OkHttp needs a body for POST.
            if (TextUtils.isEmpty(jsonEntity)) {
                builder.post(RequestBody.create(null, new byte[0]));
            } else {
                builder.post(RequestBody.create(JSON, jsonEntity));
            }
            Request request = builder.build();
            Call call = mOkHttpClient.newCall(request);
            try {
                Response response = call.execute();
                responseEntity = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return responseEntity;
    }

    /**
     * Returns at once; the response, or a network failure, reaches the handler later through
     * OkHttpCallBack, which is also given the encoded JSON, the headers and the built request.
     */
    public void post(Context context, String url, Map<String, String> headermap, Map<String, Object> paramsEntity, TextHttpResponseHandler textOKHttpResponseHandler) {
        if (!HttpLibUtils.isUrlWrong(url, textOKHttpResponseHandler)) {
            Request.Builder builder = new Request.Builder().
                    url(url).
                    headers(HttpLibUtils.TranslateMapToHeaders(headermap)).tag(context);
            String encoderJsonParams = null;
            if (paramsEntity == null) {
                builder.post(RequestBody.create(null, new byte[0]));
            } else {
                try {
                    encoderJsonParams = HttpJsonCommonParser.getString(paramsEntity);
                    builder.post(RequestBody.create(JSON, encoderJsonParams));
                } catch (Exception e) {
                    // If serialization fails, the handler gets code -1 followed by onFinish, and
                    // the request is never sent.
                    if (textOKHttpResponseHandler != null) {
                        textOKHttpResponseHandler.onFailure(-1, new HttpInfo(url, null), e.getMessage(), e);
                        textOKHttpResponseHandler.onFinish();
                    }
                    return;
                }
            }
            Request request = builder.build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new OkHttpCallBack(context, mOkHttpClient, callBackInterceptor, null, url, headermap, encoderJsonParams, request, textOKHttpResponseHandler));
        }
    }

    /**
     * Sends no caller headers, so only the interceptor's JSON headers go out. A rejected URL gives
     * null, and a serialization error is rethrown wrapped in IOException.
     */
    public String post(Context context, String url, Map<String, Object> paramsEntity) throws IOException {
        String responseEntity = null;
        if (!HttpLibUtils.isUrlWrong(url, null)) {
            Request.Builder builder = new Request.Builder().
                    url(url).tag(context);
            Mylog.getIns().e("网络请求https : url=" +url);
            if (paramsEntity == null) {
                builder.post(RequestBody.create(null, new byte[0]));
            } else {
                try {
                    String encoderJsonParams = HttpJsonCommonParser.getString(paramsEntity);
                    builder.post(RequestBody.create(JSON, encoderJsonParams));
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            Request request = builder.build();
            Call call = mOkHttpClient.newCall(request);
            Response response = call.execute();
            responseEntity = response.body().string();
            Mylog.getIns().e("网络请求https : resp=" + responseEntity);
        }
        return responseEntity;
    }
}
