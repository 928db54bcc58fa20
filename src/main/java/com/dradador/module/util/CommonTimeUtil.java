/*
 * Turns times into list-row texts: relative feed times, today/yesterday/date labels, task time
 * left and study time left. The feed texts come from TimeUtils, and the other methods work
 * directly on milliseconds or seconds.
 */
package com.dradador.module.util;

import com.dradador.common.util.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表中的时间文字
 */
public class CommonTimeUtil {

	/**
	 * One shared yyyy-MM-dd formatter with the Chinese locale.
	 */
	public static final DateFormat DATE_TO_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/** 刚刚 / N分钟前 / N小时前 / 昨天 / N天前 / 日期 */
	public static String getTimeForNewsFeed(long time) {
		return TimeUtils.getTimeForNewsFeed(time);
	}

	/** The same for a date (MyFavoriteAdapter); no date gives no text. */
	public static String getTimeForNewsFeed(Date date) {
		return date == null ? "" : getTimeForNewsFeed(date.getTime());
	}

	/** 学习记录日期条：今天 / 昨天 / MM-dd（今年）/ yyyy-MM-dd */
	public static String getTimeForNewsFeedTwo(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		// Whole days from then to now, as TimeUtils counts them; only 0 and 1 get the fixed words.
		int days = TimeUtils.daysBetween(then, now);
		if (days == 0) {
			return "今天";
		}
		if (days == 1) {
			return "昨天";
		}
		// A time from the current year drops the year and shows as MM-dd, while any other year
		// keeps the full yyyy-MM-dd.
		String format = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/** 距离某时刻已过多久（下载记录的时间） */
	public static String getTimeRemain(Date date) {
		return date == null ? "" : TimeUtils.getTimeForNewsFeed(date.getTime());
	}

	/** 任务剩余时间：剩余N天 / 剩余N小时 / 任务已过期 */
	public static String getTaskRemainTime(Date now, long endTime) {
		// An end that has passed, or is exactly now, gives the expired text. For example, 30 hours
		// left gives 1 day because days truncate, and 30 minutes left gives 1 hour because the
		// hour count is raised to at least 1.
		long left = endTime - now.getTime();
		if (left <= 0) {
			return "任务已过期";
		}
		long hour = 3600 * 1000L;
		long days = left / (24 * hour);
		if (days > 0) {
			return "剩余" + days + "天";
		}
		return "剩余" + Math.max(1, left / hour) + "小时";
	}

	/** 剩余学时（秒）：0 时为空串，否则如 "1小时5分30秒" */
	public static String remainStudyHour(long seconds) {
		if (seconds <= 0) {
			return "";
		}
		// Minutes are shown whenever hours are, so 3600 gives 1小时0分0秒. Seconds always end the
		// text, so 45 gives just 45秒.
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (h > 0) {
			sb.append(h).append("小时");
		}
		if (h > 0 || m > 0) {
			sb.append(m).append("分");
		}
		return sb.append(s).append("秒").toString();
	}
}
