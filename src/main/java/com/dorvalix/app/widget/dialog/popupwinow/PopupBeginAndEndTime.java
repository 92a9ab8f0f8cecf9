/*
 * Lets the user pick a start date and an end date in a bottom popup, then passes the pair back
 * through a SearchBar callback. setValue loads a saved pair for a tag into the two text fields.
 * After that, each text change saves both fields under that tag, whether the text came from a
 * loaded value or from a DatePickerDialog opened by tapping either row. The confirm button
 * dismisses the popup and gives both dates and the constructor key to the listener; cancel only
 * dismisses. getTimeStr and getTimeStr1 supply the date part of each field to both the store and
 * the callback.
 */
package com.dorvalix.app.widget.dialog.popupwinow;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.SearchBar;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.util.SharedPreferencesUnits;
import com.dorvalix.util.TimeUnit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PopupBeginAndEndTime extends PopupWindow {

	private Context mContext;
	private TextView tv_begin_time;
	private TextView tv_end_time;
	/**
	 * Holds the picker that showDialog opened, so its date callback can find the focused view;
	 * each showDialog call replaces it.
	 */
	private Dialog dialog=null;
	/**
	 * Storage key set by setValue; it stays null until then. It is separate from mKey, which only
	 * goes to the confirm callback.
	 */
	private String mTag;
	private SearchBar.SearchBarCallbackListener mCallBackListener;
	private String mKey;

	public void setmCallBackListener(SearchBar.SearchBarCallbackListener mCallBackListener) {
		this.mCallBackListener = mCallBackListener;
	}

	private LinearLayout tv_begin_content, tv_end_content;
	private Button btn_sure;

	public PopupBeginAndEndTime(Context context, final String key) {
		super(context);
		mKey=key;
		mContext=context;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_begin_end_time, null);
		view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}

		});
		tv_begin_content = (LinearLayout) view.findViewById(R.id.tv_begin_content);
		tv_end_content = (LinearLayout) view.findViewById(R.id.tv_end_content);
		tv_begin_time = (TextView)view.findViewById(R.id.tv_begin_time);
		tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		// Runs before setOnClickListener attaches the text watchers, so any text it sets at this
		// point is not saved.
		TimeUnit.compareTextView(tv_begin_time, tv_end_time, "yyyy-MM-dd", mContext);
		setOnClickListener();
		setContentView(view);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Wires both text watchers, both row clicks and the confirm button. The constructor calls it
	 * once; calling it again would add a second pair of text watchers, because
	 * addTextChangedListener adds rather than replaces.
	 */
	public void setOnClickListener() {
		tv_begin_time.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Saves both fields, not only the one that changed, so the stored pair always
				// matches what is shown.
				SharedPreferencesUnits.saveTime(mTag, getTimeStr(), getTimeStr1());
			}
		});
		tv_end_time.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				SharedPreferencesUnits.saveTime(mTag, getTimeStr(), getTimeStr1());
			}
		});

		tv_begin_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(tv_begin_time);
			}
		});
		tv_end_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(tv_end_time);
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback fires, so the listener runs with the popup already
				// closed.
				dismiss();
				if (mCallBackListener != null) {
					// Arguments are the begin date, the end date, then the key given to the
					// constructor.
					mCallBackListener.onCallbackListener(getTimeStr(), getTimeStr1(), mKey);
				}
			}

		});
	}

	public void setValue(String key) {
		// mTag is set before either setText call, so the watchers those calls fire save under the
		// new tag. The first setText saves the new begin date with the old end date; the second
		// overwrites that with the loaded pair.
		mTag = key;
		MobleTwoTuple<String, String> mobleTwoTuple = SharedPreferencesUnits.readTime(mTag);
		tv_begin_time.setText(mobleTwoTuple.getA());
		tv_end_time.setText(mobleTwoTuple.getB());


	}

	public void showDialog(final TextView tv){
		// Opens the picker at today's date when the field is empty.
		Calendar calendar = Calendar.getInstance();
		//将已选日期填入到DatePickerDialog来，显示用户选择过的日期
		String content = tv.getText().toString();
		if(!TextUtils.isEmpty(content)){
			// Reads back the same pattern that onDateSet writes, so a date picked earlier reopens
			// at that day.
			DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = simpleDateFormat.parse(content);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendar.setTime(date);
		}
		dialog = new android.app.DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// monthOfYear is zero-based, like Calendar.MONTH, so it is set unchanged. The time
				// fields keep the current clock, but the date-only format drops them.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String time = df.format(calendar.getTime());
				tv.setText(time);


				// hide virtual keyboard
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The dialog field still points at this picker, since it was assigned before show.
				View focus = dialog.getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Keeps the first ten characters, the length of a yyyy-MM-dd value, so text of the form
	 * "yyyy-MM-dd HH:mm" is cut to its date. An empty field returns an empty string.
	 */
	public String getTimeStr(){
		String timeStr = tv_begin_time.getText().toString();
		if(!timeStr.equals("")){
			timeStr = timeStr.substring(0, 10);
		}
		return  timeStr;
	}

	/**
	 * Works like getTimeStr, but for the end field.
	 */
	public String getTimeStr1(){
		String timeStr = tv_end_time.getText().toString();
		if(!timeStr.equals("")){
			timeStr = timeStr.substring(0, 10);
		}
		return  timeStr;
	}

}
