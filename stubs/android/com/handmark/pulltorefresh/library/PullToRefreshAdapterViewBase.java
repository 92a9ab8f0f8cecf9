// Stand-in for com.handmark.pulltorefresh.library (Android-PullToRefresh, not served by Maven Central):
// the list-like part shared by the list, grid and expandable list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** This stand-in draws no pull indicator. */
	public void setShowIndicator(boolean showIndicator) {
	}

	@Override
	protected boolean isReadyForPullStart() {
		T v = getRefreshableView();
		return v.getChildCount() == 0
				|| v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getListPaddingTop();
	}
}
