/*
 * Reads the phone brand, model and Android release string from Build, and the app's version name
 * from the package manager.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备信息（加入直播时上报）
 */
public class DeviceUtil {
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package cannot be found.
            return "";
        }
    }
}
