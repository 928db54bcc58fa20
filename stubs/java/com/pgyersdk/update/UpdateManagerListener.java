/*
 * Stand-in for the Pgyer update SDK's com.pgyersdk.update.UpdateManagerListener (not served by any
 * registry): the callbacks and the two static helpers the app calls.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads {"data":{"downloadURL":...}} (or the fields at the top level). */
    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            JSONObject o = new JSONObject(result);
            JSONObject data = o.optJSONObject("data");
            bean.setDownloadURL((data != null ? data : o).optString("downloadURL", null));
        } catch (JSONException e) {
            bean.setDownloadURL(null);
        }
        return bean;
    }

    /** Hands the package address to whatever downloads it on the phone. */
    public static void startDownloadTask(Activity activity, String url) {
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
