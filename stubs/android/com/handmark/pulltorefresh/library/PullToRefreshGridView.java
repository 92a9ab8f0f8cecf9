// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView (Android-PullToRefresh, not served by
// Maven Central).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// A plain GridView; the library returns its internal subclass instead.
		return new GridView(context, attrs);
	}
}
