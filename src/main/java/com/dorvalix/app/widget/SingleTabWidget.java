package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip of tabs (one TextView per tab from the indicator layout); one is selected at a
 * time. A tap selects the tab and tells the listener; setCurrentTab only selects.
 */
public class SingleTabWidget extends LinearLayout {
	private int mLayout;
	private OnTabChangedListener mListener;

	public interface OnTabChangedListener {
		void onTabChanged(int index);
	}

	public SingleTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Layout (a TextView) inflated for each tab added later. */
	public void setLayout(int layout) {
		mLayout = layout;
	}

	public void addTab(int background, String label) {
		TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(mLayout, this, false);
		tab.setBackgroundResource(background);
		tab.setText(label);
		final int index = getChildCount();
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
				if (mListener != null) {
					mListener.onTabChanged(index);
				}
			}
		});
		addView(tab);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		mListener = listener;
	}

	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
