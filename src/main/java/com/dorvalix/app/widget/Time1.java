/*
 * Builds one editable booking-time row, adds it to the given LinearLayout and wires its controls.
 * The two time labels open 24-hour pickers. After setValue has run, the week label opens a
 * multi-choice day dialog. The delete icon removes the row and notifies the DeleteWidget. After
 * each add or removal, checkAddTime hides the delete icon while the container holds a single row.
 * The row keeps its state only in its label texts, which isMyEmpty, isALLEmpty and getJsonObj read
 * back.
 */
package com.dorvalix.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvalix.app.R;
import com.dorvalix.model.BookingTime;
import com.dorvalix.util.TimeUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Time1 {
	/**
	 * Optional. It is told about a deletion only after the row's view has left the container.
	 */
	private DeleteWidget deleteWidget;
	private View mView;
	private TextView list_ts_btn_week;
	public ImageView list_ts_btn_del;
	private TextView list_ts_btn_time01;
	private TextView list_ts_btn_time02;

	public DeleteWidget getDeleteWidget() {
		return deleteWidget;
	}

	public void setDeleteWidget(DeleteWidget deleteWidget) {
		this.deleteWidget = deleteWidget;
	}

	private Context mContext;

	/**
	 * The row is added before checkAddTime so that the count includes it. The delete handler
	 * removes the row first so that the count leaves it out.
	 */
	public Time1(Context context, final LinearLayout linear) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_time_standard_new, null);
		list_ts_btn_week = (TextView) mView.findViewById(R.id.list_ts_btn_week);
		list_ts_btn_del = (ImageView) mView.findViewById(R.id.list_ts_btn_del);
		list_ts_btn_time01 = (TextView) mView
				.findViewById(R.id.list_ts_btn_time01);
		list_ts_btn_time02 = (TextView) mView
				.findViewById(R.id.list_ts_btn_time02);
		list_ts_btn_time01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog(list_ts_btn_time01);
			}
		});
		list_ts_btn_time02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog(list_ts_btn_time02);
			}
		});
		list_ts_btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				linear.removeView(mView);
				if(deleteWidget!=null){
					deleteWidget.delete(Time1.this);
				}
				checkAddTime(linear);
			}
		});
		linear.addView(mView);
		TimeUnit.compareTextView(list_ts_btn_time01, list_ts_btn_time02,
				"HH:mm", mContext);
		checkAddTime(linear);
	}

	/**
	 * Every child is assumed to contain list_ts_btn_del. INVISIBLE keeps the icon's space, so a
	 * lone row's layout does not shift.
	 */
	public void checkAddTime(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (layout.getChildCount() == 1) {
				view.findViewById(R.id.list_ts_btn_del).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.list_ts_btn_del).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Day numbers 1 to 7 index flag as 0 to 6. Any other number throws, and so does non-numeric
	 * text. Example: week {"2","5"} sets flag[1] and flag[4], and the label is built from "2、5".
	 * The week label's click listener is attached only here, so before this call tapping it does
	 * nothing.
	 */
	public void setValue(BookingTime bookingTime) {
		String[] data = bookingTime.getWeek();
		
		final boolean[] flag = new boolean[7];
		StringBuilder dateBuilder = new StringBuilder();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				int position = Integer.valueOf(data[i]) - 1;
				flag[position] = true;
				dateBuilder.append(data[i] +"、");
			}
			String main = dateBuilder.toString();
			// Drops the trailing separator, so "2、5、" becomes "2、5". An empty string stays empty.
			if (main.length() > 1) {
				main = main.substring(0, main.length() - 1);
			}
			list_ts_btn_week.setText(changeIntegerToDate(main));
		}
		
		list_ts_btn_week.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final boolean[] checked = flag.clone();
				// The negative-slot button carries the yes label and commits the picks. The
				// positive-slot button carries the cancel label and only dismisses.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMultiChoiceItems(mContext.getResources().getStringArray(R.array.date_arrray), checked, new DialogInterface.OnMultiChoiceClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Checks are written into a per-opening copy and only reach flag on
						// confirmation.
						checked[which] = isChecked;
					}
				}).setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.arraycopy(checked, 0, flag, 0, flag.length);
						StringBuilder builder = new StringBuilder();
						// The label is rebuilt in day order, so picks made in any order still give
						// an ascending list such as "1、3、6".
						for (int i = 0; i < flag.length; i++) {
							if (flag[i]) {
								builder.append((i+1)+"、");
							}
						}
						String main = builder.toString();
						if (main.length() > 1) {
							main = main.substring(0, main.length() - 1);
						}
						list_ts_btn_week.setText(changeIntegerToDate(main));
					}
				}).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		list_ts_btn_time01.setText(bookingTime.getStartTime());
		list_ts_btn_time02.setText(bookingTime.getEndTime());
	}

	public void showWeek(String[] arrWeek) {
	}

	/**
	 * Replaces each digit 1 to 7 with its day character and leaves the separator alone. A digit
	 * anywhere else in the text would be replaced too.
	 */
	public String changeIntegerToDate(String week) {
		if (week.contains("1")) {
			week = week.replace("1", "一");
		}
		if (week.contains("2")) {
			week = week.replace("2", "二");
		}
		if (week.contains("3")) {
			week = week.replace("3", "三");
		}
		if (week.contains("4")) {
			week = week.replace("4", "四");
		}
		if (week.contains("5")) {
			week = week.replace("5", "五");
		}
		if (week.contains("6")) {
			week = week.replace("6", "六");
		}
		if (week.contains("7")) {
			week = week.replace("7", "日");
		}
		return week;
	}

	/**
	 * Reverses changeIntegerToDate, then splits on the separator, so a two-day label yields
	 * something like {"1","3"}. An empty label yields one empty string.
	 */
	public String[] changeDateToInteger(String week) {
		if (week.contains("一")) {
			week = week.replace("一", "1");
		}
		if (week.contains("二")) {
			week = week.replace("二", "2");
		}
		if (week.contains("三")) {
			week = week.replace("三", "3");
		}
		if (week.contains("四")) {
			week = week.replace("四", "4");
		}
		if (week.contains("五")) {
			week = week.replace("五", "5");
		}
		if (week.contains("六")) {
			week = week.replace("六", "6");
		}
		if (week.contains("日")) {
			week = week.replace("日", "7");
		}

		return week.split("、");
	}

	/**
	 * The picker starts from the label's HH:mm text, or from the current time when the text is
	 * empty or fails to parse. The chosen time is written zero-padded, so hour 9 and minute 5
	 * become "09:05".
	 */
	public void createDialog(final TextView et_time) {
		String content = et_time.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(content)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				Date date = sdf.parse(content);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Dialog dialog = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						SimpleDateFormat df = new SimpleDateFormat("HH:mm");
						Calendar mCalendarStart = Calendar.getInstance();
						mCalendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mCalendarStart.set(Calendar.MINUTE, minute);
						String time = df.format(mCalendarStart.getTime());
						et_time.setText(time);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), true);
		dialog.show();
 
	}

	/**
	 * True as soon as any one of the three labels is empty.
	 */
	public boolean isMyEmpty() {
		String contentWeek = list_ts_btn_week.getText().toString();
		String time1 = list_ts_btn_time01.getText().toString();
		String time2 = list_ts_btn_time02.getText().toString();

		if (TextUtils.isEmpty(contentWeek) || TextUtils.isEmpty(time1)
				|| TextUtils.isEmpty(time2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the row is entirely filled or entirely blank, false when only part is filled.
	 * Example: days and start set but no end gives false.
	 */
	public boolean isALLEmpty() {
		String contentWeek = list_ts_btn_week.getText().toString();
		String time1 = list_ts_btn_time01.getText().toString();
		String time2 = list_ts_btn_time02.getText().toString();
		if ((!TextUtils.isEmpty(contentWeek) && !TextUtils.isEmpty(time1) && !TextUtils
				.isEmpty(time2))
				|| (TextUtils.isEmpty(contentWeek) && TextUtils
						.isEmpty(time1) && TextUtils.isEmpty(time2))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * id is always 0. Days go in as strings in label order, and both times are the label texts
	 * unchanged.
	 */
	public JSONObject getJsonObj() throws JSONException {

		JSONObject tempObj = new JSONObject();
		JSONArray weekArray = new JSONArray();
		String[] weeks = changeDateToInteger(list_ts_btn_week.getText()
				.toString());

		for (int j = 0; j < weeks.length; j++) {
			weekArray.put(weeks[j]);
		}
		tempObj.put("id", 0);
		tempObj.put("week", weekArray);
		tempObj.put("startTime", list_ts_btn_time01.getText().toString());
		tempObj.put("endTime", list_ts_btn_time02.getText().toString());
		return tempObj;
	}
	public interface DeleteWidget{
		public void delete(Time1 time1);
	}
}
