/*
 * Shows a three-column dialog for picking a year, a month and a day from a nested array, where
 * each year's next holds its months and each month's next holds its days. onCreate reads the years
 * from the "data" argument, and onCreateView fills and wires the pickers. onValueChange reloads
 * the lower columns when a higher column moves. getValue reads the three current selections. The
 * two buttons either hand the dialog to the callbacks in a ListenerInfo or close it.
 */
package com.dorvalix.app.book;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvalix.app.R;
import com.dorvalix.model.data.EntityDataDay;
import com.dorvalix.model.data.EntityDataMonth;
import com.dorvalix.model.data.EntityDataYear;
import com.dorvalix.util.alertdialog.ListenerInfo;

import net.simonvt.numberpicker.DisplayItem;
import net.simonvt.numberpicker.NumberPicker;

public class DialogSelectData extends DialogFragment implements
		NumberPicker.OnValueChangeListener {
	private NumberPicker<DisplayItem> numberPicker_one;
	private NumberPicker<DisplayItem> numberPicker_two;
	private NumberPicker<DisplayItem> numberPicker_three;
	private Button btn_sure;
	private Button btn_cancle;

	/**
	 * Each picker's value is an index into one of these arrays; dataMonths and dataDays are
	 * replaced as the selection changes.
	 */
	private EntityDataYear[] dataYears;
	private EntityDataMonth[] dataMonths;
	private EntityDataDay[] dataDays;
	
	private ListenerInfo mListenerInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.NPWidget_Theme_Light, R.style.NPWidget_Theme_Light);
		// initWidget reads dataYears[0], so this argument must be set and non-empty before the
		// view is built.
		dataYears = (EntityDataYear[]) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_select_three, container,
				false);
		init(view);
		return view;
	}

	public void setListenerInfo(ListenerInfo listenerInfo) {
		mListenerInfo = listenerInfo;
	}

	/**
	 * Creates and keeps an empty ListenerInfo on first call so a caller can set callbacks on it;
	 * the button handlers read mListenerInfo only when pressed.
	 */
	public ListenerInfo getListenerInfo() {
		if (mListenerInfo != null) {
			return mListenerInfo;
		} else {
			mListenerInfo = new ListenerInfo();
			return mListenerInfo;
		}
	}
	public void init(View view) {
		initWidget(view);
		setListener();
	}

	public void initWidget(View view) {
		numberPicker_one = (NumberPicker<DisplayItem>) view
				.findViewById(R.id.numberPicker_one);
		numberPicker_one.setMaxValue(dataYears.length - 1);
		numberPicker_one.setMinValue(0);
		numberPicker_one.setDisplayedValues(dataYears);
		numberPicker_one.setFocusable(false);
		numberPicker_one.setWrapSelectorWheel(false);
		// With descendant focus blocked and the picker not focusable, the inner input can't take
		// focus, so values change by scrolling.
		numberPicker_one
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker_one.setFocusableInTouchMode(false);

		numberPicker_two = (NumberPicker<DisplayItem>) view
				.findViewById(R.id.numberPicker_two);
		numberPicker_two.setFocusable(false);
		numberPicker_two.setWrapSelectorWheel(false);
		numberPicker_two.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker_two.setFocusableInTouchMode(false);
		// The starting months and days come from the first year and its first month, matching the
		// pickers' starting value 0; an empty list leaves that picker without labels or range.
		dataMonths = dataYears[0].next;
		if (dataMonths.length != 0) {
			numberPicker_two.setDisplayedValues(dataMonths);
			numberPicker_two.setMaxValue(dataMonths.length - 1);
			numberPicker_two.setMinValue(0);
		}	
		numberPicker_three = (NumberPicker<DisplayItem>) view
				.findViewById(R.id.numberPicker_three);
		numberPicker_three.setFocusable(false);
		numberPicker_three.setWrapSelectorWheel(false);
		numberPicker_three.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker_three.setFocusableInTouchMode(false);
		dataDays = dataMonths[0].next;
		if (dataDays.length != 0) {
			numberPicker_three.setDisplayedValues(dataDays);
			numberPicker_three.setMaxValue(dataDays.length - 1);
			numberPicker_three.setMinValue(0);
		}	
		
		
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
	}

	public void setListener() {
		numberPicker_one.setOnValueChangedListener(this);
		numberPicker_two.setOnValueChangedListener(this);
		numberPicker_three.setOnValueChangedListener(this);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a click callback is set it receives the dialog and this fragment does not
				// dismiss itself; otherwise the button just closes the dialog.
				if(mListenerInfo !=null && mListenerInfo.dialogOnClickListener != null){
				mListenerInfo.dialogOnClickListener.onClick(getDialog());
				}else{
				dismiss();
				}
				}
		});
			
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListenerInfo !=null && mListenerInfo.dialogOnCancelListener != null){
					mListenerInfo.dialogOnCancelListener.onCancel(getDialog());
					}else{
					dismiss();
					}
			}
		});
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.numberPicker_one:
			// Only a year that has months replaces the month list; otherwise the old months and
			// days stay shown.
			EntityDataMonth[] months = dataYears[newVal].next;
			if (months.length != 0) {
				dataMonths = months;
				int min = 0;
				int max = dataMonths.length - 1;
				int maxV = numberPicker_two.getMaxValue();
				// The call order keeps the label array at least as long as the range at each step:
				// if the list grows (max 11 against a current max of 5), labels are set before the
				// range widens; if it shrinks, the range narrows first. The value is reset to 0 so
				// it fits both ranges.
				if (max > maxV) {
					// 设置最小值 x
					numberPicker_two.setMinValue(min);

					// 设置x为当前值
					numberPicker_two.setValue(0);

					// 设置值
					numberPicker_two.setDisplayedValues(dataMonths);

					// 设置最大值
					numberPicker_two.setMaxValue(max);
				} else {
					// 设置最小值 x
					numberPicker_two.setMinValue(min);
					// 设置x为当前值
					numberPicker_two.setValue(0);
					// 设置最大值
					numberPicker_two.setMaxValue(max);
					// 设置值
					numberPicker_two.setDisplayedValues(dataMonths);
				}
				// Cascades to the day column as if month 0 were picked, so the days follow the new
				// first month.
				onValueChange(numberPicker_two, 0, 0);
			}
			break;
		case R.id.numberPicker_two:
			EntityDataDay[] days = dataMonths[newVal].next;
			if (days.length != 0) {
				dataDays = days;
				int min = 0;
				int max = dataDays.length - 1;
				int maxV = numberPicker_three.getMaxValue();
				if (max > maxV) {
					// 设置最小值 x
					numberPicker_three.setMinValue(min);

					// 设置x为当前值
					numberPicker_three.setValue(0);

					// 设置值
					numberPicker_three.setDisplayedValues(dataDays);

					// 设置最大值
					numberPicker_three.setMaxValue(max);
				} else {
					// 设置最小值 x
					numberPicker_three.setMinValue(min);
					// 设置x为当前值
					numberPicker_three.setValue(0);
					// 设置最大值
					numberPicker_three.setMaxValue(max);
					// 设置值
					numberPicker_three.setDisplayedValues(dataDays);
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the year value, month id and day id with hyphens, giving "Y-M-D" for parts Y, M and D.
	 */
	public String getValue() {
		String r = "";
		r += getValue1() + "-";
		r += getValue2() + "-";
		r += getValue3();
		return r;
	}

	public String getValue1() {
		return dataYears[numberPicker_one.getValue()].getValue();
	}

	public String getValue2() {
		return dataMonths[numberPicker_two.getValue()].getId();
	}

	public String getValue3() {
		return dataDays[numberPicker_three.getValue()].getId();
	}

}
