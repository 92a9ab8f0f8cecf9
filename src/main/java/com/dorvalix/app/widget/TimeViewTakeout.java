/*
 * Custom row for choosing an opening and closing time in 24-hour "HH:mm" form, with plus and minus
 * icons whose taps go to callbacks the caller supplies. Tapping either time label opens a
 * TimePickerDialog that starts at mCalendarStart or mCalendarEnd. TimeSetListener writes the
 * picked time back into that calendar, the label and the shared TimeTakeoutInfo. Text watchers
 * added by compareTextView check every label change and put the previous text back when the start
 * would fall after the end. Setters let a caller preload both times and show or hide the icons.
 */
package com.dorvalix.app.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.model.TimeTakeoutInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeViewTakeout extends LinearLayout implements View.OnClickListener {

	private Context context;
	private TextView btn_time01, btn_time02;
	private Dialog dialog;
	private ImageView btn_add, btn_del;
	public static final int TIME_DIALOG01 = 1;
	public static final int TIME_DIALOG02 = 2;
	public static final int DELETE_DIALOG0 = 3;
	public static final int ADD_DIALOG0 = 4;
	public TimeTakeoutInfo info;
	/**
	 * Shared by parsing and formatting; a time parsed with it falls on 1 January 1970, so the two
	 * calendars are always compared on that same day.
	 */
	SimpleDateFormat df = new SimpleDateFormat("HH:mm");
	/**
	 * Hold the time each dialog opens at; initialized sets them to 10:00 and 22:30 while both
	 * labels still show the placeholder.
	 */
	Calendar mCalendarStart = Calendar.getInstance();
	Calendar mCalendarEnd = Calendar.getInstance();

	/**
	 * No-op defaults, so onClick can call either callback before a caller has registered one.
	 */
	private OnDeleteTimeClickLinstener deleteTimeClickLinstener = new OnDeleteTimeClickLinstener() {

		@Override
		public void onDelete() {

		}
	};
	private OnAddTimeClickLinstener addTimeClickLinstener = new OnAddTimeClickLinstener() {

		@Override
		public void onAdd() {

		}
	};

	public TimeViewTakeout(Context context) {
		this(context, null);
	}

	public TimeViewTakeout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.regulation_takeout_time,
				this, true);
		// Builds info and the dialog defaults before the child views are found and wired.
		initialized();
		getWidget();
	}

	public void initialized() {
		info = new TimeTakeoutInfo();
		info.setBengingTime("");
		info.setEndTime("");
		try {
			mCalendarStart.setTime(df.parse("10:00"));
			mCalendarEnd.setTime(df.parse("22:30"));
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Resets the model and dialog defaults the same way initialized does, but leaves both labels
	 * showing whatever text they already had.
	 */
	public void setDefaultView() {
		info = new TimeTakeoutInfo();
		info.setBengingTime("");
		info.setEndTime("");
		try {
			mCalendarStart.setTime(df.parse("10:00"));
			mCalendarEnd.setTime(df.parse("22:30"));
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Finds the child views, sizes both labels in raw pixels from a dimension resource, shows the
	 * placeholder in each and routes all four taps to onClick. The watchers are added last, after
	 * the placeholder text is set, so that first text is never checked.
	 */
	public void getWidget() {
		btn_time01 = (TextView) findViewById(R.id.regulation_bt_time_begging);
		btn_time01.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(R.dimen.textsize_16));
		btn_time02 = (TextView) findViewById(R.id.regulation_bt_time_end);
		btn_time02.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(R.dimen.textsize_16));
		btn_add = (ImageView) findViewById(R.id.regulation_takeout_img_plus);
		btn_del = (ImageView) findViewById(R.id.regulation_takeout_img_minus);
		btn_time01.setOnClickListener(this);
		btn_time01.setText(context.getString(R.string.have_to_input_message));
		btn_time02.setText(context.getString(R.string.have_to_input_message));
		btn_time02.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		compareTextView(btn_time01, btn_time02, "HH:mm");// 验证
	}

	public void setDelVisible(int visible) {
		btn_del.setVisibility(visible);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regulation_takeout_img_plus:
			addTimeClickLinstener.onAdd();
			break;
		case R.id.regulation_bt_time_begging:
			onCreateDialog(TIME_DIALOG01);

			break;
		case R.id.regulation_bt_time_end:
			onCreateDialog(TIME_DIALOG02);

			break;
		case R.id.regulation_takeout_img_minus:
			deleteTimeClickLinstener.onDelete();
			break;
		}

	}

	/**
	 * Builds a 24-hour picker for the side named by id, starting at that side's calendar time; the
	 * listener is bound to that side's label so onTimeSet can tell which side changed.
	 */
	public void onCreateDialog(int id) {
		TimeSetListener timeListener = null;
		switch (id) {
		case TIME_DIALOG01:
			timeListener = new TimeSetListener(btn_time01);
			dialog = new TimePickerDialog(context, timeListener,
					mCalendarStart.get(Calendar.HOUR_OF_DAY),
					mCalendarStart.get(Calendar.MINUTE), true);
			break;
		case TIME_DIALOG02:
			timeListener = new TimeSetListener(btn_time02);
			dialog = new TimePickerDialog(context, timeListener,
					mCalendarEnd.get(Calendar.HOUR_OF_DAY),
					mCalendarEnd.get(Calendar.MINUTE), true);
			break;
		}
		dialog.show();
	}

	public void setOnDeleteTimeClickLinstener(
			OnDeleteTimeClickLinstener clickLinstener) {
		this.deleteTimeClickLinstener = clickLinstener;
	}

	public void setOnAddTimeClickLinstener(OnAddTimeClickLinstener clickLinstener) {
		this.addTimeClickLinstener = clickLinstener;
	}

	public interface OnAddTimeClickLinstener {
		public void onAdd();
	}

	public interface OnDeleteTimeClickLinstener {
		public void onDelete();
	}

	public TimeTakeoutInfo getInfo() {
		return info;
	}

	/**
	 * A null or literal "null" value shows and stores the placeholder. Any other string is stored
	 * and shown as given, and it also moves mCalendarStart when it parses as HH:mm; a parse
	 * failure is only logged. Setting the label runs the start watcher, which passes while the end
	 * label holds the placeholder, because that text does not parse.
	 */
	public void setBeggingTime(String timeBegging) {
		if (timeBegging != null && !timeBegging.equals("null")) {
			try {
				mCalendarStart.setTime(df.parse(timeBegging));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			timeBegging = context.getString(R.string.have_to_input_message);
		}
		info.setBengingTime(timeBegging);
		btn_time01.setText(timeBegging);

	}

	/**
	 * Mirrors setBeggingTime for the end side; the label change is checked by the end watcher
	 * against the start label.
	 */
	public void setEndTime(String endTime) {
		if (endTime != null && !endTime.equals("null")) {
			try {
				mCalendarEnd.setTime(df.parse(endTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			endTime = context.getString(R.string.have_to_input_message);
		}
		info.setEndTime(endTime);
		btn_time02.setText(endTime);

	}

	/**
	 * Receives the picked hour and minute and tells the sides apart by comparing its bound
	 * TextView with btn_time01 and btn_time02.
	 */
	private class TimeSetListener implements
			TimePickerDialog.OnTimeSetListener {
		private TextView textView;

		public TimeSetListener(TextView textView) {
			super();
			this.textView = textView;
		}

		public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
			if (textView == btn_time01) {
				mCalendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mCalendarStart.set(Calendar.MINUTE, minute);
				String time = df.format(mCalendarStart.getTime());
				info.setBengingTime(time);

				Date date1 = mCalendarStart.getTime();

				// If the new start passes the end, the end is pushed to one hour after the start,
				// e.g. start 11:00 with end 10:00 gives an end of 12:00.
				if (mCalendarEnd.getTime().before(mCalendarStart.getTime())) {
					mCalendarEnd.setTimeInMillis(date1.getTime() + 1 * 60 * 60
							* 1000);
					String dateStr = null;

					// last second of the start time's day
					Calendar dayEnd = (Calendar) mCalendarStart.clone();
					dayEnd.set(Calendar.HOUR_OF_DAY, 23);
					dayEnd.set(Calendar.MINUTE, 59);
					dayEnd.set(Calendar.SECOND, 59);
					Date dateEnd = dayEnd.getTime();
					// Clamps the end to 23:59 when start plus one hour reaches the end of the
					// start's day; start 23:30 would give 00:30 on the next day, so 23:59 is used
					// instead.
					if (!mCalendarEnd.getTime().before(dateEnd)) {

						try {
							mCalendarEnd.setTime(df.parse("23:59"));
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
					// The end label is updated before the start label, so the start watcher
					// compares against the new end and does not revert the pick.
					dateStr = df.format(mCalendarEnd.getTime());
					info.setEndTime(dateStr);
					btn_time02.setText(df.format(mCalendarEnd.getTime()));
				}
				btn_time01.setText(time);
			} else if (textView == btn_time02) {
				mCalendarEnd.getTime();
				// Works on a copy so mCalendarEnd stays unchanged if the watcher rejects the pick.
				Calendar picked = (Calendar) mCalendarEnd.clone();
				picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
				picked.set(Calendar.MINUTE, minute);
				String time = df.format(picked.getTime());
				// Setting the label runs the end watcher; with a start of 12:00, a pick of 11:00
				// makes compare_date return -1, which shows a toast and puts the old label back.
				btn_time02.setText(time);
				// Keep the model only if the watcher did not put the previous label back.
				if (time.equals(btn_time02.getText().toString())) {
					mCalendarEnd.setTime(picked.getTime());
					info.setEndTime(time);
				}

			}

		}
	}

	public void setDleteBtnVisible(int visible) {
		btn_del.setVisibility(visible);
	}

	public void setAddBtnVisible(int visible) {
		btn_add.setVisibility(visible);
	}

	/**
	 * Adds one watcher to each label. Before each change the current text is kept in the view's
	 * tag, replacing any tag set elsewhere. After the change the two labels are compared with
	 * compare_date, and the old text is put back with a toast if the start ends up later than the
	 * end. Equal times, or text that does not parse with foramtStr, pass.
	 */
	public void compareTextView(final TextView startText1, final TextView endText2,
			final String foramtStr) {
		startText1.addTextChangedListener(new TextWatcher() {
			// 内容改变

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// 改变之前
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText1.setTag(s.toString());
			}

			// 改变之后
			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String date2 = endText2.getText().toString();
				int i = compare_date(date1, date2, foramtStr);
				switch (i) {
				case 1:
					Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT)
					.show();
					// Putting the tag text back runs this watcher again, which checks the restored
					// text in the same way.
					startText1.setText((String)startText1.getTag());
					break;
				}
			}
		});endText2.addTextChangedListener(new TextWatcher() {
			// 内容改变

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// 改变之前
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				endText2.setTag(s.toString());
			}

			// 改变之后
			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String date2 = startText1.getText().toString();
				// The arguments are in end, start order, so -1 here means the end is earlier than
				// the start.
				int i = compare_date(date1, date2, foramtStr);
				switch (i) {
				case -1:
					Toast.makeText(context, R.string.invaid_input, Toast.LENGTH_SHORT)
					.show();
					endText2.setText((String)endText2.getTag());
					break;
				}
			}
		});

	}

	/**
	 * Parses both strings with formatStr and returns 1 when DATE1 is later and -1 when it is
	 * earlier. It returns 0 when they are equal or when either fails to parse, since the exception
	 * is caught and i keeps its 0. For example, "12:30" against "09:00" gives 1.
	 */
	public int compare_date(String DATE1, String DATE2,String formatStr) {
		int i = 0;
		DateFormat df = new SimpleDateFormat(formatStr);
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
}
