/*
 * Adds pull-down-to-refresh to a GridView through a TextView header that the screen places itself,
 * taken from getView. onTouchEvent tracks a pull that starts while the grid is at its top and
 * moves the state among DONE, PULL, RELEASE and REFRESHING. setState keeps the header text and
 * visibility in step with that state. Lifting the finger in RELEASE calls the listener, and
 * REFRESHING holds until onRefreshComplete.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvalix.app.R;

/**
 * GridView with pull-down-to-refresh. A grid takes no header rows, so getView() hands the header to
 * the screen to place above the grid. Pulling the top of the grid down and releasing calls
 * OnRefreshListener.onRefresh; onRefreshComplete hides the header again.
 */
public class MyGridView extends GridView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final TextView header;
	private final int headerHeight;
	private int state = DONE;
	/**
	 * This is the Y of the touch where the pull started, or -1 while no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		header.setPadding(0, padding, 0, padding);
		header.measure(0, 0);
		// The height is measured once, before setState sets any text. It is the pull distance
		// needed to reach RELEASE.
		headerHeight = header.getMeasuredHeight();
		setState(DONE);
	}

	/** The refresh header, shown while pulling or refreshing. */
	public View getView() {
		return header;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	private void setState(int newState) {
		state = newState;
		header.setText(state == RELEASE ? R.string.refresh_release : state == REFRESHING ? R.string.refreshing
				: R.string.refresh_pull);
		header.setVisibility(state == DONE ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An empty grid counts as being at the top.
		boolean atTop = getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && atTop) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// The pull is half the finger travel. A 200 px drag gives 100, which reaches
				// RELEASE when headerHeight is 100 or less. Moving back to or above startY returns
				// the state to DONE.
				int pulled = (int) (ev.getY() - startY) / 2;
				setState(pulled >= headerHeight ? RELEASE : pulled > 0 ? PULL : DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, a release just resets to DONE. While REFRESHING, lifting the
			// finger keeps that state.
			if (state == RELEASE && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		// The event always reaches GridView as well, so the grid still scrolls during a pull.
		return super.onTouchEvent(ev);
	}
}
