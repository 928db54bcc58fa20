/*
 * Gives each protocol in OnProxyInterface a default action. Close and setTitle act on the Activity
 * that hosts the view, the toast shows the param's text, and getNetworkType answers the page.
 * Answers go through callBack, which runs the named page callback as JavaScript in the WebView.
 * Params are read as JSON by paramString, which gives an empty string whenever a value can't be
 * read.
 */
package com.zalterix.sdk.webview.javapoet;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalterix.sdk.logger.Log;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;
import com.zalterix.sdk.webview.model.ProtocolModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What each protocol does unless the host overrides it, and proxyCallBack, which every
 * "yxtapp://" call also reaches.
 */
public class OnProxyCallBackBase implements OnProxyInterface {
    private static final String TAG = "OnProxyCallBack";

    /**
     * Every call, after its own protocol method (if any).
     */
    public void proxyCallBack(View view, ProtocolModel protocolModel) {
        // Only logs; the host and param are joined into the text even when they are null or empty.
        Log.d(TAG, "protocol " + protocolModel.getHost() + " param " + protocolModel.getParam());
    }

    @Override
    public void biz_navigation_close(View view, ProtocolModel protocolModel) {
        // Gives null when the view is null or its context is not an Activity, and then nothing is
        // closed.
        Activity activity = activityOf(view);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void biz_navigation_setTitle(View view, ProtocolModel protocolModel) {
        Activity activity = activityOf(view);
        if (activity != null) {
            // A missing title key, an empty param or a param that is not JSON all set an empty
            // title.
            activity.setTitle(paramString(protocolModel, "title"));
        }
    }

    @Override
    public void device_notification_toast(View view, ProtocolModel protocolModel) {
        Toast.makeText(view.getContext(), paramString(protocolModel, "text"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void device_connection_getNetworkType(View view, ProtocolModel protocolModel) {
        try {
            // Answers with {"result": ...}, holding the value of the current network status that
            // NetWorkUtils reports.
            JSONObject result = new JSONObject().put("result", NetWorkUtils.getInstance().nowNetStatus(view.getContext()).getValue());
            callBack(view, protocolModel.getSuccess(), result);
        } catch (JSONException e) {
            // If building the answer fails, the page's fail callback gets an empty object instead.
            callBack(view, protocolModel.getFail(), new JSONObject());
        }
    }

    /**
     * Calls the page's callback: javascript:yxt.callback({"name":..., "param":...}).
     */
    protected void callBack(View view, String name, JSONObject param) {
        // Only a WebView can run the script, and without a callback name (the page passed no
        // success or fail) there is nothing to call, so the reply is dropped.
        if (!(view instanceof WebView) || name == null) {
            return;
        }
        try {
            // For example, name "cb" and param {"result":"wifi"} load
            // javascript:yxt.callback({"name":"cb","param":{"result":"wifi"}}).
            JSONObject o = new JSONObject().put("name", name).put("param", param);
            ((WebView) view).loadUrl("javascript:yxt.callback(" + o + ")");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Takes the param string as a JSON object. ProtocolModel turns a null param into an empty
     * string, which fails to parse and so gives "" here; a missing key gives "" through optString.
     */
    protected static String paramString(ProtocolModel protocolModel, String key) {
        try {
            return new JSONObject(protocolModel.getParam()).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    private static Activity activityOf(View view) {
        Context c = view == null ? null : view.getContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}
