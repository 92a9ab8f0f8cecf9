// Stand-in for com.handmark.pulltorefresh.library (Android-PullToRefresh, not served by Maven Central):
// a vertical LinearLayout holding the refreshable view and a label row; a pull or setRefreshing() calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		/**
		 * Only pulling from the start exists in this stub; the library also has PULL_FROM_END,
		 * BOTH and MANUAL_REFRESH_ONLY.
		 */
		DISABLED, PULL_FROM_START
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private final TextView mLabel;
	private final float mSlop, mReleaseDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mDirection;
	private State mState = State.RESET;
	private float mDownY;
	private CharSequence mPullLabel = "Pull to refresh...", mReleaseLabel = "Release to refresh...",
			mRefreshingLabel = "Loading...";
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = 60 * getResources().getDisplayMetrics().density;
		// The header is a single centred TextView hidden while idle, with no moving image or
		// animation, unlike the library's loading layout.
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		int pad = (int) (mReleaseDistance / 4);
		mLabel.setPadding(pad, pad, pad, pad);
		mLabel.setVisibility(GONE);
		// The layout's attributes (numColumns, divider...) are for the inner view; its id stays on this one.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NO_ID);
		addLabelView(mLabel);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	/** Places the label above the refreshable view. */
	protected void addLabelView(View label) {
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				mPullLabel = label;
				updateLabel();
			}

			public void setReleaseLabel(CharSequence label) {
				mReleaseLabel = label;
				updateLabel();
			}

			public void setRefreshingLabel(CharSequence label) {
				mRefreshingLabel = label;
				updateLabel();
			}
		};
	}

	public void setLoadingDrawable(Drawable drawable) {
		// The drawable stays still beside the label, where the library's header animates its
		// loading image while refreshing.
		mLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** Shows the refreshing label and calls the listener as a pull from the start does. */
	public void setRefreshing() {
		if (mState != State.REFRESHING) {
			mDirection = Mode.PULL_FROM_START;
			refresh();
		}
	}

	public void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
			mDirection = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDirection = null;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mDirection == null) {
			startPull(ev.getY() - mDownY);
		}
		return mDirection != null && mState != State.REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDirection = null;
			return mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (mDirection == null) {
				startPull(dy);
			}
			if (mDirection != null && mState != State.REFRESHING) {
				setState(dy >= mReleaseDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == State.RELEASE_TO_REFRESH) {
				refresh();
			} else if (mState == State.PULL_TO_REFRESH) {
				setState(State.RESET);
			}
			return true;
		}
		return false;
	}

	// A downward drag at the top pulls from the start.
	private void startPull(float dy) {
		if (mState != State.REFRESHING && dy > mSlop && mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
			mDirection = Mode.PULL_FROM_START;
		}
	}

	private void refresh() {
		setState(State.REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			// With no pull from the end, onPullUpToRefresh is never called in this stub.
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	private void setState(State state) {
		if (state != mState) {
			mState = state;
			updateLabel();
			if (mOnPullEventListener != null) {
				mOnPullEventListener.onPullEvent(this, state, mDirection);
			}
		}
	}

	private void updateLabel() {
		mLabel.setText(mState == State.REFRESHING ? mRefreshingLabel
				: mState == State.RELEASE_TO_REFRESH ? mReleaseLabel : mPullLabel);
		mLabel.setVisibility(mState == State.RESET ? GONE : VISIBLE);
	}
}
