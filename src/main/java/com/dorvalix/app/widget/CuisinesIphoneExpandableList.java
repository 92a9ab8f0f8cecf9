/*
 * Wraps an ExpandableListView with a pinned group header, indicatorGroup, drawn over the list's
 * top edge. initialize inflates pinned_header_listview and puts a header row into indicatorGroup.
 * setExpandableListViewAdapter binds the adapter and expands every group, and
 * setExpandableListViewOnScrollListener lets onScroll run. On each scroll, onScroll rebinds the
 * header to the group at the top pixel through the adapter's getGroupView. It then shifts the
 * header up by a negative top margin as the next group's row reaches it. indicatorGroupId and
 * indicatorGroupHeight carry the current group and the header height from one scroll call to the
 * next.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

public class CuisinesIphoneExpandableList extends RelativeLayout  implements OnScrollListener{
	private LayoutInflater mInflater;
	private RelativeLayout mRefreshView;
	private ExpandableListView listView;
	private TextView tv_headerFlag;
	private TextView tv_headerTitle;
	private ImageView tw_headerTitle;

	private LinearLayout indicatorGroup;
	/**
	 * Stays -1 until onScroll has bound a group into the header.
	 */
	private int indicatorGroupId = -1;
	/**
	 * Height of the last group row seen at the top. It stays 0 until one is seen, and until then
	 * onScroll stops before positioning the header.
	 */
	private int indicatorGroupHeight;
	ExpandableListAdapter mAdapter;
	OnHeaderViewClick onHeaderViewClick;

	public CuisinesIphoneExpandableList(Context context) {
		super(context);
		initialize(context);
	}

	public CuisinesIphoneExpandableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CuisinesIphoneExpandableList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRefreshView = (RelativeLayout) mInflater.inflate(R.layout.pinned_header_listview, null, false);
		listView = (ExpandableListView) mRefreshView.findViewById(R.id.id_pinned_header_listview_expandableListView);
		indicatorGroup = (LinearLayout) mRefreshView.findViewById(R.id.id_pinned_header_listview_topGroup);
		View view = mInflater.inflate(R.layout.cuisines_expan_title_list_item, indicatorGroup,true);
		tv_headerFlag = (TextView) view.findViewById(R.id.textView01);
		tv_headerTitle = (TextView) view.findViewById(R.id.textView);
		tv_headerTitle.getPaint().setFakeBoldText(true);
		tw_headerTitle = (ImageView) view.findViewById(R.id.cuisines_group_add_iw);
	
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));
		indicatorGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onHeaderViewClick!=null){
					onHeaderViewClick.headerViewClick();
				}
			}
		});
		addView(mRefreshView, layoutParams);
	}
	
	public ExpandableListView getExpandableListView(){
		return listView;
	}

	public int getIndicatorGroupId() {
		// Maps the unset -1 to group 0, so callers get a group index even before the first scroll.
		return indicatorGroupId == -1 ? 0 : indicatorGroupId;
	}
	
	
	public void setHeaderText(String text){
		if(!TextUtils.isEmpty(text)){
			tv_headerTitle.setText(text);
		}		
	}
	
	
	public void resetHeaderWidth(){
		if(!TextUtils.isEmpty(tv_headerTitle.getText())){
			// Sets the minimum width in ems to the character count; for example, a five-letter
			// title gets at least 5 ems.
			tv_headerTitle.setMinEms(tv_headerTitle.getText().length());
		}	
	}
	
	public void setExpandableListViewAdapter(ExpandableListAdapter adapter){
		mAdapter = adapter;
		// A null adapter is stored but not passed to the list, so the list keeps any earlier
		// adapter, and onScroll then skips rebinding the header.
		if(mAdapter != null){
			listView.setAdapter(adapter);
			//默认展开所有的项
			int groupCount = mAdapter.getGroupCount();
			for (int i=0; i<groupCount; i++){
				listView.expandGroup(i);
			}
		}
	}
	
	public void setExpandableListViewOnScrollListener(){
		// The pinned header follows scrolling only after this is called, because without it
		// onScroll never runs.
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		ExpandableListView listView = (ExpandableListView) view;
		// Every row fits on screen, so there is nothing to pin.
		if (visibleItemCount == totalItemCount) {
			//如果全部条目都可见才隐藏indicatorGroup
			indicatorGroup.setVisibility(View.GONE);
		} else {
			indicatorGroup.setVisibility(View.VISIBLE);
		}
		//获得当前第一个的数据的位置
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION && mAdapter != null) {
			//获得当前ListView可见范围内的第一个item的位置
			//并将位置信息转化为表示Group/Child结构的long 数值
			long pos = listView.getExpandableListPosition(npos);
			//获得Child的位置
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			//获得Group的位置
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// Only a group row at the top updates indicatorGroupHeight; when a child row is at the
			// top, the previous value is kept.
			if (childPos == AdapterView.INVALID_POSITION) {
				//获得表示Group的View
				View groupView = listView.getChildAt(npos - listView.getFirstVisiblePosition());
				//根据 groupView 获得其高度。当 visibleItemCount = totalItemCount 的时候 indicatorGroup 不显示
				//所以要是用不可见 groupView 的高度给 indicatorGroupHeight 赋值
				indicatorGroupHeight = groupView.getHeight();
			}
			// No group row has been measured yet, so the header cannot be positioned.
			if (indicatorGroupHeight == 0) {
				return;
			}
			//如果indicatorGroup 组不是当前第一个可见形的Group
			if (groupPos != indicatorGroupId) {
				// The header's first child is passed as convertView and the returned view is
				// ignored. The header therefore changes only if the adapter fills that convertView
				// in place.
				if(mAdapter!=null){
					//获得GroupView
					mAdapter.getGroupView(groupPos, listView.isGroupExpanded(groupPos), indicatorGroup.getChildAt(0), null);
					//修改记录的组位置
					indicatorGroupId = groupPos;
				}
			}
		}
		//如果有一个Group
		if (indicatorGroupId != -1) {
			//如果当前第一个可见的view不是指定的，则上移一个indicatorGroupHeight高度
			//indicatorGroup的上边距为负值
			int showHeight = indicatorGroupHeight;
			// Looks at the row just under the header's bottom edge, at y = indicatorGroupHeight.
			int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
			if (nEndPos != AdapterView.INVALID_POSITION) {
				long pos = listView.getExpandableListPosition(nEndPos);
				int groupPos = ExpandableListView.getPackedPositionGroup(pos);
				// A different group there means the next group's row is pushing up into the
				// header.
				if (groupPos != indicatorGroupId) {
					View viewNext = listView.getChildAt(nEndPos - listView.getFirstVisiblePosition());
					//使得indicatorGroup的上边界跟headerView的下边接相切
					showHeight = viewNext.getTop();
				}
			}
			MarginLayoutParams layoutParams = (MarginLayoutParams) indicatorGroup.getLayoutParams();
			// For example, a height of 60 and a next group row whose top is at 45 give topMargin
			// -15, which slides the header 15 px up. When the same group lies below, showHeight
			// equals the height and the margin is 0.
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			indicatorGroup.setLayoutParams(layoutParams);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	 public void setOnHeaderViewClick(OnHeaderViewClick onHeaderViewClick) {
			this.onHeaderViewClick = onHeaderViewClick;
		}
		public interface OnHeaderViewClick{
			public void headerViewClick();
		}

}
