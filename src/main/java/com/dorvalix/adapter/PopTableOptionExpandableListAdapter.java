/*
 * Shows seating areas as expandable groups, where every area opens into the same list of
 * table-status options read from string and int resources. Tapping an option reports the area's id
 * together with the int value at that option's position. initialized() loads the two resource
 * arrays first, then adds one shared option list for each area parsed from the table-options JSON.
 * Group rows show only the area name and an arrow that matches the expansion state.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Util_TempDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopTableOptionExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Every entry is the same list instance, so a change through one area's list shows up in all
	 * of them.
	 */
	private ArrayList<ArrayList<String>> itemList;
	private ArrayList<DiningTableInfo> groupList;
	/**
	 * arrTableName and arrTableId are read as parallel arrays: a child position picks the shown
	 * name from the first and the reported value from the second.
	 */
	private String[] arrTableName;
	private int[] arrTableId;
	private final LayoutInflater mInflater;
	/**
	 * Null until setOnItemTapClickListener is called; taps are ignored while it is null.
	 */
	private OnItemTapClickListener onItemClickListener;

	public Activity activity;
	public Context context;
	private int mHideGroupPos = -1;
	
	public PopTableOptionExpandableListAdapter(Context context) {
		this.activity = (Activity) context;
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initialized();
	}
	
	public ArrayList<ArrayList<String>> getChildList(){
		return this.itemList;
	}
	
	public ArrayList<DiningTableInfo> getGroupList(){
		return this.groupList;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_pop_table_option_child, null);
			holder.tv_name = (TextView) view.findViewById(R.id.list_ptoc_btn);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		final String info = itemList.get(groupPosition).get(childPosition);
		
		// Draws the option text in synthetic bold through the view's paint.
		holder.tv_name.getPaint().setFakeBoldText(true);
		holder.tv_name.setText(info);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					// For example, tapping the third option under the area with id 7 reports (7,
					// arrTableId[2]).
					onItemClickListener.onClick(groupList.get(groupPosition).getSeatsId(), arrTableId[childPosition]);
				}
			}
		});
		return view;
	}


	@Override
	public DiningTableInfo getGroup(int groupPosition) {
		return this.groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		
		if(view == null){
			view = mInflater.inflate(R.layout.list_item_pop_table_option, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.list_pto_img);
		TextView textView = (TextView) view.findViewById(R.id.list_pto_tv);
		
		final DiningTableInfo info = groupList.get(groupPosition);
		
		textView.setText(info.getSeatsName());
		// A down-pointing arrow is shown when the area is expanded and a right-pointing one when
		// it is collapsed.
		if (isExpanded){
			img.setImageResource(R.drawable.ic_arrow_label);
		}
		else {
			img.setImageResource(R.drawable.ic_arrow_label_right);
		}
		
		
		return view;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	public void hideGroup(int groupPos) {
		this.mHideGroupPos = groupPos;
	}
	
	class ViewHolder {
		TextView tv_name;
	}
	
	public void initialized(){
		itemList = new ArrayList<ArrayList<String>>();
		groupList = new ArrayList<DiningTableInfo>();
		// The arrays come from resources, so the option list is built even if the JSON below fails
		// to parse. In that case there are no areas to show it under.
		arrTableName = context.getResources().getStringArray(R.array.arrays_table_status);
		arrTableId = context.getResources().getIntArray(R.array.arrays_table_status_values);
		// Built once and shared by all areas.
		ArrayList<String> curList = new ArrayList<String>();
		for (int j=0; j < arrTableName.length; ++j) curList.add(arrTableName[j]);
		
		try{
			String tableOption = Util_TempDate.getTableOptions();
			
			String jsonArr = Util_JsonParse.getSingleObj(tableOption, "dataList");
			JSONArray array = new JSONArray(jsonArr);
			
			for(int i=0; i<array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				DiningTableInfo groupInfo = new DiningTableInfo();
				groupInfo.setSeatsId(object.getInt("seatsAreaId"));
				groupInfo.setSeatsName(object.getString("seatsAreaName"));
				groupInfo.setCheck(false);
				// every area offers the same table status options
				itemList.add(curList);
				groupList.add(groupInfo);
				
			}			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the area's seatsId and the int value of the tapped status option.
	 */
	public interface OnItemTapClickListener {
		void onClick(int seatsId, int tableOption);
	}
	
	public void setOnItemTapClickListener(OnItemTapClickListener clickListener){
		this.onItemClickListener = clickListener;
	}
}
