/*
 * Converts, compares and formats date-time strings and values with Calendar, SimpleDateFormat and
 * TimeZone. getMonthLastDay supports the two hour-shift methods, which move an hour by a
 * whole-hour zone offset and carry any overflow into day, month and year by hand. The compare
 * methods parse two strings in one pattern and report whether the second is earlier. The convert
 * methods parse one pattern and format another in the default zone. TimeConvert shifts times by
 * the default zone's raw offset through a shared formatter and Date.
 */
package com.dorvalix.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @说明: 时间操作类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class Util_Time {

	/**
	 * 获取某年某月最后一天:28-31
	 *
	 * @param month
	 *            月[1-12]
	 */
	public static int getMonthLastDay(int year, int month) {
		// Setting the first of the month and rolling DATE back one day wraps within that month,
		// because roll leaves larger fields unchanged; year 2024, month 2 yields 29.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year); //年
		calendar.set(Calendar.MONTH, month - 1); //月
		calendar.set(Calendar.DAY_OF_MONTH, 1); //一号
		calendar.roll(Calendar.DATE, -1); //往前推一天
		return calendar.get(Calendar.DATE);
	}

	/**
	 * 重新换算偏移的时间
	 * @param year
	 * @param month
	 * @param dayOfMonth
	 * @param hourOfDay
	 * @param minute
	 * @param myTimeZone
	 * @return
	 */
	public static String getOffsetTime(int year, int month, int dayOfMonth,int hourOfDay,int minute, String myTimeZone) {
		TimeZone tz = TimeZone.getTimeZone(myTimeZone);
		// The raw offset excludes daylight saving, and integer division keeps only whole hours, so
		// +05:30 counts as 5; subtracting it moves a time in myTimeZone to offset zero.
		int OFFSETHOURS = hourOfDay - tz.getRawOffset() / 3600 / 1000;
		int offsetHour = OFFSETHOURS;
		int offsetDay = dayOfMonth;
		int offsetMonth = month;
		int offsetYear = year;
		// E.g. GMT+08:00 at 2024-3-1 05:30: 5 - 8 = -3, so hour 21 on day 0, which becomes the
		// last day of February 2024.
		if (OFFSETHOURS < 0) {
			offsetHour = OFFSETHOURS + 24;
			offsetDay = dayOfMonth - 1;
			if (offsetDay < 1) {
				offsetMonth = month - 1;
				// January steps back to December of the previous year before the last day is
				// looked up.
				if (offsetMonth < 1) {
					offsetYear = year - 1;
					offsetMonth = 12;
				}
				offsetDay = Util_Time.getMonthLastDay(offsetYear,offsetMonth);
			}
		}

		// E.g. GMT-05:00 at 20:00 gives 25, so hour 1 of the next day, carrying into the next
		// month and year as needed.
		if (OFFSETHOURS > 23) {
			offsetHour = OFFSETHOURS - 24;
			offsetDay = dayOfMonth + 1;
			if (offsetDay > Util_Time.getMonthLastDay(year, month)) {
				offsetMonth = month + 1;
				offsetDay = 1;
				if (offsetMonth > 12) {
					offsetYear = year + 1;
					offsetMonth = 1;
				}
			}
		}
		// Fields are not zero padded and seconds are always 00, e.g. "2024-2-29 21:30:00".
		return offsetYear + "-" + offsetMonth + "-" + offsetDay + " " + offsetHour + ":" + minute+ ":00";

	}
	/**
	 * 本地时区转换
	 * @param serverTime  传入 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getCurrentTime(String serverTime){
		// Expects one space between date and time, with '-' and ':' separators; the seconds field
		// is dropped.
		String temp[] = serverTime.split(" ");
		String ymds[] = temp[0].split("-");
		String curTimes[] = temp[1].split(":");
		int minute = Integer.valueOf(curTimes[1]);
		// Adds the device zone's whole-hour raw offset, the opposite direction to getOffsetTime.
		int hourOfDay = Integer.valueOf(curTimes[0]) + TimeZone.getDefault().getRawOffset() / 3600 / 1000;  //本地时间
		int dayOfMonth = Integer.valueOf(ymds[2]);
		int month = Integer.valueOf(ymds[1]);
		int year = Integer.valueOf(ymds[0]);
		if (hourOfDay < 0) {
			hourOfDay = hourOfDay + 24;
			dayOfMonth = dayOfMonth - 1;
			if (dayOfMonth < 1) {
				month = month - 1;
				if (month < 1) {
					year = year - 1;
					month = 12;
				}
				dayOfMonth = getMonthLastDay(year,month);
			}
		}

		// E.g. "2023-12-31 20:15:00" on a +08:00 device: 28 becomes hour 4 of day 32, which
		// exceeds 31, so month 13 rolls over to January 2024, giving "2024-1-1 4:15:00".
		if (hourOfDay > 23) {
			hourOfDay = hourOfDay - 24;
			dayOfMonth = dayOfMonth + 1;
			if (dayOfMonth > Util_Time.getMonthLastDay(year, month)) {
				month = month + 1;
				dayOfMonth = 1;
				if (month > 12) {
					year = year + 1;
					month = 1;
				}
			}
		}
		return year + "-" + month + "-" + dayOfMonth + " " + hourOfDay + ":" + minute+ ":00";
	}
	/**
	 * 解析时间
	 * @param start 时间 yyyy-MM-dd HH:mm:ss
	 * @param end	时间 yyyy-MM-dd HH:mm:ss
	 * @return true start大于end false start小于end
	 * @throws ParseException
	 */
	public static boolean TimeResolver(String start,String end) throws ParseException{
		// True only when end is strictly earlier than start; an empty start or equal times give
		// false.
		if (start.equals("")) {
			return false;
		} else {
			DateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			Date date1 = fmat.parse(start);   
			Date date2 = fmat.parse(end);
			
			if (date2.before(date1)) {
				return true;
			}
			return false;
		}
	}
	public static boolean hoursTimeResolver(String start,String end) throws ParseException{
		if ( (start==null) || start.equals("") || (end == null) || end.equals("")) {
			return false;
		} else {
			// Both times parse onto the same base date, so only hour and minute count: start
			// "23:00" with end "01:00" gives true.
			DateFormat fmat = new SimpleDateFormat("HH:mm");  
			Date date1 = fmat.parse(start);   
			Date date2 = fmat.parse(end);
			
			if (date2.before(date1)) {
				return true;
			}
			return false;
		}
	}
	public static boolean YTimeResolver(String start,String end) throws ParseException{
		if ( (start==null) || start.equals("") || (end == null) || end.equals("")) {
			return false;
		} else {
			DateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
			Date date1 = fmat.parse(start);   
			Date date2 = fmat.parse(end);
			
			if (date2.before(date1)) {
				return true;
			}
			return false;
		}
	}
	/**
	 * 获得平台当前时间
	 */
	public static String getSysCurrentsTime() {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 时
		int mMinute = c.get(Calendar.MINUTE);// 分
		int mSeconds = c.get(Calendar.SECOND);// 秒
		String time_M = "";
		String time_D = "";
		String time_H = "";
		String time_m = "";
		String time_s = "";
		if (mMonth < 10)
			time_M = "0" + mMonth;
		else
			time_M = mMonth + "";
		if (mDay < 10)
			time_D = "0" + mDay;
		else
			time_D = mDay + "";
		if (mHour < 10)
			time_H = "0" + mHour;
		else
			time_H = mHour + "";
		if (mMinute < 10)
			time_m = "0" + mMinute;
		else
			time_m = mMinute + "";
		if (mSeconds < 10)
			time_s = "0" + mSeconds;
		else
			time_s = mSeconds + "";

		// Yields yyyyMMddHHmmss digits, e.g. 2024-03-05 09:07:03 gives "20240305090703".
		return mYear + time_M + time_D + time_H + time_m + time_s;
	}

	/**
	 * 转中文日期（带星期）
	 */
	public static String covertToDate_China(String timeTemp) {
		DateFormat df2 = new SimpleDateFormat("yyyyMMdd");
		Date date2 = null;
		try {
			date2 = df2.parse(timeTemp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// EE prints the weekday name in the default locale after the year-month-day date.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy年MM月dd日 EE");
		return bartDateFormat.format(date2);

	}

	/**
	 * 转日期 yyyy-MM-dd
	 */
	public static String covertToDate_China01(String timeTemp) {
		DateFormat df2 = new SimpleDateFormat("yyyyMMdd");
		Date date2 = null;
		try {
			date2 = df2.parse(timeTemp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return bartDateFormat.format(date2);

	}

	/**
	 * 时间转日期
	 */
	public static String longToDate(long timeTemp) {
		Date date2 = new Date();
		date2.setTime(timeTemp);
		// timeTemp is epoch milliseconds, rendered in the device's default zone.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return bartDateFormat.format(date2);

	}

	/**
	 * yyyyMMddHHmmss 转 yyyy-MM-dd HH:mm:ss
	 */
	public static String convertToDate_Default(String time) {
		DateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date2 = null;
		try {
			date2 = df2.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return bartDateFormat.format(date2);

	}

	/**
	 * yyyyMMddHHmmss 转本地格式
	 */
	public static String convertToDate(String time) {
		DateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Date date2 = null;
		try {
			date2 = df2.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			// Here a parse failure yields an empty string.
			return "";
		}
		// The layout follows the device's default locale.
		return date2.toLocaleString();
	}

	/**
	 * yyyyMMddHHmmss 转 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 * @return
	 */
	public static String convertToDate_S(String time) {
		DateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Date date2 = null;
		try {
			date2 = df2.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return df1.format(date2);
	}

	public static String convertToDate_s(String date) {
		StringBuffer str = new StringBuffer();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = df.parse(date);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

			// Only hour and minute are returned, the minute padded but not the hour: "2024-03-05
			// 09:07:00" gives "9:07"; unparseable input gives "".
			int hour = d.getHours();
			int minute = d.getMinutes();

			if (minute < 10) {
				str.append(hour).append(":").append("0").append(minute);
			} else {
				str.append(hour).append(":").append(minute);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return str.toString();
	}

	public static String getMiddleDate(String dateStr1, String dateStr2) {

		String str = "";
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long result = d.parse(dateStr2).getTime()
					- d.parse(dateStr1).getTime();
			// Adds half the gap to the first time, e.g. 10:00:00 and 12:30:00 give 11:15:00; a
			// parse failure leaves "".
			long cur = d.parse(dateStr1).getTime() + result / 2;
			Date date = new Date(cur);
			str = d.format(date);
		} catch (ParseException e) {
			e.printStackTrace();

		}

		return str;
	}

	/**
	 * 得到日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getDate(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		// No zero padding: getDate(2024, 3, 5) gives "2024-3-5".
		sb.append(year).append("-").append(month).append("-").append(day);
		return sb.toString();
	}

	/**
	 * 得到时间
	 * 
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static String getTime(int hour, int minute) {
		StringBuffer sb = new StringBuffer();
		// No padding: getTime(9, 5) gives "9:5:00".
		sb.append(hour).append(":").append(minute).append(":").append("00");
		return sb.toString();
	}

	/**
	 * Both conversions share one formatter and the date1 field, and each call overwrites date1
	 * before formatting it.
	 */
	static class TimeConvert {

		static SimpleDateFormat format_Greenwich_Mean = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		static Date date1 = null;
		/**
		 * Read once at class load, so later changes to the default zone are not seen.
		 */
		static long timezonediff = TimeZone.getDefault().getRawOffset();

		public static void main(String[] args) {
			System.out.println(ConvertGTMToLocal("1998-02-28 20:30:25"));

			System.out.println(ConvertLocalToGTM("2002-03-01 06:45:56"));
		}

		public static String ConvertGTMToLocal(String GMTDateTime) {
			/* GMTDateTime为Greenwich_Mean_Time时间（格林尼治时间） */

			try {
				date1 = format_Greenwich_Mean.parse(GMTDateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The text is parsed in the default zone and then shifted forward by its offset, e.g.
			// 20:30:25 on a +08:00 device gives 04:30:25 the next day.
			long Time = (date1.getTime() + timezonediff);

			date1.setTime(Time);

			return format_Greenwich_Mean.format(date1);

		}

		public static String ConvertLocalToGTM(String localDateTime) {

			/* localDateTime为计算机时间（本地时间） */

			try {
				date1 = format_Greenwich_Mean.parse(localDateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Subtracting the offset undoes ConvertGTMToLocal.
			long Time = (date1.getTime() - timezonediff);

			date1.setTime(Time);

			return format_Greenwich_Mean.format(date1);
		}

	}

}
