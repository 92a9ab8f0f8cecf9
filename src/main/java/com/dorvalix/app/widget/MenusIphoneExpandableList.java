/*
 * Wraps a pull-to-refresh expandable list, inflated from a layout, with a pinned group header
 * (indicatorGroup) laid over its top. setExpandableListViewAdapter sets the adapter and expands
 * the groups present at that moment. setExpandableListViewOnScrollListener must be called for
 * onScroll to drive the header. On each scroll, the group at the top pixel is found and, when it
 * changes, the adapter rebinds the header's view. The header is then pushed up by a negative top
 * margin as the next group's row reaches it, and header clicks are forwarded to OnHeaderViewClick.
 */
package com.dorvalix.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorvalix.app.R;

/**
 * 菜单选择 
 */

@TargetApi(19)
public class MenusIphoneExpandableList extends RelativeLayout implements AbsListView.OnScrollListener {

	private LayoutInflater mInflater;

	private RelativeLayout mRefreshView;

	private LinearLayout indicatorGroup;
	private PullToRefreshExpandableListView pullView;

	private ExpandableListView listView;

	/**
	 * Group currently shown in the pinned header; it stays -1 until onScroll binds one, and
	 * getIndicatorGroupId reports 0 in that case.
	 */
	private int indicatorGroupId = -1;

	/**
	 * Height of a group row, measured in onScroll from a group row at the top; while it is 0,
	 * header rebinding stops.
	 */
	private int indicatorGroupHeight; 
	
	private TextView tv_headerTitle;
	
	private ImageView tw_headerTitle;

	private TextView tv_headerFlag;

	ExpandableListAdapter mAdapter;
	
	OnHeaderViewClick onHeaderViewClick ;

	
	public MenusIphoneExpandableList(Context context) {
		super(context);
		initialize(context);
	}

	public MenusIphoneExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MenusIphoneExpandableList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRefreshView = (RelativeLayout) mInflater.inflate(R.layout.menus_pinned_header_listview, null, false);
		pullView = (PullToRefreshExpandableListView) mRefreshView.findViewById(R.id.id_pinned_header_listview_expandableListView);
		listView = pullView.getRefreshableView();
		indicatorGroup = (LinearLayout) mRefreshView.findViewById(R.id.id_pinned_header_listview_topGroup);
		// The header row is attached inside indicatorGroup, becoming its child 0, which onScroll
		// later passes to getGroupView as the view to reuse.
		View view = mInflater.inflate(R.layout.menu_expan_title_list_item, indicatorGroup, true);
		this.tv_headerFlag = (TextView) view.findViewById(R.id.textView01);
		this.tv_headerTitle = (TextView) view.findViewById(R.id.textView);
		this.tw_headerTitle = (ImageView) view.findViewById(R.id.menus_group_add_iw);
		this.indicatorGroup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onHeaderViewClick!=null){
					onHeaderViewClick.headerViewClick();
				}
			}
		});
		this.addView(mRefreshView);
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}

	public PullToRefreshExpandableListView getPullRefreshView() {
		return pullView;
	}

	public int getIndicatorGroupId() {
		return indicatorGroupId == -1 ? 0 : indicatorGroupId;
	}

	public void setHeaderText(Spanned string) {
		if (!TextUtils.isEmpty(string)) {
			tv_headerTitle.setText(string);
		}
	}

	public View getHeaderView() {
		return (View) tv_headerTitle.getParent();
	}

	public void resetHeaderWidth() {
		if (!TextUtils.isEmpty(tv_headerTitle.getText()))
			tv_headerTitle.setMinEms(tv_headerTitle.getText().length());
	}	

	public void setExpandableListViewAdapter(ExpandableListAdapter adapter) {		
		this.mAdapter = adapter;
		if(mAdapter != null) {
			listView.setAdapter(adapter);
			// The group count is read once here, so only groups present now are expanded.
			for ( int i = 0, count = mAdapter.getGroupCount(); i < count; i++ )  
			    listView.expandGroup(i);
		}
	}

	public void setExpandableListViewOnScrollListener() {
		listView.setOnScrollListener(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		final ExpandableListView listView = (ExpandableListView) view;
		// When every item fits on screen there is nothing to pin, so the header is hidden.
		if(visibleItemCount == totalItemCount)
			indicatorGroup.setVisibility(View.GONE);
		else
			indicatorGroup.setVisibility(View.VISIBLE);
		
		// The item at the list's top-left pixel decides which group the header shows.
		int npos = view.pointToPosition(0, 0);
		if (npos != AbsListView.INVALID_POSITION && mAdapter != null) {
			long pos = listView.getExpandableListPosition(npos);
			final int childPos = ExpandableListView.getPackedPositionChild(pos);
			final int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// No child index means the top item is a group row itself, so its height becomes the
			// header height.
			if (childPos == AbsListView.INVALID_POSITION) {
				View groupView = listView.getChildAt(npos - listView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			
			if(indicatorGroupHeight == 0) return;

			if (groupPos != indicatorGroupId) {
				if (mAdapter == null)
					return;
				// The existing header child is passed as convertView and the return value is
				// ignored, so only changes the adapter makes to that passed view appear.
				mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos), indicatorGroup.getChildAt(0), null);
				indicatorGroupId = groupPos;
			}
		}
		
		if(indicatorGroupId == -1) return;

		// set position/margin of the indicatorGroup
		int showHeight = indicatorGroupHeight;
		// Looks at the item just under the header's bottom edge; if it belongs to another group,
		// showHeight becomes that row's top.
		int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AbsListView.INVALID_POSITION) {
			long pos2 = listView.getExpandableListPosition(nEndPos);
			int groupPos2 = ExpandableListView.getPackedPositionGroup(pos2);
			if (groupPos2 != indicatorGroupId) {
				View viewNext = listView.getChildAt(nEndPos - listView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
		// Example: a height of 60 with the next group's row top at 45 gives topMargin -15, sliding
		// the header 15 px up; with no other group there, topMargin is 0.
		layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
		indicatorGroup.setLayoutParams(layoutParams);
	}
	
	
	public void setOnHeaderViewClick(OnHeaderViewClick onHeaderViewClick){
		this.onHeaderViewClick = onHeaderViewClick;
	}
	
	public interface OnHeaderViewClick{
		public void headerViewClick();
	}
}
