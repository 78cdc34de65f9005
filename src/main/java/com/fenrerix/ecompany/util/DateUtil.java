/*
 * Formats second-based timestamps as Chinese-locale strings through one private helper that
 * multiplies by 1000, and adds a relative-age text and a same-day check for deciding whether the
 * local table needs a refresh.
 */
package com.fenrerix.ecompany.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示，时间戳均为秒
 */
public class DateUtil {

	private static String format(String pattern, long seconds) {
		// A new SimpleDateFormat per call, since that class is not thread-safe to share.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** 今天，如 12月17日 星期四 */
	public static String getCalendar() {
		return format("MM月dd日 EEEE", System.currentTimeMillis() / 1000);
	}

	/** 距今：刚刚、N分钟前、N小时前，一天以上为日期 */
	public static String stamp2humanDate(long seconds) {
		// A future timestamp gives a negative age and so returns "刚刚"; a time 7200 seconds ago is
		// under a day and shows "2小时前".
		long ago = System.currentTimeMillis() / 1000 - seconds;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 3600) {
			return ago / 60 + "分钟前";
		} else if (ago < 24 * 3600) {
			return ago / 3600 + "小时前";
		}
		return format("yyyy-MM-dd", seconds);
	}

	/** 快讯时间：时:分 */
	public static String stampToHumanDate(long seconds) {
		return timeToHM(seconds);
	}

	public static String timeToHM(long seconds) {
		return format("HH:mm", seconds);
	}

	public static String timeToDate(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	public static String longTimeToStr(long seconds) {
		return timeToDate(seconds);
	}

	public static String strTodateAndTime(String seconds) {
		// A non-numeric string throws NumberFormatException.
		return timeToDate(Long.parseLong(seconds));
	}

	public static String timeToFullStr(long seconds) {
		return format("yyyy年MM月dd日 HH:mm", seconds);
	}

	/**
	 * 本地股票表是否需要更新：上次更新（毫秒）不在今天
	 */
	public static boolean needUpdateDB(long lastMillis) {
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(lastMillis);
		Calendar now = Calendar.getInstance();
		// Both year and day of year must match; comparing only the day would treat the same date a
		// year apart as today.
		return last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
	}
}
