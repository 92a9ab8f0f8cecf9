package com.dorvalix.util;

import com.dorvalix.adapter.BookingAdapterForFragment;
import com.dorvalix.adapter.TakeoutAdapterForFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** "yyyy-MM-dd HH:mm" as "yyyy/MM/dd EE HH:mm"; "" when it does not parse. */
	public static String convertToDate(String time) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd EE HH:mm").format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
		} catch (Exception e) {
			return "";
		}
	}

	/** "yyyy/MM/dd HH:mm:ss" as "MM-dd HH:mm". */
	public static String convertToDate2(String time) {
		return BookingAdapterForFragment.convertToDate2(time);
	}

	/** "yyyy/MM/dd HH:mm:ss" as "yyyy-MM-dd HH:mm". */
	public static String convertToDate3(String time) {
		return TakeoutAdapterForFragment.convertToDate3(time);
	}

	public static String convertCurrentTime() {
		return Base.getCurrentDate();
	}

	public static String getFormatedTime(long time) {
		return Base.format(new Date(time), Base.FORMAT7);
	}
}
