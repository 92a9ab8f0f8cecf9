/*
 * Puts an ExpandableListView under a pinned group header that stays at the top while the list
 * scrolls. The inflated layout supplies the list and the header container, indicatorGroup, which
 * lies over it. Setting an adapter expands every group. Once this view is registered as the list's
 * scroll listener, each scroll rebinds the header to the group at the top and gives it a negative
 * top margin, so the next group's row appears to push it up. Header taps and the first visible
 * position go to optional listeners.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvalix.app.R;

public class TableOptionExpandableList extends RelativeLayout implements
		AbsListView.OnScrollListener {
	private static final String PRE = "IphoneExpandableListActivity--";
	private static final String TAG = "iphone";
	private RelativeLayout mRefreshView;
	private LinearLayout indicatorGroup;
	private ExpandableListView listView;
	private LayoutInflater mInflater;
	/**
	 * Kept so onScroll can rebind the header; while it is null, onScroll skips the measuring and
	 * rebinding steps.
	 */
	ExpandableListAdapter mAdapter;
	
	public TableOptionExpandableList(Context context) {
		super(context);
		initialize(context);
	}

	OnHeaderViewClick onHeaderViewClick;

	OnScrollToHeadListener scrollToHeadListener;

	public TableOptionExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TableOptionExpandableList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * The MATCH_PARENT params make the inflated layout fill this view. A header tap is passed on
	 * only when a listener has been set.
	 */
	private void initialize(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRefreshView = (RelativeLayout) mInflater.inflate(
				R.layout.pinned_header_listview, null, false);
		listView = (ExpandableListView) mRefreshView
				.findViewById(R.id.id_pinned_header_listview_expandableListView);
		indicatorGroup = (LinearLayout) mRefreshView
				.findViewById(R.id.id_pinned_header_listview_topGroup);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onHeaderViewClick != null) {
					onHeaderViewClick.headerViewClick();
				}
			}
		});
		addView(mRefreshView, layoutParams);

	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}

	/**
	 * A null adapter is stored but never handed to the list, so the list keeps whatever adapter it
	 * had.
	 */
	public void setExpandableListViewAdapter(ExpandableListAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {
			listView.setAdapter(adapter);
			for (int nCount = mAdapter.getGroupCount(), i = 0; i < nCount; i++) {
				listView.expandGroup(i);
			}
		}
	}

	/**
	 * Until this is called, scrolling the list does not reach onScroll and the header stays
	 * unbound.
	 */
	public void setExpandableListViewOnScrollListener() {
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The listener gets firstVisibleItem on every scroll, before any header work and even when
		// no adapter is set.
		if (scrollToHeadListener != null) {
			scrollToHeadListener.onHead(firstVisibleItem);
		}
		ExpandableListView listView = (ExpandableListView) view;
		// 取得當前顯示的第一個Item所屬的Group
		int npos = view.pointToPosition(0, 0);
		if (npos != AbsListView.INVALID_POSITION && null != mAdapter) {
			long pos = listView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// 如果是要顯示被第一個Item所屬Group的子項，則childPos != AbsListView.INVALID_POSITION
			if (childPos == AbsListView.INVALID_POSITION) {
				// 取得第一個Item
				View groupView = listView.getChildAt(npos
						- listView.getFirstVisiblePosition());
				// 取的Item的高度值
				indicatorGroupHeight = groupView.getHeight();
			}
			// When the top row is a child row, the height measured from the last group row is
			// reused. Before any group row has been measured it is 0, so nothing is positioned.
			if (indicatorGroupHeight == 0) {
				return;
			}
			// 根據得到的groupPos值判斷是否需要更新indicatorGroup的內容
			if (groupPos != indicatorGroupId) {
				if (null != mAdapter) {
					// The returned view is discarded, so the header changes only if the adapter
					// fills the passed-in first child of indicatorGroup.
					mAdapter.getGroupView(groupPos,
							listView.isGroupExpanded(groupPos),
							indicatorGroup.getChildAt(0), null);
					indicatorGroupId = groupPos;
					Log.e(TAG, PRE + "bind to new group,group position = "
							+ groupPos);
				}
			}
		}
		// No group has been bound yet, so there is no header to position.
		if (indicatorGroupId == -1)
			return;
		// 取得當前顯示的第二個Item所屬的Group
		int showHeight = indicatorGroupHeight;
		// Probes the row just under the header's bottom edge.
		int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AbsListView.INVALID_POSITION) {
			// 如果有第二個存在，而且所屬的Group和當前Group不一樣
			long pos = listView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != indicatorGroupId) {
				// 取得第二個Item，目的是算出當前Group應該顯示的Y位置
				View viewNext = listView.getChildAt(nEndPos
						- listView.getFirstVisiblePosition());
				// Example: header height 60 and the next group's row top at 45 give showHeight 45,
				// so the margin below becomes -15 and 15 pixels of the header slide out of view.
				showHeight = viewNext.getTop();
				Log.e(TAG, PRE
						+ "update the show part height of indicator group:"
						+ showHeight);
			}
		}
		// 設置indicatorGroup.layout的參數，以能正常顯示indicatorGroup
		ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) indicatorGroup
				.getLayoutParams();
		// When the row under the header belongs to the same group, showHeight equals the height,
		// the margin is 0 and the whole header shows.
		layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
		indicatorGroup.setLayoutParams(layoutParams);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setOnHeaderViewClick(OnHeaderViewClick onHeaderViewClick) {
		this.onHeaderViewClick = onHeaderViewClick;
	}

	public void setOnScrollToHeadListener(OnScrollToHeadListener headListener) {
		this.scrollToHeadListener = headListener;
	}

	public interface OnScrollToHeadListener {
		void onHead(int position);
	}

	public interface OnHeaderViewClick {
		void headerViewClick();
	}

	// 懸浮接口的Group默認id值為-1
	private int indicatorGroupId = -1;
	// 懸浮接口的Group默認高度為0
	private int indicatorGroupHeight;

}
