package com.zalterix.sdk.utils.log;

/**
 * One-argument log of the SDK's utilities, tagged with the calling class.
 */
public class Log {

    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String cls = trace.length > 2 ? trace[2].getClassName() : "zalterix";
        return cls.substring(cls.lastIndexOf('.') + 1);
    }

    public static void d(String msg) {
        android.util.Log.d(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(tag(), String.valueOf(msg));
    }
}
