/*
 * Dialog fragment with two linked wheel pickers: the first lists the areas passed in the "data"
 * argument, and the second lists the tables of the area selected in the first. Scrolling the first
 * picker replaces the shared entityHouseTables array and resets the second picker's range and
 * labels. The getters then read both pickers' current positions against entityAreas and
 * entityHouseTables. The sure and cancel buttons pass the dialog to the listeners held in
 * ListenerInfo, or dismiss it when none are set.
 */
package com.dorvalix.app.service;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvalix.app.R;
import com.dorvalix.app.service.entity.EntityArea;
import com.dorvalix.app.service.entity.EntityHouseTable;
import com.dorvalix.util.alertdialog.ListenerInfo;

import net.simonvt.numberpicker.DisplayItem;
import net.simonvt.numberpicker.NumberPicker;

/**
 * 选择区域和桌号的对话框
 * 
 */
public class DialogSelectTable extends DialogFragment implements
		NumberPicker.OnValueChangeListener {
	/**
	 * The first picker's positions index entityAreas, and the second's index entityHouseTables.
	 */
	private NumberPicker<DisplayItem> numberPicker_one, numberPicker_two;
	private Button btn_sure, btn_cancle;
	private EntityArea[] entityAreas;
	private ListenerInfo mListenerInfo;
	/**
	 * Tables of the area last chosen in the first picker, starting with area 0; onValueChange
	 * replaces it and getHouseTableValue reads it.
	 */
	private EntityHouseTable[] entityHouseTables;

	/**
	 * Creates an empty ListenerInfo on first access so callers can set listeners on it, while the
	 * buttons read mListenerInfo directly.
	 */
	public ListenerInfo getListenerInfo() {
		if (mListenerInfo == null) {
			mListenerInfo = new ListenerInfo();
		}
		return mListenerInfo;
	}

	public void setListenerInfo(ListenerInfo listenerInfo) {
		this.mListenerInfo = listenerInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.NPWidget_Theme_Light, R.style.NPWidget_Theme_Light);
		// Needs arguments holding an EntityArea array under "data"; with no arguments,
		// getArguments() returns null and this line throws.
		entityAreas = (EntityArea[]) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_select_two, container, false);
		init(v);
		return v;
	}

	public void init(View v) {
		initWidget(v);
		setListener();
	}

	public void initWidget(View v) {
		this.numberPicker_one = (NumberPicker<DisplayItem>) v
				.findViewById(R.id.numberPicker_one);
		// With n areas the positions run from 0 to n-1; at least one area is needed, because
		// entityAreas[0] is read below.
		this.numberPicker_one.setMaxValue(entityAreas.length - 1);
		this.numberPicker_one.setMinValue(0);
		this.numberPicker_one.setDisplayedValues(entityAreas);
		this.numberPicker_one.setFocusable(false);
		this.numberPicker_one.setWrapSelectorWheel(false);
		this.numberPicker_one.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.numberPicker_one.setFocusableInTouchMode(false);

		this.numberPicker_two = (NumberPicker<DisplayItem>) v
				.findViewById(R.id.numberPicker_two);
		this.numberPicker_two.setFocusable(false);
		this.numberPicker_two.setWrapSelectorWheel(false);
		this.numberPicker_two.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.numberPicker_two.setFocusableInTouchMode(false);
		// The second picker starts with the first area's tables; if that area has none, its range
		// and labels are left unset.
		entityHouseTables = entityAreas[0].getTables();
		if (entityHouseTables.length != 0) {
			this.numberPicker_two.setDisplayedValues(entityHouseTables);
			this.numberPicker_two.setMaxValue(entityHouseTables.length - 1);
			this.numberPicker_two.setMinValue(0);
		}

		btn_sure = (Button) v.findViewById(R.id.btn_sure);
		btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
	}

	public void setListener() {
		numberPicker_one.setOnValueChangedListener(this);
		numberPicker_two.setOnValueChangedListener(this);

		// When dialogOnClickListener is set it receives the dialog, and the dialog stays open
		// unless that listener dismisses it; otherwise sure just dismisses.
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenerInfo != null
						&& mListenerInfo.dialogOnClickListener != null) {
					mListenerInfo.dialogOnClickListener.onClick(getDialog());
				} else {
					DialogSelectTable.this.dismiss();
				}
			}
		});
		// Cancel follows the same rule with dialogOnCancelListener.
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListenerInfo != null
						&& mListenerInfo.dialogOnCancelListener != null) {
					mListenerInfo.dialogOnCancelListener.onCancel(getDialog());
				} else {
					DialogSelectTable.this.dismiss();
				}
			}
		});
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		int minValue = 0;
		int maxValue = 0;
		int currentMax = 0;
		switch (picker.getId()) {
		case R.id.numberPicker_one:// 第一个区域的NumberPicker被滚动
			// Example: moving to an area with 3 tables while the second picker's max is 1 gives
			// maxValue 2 > 1, so the labels are installed before the max is raised. With 2 or
			// fewer tables, the max is lowered before the labels are swapped. Both branches first
			// reset the position to 0.
			entityHouseTables = entityAreas[newVal].getTables();
			// For an area with no tables, the second picker keeps the previous area's range and
			// labels while entityHouseTables becomes empty, so getHouseTableValue returns null.
			if (entityHouseTables.length != 0) {
				minValue = 0;
				maxValue = entityHouseTables.length - 1;
				currentMax = (numberPicker_two).getMaxValue();
				if (maxValue > currentMax) {
					this.numberPicker_two.setMinValue(minValue);
					this.numberPicker_two.setValue(0);
					this.numberPicker_two
							.setDisplayedValues(entityHouseTables);
					this.numberPicker_two.setMaxValue(maxValue);
				} else {
					this.numberPicker_two.setMinValue(minValue);
					this.numberPicker_two.setValue(0);
					this.numberPicker_two.setMaxValue(maxValue);
					this.numberPicker_two
							.setDisplayedValues(entityHouseTables);
				}

				this.numberPicker_two.setDisplayedValues(entityHouseTables);
				this.numberPicker_two.setMaxValue(entityHouseTables.length - 1);
				this.numberPicker_two.setMinValue(0);
			}
			break;
		case R.id.numberPicker_two:// 第二个区域的NumberPicker被滚动
			break;
		default:
			break;
		}
	}

	/**
	 * 获得区域
	 * 
	 */
	public String getAreaValue() {
		// Reads the area at the first picker's current position and returns its value.
		EntityArea result = entityAreas[numberPicker_one.getValue()];
		return result.getValue();
	}

	/**
	 * 获得房台
	 * 
	 */
	public String getHouseTableValue() {
		// Value indexes entityHouseTables, the tables of the area last scrolled to, and the
		// table's id is returned; an area with no tables gives null.
		if (entityHouseTables.length == 0) {
			return null;
		}
		EntityHouseTable result = entityHouseTables[numberPicker_two.getValue()];
		return result.getId();
	}
}
