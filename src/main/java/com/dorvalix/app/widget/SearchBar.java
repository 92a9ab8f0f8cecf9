/*
 * Provides a top search bar with a text box, a clear button, a date button and a keyword button.
 * The keyword button hides the keyboard and reports the begin and end times stored under the
 * current tag, together with the typed text, to the SearchBarCallbackListener. The date button
 * instead opens a PopupBeginAndEndTime with the typed text, the tag and the same listener. A text
 * watcher shows the clear button only while the box holds text. The hosting context must be a
 * FragmentActivity, because the constructor casts it.
 */
package com.dorvalix.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.dialog.popupwinow.PopupBeginAndEndTime;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.util.SharedPreferencesUnits;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 顶部搜索栏
 * 
 */
@SuppressLint("SimpleDateFormat")
public class SearchBar extends FrameLayout implements View.OnClickListener {
	private SearchBarCallbackListener searchBarCallbackListener;
	private ImageButton ibtn_date;
	private ImageButton ibtn_keyWorlds;
	private EditText et_inputOption;
	private ImageButton ibtn_clear;
	private FragmentActivity activity;
	private Button btn_cancelDate;
	private String end_time;
	private String begin_time = "";
	private String dateUpdate = "";
	private int datePriodId = -1;
	private String keyWords = "";
	private SimpleDateFormat sdfTimeb1 = new SimpleDateFormat("yyyy-MM-dd");
	private Calendar calendarRemind = Calendar.getInstance();

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast fails with ClassCastException if the view is inflated in a context that is not
		// a FragmentActivity.
		activity = (FragmentActivity) context;
		LayoutInflater.from(context).inflate(R.layout.fragment_search_bar, this,
				true);
		initialize();
	}
	
	public SearchBar(Context context) {
		this(context, null);
	}
	
	public void setInputText(String text) {
		et_inputOption.setText(text);
	}

	public void setSearchBarCallbackListener(SearchBarCallbackListener searchBarCallbackListener) {
		this.searchBarCallbackListener = searchBarCallbackListener;
	}
	
	private void initialize() {
		ibtn_date = (ImageButton) findViewById(R.id.id_search_bar_iv_date);
		ibtn_keyWorlds = (ImageButton) findViewById(R.id.id_search_bar_iv_keyWorlds);
		et_inputOption = (EditText) findViewById(R.id.id_search_bar_et_input);
		ibtn_clear = (ImageButton) findViewById(R.id.id_search_bar_btn_clear);
		et_inputOption.addTextChangedListener(textWatcher);
		ibtn_date.setOnClickListener(this);
		ibtn_keyWorlds.setOnClickListener(this);
		ibtn_clear.setOnClickListener(this);
	}
	
	/**
	 * Key used to read the saved time range from shared preferences; it is set through setValue
	 * before any button is clicked.
	 */
	private String mTag;

	/**
	 * 设置销售/备餐时间
	 * @param tag
	 */
	public void setValue(String tag){
		mTag = tag;
	}

	@Override
	public void onClick(View v) {
		// The time pair is read on every click, including clear, though only the keyword branch
		// uses it.
		MobleTwoTuple<String, String> mobleTwoTuple = SharedPreferencesUnits.readTime(mTag);
		switch (v.getId()) {
		case R.id.id_search_bar_btn_clear:
			keyWords = "";
			et_inputOption.setText("");
			break;
		case R.id.id_search_bar_iv_date:
			keyWords  = et_inputOption.getText().toString();
			PopupBeginAndEndTime beginAndEndTime = new PopupBeginAndEndTime(getContext(), keyWords);
			beginAndEndTime.setValue(mTag);
			beginAndEndTime.setmCallBackListener(searchBarCallbackListener);
			// Shows the date popup at the bottom of the parent view, which therefore must be a
			// View.
			beginAndEndTime.showAtLocation((View) getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			Hidden();
			break;
		// This case has no break and falls into default, which only breaks.
		case R.id.id_search_bar_iv_keyWorlds:
			Hidden();
			et_inputOption.setSelection(et_inputOption.getText().length());
			keyWords = et_inputOption.getText().toString();
			// The stored pair's first and second values go out as the first two callback
			// arguments, followed by the keywords.
			if (searchBarCallbackListener != null)
				searchBarCallbackListener.onCallbackListener(mobleTwoTuple.getA(), mobleTwoTuple.getB(), keyWords);
			et_inputOption.setSelection(et_inputOption.getText().length());
		default:
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void Hidden() {
		// Sets the window to keep the soft keyboard hidden, then closes any keyboard open for the
		// input box's window.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_inputOption.getWindowToken(), 0);
	}

	/**
	 * 输入时弹出输入法键盘
	 * */
	private void showSoftInputFrom() {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(R.id.id_search_bar_et_input,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 查看是否有输入内容
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty text clears keyWords, so keyWords only holds the text captured at the
			// last button click.
			if (s != null && s.length()>0) {// 有输入内容
				ibtn_clear.setVisibility(View.VISIBLE);
				keyWords = "";
			}else //没值的情况
				ibtn_clear.setVisibility(View.GONE);
		}
	};

	/**
	 * Maps period ids 0, 1 and 2 to the noon, evening and all-day labels; any other id gives an
	 * empty string.
	 */
	String getDatePriod(int id) {
		switch (id) {
		case 0:
			return "中午";
		case 1:
			return "晚上";
		case 2:
			return "全天";
		default:
			return "";
		}
	}
	
	/**
	 * 搜索Bar回调
	 * 
	 */
	public interface SearchBarCallbackListener {
		void onCallbackListener(String first, String second, String keyWors);
	}
}
