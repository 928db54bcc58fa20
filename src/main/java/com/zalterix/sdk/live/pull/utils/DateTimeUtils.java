package com.zalterix.sdk.live.pull.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间
 */
public class DateTimeUtils {
    /** The time of day of a message, e.g. "14:05". */
    public static String timesToTime(long times) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(times));
    }
}
