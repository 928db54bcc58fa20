/*
 * Turns a timestamp into a relative Chinese label. Under an hour it counts elapsed minutes; beyond
 * that it uses calendar days from daysBetween, and from the seventh day on it shows a fixed date.
 */
package com.dradador.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 动态时间文字：刚刚 / N分钟前 / N小时前 / 昨天 / N天前 / 日期
 */
public class TimeUtils {

    public static String getTimeForNewsFeed(long time) {
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        // A time in the future gives a negative diff and so always reads as just now.
        if (diff < minute) {
            return "刚刚";
        }
        if (diff < 60 * minute) {
            // Example: 125 seconds ago gives 125000 / 60000 = 2 minutes.
            return diff / minute + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        int days = daysBetween(then, Calendar.getInstance());
        // Same calendar day: whole elapsed hours, e.g. 3 h 10 min gives 3.
        if (days == 0) {
            return diff / (60 * minute) + "小时前";
        }
        // Counted in calendar days, not 24 hours: 23:30 seen at 00:40 is yesterday.
        if (days == 1) {
            return "昨天";
        }
        if (days < 7) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** 两个时间之间相隔的自然日数 */
    public static int daysBetween(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[] {a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Both sides are moved to midnight, and rounding absorbs 23- or 25-hour days around
        // daylight-saving changes. The result is negative when to is before from.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }
}
