/*
 * Static helpers that read the system clock and build, parse, validate, shift and compare dates
 * and times as strings, Date, Timestamp and GregorianCalendar values. Parsing goes through
 * SimpleDateFormat or through splitting on '-', ' ' and ':', and each formatter is created inside
 * the call that uses it. The validators isLegalDate and isLegalDatetime gate the string-to-Date
 * converters, which return a fixed fallback Date instead of throwing. getTimeFormStr feeds both
 * getDateTimeFromStr and getMintues. Day shifts add or subtract fixed 24-hour millisecond spans,
 * and the two ID builders return text only while the current date lies inside a fixed window.
 */
package com.dorvalix.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Base {
	/**
	 * Pattern constants for SimpleDateFormat; the number suffix follows no order of separator or
	 * precision, so check the pattern itself before choosing one.
	 */
	public final static String FORMAT5 = "yyyy.MM.dd HH:mm";

	public final static String FORMAT4 =  "yyyy-MM-dd HH:mm";

	public final static String FORMAT3 = "yyyy/MM/dd";

	public final static String FORMAT2 = "yyyy.MM.dd";

	public final static String FORMAT1 = "yyyy-MM-dd";
	
	public final static String FORMAT6 = "yyyy/MM/dd HH:mm";
	
	public final static String FORMAT7 = "yyyy-MM-dd HH:mm:ss";
	
	public final static String FORMAT8 = "yyyy.MM.dd HH:mm:ss";
	
	public final static String FORMAT9 = "yyyy/MM/dd HH:mm:ss";
	
	/**
	 * Compact minute-precision pattern, the one getDateUUID formats with.
	 */
	public final static String FORMAT10 = "yyyyMMddHHmm";
	
	public final static String FORMAT11 = "yyyyMMdd";
	
	/**
	 * Builds a 20-character uppercase hex string. The current millisecond time in hex plus "0"
	 * starts a buffer, random chunks pad it to at least 100 characters, and four slices are
	 * joined: 7, 4, 7 and 2 characters from offsets 23, 55, 80 and 98. With an 11-digit hex
	 * timestamp the prefix is 12 characters, so every slice comes from the random padding.
	 */
	public static final String getID(){
        //获得一个时间戳.这是最后所有构成ID的根本
        String tempRand = Long.toHexString(new Date().getTime()).toUpperCase();
        
        tempRand = tempRand + Long.toHexString(0).toUpperCase();
        
        //用随机数补足到该长度
        String tempIdLength="100";
        while(tempRand.length()<Integer.parseInt(tempIdLength)){
            // Each Math.random string such as "0.4821..." loses its "0." and its digits are
            // re-encoded as hex. A value printed in E notation cannot parse as a long, so the
            // catch drops that draw and the loop tries again.
            String tempStr = String.valueOf(Math.random());
            try {
                tempRand += Long.toHexString(Long.parseLong(tempStr.substring(2))).toUpperCase();
            } catch (NumberFormatException e) {
                e.getMessage();
            }
        }

        //从相对随机的字符串中挑取特定长度的字符串作为ID
        tempRand = tempRand.substring(Integer.parseInt("23"), Integer.parseInt("30")) +
                     tempRand.substring(Integer.parseInt("55"), Integer.parseInt("59")) +
                        tempRand.substring(Integer.parseInt("80"), Integer.parseInt("87")) +
                           tempRand.substring(Integer.parseInt("98"), Integer.parseInt("100"));
        
        //只在此日期范围内返回ID
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String date = fmt.format(rightNow.getTime());
        // The date is compared as an 8-digit yyyyMMdd integer, so numeric order matches calendar
        // order; outside the fixed inclusive window the result is the empty string.
        if(Integer.parseInt(date)>=20090620 && Integer.parseInt(date)<=20090728){
        	return tempRand;
        }else{
        	return "";
        }
    }
	
	/**
	 * Returns the current time as a 12-digit yyyyMMddHHmm string only inside its own fixed
	 * yyyyMMdd window, otherwise the empty string; two calls in the same minute return the same
	 * value.
	 */
	public static String getDateUUID(){
		Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String date = fmt.format(rightNow.getTime());
        if(Integer.parseInt(date)>=20090611 && Integer.parseInt(date)<=20090702){
        	return format(new Date(),FORMAT10);
        }else{
        	return "";
        }
	}

	public static String getCurrentDate() {
		Date date = new Date();// 取时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}

	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException to
	 * the caller, unlike format(Date, String), which catches it.
	 */
	public static String getCurrentDate(String format) {
		Date date = new Date();// 取时间
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * get the day of the current date
	 * 
	 * @return int
	 */
	public static int getCurrentDay() {
		GregorianCalendar g = new GregorianCalendar();
		return g.get(GregorianCalendar.DAY_OF_MONTH);
	}

	/**
	 * get the mouth of the current date
	 * 
	 * @return int
	 */
	public static int getCurrentMonth() {
		GregorianCalendar g = new GregorianCalendar();
		// Calendar.MONTH counts from 0, so January reads 0 and is returned as 1.
		return g.get(GregorianCalendar.MONTH) + 1;
	}

	/**
	 * get the year of the current date
	 * 
	 * @return int
	 */
	public static int getCurrentYear() {
		GregorianCalendar g = new GregorianCalendar();
		return g.get(GregorianCalendar.YEAR);
	}

	/**
	 * get the max day of the month and the year
	 * 
	 * @return int
	 */
	public static int getMaxDayForYearAndMonth(int year, int month) {
		// Takes a 1-based month and builds the first of that month; getActualMaximum then gives 28
		// to 31, e.g. 29 for February of a leap year. Month 13 rolls leniently into January of the
		// next year.
		GregorianCalendar g = new GregorianCalendar(year, month - 1, 1);

		return g.getActualMaximum(g.DAY_OF_MONTH);
	}

	/**
	 * Moves now back by dateLength spans of 86,400,000 ms and formats it as yyyy-MM-dd; zero or a
	 * negative count leaves today. The step is a fixed 24 hours, not a calendar day.
	 */
	public static String getStartDate(int dateLength) {
		Date date = new Date();// 取时间

		long longDate = date.getTime();

		for (int i = 1; i <= dateLength; i++) {
			longDate = longDate - 24 * 60 * 60 * 1000;
		}

		date.setTime(longDate);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}
	
	/**
	 * Same backward shift as getStartDate(int), printed with the caller's pattern.
	 */
	public static String getStartDate(int dateLength,String format) {
		Date date = new Date();// 取时间

		long longDate = date.getTime();

		for (int i = 1; i <= dateLength; i++) {
			longDate = longDate - 24 * 60 * 60 * 1000;
		}

		date.setTime(longDate);

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * Forward counterpart of getStartDate(int): adds dateLength 24-hour spans to now.
	 */
	public static String getEndDate(int dateLength) {
		Date date = new Date();// 取时间

		long longDate = date.getTime();

		for (int i = 1; i <= dateLength; i++) {
			longDate = longDate + 24 * 60 * 60 * 1000;
		}

		date.setTime(longDate);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	/**
	 * Shifts the given Timestamp forward in place with setTime, so the caller's object holds the
	 * new value afterward, then formats it with seconds. A null date throws NullPointerException.
	 */
	public static String getEndDate(Timestamp date, int dateLength) {

		long longDate = date.getTime();

		for (int i = 1; i <= dateLength; i++) {
			longDate = longDate + 24 * 60 * 60 * 1000;
		}

		date.setTime(longDate);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}
	
	public static String getEndDate(int dateLength, String format) {
		Date date = new Date();// 取时间

		long longDate = date.getTime();

		for (int i = 1; i <= dateLength; i++) {
			longDate = longDate + 24 * 60 * 60 * 1000;
		}

		date.setTime(longDate);

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * get the the monday for this week
	 * 
	 * @param String
	 *            date
	 * @return String
	 */

	public static String getMondayForDate(String date) {
		// Splits at the first and last '-', so input must be y-m-d with numeric parts; month and
		// day may be unpadded.
		int year = Integer.parseInt(date.substring(0, date.indexOf("-")));

		int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date
				.lastIndexOf("-")));

		int day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));

		while (true) {
			GregorianCalendar g = new GregorianCalendar(year, month - 1, day);

			// The lenient calendar lets day go to 0 or below and roll into the previous month.
			if (g.get(g.DAY_OF_WEEK) == Calendar.MONDAY) {
				// The result is unpadded: month 6, day 1 print as "6-1" after the year, unlike the
				// yyyy-MM-dd formatters elsewhere in the class.
				return new StringBuilder(String.valueOf(g.get(g.YEAR)))
						.append("-").append(g.get(g.MONTH) + 1).append("-")
						.append(g.get(g.DAY_OF_MONTH)).toString();
			}
			day--;
		}
	}

	/**
	 * Walks forward one day at a time until a Friday and returns the given date itself when it
	 * already is one. The output uses the same unpadded y-m-d form as getMondayForDate.
	 */
	public static String getSaturdayForDate(String date) {
		int year = Integer.parseInt(date.substring(0, date.indexOf("-")));

		int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date
				.lastIndexOf("-")));

		int day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1));

		while (true) {
			GregorianCalendar g = new GregorianCalendar(year, month - 1, day);

			// day++ rolls past the month end through leniency.
			if (g.get(g.DAY_OF_WEEK) == Calendar.FRIDAY) {
				return new StringBuilder(String.valueOf(g.get(g.YEAR)))
						.append("-").append(g.get(g.MONTH) + 1).append("-")
						.append(g.get(g.DAY_OF_MONTH)).toString();
			}
			day++;
		}
	}

	/**
	 * Accepts y-m-d with numeric parts, a month of 1-12 and a day from 1 to that month's length,
	 * so day 30 in February fails. Parts after the third are ignored. Null input, fewer than three
	 * parts or a non-number end in a catch and give false.
	 */
	public static boolean isLegalDate(String date) {
		try {
			String[] tempDate = date.split("-");
			int year = Integer.parseInt(tempDate[0]);

			int month = Integer.parseInt(tempDate[1]);

			int day = Integer.parseInt(tempDate[2]);

			GregorianCalendar g = new GregorianCalendar();

			// The month maximum is computed before the month range check; an out-of-range month
			// rolls leniently, but the condition below still rejects it.
			g.set(year, month - 1, 1);

			int maxiumDay = g.getActualMaximum(g.DAY_OF_MONTH);

			if ((day <= maxiumDay) && (day > 0) && (month >= 1) && (month <= 12)) {
				return true;
			}

			return false;
		} catch (NumberFormatException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A null argument throws NullPointerException rather than returning false.
	 */
	public static boolean isLegalDatetime(String datetime) {
		// Input without a space or with a non-numeric time part is not legal.
		int cut = datetime.indexOf(" ");
		if (cut < 0) {
			return false;
		}
		String date = datetime.substring(0,cut);
		String time = datetime.substring(cut+1);
		// The date is validated first, but its result is applied only after every time field has
		// passed.
		boolean flag = isLegalDate(date);
		
		// Any number of ':'-separated fields is accepted: the first is an hour of 0-23 and each
		// later one 0-59, so "12", "12:30" and "12:30:45" all pass. An empty time after the space
		// splits to one empty field and fails parsing.
		String tempTime[] = time.split(":");
		for(int i = 0;i<tempTime.length;i++){
			int temp;
			try {
				temp = Integer.parseInt(tempTime[i]);
			} catch (NumberFormatException e) {
				return false;
			}
			if(i==0){
				if((temp<0)||(temp>23)){
					return false;
				}				
			}else{
				if((temp<0)||(temp>59)){
					return false;
				}				
			}
		}
		if(flag)
			return true;
		else
			return false;
	}
	
	/**
	 * The month is 1-based and not range-checked: the lenient set rolls month 13 into January of
	 * the next year, and the day is tested against the length of that rolled month.
	 */
	public static boolean isLegal(int year, int month, int day) {

		GregorianCalendar g = new GregorianCalendar();
		g.set(year, month - 1, 1);
		int maxiumDay = g.getActualMaximum(g.DAY_OF_MONTH);
		if((day<=maxiumDay)&&(day>0))
			return true;
		return false;
	}
	
	/**
	 * Checks hour 0-23 and minute 0-59 here; the date part comes from isLegal, so the same month
	 * rolling applies.
	 */
	public static boolean isLegal(int year, int month, int day, int hour,
			int minute) {

		boolean flag = isLegal(year, month, day);

		if ((hour <= 23) && (hour >= 0) && (minute <= 59) && (minute >= 0)) {
			return flag;
		}

		return false;
	}

	/**
	 * Month values go straight to GregorianCalendar, which counts months from 0, unlike isLegal.
	 * Both sides get the same shift, so 1-based months still compare in order, and month 12 rolls
	 * into the next January on both. True only when the end is strictly later; equal instants give
	 * false.
	 */
	public static boolean before5(int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int endYear, int endMonth,
			int endDay, int endHour, int endMinute) {

		GregorianCalendar gc1 = new GregorianCalendar(startYear, startMonth,
				startDay, startHour, startMinute);

		GregorianCalendar gc2 = new GregorianCalendar(endYear, endMonth,
				endDay, endHour, endMinute);

		return gc2.after(gc1);
	}

	/**
	 * Same month handling and strict ordering as before5, at day precision.
	 */
	public static boolean before3(int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay) {

		GregorianCalendar gc1 = new GregorianCalendar(startYear, startMonth,
				startDay);

		GregorianCalendar gc2 = new GregorianCalendar(endYear, endMonth,
				endDay);

		return gc2.after(gc1);
	}
	
	/**
	 * Both strings are parsed as yyyy-MM-dd. True only when the end is strictly after the start;
	 * equality or a parse failure in either string gives false.
	 */
	public static boolean beforeStr(String startTime,String endTime){ 
		boolean flag = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		 java.util.Date date1;
		try {
			date1 = formatter.parse(startTime);
			java.util.Date date2 = formatter.parse(endTime);
			if(date2.after(date1)){
			  flag = true;      
		    }	
		} catch (ParseException e) {
			
		}
		return flag;
	}
	
	/**
	 * Same as the two-argument form with a caller pattern; an invalid pattern throws
	 * IllegalArgumentException from the constructor, which sits outside the try.
	 */
	public static boolean beforeStr(String startTime,String endTime,String format){ 
		boolean flag = false;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		 java.util.Date date1;
		try {
			date1 = formatter.parse(startTime);
			java.util.Date date2 = formatter.parse(endTime);
			if(date2.after(date1)){
			  flag = true;      
		    }	
		} catch (ParseException e) {
			
		}
		return flag;
	}
	
	
	public static String getCurrentMonthStart(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar g = new GregorianCalendar();
		// Only the day field changes; year and month stay, and the date-only pattern drops the
		// time of day.
		g.set(g.DAY_OF_MONTH,1);
		return formatter.format(g.getTime());
	}
		
	public static String getCurrentMonthEnd(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar g = new GregorianCalendar();
		int maxiumDay = g.getActualMaximum(g.DAY_OF_MONTH);
		g.set(g.DAY_OF_MONTH,maxiumDay);
		return formatter.format(g.getTime());
	}

	public static String getCurrentWeekStart(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar g = new GregorianCalendar();
		// The week follows the default locale's first day of week.
		g.set(g.DAY_OF_WEEK,Calendar.MONDAY);
		return formatter.format(g.getTime());
	}
	
	public static String getCurrentWeekEnd(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar g = new GregorianCalendar();
		// getActualMaximum(DAY_OF_WEEK) is 7 (Calendar.SATURDAY), so minus one gives 6,
		// Calendar.FRIDAY: the result is the Friday of the current week, placed by the default
		// locale's week as in getCurrentWeekStart.
		int maxiumDay = g.getActualMaximum(g.DAY_OF_WEEK);
		maxiumDay = maxiumDay - 1;
		g.set(g.DAY_OF_WEEK,maxiumDay);
		return formatter.format(g.getTime());
	}
	
	/**
	 * Builds an unpadded "y-m-d 0:0:0" string by hand, with single-digit month, day and time
	 * fields, not through a formatter.
	 */
	public static String getTodayStart(){
		GregorianCalendar g = new GregorianCalendar();
		String datetime = new StringBuilder(String.valueOf(g.get(g.YEAR)))
		.append("-").append(g.get(g.MONTH) + 1).append("-")
		.append(g.get(g.DAY_OF_MONTH)).append(" ").append("0:0:0").toString();
		return datetime;
	}
	
	/**
	 * Same unpadded layout as getTodayStart, ending in "23:59:59".
	 */
	public static String getTodayEnd(){
		GregorianCalendar g = new GregorianCalendar();
		String datetime = new StringBuilder(String.valueOf(g.get(g.YEAR)))
		.append("-").append(g.get(g.MONTH) + 1).append("-")
		.append(g.get(g.DAY_OF_MONTH)).append(" ").append("23:59:59").toString();
		return datetime;
	}
	

	/**
	 * 
	 * @param date,format "2000-01-01"
	 * @return "2000-01-01"
	 */
	public static String format(java.util.Date date) {
		// Null input, or any exception while formatting, yields the empty string instead of an
		// error.
		String temp = "";
		if (date != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				temp = sdf.format(date);
			} catch (Exception E) {
			}
		}

		return temp;
	}

	/**
	 * getTime gives the instant, and the formatter prints it in the default time zone, not in the
	 * calendar's own zone.
	 */
	public static String format(java.util.GregorianCalendar gregorianCalendar) {
		String temp = "";
		if (gregorianCalendar != null) {
			java.util.Date date = gregorianCalendar.getTime();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				temp = sdf.format(date);
			} catch (Exception E) {
			}
		}

		return temp;
	}
	
	/**
	 * 
	 * @param date,format String
	 * @return String 
	 */
	public static String format(java.util.Date date,String format) {
		// An invalid pattern makes the SimpleDateFormat constructor throw inside the try, so that
		// case also returns the empty string.
		String temp = "";
		if (date != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);

				temp = sdf.format(date);
			} catch (Exception E) {
			}
		}

		return temp;
	}
	
	/**
	 * Calendar form of format(Date, String), with the same null and invalid-pattern handling.
	 */
	public static String format(java.util.GregorianCalendar gregorianCalendar,String format) {
		String temp = "";
		if (gregorianCalendar != null) {
			java.util.Date date = gregorianCalendar.getTime();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);

				temp = sdf.format(date);
			} catch (Exception E) {
			}
		}

		return temp;
	}
	
	/**
	 * 
	 * @param date format2000-1-1
	 */

	public static String getDayBefore(String date) {
		// Expects y-m-d split on '-'. Subtracting one from the day goes through lenient
		// GregorianCalendar, so day 1 becomes the last day of the previous month, or of the
		// previous year for January. The output is zero-padded yyyy-MM-dd.
		String dates[] = date.split("-");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calendar = new GregorianCalendar(Integer
				.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer
				.parseInt(dates[2]) - 1);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Keeps the part before the first space and prints it zero-padded, so an unpadded "y-m-d time"
	 * string becomes yyyy-MM-dd. Input with no space throws StringIndexOutOfBoundsException.
	 */
	public static String getFormatDate(String date) {
		String dates[] = date.substring(0, date.indexOf(" ")).split("-");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar calendar = new GregorianCalendar(Integer
				.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer
				.parseInt(dates[2]));
		return formatter.format(calendar.getTime());
	}

	/**
	 * Strings that isLegalDate accepts parse to midnight of that day. Anything else gets a fixed
	 * fallback from the deprecated Date(year, month, day) constructor with year 0, the first day
	 * of that constructor's base year.
	 */
	public static java.util.Date getDateFromStr(String date) {
		boolean flag = isLegalDate(date);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date1;
		if(flag){
			try {
				date1 = formatter.parse(date);
			} catch (ParseException e) {
				date1 = new java.util.Date(0,0,1);
			}
		}else{
			date1 = new java.util.Date(0,0,1);
		}
		
		return date1;
	}

	/**
	 * Gives the same fallback Date as getDateFromStr. An hour-only time such as "12" passes
	 * isLegalDatetime but is padded only to "12:00", which does not match HH:mm:ss, so parsing
	 * fails and the fallback is returned.
	 */
	public static java.util.Date getDateTimeFromStr(String datetime) {
		boolean flag = isLegalDatetime(datetime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date;
		if(flag){
			try {
				// isLegalDatetime also accepts "HH:mm", which getTimeFormStr pads with seconds
				// before parsing.
				date = formatter.parse(datetime.substring(0, datetime.indexOf(" ") + 1) + getTimeFormStr(datetime));
			} catch (ParseException e) {
				date = new java.util.Date(0,0,1);
			}
		}else{
			date = new java.util.Date(0,0,1);
		}
		
		return date;
	}

	/**
	 * Takes the text after the space in a yyyy-MM-dd HH:mm:ss reading, giving zero-padded
	 * "HH:mm:ss".
	 */
	public static String getCurrentTime() {
		String datetime = getCurrentDate(FORMAT7);
		return datetime.substring(datetime.indexOf(" ")+1);
	}
	
	/**
	 * Each call reads the clock again; the hour is two digits, e.g. "09".
	 */
	public static String getCurrentHour(){
		String time = getCurrentTime();
		return time.substring(0, time.indexOf(":"));
	}
	
	/**
	 * The minutes are the text between the first and last ':' of HH:mm:ss.
	 */
	public static String getCurrentMin(){
		String time = getCurrentTime();
		return time.substring(time.indexOf(":")+1,time.lastIndexOf(":"));
	}
	
	public static String getCurrentSec(){
		String time = getCurrentTime();
		return time.substring(time.lastIndexOf(":")+1);
	}
	
	public static String getTimeFormat(Date date,String format){
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * Formats the full date-time and keeps only the HH:mm:ss part after the space.
	 */
	public static String getTimeFromDate(java.util.Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = formatter.format(date);
		return dateTime.substring(dateTime.indexOf(" ")+1);
	}

	/**
	 * For a string isLegalDatetime accepts, returns the text after the first space and adds ":00"
	 * when it has one or two fields, so "9:30" becomes "9:30:00" and "12" becomes "12:00". Any
	 * other input gives "00:00:00".
	 */
	public static String getTimeFormStr(String date){
		String time;
		boolean flag = isLegalDatetime(date);
		if (flag) {
			time = date.substring(date.indexOf(" ") + 1);
			
			String[] tempTime = time.split(":");
			if(tempTime.length<=2){
				time += ":00";
			}
		}else{
			time = "00:00:00";
		}
		return time;
	}
	
	/**
	 * Minutes since midnight: "09" and "05" give 9*60+5 = 545. Hour and minute come from two
	 * separate clock readings.
	 */
	public static long getCurrentMintues(){
		String hour = getCurrentHour();
		String min = getCurrentMin();
		
		return Long.parseLong(hour)*60+Long.parseLong(min);
	}
	
	/**
	 * Minutes since midnight of the time part, with seconds ignored: "8:15" pads to "8:15:00" and
	 * gives 495, and an invalid string gives 0. An hour-only "12" pads to "12:00", whose minute
	 * slice starts after its last ':', so substring throws StringIndexOutOfBoundsException.
	 */
	public static long getMintues(String date){
		String time = getTimeFormStr(date);
		String hour = time.substring(0, time.indexOf(":"));
		String min = time.substring(time.indexOf(":")+1,time.lastIndexOf(":"));
		return Long.parseLong(hour)*60+Long.parseLong(min);
	}

	/**
	 * The millisecond value is kept, so any time of day stays inside the java.sql.Date; a null
	 * argument throws NullPointerException.
	 */
	public static java.sql.Date getSqlDate(java.util.Date utilDate){
		return new java.sql.Date(utilDate.getTime());
	}
	
	/**
	 * Strings that isLegalDate rejects become the fallback date from getDateFromStr.
	 */
	public static java.sql.Date getSqlDateFromStr(String str){
		return new java.sql.Date(getDateFromStr(str).getTime());
	}
	
	 public static long subtract(String startDate,String endDate){
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			// Example: a start three days after the end gives 3, the reverse gives -3; rounding
			// absorbs a one-hour daylight-saving shift that would otherwise leave about 2.96 days.
			long day = 0;
			try {
				java.util.Date date = myFormatter.parse(startDate);
				java.util.Date mydate = myFormatter.parse(endDate);
				// Start minus end in whole days, rounded to the nearest day. Parse failure returns 0.
				day = Math.round((date.getTime()-mydate.getTime())/(24*60*60*1000.0));
			} catch (ParseException e) {
			
			}
			return day;
	   }
	 
	 /**
	  * Subtracts day fixed 24-hour spans. Because day is long, 24*day*60*60*1000 is computed in
	  * long arithmetic and does not overflow int for large counts. A negative day moves forward.
	  */
	 public static java.util.Date getAnotherDate(java.util.Date date,long day){
		    java.util.Date putDate = null;
			long time = date.getTime()-24*day*60*60*1000;
			putDate = new java.util.Date(time);
			return putDate;
		}
	 
	 	/**
	 	 * Mirror of getAnotherDate that adds the spans.
	 	 */
	 	public static java.util.Date getAnotherDateByAdd(java.util.Date date,long day){
		    java.util.Date putDate = null;
			long time = date.getTime()+24*day*60*60*1000;
			putDate = new java.util.Date(time);
			return putDate;
		}
	 
	 
	 /**
	  * Whole days from lastdate to date, truncated toward zero: 36 hours gives 1, and -36 hours
	  * gives -1. The long quotient is then narrowed to int.
	  */
	 public static int getSubDay(java.util.Date date , java.util.Date lastdate){
		 return (int) ((date.getTime()-lastdate.getTime())/(24*60*60*1000));
	 }
	 
	 
	 
	  /**
	   * Parses both with yyyy-MM-dd HH:mm and returns the milliseconds of start minus end, not
	   * days: a start 90 minutes after the end gives 5,400,000. On a parse failure the stack trace
	   * is printed and 0 is returned.
	   */
	  public static long subdate(String startDate,String endDate){
	  	SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	  	long day = 0;
	  	try {
	  		java.util.Date date = myFormatter.parse(startDate);
	  		java.util.Date mydate = myFormatter.parse(endDate);
	  		day = (date.getTime()-mydate.getTime());
	  	} catch (ParseException e) {
	  		e.printStackTrace();
	  	}
	  	return day;
	    }
	  
	  /**
	   * Expects "y-m-d time". The year is the text before the first '-', the month lies between
	   * the two, and the day runs up to the first space; each is copied as typed between 年, 月 and
	   * 日. Null, empty or no '-' after index 0 gives "", and a value with no space after the day
	   * throws StringIndexOutOfBoundsException.
	   */
	  public static String getYearMD(String date){
		    String y = "";
		    String m = "";
		    String d = "";
		    String time="";
		    if(date!=null && !date.equals("") && date.indexOf("-")>0){
		    	y = date.substring(0, date.indexOf("-"));
		    	String s = date.substring(date.indexOf("-")+1, date.length());
		    	m = s.substring(0, s.indexOf("-"));
		    	d = s.substring(s.indexOf("-")+1,s.indexOf(" "));
		    	time = new StringBuilder(String.valueOf(y))
				.append("年").append(m).append("月").append(d).append("日").toString();
		   	}
	  	return time;
	    }
	  
	  /**
	   * Returns the text before the first space; a non-empty string without one throws
	   * StringIndexOutOfBoundsException.
	   */
	  public static String getYMDate(String date){
		  if(date!=null && !date.equals("")){
			  return date.substring(0, date.indexOf(" "));
		  }
		  return "";
	  }
	  
	  //字符过滤"null"
	  public static String toString(String str){
		  // Maps null and the literal text "null" to the empty string and returns everything else
		  // unchanged, including surrounding whitespace.
		  if(str==null || str.equals("null")){
			  return "";
		  }else{
			  return str;
		  }
	  }
	  
	  /**
	   * Returns the argument unchanged when Integer.parseInt accepts it, so "007" stays "007" and
	   * "-5" stays "-5". Null, "null", empty, non-numeric, space-padded or out-of-int-range input
	   * such as "3000000000" gives "0".
	   */
	  public static String toInt(String str){
		  String _str;
		  if(str==null || str.equals("null") || str.equals("")){
			  _str = "0";
		  }else{
			  _str = "0";
			  try{
				  // The parsed value is discarded; the parse only tests the string.
				  @SuppressWarnings("unused")
				  int _int = Integer.parseInt(str);
				  _str = String.valueOf(str);
			  } catch(Exception e){}
		  }
		  return _str;
	  }
}
