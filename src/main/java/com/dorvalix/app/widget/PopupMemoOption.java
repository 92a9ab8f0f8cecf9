/*
 * Hosts a collapsible memo option list. Each constructor inflates pop_memo_expandlist into this
 * view and finds its TableOptionExpandableList. It binds a new PopMemoExpandableListAdapter to the
 * inner ExpandableListView and installs a header click that collapses or expands group 0. Item tap
 * listeners go straight to that adapter. The two constructors repeat the same steps, so a change
 * to one must be made to the other as well.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dorvalix.adapter.PopMemoExpandableListAdapter;
import com.dorvalix.app.R;

public class PopupMemoOption extends LinearLayout {

	public Context context;
	
	public TableOptionExpandableList tableOptionExpandableList;
	public ExpandableListView expandableListView;
	
	public PopMemoExpandableListAdapter mAdapter;

	/**
	 * True while group 0 is taken as expanded. The header click reads it to choose between
	 * collapse and expand, then inverts it. It is never read back from the list, so expanding or
	 * collapsing group 0 by other means leaves the flag out of step.
	 */
	public boolean tag_head=true;
	public PopupMemoOption(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.pop_memo_expandlist, this, true);
		mAdapter = new PopMemoExpandableListAdapter(context);
		
		tableOptionExpandableList = (TableOptionExpandableList) findViewById(R.id.pop_tableoption_list);
		
		expandableListView = tableOptionExpandableList.getExpandableListView();
		tableOptionExpandableList.setExpandableListViewAdapter(mAdapter);

		tableOptionExpandableList.setExpandableListViewOnScrollListener();

		// A null group indicator removes the default expand arrow drawn beside each group.
		expandableListView.setGroupIndicator(null);
		
		tableOptionExpandableList.setOnHeaderViewClick(new TableOptionExpandableList.OnHeaderViewClick() {
			
			@Override
			public void headerViewClick() {
				if(tag_head){
					expandableListView.collapseGroup(0);
				}else{
					expandableListView.expandGroup(0);
				}
				// Inverts the flag, so successive header clicks alternate: collapse, expand,
				// collapse.
				tag_head=!tag_head?true:false;
			}
		});
	}
	
	public PopupMemoOption(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.pop_memo_expandlist, this, true);
		mAdapter = new PopMemoExpandableListAdapter(context);
		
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
				tag_head=!tag_head?true:false;
			}
		});
	}
	
	/**
	 * mAdapter is created in both constructors, so this can be called any time after construction.
	 */
	public void setOnItemTapClickListener(PopMemoExpandableListAdapter.OnItemTapClickListener onItemClickListener) {
		mAdapter.setOnItemTapClickListener(onItemClickListener);
	}
}
