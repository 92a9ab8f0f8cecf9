/*
 * Date and time helpers. compareTextView links a start and an end TextView so that an edit putting
 * start after end is rolled back with a toast. compare_date and compareTime compare parsed
 * strings, and getTime formats a millisecond value. The watchers keep each view's previous text in
 * its tag and read it back when they reject an edit.
 */
package com.dorvalix.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUnit {
	
	
	public static interface TimeClickSure {
		void show(String date);
	}
	
	/**
	 * With "hh:mm" or "HH:mm", start must be strictly earlier than end; with any other format
	 * equal values are allowed. Both texts must be non-empty and parse with foramtStr, or the edit
	 * is left alone.
	 */
	public static void compareTextView(final TextView startText1, final TextView endText2, final String foramtStr, final Context context) {
		startText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			// Saves the text as it was before the change in the view's tag, overwriting any other
			// tag, so a rejected edit can be undone below.
			startText1.setTag(s.toString());		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String date2 = endText2.getText().toString();
				if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
					return;
				}
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(foramtStr);
					simpleDateFormat.parse(date1);
					simpleDateFormat.parse(date2);
				} catch (Exception e) {
					return;
				}
				// Compares start against end: with "HH:mm", start 10:00 and end 09:30 give 1, so
				// the start edit is rejected.
				int result = compare_date(date1, date2, foramtStr);
				if (foramtStr.equals("hh:mm") || foramtStr.equals("HH:mm")) {
					switch (result) {
					case 0:
					case 1:
						Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT).show();
						startText1.setText((String)startText1.getTag());
						break;
					case -1:
						break;
					}				
				} else {
					switch (result) {
					case 0:
					case -1:
						break;
					case 1:
						Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT).show();
						startText1.setText((String)startText1.getTag());
						break;
					}					
				}
			}
		});
		endText2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				endText2.setTag(s.toString());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				// Here the arguments are end then start, so the sign is flipped and -1 means the
				// new end lies before the start.
				String date2 = startText1.getText().toString();
				if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
					return;
				}
				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(foramtStr);
					simpleDateFormat.parse(date1);
					simpleDateFormat.parse(date2);
				} catch (Exception e) {
					return;
				}
				int result = compare_date(date1, date2, foramtStr);
				
				if (foramtStr.equals("hh:mm") || foramtStr.equals("HH:mm")) {
					switch (result) {
					case -1:
						Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT).show();
						endText2.setText((String)endText2.getTag());
						break;
					case 0:
						Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT).show();
						endText2.setText((String)endText2.getTag());
						break;
					case 1:
						break;
					}	
					
				} else {
					switch (result) {
					case -1:
						Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT).show();
						endText2.setText((String)endText2.getTag());
						break;
					case 0:
					case 1:
						break;
					}
				}
			}
		});
	}
	
	 /**
	 * 比较时间大小
	 */
	public static int compare_date(String DATE1, String DATE2, String formatStr) {

		// Returns 1 if DATE1 is later, -1 if earlier and 0 if equal. A parse failure also yields
		// 0, which cannot be told apart from equal.
		DateFormat df = new SimpleDateFormat(formatStr);
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				// "在结束日期之后！"
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				// "在开始日期之前！"
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * Compares two yyyy-MM-dd dates with Calendar.compareTo and returns -1, 0 or 1. It returns -10
	 * if either string fails to parse, because the exception is swallowed.
	 */
	public static int compareTime(String s, String e) {

		{

			Calendar c1 = Calendar.getInstance();

			Calendar c2 = Calendar.getInstance();
			int diff=-10;
			try {

				c1.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(s));

				c2.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(e));
				diff = c1.compareTo(c2);

			} catch (Exception e1) {

			}

			return diff;

		}
	}
	
	/**
	 * setTimeInMillis unboxes date, so a null Long throws NullPointerException; the result uses
	 * the default time zone.
	 */
	public static String getTime(Long date, String formatStr) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(calendar.getTime());
	}
	
}
