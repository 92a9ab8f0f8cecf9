/*
 * Shows a one-column picker over the hour entries passed in the "data" argument, and getValue
 * returns the chosen entry's value. The confirm and cancel buttons hand the dialog to callbacks in
 * a ListenerInfo or close it.
 */
package com.dorvalix.app.book;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvalix.app.R;
import com.dorvalix.model.data.EntityDataHour;
import com.dorvalix.util.alertdialog.ListenerInfo;

import net.simonvt.numberpicker.DisplayItem;
import net.simonvt.numberpicker.NumberPicker;

public class DialogSelectHour extends DialogFragment implements
		NumberPicker.OnValueChangeListener {
	private NumberPicker<DisplayItem> numberPicker_one;
	private Button btn_sure;
	private Button btn_cancle;
	private EntityDataHour[] dataHours;
	private ListenerInfo mListenerInfo;

	/**
	 * Creates and keeps a ListenerInfo on first call so callers can set callbacks on it; the
	 * button handlers look it up only when pressed.
	 */
	public ListenerInfo getListenerInfo() {
		if (mListenerInfo != null) {
			return mListenerInfo;
		} else {
			mListenerInfo = new ListenerInfo();
			return mListenerInfo;
		}
	}

	public void setListenerInfo(ListenerInfo listenerInfo) {
		mListenerInfo = listenerInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.NPWidget_Theme_Light, R.style.NPWidget_Theme_Light);
		// initWidget reads this array's length, so the argument must be set before the view is
		// built.
		dataHours = (EntityDataHour[]) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_select_one, container,
				false);
		init(view);
		return view;
	}

	public void init(View view) {
		initWidget(view);
		setListener();
	}

	public void initWidget(View view) {
		numberPicker_one = (NumberPicker<DisplayItem>) view
				.findViewById(R.id.numberPicker_one);
		// Values are indexes 0..length-1 into dataHours, which also supplies the labels; focus is
		// blocked so the value changes only by scrolling.
		numberPicker_one.setMaxValue(dataHours.length - 1);
		numberPicker_one.setMinValue(0);
		numberPicker_one.setDisplayedValues(dataHours);
		numberPicker_one.setFocusable(false);
		numberPicker_one.setWrapSelectorWheel(false);
		numberPicker_one
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker_one.setFocusableInTouchMode(false);
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
	}

	public void setListener() {
		numberPicker_one.setOnValueChangedListener(this);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A set click callback gets the dialog and the fragment is not dismissed here;
				// without one, confirm just closes it. Cancel follows the same rule.
				if (mListenerInfo != null
						&& mListenerInfo.dialogOnClickListener != null) {
					mListenerInfo.dialogOnClickListener.onClick(getDialog());
				} else {
					dismiss();
				}
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListenerInfo != null
						&& mListenerInfo.dialogOnCancelListener != null) {
					mListenerInfo.dialogOnCancelListener.onCancel(getDialog());
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * The selection is read on demand through getValue, so nothing happens on change.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

	}

	public String getValue() {
		String r = "";
		// Concatenating "" turns a null result into the string "null".
		r += getValue1() + "";
		return r;
	}

	public String getValue1() {
		return dataHours[numberPicker_one.getValue()].getValue();
	}
}
