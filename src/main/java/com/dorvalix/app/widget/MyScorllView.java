/*
 * Calls an optional listener after every layout pass of the ScrollView, once super.onLayout has
 * placed the child, so the listener sees the new positions.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each layout pass to its listener.
 */
public class MyScorllView extends ScrollView {
	private OnLayoutChangeListener changeListener;

	public interface OnLayoutChangeListener {
		void onlayout(MyScorllView v);
	}

	public MyScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChangeListener(OnLayoutChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// changed is not checked, so the listener fires on every pass, even when nothing moved.
		if (changeListener != null) {
			changeListener.onlayout(this);
		}
	}
}
