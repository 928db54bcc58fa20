/*
 * Static facade that sends GET, POST, PUT and DELETE requests and file uploads through the
 * NetWorkUtils singleton, using the library context from LiveLibManager and one shared header map.
 * Each call wraps the caller's callback in an adapter. The adapter forwards start, finish and
 * failure events, and turns a completed response whose status falls outside 200–299 into
 * onFailure. Transport failures are also logged and sent to LogUploader as errors. The same
 * headerMap object is passed on every request, so headers set through setHttpHeader go out with
 * later requests as well.
 */
package com.zalterix.sdk.live.lib.http;

import android.text.TextUtils;

import com.zalterix.sdk.http.Interface.FileHttpResponseHandler;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.CacheType;
import com.zalterix.sdk.http.utils.NetWorkUtils;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.log.LogTypeEnum;
import com.zalterix.sdk.utils.log.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    public final static String LIVE_HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    public final static String LIVE_HTTP_HEADER_SOURCE = "Source";
    public final static String LIVE_HTTP_ZHIBO_HEADER_TOKEN = "zhiboToken";
    private static final String TAG = HttpClient.class.getSimpleName();
    /**
     * Headers shared by every request in this class; an entry stays until it is overwritten with
     * the same key, and there is no removal method.
     */
    private static Map<String, String> headerMap = new HashMap<>();

    /**
     * Only the static methods are meant to be used, so the class is never instantiated.
     */
    private HttpClient() {
    }

    /**
     * 设置http请求头部信息
     * @param key
     * @param value
     */
    public static void setHttpHeader(String key, String value) {
        // HashMap.put replaces any earlier value for the key; null keys and null values are
        // accepted as well.
        headerMap.put(key, value);
    }


    public static String getHttpHeader(String key) {
        // A null or empty key returns "" without a lookup, while a key that was never set returns
        // null from the map.
        return TextUtils.isEmpty(key) ? "" : headerMap.get(key);
    }

    /**
     * Passes null parameters, so the GET carries only what is in the URL.
     */
    public static void get(final String url, final AsyncCallback asyncCallback) {
        get(url, null, asyncCallback);
    }

    public static void get(final String url, Map<String, String> paramMap, final AsyncCallback asyncCallback) {
        Log.d("[Method][begin]: GET | " + url);
        // Unlike the other verbs, GET takes String parameters and names a cache policy
        // (ONLY_NETWORK) explicitly.
        NetWorkUtils.getInstance().get(LiveLibManager.getContext(), CacheType.ONLY_NETWORK, url, headerMap, paramMap, getTextResponseHandler(url, asyncCallback));
    }

    public static void post(final String url, Map<String, Object> paramObjMap, final AsyncCallback asyncCallback) {
        Log.d("[Method][begin]: POST | " + url);
        NetWorkUtils.getInstance().post(LiveLibManager.getContext(), url, headerMap, paramObjMap, getTextResponseHandler(url, asyncCallback));
    }

    public static void put(final String url, Map<String, Object> paramObjMap, final AsyncCallback asyncCallback) {
        Log.d("[Method][begin]: PUT | " + url);
        NetWorkUtils.getInstance().put(LiveLibManager.getContext(), url, headerMap, paramObjMap, getTextResponseHandler(url, asyncCallback));
    }

    public static void delete(final String url, Map<String, Object> paramObjMap,final AsyncCallback asyncCallback){
        Log.d("[Method][begin]: DELETE | " + url);
        NetWorkUtils.getInstance().delete(LiveLibManager.getContext(),url,headerMap,paramObjMap,getTextResponseHandler(url, asyncCallback));
    }

    /**
     * Binds url and asyncCallback into the handler, so the failure log can name the request that
     * failed. A null callback is allowed, and every forward checks for it.
     */
    private static TextHttpResponseHandler getTextResponseHandler(final String url, final AsyncCallback asyncCallback) {
        return new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                if (asyncCallback != null) {
                    asyncCallback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (asyncCallback != null) {
                    asyncCallback.onFinish();
                }
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String error_msg, Throwable throwable) {
                if (asyncCallback != null) {
                    asyncCallback.onFailure(statusCode, error_msg);
                }
                if (throwable != null) {
                    Log.e(throwable.getMessage());
                }
                StringBuilder logContent = new StringBuilder();
                // A null error_msg is appended as the text "null".
                logContent.append("url: ").append(url).append(", response").append(error_msg);
                if (null != throwable) {
                    logContent.append(", exception: ").append(throwable.getMessage());
                }
                // Reported under the tag "http-failure" as an error entry, whether or not a
                // callback was supplied.
                LogUploader.logInfoUp("http-failure", logContent.toString(), LogTypeEnum.YXTLogTypeError);
            }

            @Override
            public void onSuccess(int responseCode, HttpInfo info, String message,String errorMsg) {
                if (asyncCallback != null) {
                    if (isSuccessful(responseCode)) {
                        asyncCallback.onSuccess(message);
                    } else {
                        asyncCallback.onFailure(responseCode, message);
                    }
                }
            }
        };
    }


    /**
     * Builds the File from filePath without checking that it exists. An exception thrown while
     * starting the upload is only logged and uploaded; fileCallback receives no onFailure or
     * onFinish in that case.
     */
    public static void uploadFile(String tag, String url, String filePath, FileCallback fileCallback) {
        File signFile = new File(filePath);
        try {
            NetWorkUtils.getInstance().UploadFileProgress(LiveLibManager.getContext(), tag, url, headerMap, signFile, getFileResponseHandler(url, fileCallback));
        } catch (Exception e) {
            LogUploader.logInfoUp("http-failure", e.getMessage(), LogTypeEnum.YXTLogTypeError);
        }
    }


    /**
     * 文件上传回调
     * @param url 上传的资源path
     * @param fileCallback 回调对象
     */
    private static FileHttpResponseHandler getFileResponseHandler(final String url, final FileCallback fileCallback) {
        // Mirrors the text handler, but has no onStart and adds onProgress, which passes byte
        // counts straight to the FileCallback.
        return new FileHttpResponseHandler() {

            @Override
            public void onFinish() {
                if (fileCallback != null) {
                    fileCallback.onFinish();
                }
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String error_msg, Throwable throwable) {
                if (fileCallback != null) {
                    fileCallback.onFailure(statusCode, error_msg);
                }
                if (throwable != null) {
                    Log.e(throwable.getMessage());
                }
                StringBuilder logContent = new StringBuilder();
                logContent.append("url: ").append(url).append(", response").append(error_msg);
                if (null != throwable) {
                    logContent.append(", exception: ").append(throwable.getMessage());
                }
                LogUploader.logInfoUp("http-failure", logContent.toString(), LogTypeEnum.YXTLogTypeError);
            }

            @Override
            public void onProgress(double currentByte, double totalByte) {
                if (fileCallback != null) {
                    fileCallback.onProgress(currentByte, totalByte);
                }
            }

            @Override
            public void onSuccess(int responseCode, HttpInfo info, String message,String errorMsg) {
                if (fileCallback != null) {
                    if (isSuccessful(responseCode)) {
                        fileCallback.onSuccess(message);
                    } else {
                        fileCallback.onFailure(responseCode, message);
                    }
                }
            }
        };
    }

    /**
     * 判断接口是否访问成功
     * @param statusCode
     */
    private static boolean isSuccessful(int statusCode) {

        // Half-open range: 200 and 299 pass, 199 and 300 do not, so redirects count as failures.
        return statusCode >= 200 && statusCode < 300;
    }

}
