/*
 * Wraps one private SharedPreferences file for the live SDK's string and boolean settings. Reads
 * fall back to an empty string or the given default. Writes use apply, so they return at once and
 * are saved to disk in the background.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播SDK的本地设置
 */
public class PrefUtil {
    private static final String PREF_NAME = "live_sdk_pref";
    private final SharedPreferences preferences;

    public PrefUtil(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolPreference(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
