/*
 * Listener contract for list scrolling: a scroll-state change, and a scroll with the visible item
 * range and counts.
 */
package com.dorvalix.app.widget;

import android.widget.AbsListView;

public interface OnScrollChangeListener {
	void onScrollStateChanged(AbsListView view, int scrollState);
    public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
