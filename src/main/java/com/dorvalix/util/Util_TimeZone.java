package com.dorvalix.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时区转换
 */
public class Util_TimeZone {
	public static String getTimeZone() {
		TimeZone t = TimeZone.getTimeZone("GMT+08:00");
		Calendar c = Calendar.getInstance(t);
		// getTime() is an instant; toString() prints it in the default zone.
		String time = c.getTime().toString();
		return time;
	}
}
