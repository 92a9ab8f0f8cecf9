// Stand-in for com.handmark.pulltorefresh.library (Android-PullToRefresh, not served by Maven Central).
package com.handmark.pulltorefresh.library;

/** The label setters of the pull header. */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);
}
