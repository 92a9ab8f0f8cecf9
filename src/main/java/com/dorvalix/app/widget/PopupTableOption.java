/*
 * Hosts the table option list in the same way as the memo popup, but with
 * pop_tableoption_expandlist and a PopTableOptionExpandableListAdapter. The one-argument
 * constructor passes null attributes to the two-argument one, so all setup lives in one place.
 * That setup inflates the layout, binds the adapter, hides the group indicator and installs a
 * header click that toggles group 0.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dorvalix.adapter.PopTableOptionExpandableListAdapter;
import com.dorvalix.app.R;

public class PopupTableOption extends LinearLayout {
	
	public Context context;
	
	public TableOptionExpandableList tableOptionExpandableList;
	public ExpandableListView expandableListView;
	
	public PopTableOptionExpandableListAdapter mAdapter;
	/**
	 * Starts true, so the first header click collapses group 0; it is not synced with the list's
	 * real state.
	 */
	public boolean tag_head=true;
	public PopupTableOption(Context context) {
		this(context, null);
	}
	
	public PopupTableOption(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.pop_tableoption_expandlist, this, true);
		mAdapter = new PopTableOptionExpandableListAdapter(context);
		
		tableOptionExpandableList = (TableOptionExpandableList) findViewById(R.id.pop_tableoption_list);
		
		expandableListView = tableOptionExpandableList.getExpandableListView();
		tableOptionExpandableList.setExpandableListViewAdapter(mAdapter);

		tableOptionExpandableList.setExpandableListViewOnScrollListener();

		expandableListView.setGroupIndicator(null);
		
		tableOptionExpandableList.setOnHeaderViewClick(new TableOptionExpandableList.OnHeaderViewClick() {
			
			@Override
			public void headerViewClick() {
				if(tag_head){
					expandableListView.collapseGroup(0);
				}else{
					expandableListView.expandGroup(0);
				}
				// Each click inverts the flag, so the next click does the opposite action.
				tag_head=!tag_head?true:false;
			}
		});
	}
	
	public void setOnItemTapClickListener(PopTableOptionExpandableListAdapter.OnItemTapClickListener onItemClickListener) {
		// Item taps are reported by the adapter, not by this view.
		mAdapter.setOnItemTapClickListener(onItemClickListener);
	}
}
