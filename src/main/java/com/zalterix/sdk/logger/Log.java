/*
 * Thin wrapper over android.util.Log, called by its full name because this class has the same
 * simple name. Every message goes through String.valueOf, so a null message is logged as the text
 * null rather than handed to the platform logger as null; the one-argument d and the throwable
 * form log under TAG.
 */
package com.zalterix.sdk.logger;

/**
 * The SDK's log: android.util.Log with a default tag and a throwable-first form.
 */
public class Log {

    private static final String TAG = "zalterix";

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable throwable, String msg) {
        android.util.Log.e(TAG, String.valueOf(msg), throwable);
    }
}
