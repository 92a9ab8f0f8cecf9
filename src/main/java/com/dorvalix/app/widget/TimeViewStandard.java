/*
 * Builds an editable row for one time-period rule, with a quantity field, a weekday button, start
 * and end time labels, a hidden seat button and a delete icon, and writes edits into the
 * TimeGeneralInfo held in info. The constructor inflates the layout, wires the views in getWidget,
 * then calls initialized to create a fresh info and placeholder labels. The setters load saved
 * data into both the labels and info. Clicks go through onClick, either to a weekday multi-choice
 * dialog or to onCreateDialog, which builds a time picker or a delete confirmation. Callers read
 * the result with getInfo.
 */
package com.dorvalix.app.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvalix.app.R;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.TimeGeneralInfo;
import com.dorvalix.util.TimeUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class TimeViewStandard extends LinearLayout implements View.OnClickListener {
	/**
	 * Replaced by a new object in initialized and setDefaultView, so a reference taken earlier
	 * keeps pointing at the old one.
	 */
	public TimeGeneralInfo info;
	/**
	 * Ids accepted by onCreateDialog; DATE_DIALOG builds no dialog there.
	 */
	public static final int DATE_DIALOG = 1;
	public static final int TIME_DIALOG01 = 2;
	public static final int TIME_DIALOG02 = 3;
	public static final int DELETE_DIALOG0 = 4;
	private Context context ;
	private EditText edit_counts;
	private Button btn_week;
	private TextView btn_time01;
	private TextView btn_time02;
	private Button btn_seat;
	public ImageView btn_del;
	
	/**
	 * Formats and parses 24-hour text; only the hour and minute of the parsed value are used
	 * afterwards.
	 */
	SimpleDateFormat df = new SimpleDateFormat("HH:mm");
	/**
	 * Start and end calendars give each picker its opening hour and minute and are updated by
	 * picks and by setTime01 and setTime02.
	 */
	Calendar mCalendarStart = Calendar.getInstance();
	Calendar mCalendarEnd = Calendar.getInstance();
	/**
	 * Holds the dialog last built by onCreateDialog; the delete buttons' listeners dismiss through
	 * this field.
	 */
	Dialog dialog = null;
	private String[] arr_week;
	/**
	 * Checked state for each weekday, in the same order as arr_week; index i stands for day i+1 in
	 * the week JSON array.
	 */
	private boolean[] arr_tag;
		
	public TimeViewStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflation must come before getWidget, because findViewById needs the children;
		// initialized runs after it because it writes to those views and creates the info the text
		// watcher uses.
		LayoutInflater.from(context).inflate(R.layout.list_item_time_standard, this, true);
		getWidget();
		initialized();
	}
	public TimeViewStandard(Context context) {
		this(context,null);
	}
	
	public void getWidget() {
		edit_counts = (EditText) findViewById(R.id.list_ts_edit_counts);
		edit_counts.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Parses the whole text on each change. For example "12" gives 12, while
					// empty, non-numeric or out-of-int-range text falls to the catch and stores 0.
					info.setQuantity(Integer.valueOf(edit_counts.getText().toString()));
				} catch (Exception e) {
					info.setQuantity(0);
				}
			}
		});
		
		btn_week = (Button) findViewById(R.id.list_ts_btn_week);
		btn_time01 = (TextView) findViewById(R.id.list_ts_btn_time01);
		btn_time02 = (TextView) findViewById(R.id.list_ts_btn_time02);
		btn_seat = (Button) findViewById(R.id.list_ts_btn_seat);
		btn_del = (ImageView) findViewById(R.id.list_ts_btn_del);
		
		btn_week.setOnClickListener(this);
		btn_time01.setOnClickListener(this);
		btn_time02.setOnClickListener(this);
		btn_seat.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		
		// Hidden, so the names setDiningTable writes into this button are not visible.
		btn_seat.setVisibility(View.GONE);
		TimeUnit.compareTextView(btn_time01, btn_time02, "HH:mm",context);
	}


	/**
	 * Resets to no weekdays, placeholder labels, 00:00 to 23:59 and an empty table list. Because
	 * every tag is false here, tempStr stays empty and the substring below throws and is caught.
	 */
	public void setDefaultView() {
		arr_week = context.getResources().getStringArray(R.array.arrays_week);
		arr_tag = new boolean[arr_week.length];
		String tempStr = "";
		for (int i = 0; i < arr_tag.length; i++) {
			arr_tag[i] = false;
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < arr_tag.length; i++) {
			if (arr_tag[i]) {
				tempStr += arr_week[i]+" 、";
				jsonArray.put(i+1);
			}
		}
		try {
			// Removes the trailing two-character separator " 、", so "A 、B 、" becomes "A 、B". On an
			// empty string substring(0, -2) throws, and the catch yields "".
			tempStr = tempStr.substring(0, tempStr.length()-2);
		} catch (Exception e) {
			tempStr = "";
		}
		// Sets the empty array on the info held before this call; the info created a few lines
		// down starts without it.
		info.setWeek(jsonArray);
		if (!TextUtils.isEmpty(tempStr)&&!tempStr.equals("")) {
			tempStr.substring(0, tempStr.length() - 1);
		}
		btn_week.setText(context.getString(R.string.have_to_input_message));
		info = new TimeGeneralInfo();
		info.setGeneralId(0);
		info.setQuantity(0);
		btn_time01.setText(context.getString(R.string.have_to_input_message));
		btn_time02.setText(context.getString(R.string.have_to_input_message));
		// Seeds the pickers to open at 00:00 for the start and 23:59 for the end.
		try {
			 mCalendarStart.setTime(df.parse("00:00"));
			 mCalendarEnd.setTime(df.parse("23:59"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		JSONArray array = new JSONArray();
		array.put(1);
		array.put(2);
		array.put(3);
		array.put(4);
		array.put(5);
		array.put(6);
		array.put(7);
		info.setDiningTable(new ArrayList<DiningTableInfo>());
	}
	
	/**
	 * Constructor-time reset. Each arrays_week entry needs at least two characters, because
	 * substring(2) throws on shorter ones.
	 */
	public void initialized() {
		String tempStr = "";
		arr_week = context.getResources().getStringArray(R.array.arrays_week);
		arr_tag = new boolean[arr_week.length];
		for (int i = 0; i < arr_tag.length; i++) {
			arr_tag[i] = false;
			tempStr+=arr_week[i].substring(2)+" 、";
		}
		if (!TextUtils.isEmpty(tempStr)&&!tempStr.equals("")) {
			tempStr.substring(0, tempStr.length() - 1);
		}
		info = new TimeGeneralInfo();
		info.setGeneralId(0);
		info.setQuantity(0);
		btn_time01.setText(context.getString(R.string.have_to_input_message));
		btn_time02.setText(context.getString(R.string.have_to_input_message));
		try {
			 mCalendarStart.setTime(df.parse("00:00"));
			 mCalendarEnd.setTime(df.parse("23:59"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		JSONArray array = new JSONArray();
		array.put(1);
		btn_week.setText(context.getString(R.string.have_to_input_message));
		info.setDiningTable(new ArrayList<DiningTableInfo>());
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		switch (v.getId()) {
		case R.id.list_ts_btn_del:
			onCreateDialog(DELETE_DIALOG0);
			break;
		case R.id.list_ts_btn_week:
			// keep a copy so that cancelling restores the previous selection
			final boolean[] buff = new boolean[arr_tag.length];
			System.arraycopy(arr_tag, 0, buff, 0,arr_tag.length);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					arr_tag = buff;
				}
			});
			// Given arr_tag itself, so the dialog opens with the current checks and each toggle
			// writes straight into the live array; cancel restores buff.
			builder.setMultiChoiceItems(arr_week, arr_tag,new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
					arr_tag[which] = isChecked;
				}
			});
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							String tempStr = "";
							JSONArray jsonArray = new JSONArray();
							// Collects checked days in index order and stores them 1-based:
							// checking indices 0 and 2 gives [1,3] and labels with the first two
							// characters of each name dropped. Confirming with none checked yields
							// an empty label and an empty array.
							for (int i = 0; i < arr_tag.length; i++) {
								if (arr_tag[i]) {
									tempStr+=arr_week[i].substring(2)+" 、";
									jsonArray.put(i+1);
								}
							}
							try {
								tempStr = tempStr.substring(0, tempStr.length()-2);
							} catch (Exception e) {
								tempStr = "";
							}
							info.setWeek(jsonArray);
							info.setWeekStr(tempStr);
							btn_week.setTextColor(Color.BLACK);
							btn_week.setText(tempStr);
							dialog.dismiss();
						}
			});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							arr_tag = buff;
							dialog.cancel();
						}
				});
			builder.show();
			break;
		case R.id.list_ts_btn_time01:
			onCreateDialog(TIME_DIALOG01);
			break;
		case R.id.list_ts_btn_time02:
			onCreateDialog(TIME_DIALOG02);
			break;
		default:
			break;
		}
	}

	/**
	 * Each case assigns dialog and the single show at the end displays it, so a case that builds
	 * nothing shows whatever dialog was built before.
	 */
	public void onCreateDialog(int id){
		switch (id) {
		case DATE_DIALOG:
			break;
		case TIME_DIALOG01:
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,int minute) {
					// Only the hour and minute change; a pick of 9 and 5 formats as "09:05" and
					// goes to both info and the label.
					mCalendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
					mCalendarStart.set(Calendar.MINUTE, minute);

					String time = df.format(mCalendarStart.getTime());
					info.setTime1(time);
					btn_time01.setTextColor(Color.BLACK);
					btn_time01.setText(time);
				}
			};
			// The final true puts the picker in 24-hour mode, matching the HH:mm format.
			dialog = new TimePickerDialog(context, timeListener,mCalendarStart.get(Calendar.HOUR_OF_DAY),mCalendarStart.get(Calendar.MINUTE), true);
			break;
		case TIME_DIALOG02:
			TimePickerDialog.OnTimeSetListener timeListener1 = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,int minute) {
					mCalendarEnd.getTime();
					mCalendarEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
					mCalendarEnd.set(Calendar.MINUTE, minute);
					String time1 = df.format(mCalendarEnd.getTime());
					 btn_time02.setTextColor(Color.BLACK);
					 btn_time02.setText(time1);
					 info.setTime2(time1);
				}
			};
			dialog = new TimePickerDialog(context, timeListener1,mCalendarEnd.get(Calendar.HOUR_OF_DAY),mCalendarEnd.get(Calendar.MINUTE), true);
			break;
		case 4:
			// A styled Dialog wraps a CustomDialog view. Confirm calls the delete listener before
			// dismissing, and cancel only dismisses.
			dialog = new Dialog(context, R.style.AliDialog);
			CustomDialog customDialog = new CustomDialog(context);
			customDialog.setIcon(android.R.drawable.ic_dialog_alert);
			customDialog.setTitle(R.string.alert_01);
			customDialog.setMessage(R.string.dialog_message_delete_setting);
			customDialog.setPositiveButton(R.string.confirm,new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteClickLinstener.onDelete();
					dialog.dismiss();
				}
			});
			customDialog.setNegativeButton(R.string.cancel,	new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(customDialog);
			break;
		default:
			break;
		}
		dialog.show();
	}

	/** The times the labels show: their check may refuse a picked time. */
	public TimeGeneralInfo getInfo() {
		// Times are re-read from the labels, so a label never picked or set still carries the
		// have_to_input_message placeholder into info.
		info.setTime1(btn_time01.getText().toString());
		info.setTime2(btn_time02.getText().toString());
		return info;
	}
	
	/**
	 * Confirming a delete calls this listener without a null check, so it must not be null; the
	 * default below does nothing.
	 */
	public void setOnDeleteClickLinstener(OnDeleteClickLinstener clickLinstener){
		this.deleteClickLinstener = clickLinstener;
	}
	
	private OnDeleteClickLinstener deleteClickLinstener = new OnDeleteClickLinstener() {
		@Override
		public void onDelete() {
		}
	};

	@Override
	public void setId(int id) {
		this.info.setGeneralId(id);
	}

	public void setWeek(JSONArray week) {
		info.setWeek(week);
		String curStr ="";
		// Entries are 1-based, so 3 maps to arr_week[2]. An entry outside 1 to arr_week.length
		// throws an uncaught index error, since only JSONException is caught. Tags for listed days
		// are set but others are not cleared, and this label joins with "、" without the space the
		// dialog adds.
		for (int i = 0; i < week.length(); i++) {
			try {
				if (i != week.length() - 1) {
					curStr += arr_week[week.getInt(i) - 1].substring(2)+"、";
				}else {
					curStr += arr_week[week.getInt(i) - 1].substring(2);
				}
				arr_tag[week.getInt(i) - 1] = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		btn_week.setTextColor(Color.BLACK);
		btn_week.setText(curStr);
		info.setWeekStr(curStr);
	}

	public void setTime01(String time) {
		try {
			// Unparseable text is logged and leaves the calendar unchanged, but info and the label
			// still take the string.
			mCalendarStart.setTime(df.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		info.setTime1(time);
		btn_time01.setTextColor(Color.BLACK);
		btn_time01.setText(time);
	}

	public void setTime02(String time) {
		try {
			mCalendarEnd.setTime(df.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		info.setTime2(time);
		btn_time02.setTextColor(Color.BLACK);
		btn_time02.setText(time);
	}
	
	public void setCounts(int counts) {
		info.setQuantity(counts);
		// setText fires the text watcher, which parses the same digits back into the quantity.
		edit_counts.setText(counts+"");
	}
	
	public void setDiningTable(ArrayList<DiningTableInfo> list) {
		info.setDiningTable(list);
		String str = "";
		// Joins seat names with " 、" and no trailing separator; an empty list gives an empty
		// label.
		for (int i = 0; i < list.size(); i++) {
			if (i!=list.size()-1) {
				str+=list.get(i).getSeatsName()+" 、";
			}else {
				str+=list.get(i).getSeatsName();
			}
		}
		btn_seat.setText(str);
	}
}
