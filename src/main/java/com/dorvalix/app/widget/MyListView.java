/*
 * Adds pull-down-to-refresh to a ListView through a non-selectable header row that holds a
 * TextView, and forwards scroll events to an optional OnScrollChangeListener. The header is hidden
 * by a negative top padding equal to its own height. During a pull, onTouchEvent shrinks that
 * padding so the header slides into view, while setState moves among DONE, PULL, RELEASE and
 * REFRESHING. Releasing in RELEASE calls onRefresh, and the header stays open until
 * onRefreshComplete.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.R;

/**
 * ListView with a pull-down-to-refresh header. Pulling the top of the list down past the header's
 * height and releasing calls OnRefreshListener.onRefresh; onRefreshComplete hides the header again.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final LinearLayout header;
	private final TextView headerText;
	private final int headerHeight;
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private com.dorvalix.app.widget.OnScrollChangeListener scrollChangeListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		headerText.setPadding(0, padding, 0, padding);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		header.addView(headerText);
		header.measure(0, 0);
		// The header is measured once, before it is added. This height is both the hidden offset
		// and the pull needed to reach RELEASE.
		headerHeight = header.getMeasuredHeight();
		// null data and false make the header row unselectable as a list item.
		addHeaderView(header, null, false);
		setState(DONE);
		// The list listens to its own scrolling and passes it on in onScroll and
		// onScrollStateChanged.
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setScrollChangeListener(com.dorvalix.app.widget.OnScrollChangeListener listener) {
		scrollChangeListener = listener;
	}

	/** Shows the refreshing header and calls the listener. */
	public void onRefresh() {
		// Without a listener nothing changes, so the header is never left showing REFRESHING.
		if (refreshListener != null) {
			setState(REFRESHING);
			refreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	private void setState(int newState) {
		state = newState;
		headerText.setText(state == RELEASE ? R.string.refresh_release : state == REFRESHING ? R.string.refreshing
				: R.string.refresh_pull);
		// PULL and RELEASE change only the text. onTouchEvent sets their padding from the pull
		// distance.
		if (state == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only while the header row is the first visible position; otherwise
			// startY is -1.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// The pull is half the finger travel. With headerHeight 80, a 100 px drag gives
				// pulled 50, top padding -30 and state PULL. A 160 px drag gives 80, padding 0 and
				// state RELEASE.
				int pulled = (int) (ev.getY() - startY) / 2;
				if (pulled > 0) {
					setState(pulled >= headerHeight ? RELEASE : PULL);
					header.setPadding(0, pulled - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// onRefresh sets REFRESHING only when a listener exists. Otherwise, the check below
			// resets the state to DONE.
			if (state == RELEASE) {
				onRefresh();
			}
			if (state != REFRESHING) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events are dropped while no listener is set.
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChange(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
