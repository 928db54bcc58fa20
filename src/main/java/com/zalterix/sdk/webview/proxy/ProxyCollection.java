/*
 * Routes URLs caught from a web view to native handlers, based on a private scheme. The
 * constructor fills mapProxy from the annotated methods of OnProxyInterface and OnProxyInterface2.
 * process then parses each non-http URL, looks it up there or in the custom registry, and
 * dispatches it through ProxyCollectionProcess or ProxyCollectionProcessOld to the registered
 * callback objects. The callBackJs methods turn a ProtocolModel's success or fail name plus a
 * parameter into a javascript: URL that calls yxt.callback. The registration methods can swap
 * callbacks or add custom handlers at any time, and process uses whatever is current.
 */
package com.zalterix.sdk.webview.proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;

import com.zalterix.sdk.webview.javapoet.OnProxyInterface;
import com.zalterix.sdk.webview.javapoet.OnProxyInterface2;
import com.zalterix.sdk.webview.javapoet.ProxyCollectionProcess;
import com.zalterix.sdk.webview.javapoet.ProxyCollectionProcessOld;
import com.zalterix.sdk.webview.model.ProtocolModel;
import com.zalterix.sdk.webview.model.WbProtocolTarget;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyCollection {
    private final String TAG = "TAG";
    private final String key_http_tag = "http";
    private final String key_schema_2 = "yxtapp:"; //私有协议标识，自定义
    private final String key_schema_3 = "yxtapp://"; //私有协议标识，自定义
    private final String key_param = "param";
    private final String key_success = "success";
    private final String key_fail = "fail";
    /**
     * Receives calls in the colon form yxtapp:. A default is created in the constructor and can be
     * replaced through registerProtocolCallBackOld.
     */
    private OnProxyCallBack2 onProxyCallBack2;
    private OnProxyCallBack onProxyCallBack;
    private Map<String, String> mapProxy;
    private Map<String, OnProxyCustomCallBack> mapCustomProxy;

    public ProxyCollection() {
        onProxyCallBack2 = new OnProxyCallBack2();
        onProxyCallBack = new OnProxyCallBack();
        mapProxy = new HashMap<>();
        mapCustomProxy=new HashMap<>();
        // The map must be filled before process runs, because every lookup depends on it.
        initProxy();
    }

    /**
     * Rebuilds mapProxy from scratch. Clearing it first means entries from an earlier call do not
     * linger.
     */
    public void initProxy() {
        //根据动态代理封装中OnProxyInterface 的所有函数
        mapProxy.clear();
        Class<?> clz = OnProxyInterface.class;
        Method[] methods = clz.getDeclaredMethods();
        for (Method method : methods) {
            // Underscores become dots, so method a_b is keyed as a.b, the host form that process
            // receives. process maps it back with the reverse replace.
            String voidname = method.getName().replace("_", ".");
            // Every method first gets a placeholder description, so an unannotated method is still
            // a known host.
            mapProxy.put(voidname, " wiki  参考: http://dev.example/projects/app/wiki/");
            if (method.isAnnotationPresent(WbProtocolTarget.class)) {
                WbProtocolTarget wbProtocolTarget = method.getAnnotation(WbProtocolTarget.class);
                if (wbProtocolTarget != null) {
                    // The annotation's protocoljson overwrites the placeholder.
                    mapProxy.put(voidname, "" + wbProtocolTarget.protocoljson());
                }
            }
        }

        Class<?> clz2 = OnProxyInterface2.class;
        Method[] methods2 = clz2.getDeclaredMethods();
        // Only the annotated methods of OnProxyInterface2 are registered. Each is keyed as
        // yxtapp:mark:name, which is exactly what process cuts out of a colon-form URL.
        for (Method method : methods2) {
            if (method.isAnnotationPresent(WbProtocolTarget.class)) {
                WbProtocolTarget wbProtocolTarget = method.getAnnotation(WbProtocolTarget.class);
                if (wbProtocolTarget != null) {
                    mapProxy.put(key_schema_2 + wbProtocolTarget.protocolmark() + ":" + wbProtocolTarget.protocolname(),
                            "" + wbProtocolTarget.protocoljson());
                }
            }
        }
    }

    /**
     * Returns true when the URL was handled as a protocol call, and false when the web view should
     * treat it normally.
     */
    public boolean process(View webView, String url, JsPromptResult result) {
        boolean isCatch = false;
        // Any URL starting with http, including https, is left alone, and the prompt result is not
        // touched.
        if (url.startsWith("http")) {
            return isCatch;
        }
        if (result != null) {
            // Completes the pending JavaScript prompt, if there is one, before dispatching.
            result.confirm();
            result.cancel();
        }

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ((url.startsWith(key_schema_3) || !url.startsWith(key_schema_2)) && TextUtils.isEmpty(host)) return isCatch;
            if (url.startsWith(key_schema_3)) {
                host = uri.getHost().trim();
                String param = uri.getQueryParameter(key_param);
                String success = uri.getQueryParameter(key_success); //js回调函数名称
                String fail = uri.getQueryParameter(key_fail); //js回调函数名称
                String voidname = host.replace(".", "_");
                if (mapProxy.containsKey(host)) {
                    ProtocolModel cur_protocolModel = null;
                    if (onProxyCallBack != null) {
                        cur_protocolModel = new ProtocolModel(uri, host, param, success, fail, mapProxy.get(host));
                        ProxyCollectionProcess.process(onProxyCallBack, voidname, webView, cur_protocolModel);
                    }
                } else if(mapCustomProxy.containsKey(host)){
                    OnProxyCustomCallBack onProxyCustomCallBack=mapCustomProxy.get(host);
                    if(onProxyCustomCallBack!=null){
                        onProxyCustomCallBack.proxyCallBack(webView,new ProtocolModel(uri, host, param, success, fail, ""));
                    }
                }
                if (onProxyCallBack != null) {
                    onProxyCallBack.proxyCallBack(webView, new ProtocolModel(uri, host, param, success, fail, ""));
                }
                isCatch = true;
            } else if (url.startsWith(key_schema_2)) {
                // For example, yxtapp:mark:name:cb splits at the last colon into host
                // yxtapp:mark:name, voidname yxtapp_mark_name and param cb. The value cb also
                // serves as the success and fail names.
                host = url.substring(0, url.lastIndexOf(":"));
                String voidname = host.replace(":", "_");
                String param = url.substring(url.lastIndexOf(":") + 1);
                String success = param;
                String fail = param;
                // A host missing from mapProxy gets a null description here rather than being
                // skipped.
                ProtocolModel cur_protocolModel = new ProtocolModel(null, host, param, success, fail, mapProxy.get(host));
                if (onProxyCallBack2 != null) {
                    ProxyCollectionProcessOld.process(onProxyCallBack2, voidname, webView, cur_protocolModel);
                }
                if (onProxyCallBack != null) {
                    // The general callback receives the raw URL in every text field.
                    onProxyCallBack.proxyCallBack(webView, new ProtocolModel(null, url, url, url, url, url));
                }
            } else {
                // Other schemes that have a host go to the general callback, with the full URL as
                // param, success, fail and description.
                if (onProxyCallBack != null) {
                    onProxyCallBack.proxyCallBack(webView, new ProtocolModel(uri, host, url, url, url, url));
                }
            }
            // All three branches reach this line, so any URL that gets this far without an
            // exception counts as handled.
            isCatch = true;
        } catch (Exception ex) {
            // Any exception during parsing or dispatch is printed, and process returns false.
            ex.printStackTrace();
        }
        return isCatch;
    }

    @Deprecated
    public String callBackJsWithJson(boolean isSuc, ProtocolModel cur_protocolModel, String jsonParam) {
        String result = "";
        if (cur_protocolModel == null) return result;
        try {
            JSONObject jsonOb = new JSONObject();
            if (isSuc) {
                jsonOb.put("name", cur_protocolModel.getSuccess());
            } else {
                jsonOb.put("name", cur_protocolModel.getFail());
            }
            // For example, success ok and jsonParam {"a":1} give
            // javascript:yxt.callback({"name":"ok","param":{"a":1}}). Text that is neither an
            // object nor an array adds no param key.
            if (jsonParam.startsWith("{") && jsonParam.endsWith("}")) {
                JSONObject job = new JSONObject(jsonParam);
                jsonOb.put("param", job);
            } else if (jsonParam.startsWith("[") && jsonParam.endsWith("]")) {
                JSONArray jay = new JSONArray(jsonParam);
                jsonOb.put("param", jay);
            }
            result = "javascript:yxt.callback(" + jsonOb.toString() + ")";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Deprecated
    public String callBackJs(boolean isSuc, ProtocolModel cur_protocolModel, String jsonParam) {
        String result = "";
        if (cur_protocolModel == null) return result;
        try {
            JSONObject jsonOb = new JSONObject();
            if (isSuc) {
                jsonOb.put("name", cur_protocolModel.getSuccess());
            } else {
                jsonOb.put("name", cur_protocolModel.getFail());
            }
            if (jsonParam.startsWith("{") && jsonParam.endsWith("}")) {
                JSONObject job = new JSONObject(jsonParam);
                jsonOb.put("param", job.toString());
            } else if (jsonParam.startsWith("[") && jsonParam.endsWith("]")) {
                JSONArray jay = new JSONArray(jsonParam);
                jsonOb.put("param", jay.toString());
            }
            result = "javascript:yxt.callback(" + jsonOb.toString() + ")";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Echoes the model's own param back to its success or fail function. A null param is treated
     * as empty, which produces only the name key.
     */
    public String callBackJs(boolean isSuc, ProtocolModel cur_protocolModel) {
        String result = "";
        if (cur_protocolModel == null) return result;
        try {
            JSONObject jsonOb = new JSONObject();
            if (isSuc) {
                jsonOb.put("name", cur_protocolModel.getSuccess());
            } else {
                jsonOb.put("name", cur_protocolModel.getFail());
            }
            String jsonParam = cur_protocolModel.getParam() == null ? "" : cur_protocolModel.getParam();
            if (jsonParam.startsWith("{") && jsonParam.endsWith("}")) {
                JSONObject job = new JSONObject(jsonParam);
                jsonOb.put("param", job.toString());
            } else if (jsonParam.startsWith("[") && jsonParam.endsWith("]")) {
                JSONArray jay = new JSONArray(jsonParam);
                jsonOb.put("param", jay.toString());
            }
            result = "javascript:yxt.callback(" + jsonOb.toString() + ")";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the colon-form callback. Passing null turns off that dispatch, because process
     * checks for null.
     */
    public void registerProtocolCallBackOld(OnProxyCallBack2 onProxyCallBack2) {
        this.onProxyCallBack2 = onProxyCallBack2;
    }

    /**
     * Replaces the general callback. Passing null stops both the mapped dispatch and the catch-all
     * proxyCallBack calls.
     */
    public void registerProtocolCallBack(OnProxyCallBack onProxyCallBack) {
        this.onProxyCallBack = onProxyCallBack;
    }
    public void regiserProtocolCustom(String proxy,OnProxyCustomCallBack onProxyCallBack){
        mapCustomProxy.put(proxy,onProxyCallBack);
    }
}
