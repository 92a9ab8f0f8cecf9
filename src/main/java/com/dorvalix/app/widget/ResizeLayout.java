/*
 * Passes each size change of the layout, with the new and old width and height, to an optional
 * listener after LinearLayout has handled it.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes (e.g. when the soft keyboard opens).
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener listener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// While no listener is set, changes are not reported, and they are not replayed later.
		if (listener != null)
			listener.OnResize(w, h, oldw, oldh);
	}
}
