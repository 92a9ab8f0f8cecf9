// Stand-in for net.simonvt.numberpicker.NumberPicker (the project's generic copy of the simonvt NumberPicker
// library, not served by Maven Central): a plain picker with a button above and below the current item's label.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker<T extends DisplayItem> extends LinearLayout {
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private final TextView mText;
	private int mMinValue, mMaxValue, mValue;
	private T[] mDisplayedValues;
	private boolean mWrapSelectorWheel;
	private OnValueChangeListener mOnValueChangeListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		// As on a wheel, the item above is the previous value and the one below the next.
		addView(stepButton(context, "\u25B2", -1), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(stepButton(context, "\u25BC", 1), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateText();
	}

	private Button stepButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int value = mValue + step;
				if (value > mMaxValue) {
					value = mWrapSelectorWheel ? mMinValue : mMaxValue;
				} else if (value < mMinValue) {
					value = mWrapSelectorWheel ? mMaxValue : mMinValue;
				}
				if (value != mValue) {
					int old = mValue;
					setValue(value);
					if (mOnValueChangeListener != null) {
						mOnValueChangeListener.onValueChange(NumberPicker.this, old, value);
					}
				}
			}
		});
		return button;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		setValue(mValue);
	}

	public int getMaxValue() {
		return mMaxValue;
	}

	/** Sets the value within [min, max] without calling the listener. */
	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateText();
	}

	public int getValue() {
		return mValue;
	}

	/** Item i labels value min + i. */
	public void setDisplayedValues(T[] displayedValues) {
		mDisplayedValues = displayedValues;
		updateText();
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		mWrapSelectorWheel = wrapSelectorWheel;
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		mOnValueChangeListener = onValueChangedListener;
	}

	private void updateText() {
		int i = mValue - mMinValue;
		mText.setText(mDisplayedValues != null && i >= 0 && i < mDisplayedValues.length
				? mDisplayedValues[i].getValue() : String.valueOf(mValue));
	}
}
