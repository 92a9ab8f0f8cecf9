package com.dorvalix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时区转换
 */
public class Util_TimeZone {
	public static String getTimeZone() {
		TimeZone t = TimeZone.getTimeZone("GMT+08:00");
		Calendar c = Calendar.getInstance(t);
		// getTime() is an instant; format it in the calendar's zone.
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		f.setTimeZone(t);
		return f.format(c.getTime());
	}
}
