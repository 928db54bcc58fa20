/*
 * Sends the course SDK's two requests. getInstance keeps one object per pair of environment and
 * appType. The constructor fixes the base URL, and the elearning.server system property can
 * replace its scheme and host. getNewPlayModel builds a body map, posts it as JSON through
 * NetWorkUtils, parses the reply into NewModelPrase and relays each step to OnNewModelCallBack.
 * getDocToken posts the same way but passes the raw reply to the caller's handler.
 */
package com.zalterix.sdk.course.lib.http;

import android.content.Context;

import com.zalterix.sdk.course.lib.OnNewModelCallBack;
import com.zalterix.sdk.course.lib.bean.NewModelPrase;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The course SDK's server calls: a file's play model and a document's reader token. Both are JSON
 * POSTs to the course API host (the test host when the session is in the test environment), answered
 * with the bean's JSON.
 */
public class HttpAPI {
    private static final String HOST = "https://course-api.example/";
    private static final String HOST_TEST = "https://course-api-test.example/";
    private static final String PLAY_MODEL = "sdk/v1/playmodel";
    private static final String DOC_TOKEN = "sdk/v1/doctoken";

    /**
     * Keyed by "isTest:appType", for example "true:2". The synchronized getInstance is what guards
     * this plain HashMap.
     */
    private static final Map<String, HttpAPI> instances = new HashMap<>();

    private final String base;
    private final int appType;

    private HttpAPI(boolean isTest, int appType) {
        String b = isTest ? HOST_TEST : HOST;
        String server = System.getProperty("elearning.server");
        // The regex replaces the scheme and host up to the first slash with the property value
        // plus "/". For example, HOST becomes the property value followed by "/". The property is
        // read once, when the instance is built.
        this.base = server == null ? b : b.replaceFirst("^https?://[^/]+/", server + "/");
        this.appType = appType;
    }

    public static synchronized HttpAPI getInstance(boolean isTest, int appType) {
        String key = isTest + ":" + appType;
        HttpAPI api = instances.get(key);
        if (api == null) {
            api = new HttpAPI(isTest, appType);
            instances.put(key, api);
        }
        return api;
    }

    public void getNewPlayModel(Context context, String fileId, String fileUrl, String sourceOrgId, String originType,
                                boolean isPreview, boolean isH5, String clientIP, String departId, OnNewModelCallBack callBack) {
        // Same request, with versionType sent as null.
        getNewPlayModel(context, fileId, fileUrl, sourceOrgId, originType, isPreview, isH5, clientIP, departId, null, callBack);
    }

    public void getNewPlayModel(Context context, String fileId, String fileUrl, String sourceOrgId, String originType,
                                boolean isPreview, boolean isH5, String clientIP, String departId, String versionType,
                                final OnNewModelCallBack callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("fileId", fileId);
        body.put("fileUrl", fileUrl);
        body.put("sourceOrgId", sourceOrgId);
        body.put("originType", originType);
        body.put("isPreview", isPreview);
        body.put("isH5", isH5);
        body.put("clientIp", clientIP);
        body.put("departId", departId);
        body.put("versionType", versionType);
        // Every request from this instance carries the appType it was created with.
        body.put("appType", appType);
        NetWorkUtils.getInstance().post(context, base + PLAY_MODEL, headers(), HttpJsonCommonParser.getGson().toJson(body), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String responseString, String errorMsg) {
                NewModelPrase model = null;
                try {
                    // getResponse returns null for an empty or unparseable reply, so onSuccess can
                    // receive a null model. An exception thrown here is reported through onFailure
                    // with the raw reply instead.
                    model = HttpJsonCommonParser.getResponse(responseString, NewModelPrase.class);
                } catch (Exception e) {
                    callBack.onFailure(statusCode, info, responseString, e);
                    return;
                }
                // The handler reports any HTTP status here, so callers must check statusCode as
                // well as the model.
                callBack.onSuccess(statusCode, info, responseString, model);
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String responseString, Throwable throwable) {
                callBack.onFailure(statusCode, info, responseString, throwable);
            }

            @Override
            public void onFinish() {
                // Relayed after both the success and the failure path.
                callBack.onFinish();
            }
        });
    }

    /**
     * The handler gets the DocTokenInfo JSON as its responseString.
     */
    public void getDocToken(Context context, String fileId, boolean isH5, TextHttpResponseHandler handler) {
        Map<String, Object> body = new HashMap<>();
        body.put("fileId", fileId);
        body.put("isH5", isH5);
        body.put("appType", appType);
        // The handler is passed through as is, so parsing the token is left to the caller.
        NetWorkUtils.getInstance().post(context, base + DOC_TOKEN, headers(), HttpJsonCommonParser.getGson().toJson(body), handler);
    }

    /**
     * A new map is built for each request, so one request's headers never leak into another.
     */
    private static Map<String, String> headers() {
        Map<String, String> h = new HashMap<>();
        h.put("Content-Type", "application/json;charset=UTF-8");
        return h;
    }
}
