/*
 * Reports the free and total bytes of the external storage directory. Each query builds a new
 * StatFs, so the numbers are current at every call. getInstance lazily creates one shared object,
 * but both queries are static and need no instance.
 */
package com.zalterix.sdk.course.download.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Space on the external storage the downloads are kept on.
 */
public class SDCardUtil {
    private static SDCardUtil instance;

    public static synchronized SDCardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SDCardUtil();
        }
        return instance;
    }

    public static long getAvailableBytesForSDCard() {
        StatFs fs = stat();
        return fs == null ? 0 : fs.getAvailableBytes();
    }

    public static long getTotalBytesForSDCard() {
        StatFs fs = stat();
        return fs == null ? 0 : fs.getTotalBytes();
    }

    private static StatFs stat() {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot read. Callers then get
            // 0, so 0 can mean unknown as well as full.
            return new StatFs(Environment.getExternalStorageDirectory().getPath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
