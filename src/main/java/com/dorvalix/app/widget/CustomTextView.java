/*
 * Shrinks the text size one unit at a time after layout until the text, measured without limits,
 * is no wider than the width measured before shrinking. mTextSize holds the starting size, taken
 * from the initial text size and converted into the units setTextSize(float) uses.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private static final String LOG = CustomTextView.class.getSimpleName();
	private float mTextSize;

	public CustomTextView(final Context context) {
		this(context, null);
		// Logs the size after the two-argument constructor has set it up.
		Log.d(LOG, "getTextSize(): " + getTextSize());
	}

	public CustomTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);

		final float dens = context.getResources().getDisplayMetrics().density;
		// Dividing by density turns pixels into the unit setTextSize(float) expects. The other
		// constructors set mTextSize the same way.
		mTextSize = getTextSize() / dens;
	}

	public CustomTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mTextSize = getTextSize() / context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The widths from the normal measure pass are the target. They are saved before measure(0,
		// 0) overwrites them.
		final int oldWidth = getMeasuredWidth();
		final int oldHeight = getMeasuredHeight();

		// Shrink the text size step by step until the text fits the original width
		float variableTextSize = mTextSize;
		while (true) {
			setTextSize(variableTextSize);
			// A spec of 0 means UNSPECIFIED on both axes, so this width is the text's natural,
			// unwrapped width at the trial size.
			measure(0, 0);

			final int newWidth = getMeasuredWidth();
			// The size is never lowered below 1, so text that still does not fit at size 1 stays
			// at size 1.
			if (newWidth <= oldWidth || variableTextSize <= 1) {
				// Restores the size from before shrinking, since the trial measure calls changed
				// the measured dimensions.
				setMeasuredDimension(oldWidth, oldHeight);
				break;
			}
			variableTextSize--;
		}
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		super.setText(text, type);
	}

}
