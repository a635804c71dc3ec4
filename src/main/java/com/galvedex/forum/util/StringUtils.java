/*
 * Null-tolerant string checks, lenient integer parsing, and a relative "time ago" label in
 * Chinese.
 */
package com.galvedex.forum.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The number in obj's text, or 0 when there is none. */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Surrounding spaces are trimmed, so " 12 " gives 12. Decimals such as "1.5" and
			// out-of-range numbers give 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** How long ago date was: "刚刚", "5分钟前", "3小时前", "2天前", or the date after a week. */
	public static String getInterval(Date date) {
		// A date in the future gives negative seconds and so falls into "刚刚".
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 7 * 24 * 3600) {
			// Whole days, rounded down: 200000 seconds is 2 days, so "2天前".
			return seconds / (24 * 3600) + "天前";
		}
		// Seven days or more show the plain date in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
