/*
 * Wraps an ExpandableListView with a pinned header that shows the group the list is currently
 * scrolled into, in the style of iOS section headers. initialize inflates the list and a header
 * container from one layout and puts the header row inside the container. After
 * setExpandableListViewOnScrollListener is called, onScroll rebinds the header through the adapter
 * whenever the top group changes. It also slides the header upward as the next group's row reaches
 * it. Taps on the header go to the OnHeaderViewClick callback.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

/**
 * 
 * @Description:固定标题组控件
 * @File: IphoneExpandableList.java
 * @Package com.dorvalix.app.widget
 */
public class IphoneExpandableList extends RelativeLayout implements
		AbsListView.OnScrollListener {
	private ExpandableListView listView;
	private LinearLayout indicatorGroup;
	private RelativeLayout mRefreshView;
	private LayoutInflater mInflater;
	private TextView tv_headerFlag, tv_headerTitle;
	ExpandableListAdapter mAdapter;
	/**
	 * Height of the last group row seen at the top of the list; pinning does nothing while it is
	 * 0.
	 */
	private int indicatorGroupHeight;
	/**
	 * Group currently drawn in the header; -1 until the first group is bound.
	 */
	private int indicatorGroupId = -1;
	OnHeaderViewClick onHeaderViewClick;

	public IphoneExpandableList(Context context) {
		super(context);
		initialize(context);
	}

	public IphoneExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public IphoneExpandableList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRefreshView = (RelativeLayout) mInflater.inflate(
				R.layout.pinned_header_listview, null, false);
		listView = (ExpandableListView) mRefreshView
				.findViewById(R.id.id_pinned_header_listview_expandableListView);
		indicatorGroup = (LinearLayout) mRefreshView
				.findViewById(R.id.id_pinned_header_listview_topGroup);
		// Attached directly into indicatorGroup, so the header's first child is this row, which
		// onScroll hands to the adapter to refill.
		View view = mInflater.inflate(R.layout.list_item, indicatorGroup, true);
		tv_headerFlag = (TextView) view.findViewById(R.id.textView01);
		tv_headerTitle = (TextView) view.findViewById(R.id.textView);
		LayoutParams layoutParams = new LayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onHeaderViewClick != null)
					onHeaderViewClick.headerViewClick();
			}
		});
		addView(mRefreshView, layoutParams);
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}

	/**
	 * Reports group 0 before any scroll has bound a group.
	 */
	public int getIndicatorGroupId() {
		return indicatorGroupId == -1 ? 0 : indicatorGroupId;

	}

	public void setHeaderText(Spanned str) {
		if (!TextUtils.isEmpty(str)) {
			tv_headerTitle.setText(str);
		}
	}

	public void resetHeaderWidth() {
		if (!TextUtils.isEmpty(tv_headerTitle.getText())) {
			// Sets the minimum width to one em per character, e.g. a 6-character title gets at
			// least 6 ems.
			tv_headerTitle.setMinEms(tv_headerTitle.getText().length());
		}
	}

	/**
	 * Every group is expanded as soon as the adapter is set, so the flat list starts with all
	 * children visible.
	 */
	public void setExpandableListViewAdapter(ExpandableListAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {
			listView.setAdapter(adapter);
			int groupCount = mAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}

	}

	/**
	 * Must be called after construction for the header to track scrolling; without it the header
	 * is never bound or moved.
	 */
	public void setExpandableListViewOnScrollListener() {
		listView.setOnScrollListener(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ExpandableListView listView = ((ExpandableListView) view);

		// When every row fits on screen there is nothing to pin, so the header is hidden.
		if (visibleItemCount == totalItemCount) {
			indicatorGroup.setVisibility(View.GONE);
		} else {
			indicatorGroup.setVisibility(View.VISIBLE);
		}
		// Flat position of the row under the top-left corner; if that row is a group header (child
		// position invalid), its height becomes the header height.
		int npos = view.pointToPosition(0, 0);
		if (npos != AbsListView.INVALID_POSITION && mAdapter != null) {
			long pos = listView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = listView.getChildAt(npos
						- listView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}

			if (indicatorGroupHeight == 0)
				return;

			// getGroupView is given the header's existing child as convertView so the adapter can
			// fill it with the new group's data; the returned view is not added.
			if (groupPos != indicatorGroupId && mAdapter != null) {
				mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos),
						indicatorGroup.getChildAt(0), null);
				indicatorGroupId = groupPos;
			}
		}

		if (indicatorGroupId == AdapterView.INVALID_POSITION)
			return;
		int showHeight = indicatorGroupHeight;
		// Looks at the row just below the header's bottom edge; if it belongs to another group,
		// the header is only shown down to that row's top.
		int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AbsListView.INVALID_POSITION) {
			long pos = listView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != indicatorGroupId) {
				View viewNext = listView.getChildAt(nEndPos
						- listView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}

		MarginLayoutParams layoutParams = (MarginLayoutParams) indicatorGroup
				.getLayoutParams();
		// A negative top margin pushes the header up, e.g. header height 60 and next group's top
		// at 45 give a margin of -15; when no other group is below, showHeight equals the height
		// and the margin is 0.
		layoutParams.topMargin = -(indicatorGroupHeight - showHeight);

		indicatorGroup.setLayoutParams(layoutParams);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void setOnHeaderViewClick(OnHeaderViewClick onHeaderViewClick) {
		this.onHeaderViewClick = onHeaderViewClick;
	}

	public interface OnHeaderViewClick {
		public void headerViewClick();
	}
}
