/*
 * Builds a two-level table picker whose groups are seating areas and whose children are the tables
 * in each area, each entry carrying a check flag. initialized() parses the table-options JSON into
 * the parallel lists groupList and itemList, and every getter and click handler relies on index i
 * of one matching index i of the other. A child tap changes check flags, refreshes the list, then
 * calls the tap listener. checkAll, cleanALl and setSelect let the host change the selection from
 * outside. setSelect does not refresh the views itself, so the host must call notifyDataSetChanged
 * afterwards.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_dinnerTables_mini;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Util_TempDate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopTableExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * itemList.get(i) holds the tables of the area stored at groupList.get(i); the two lists are
	 * always appended together.
	 */
	private ArrayList<ArrayList<DiningTableInfo>> itemList;
	private ArrayList<DiningTableInfo> groupList;
	private LayoutInflater mInflater;	
	/**
	 * Set through isSingleChoice(boolean); it changes both how a child tap updates the flags and
	 * how group rows are drawn.
	 */
	private boolean isSingleChoice = false;
	/**
	 * A no-op default lets the click handler call tapListener.onClick() without a null check until
	 * setOnClickTapListener replaces it.
	 */
	private OnClickTapListener tapListener = new OnClickTapListener() {
		@Override
		public void onClick() {}
	};
	public Activity activity;
	public Context context;
	
	
	public PopTableExpandableListAdapter(Context context) {
		// The cast requires the passed context to be an Activity; any other Context throws
		// ClassCastException here.
		activity = (Activity) context;
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Filling the lists in the constructor makes group and child counts valid before the list
		// view first queries the adapter.
		initialized();
	}
	
	public ArrayList<ArrayList<DiningTableInfo>> getChildList(){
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
		// Reuses the recycled row and its cached holder, so each bind must overwrite every field
		// it shows.
		if (view == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_pop_table_child, null);
			holder.tv_name = (TextView) view.findViewById(R.id.list_ptc_tv_name);
			holder.tv_peopleNum = (TextView) view.findViewById(R.id.list_ptc_tv_peopel_number);
			holder.tv_limit = (TextView) view.findViewById(R.id.list_ptc_minimum);
			holder.tv_peopleNum1 = (TextView) view.findViewById(R.id.list_ptc_tv_peopel_number2);
			holder.checkBox = (CheckBox) view.findViewById(R.id.list_ptc_cb);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		final DiningTableInfo info = itemList.get(groupPosition).get(childPosition);
		
		holder.tv_name.setText(info.getSeatsName());
		// Status 0 tables get color_05 for their name; every other status gets the second color.
		if(info.getStatus() == 0){
			holder.tv_name.setTextColor(UIApplication.getInstance().getResources().getColor(R.color.color_05));
		}else {
			holder.tv_name.setTextColor(UIApplication.getInstance().getResources().getColor(R.drawable.color_order_status_03));
		}
		// Only a positive minimum is shown, for example 50 shows the lowest_cost text followed by
		// 50. Zero sets an empty text so a recycled row does not keep a previous table's label.
		if (Integer.valueOf(info.getMinimumConsumption()) > 0){
			holder.tv_limit.setText(context.getString(R.string.lowest_cost) + info.getMinimumConsumption());
		}else{
			holder.tv_limit.setText("");
		}
		holder.tv_peopleNum.setText(info.getCapacity2()+context.getString(R.string.guy));
		holder.tv_peopleNum1.setText(info.getCapacity1()+"");
		holder.checkBox.setChecked(info.isCheck());
		// The listener is set again on each bind so that it captures this row's info and
		// groupPosition rather than those of the row the view was recycled from.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every table in every area before checking this one, so at most one table
				// is checked in total. Group flags are left unchanged in this mode.
				if(isSingleChoice){
					 for(ArrayList<DiningTableInfo> lists:itemList ){
						 for(DiningTableInfo diningTableInfo:lists){
							 diningTableInfo.setCheck(false);
						 }
					 }
					 info.setCheck(true);
				}else{
					// Toggles this table, then sets the area's flag to whether all its tables are
					// now checked. For example, with 3 tables and 2 checked, checking the third
					// checks the area, and tapping it again unchecks the area.
					info.setCheck(info.isCheck()?false:true);
					boolean isAll = true;
					for(DiningTableInfo tableInfo:itemList.get(groupPosition)){
						if(!tableInfo.isCheck()){
							isAll = false;
						}
					}
					groupList.get(groupPosition).setCheck(isAll);
				}
				// Refreshes before notifying the host, so the listener already sees the updated
				// flags.
				notifyDataSetChanged();
				tapListener.onClick();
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
			view = mInflater.inflate(R.layout.list_item_pop_table_group, null);
		}
		Button button = (Button) view.findViewById(R.id.list_ptg_btn);
		TextView textView = (TextView) view.findViewById(R.id.list_ptg_tv);
		CheckBox cb_selectAll = (CheckBox) view.findViewById(R.id.list_ptg_cb_allSelect);
		// In single-choice mode the select-all box is hidden and the area button is disabled, so a
		// whole area cannot be selected.
		if(isSingleChoice){
			cb_selectAll.setVisibility(View.GONE);
			button.setEnabled(false);
		}
		
		final DiningTableInfo info = groupList.get(groupPosition);
		
		textView.setText(info.getSeatsName());
		cb_selectAll.setChecked(info.isCheck());
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button inverts the area's own flag and applies the result to every table in
				// that area.
				checkAll(!info.isCheck(), groupPosition);
			}
		});
		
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
	
	class ViewHolder {
		TextView tv_peopleNum;
		TextView tv_name;
		TextView tv_peopleNum1;
		TextView tv_limit;
		CheckBox checkBox;
		Button btn;
	}
	
	/**
	 * Replaces both lists with new ones, so calling it again discards any selection. Each area is
	 * stored as a DiningTableInfo whose seatsId holds the area id. The raw options string is also
	 * written to a private file before it is parsed.
	 */
	public void initialized(){
		itemList = new ArrayList<ArrayList<DiningTableInfo>>();
		groupList = new ArrayList<DiningTableInfo>();
		
		try{
			String tableOption = Util_TempDate.getTableOptions();
			
			Util_File.writeFile(tableOption, "TableOptions.java", Context.MODE_PRIVATE);
			
			// dataList is an array of areas, each with seatsAreaId, seatsAreaName and a nested
			// diningTableList string.
			String jsonArr = Util_JsonParse.getSingleObj(tableOption, "dataList");
			JSONArray array = new JSONArray(jsonArr);
			
			for(int i=0; i<array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				DiningTableInfo groupInfo = new DiningTableInfo();
				groupInfo.setSeatsId(object.getInt("seatsAreaId"));
				groupInfo.setSeatsName(object.getString("seatsAreaName"));
				groupInfo.setCheck(false);
				// The nested table list is parsed by the resolver; its result is cast without type
				// checking to the table list.
				ArrayList<DiningTableInfo> arrayList = (ArrayList) new JsonListResolver(
						new JsonParse_dinnerTables_mini(
								object.getString("diningTableList"))).getLists();
				itemList.add(arrayList);
				groupList.add(groupInfo);
			}			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the area flag and every table in it to tag, then refreshes the list.
	 */
	public void checkAll(boolean tag, int groupPosition){
		groupList.get(groupPosition).setCheck(tag);
		if(tag){
			for( DiningTableInfo info:itemList.get(groupPosition)){
				info.setCheck(true);
			}
		}else {
			for( DiningTableInfo info:itemList.get(groupPosition)){
				info.setCheck(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Unchecks every table and every area, then refreshes the list.
	 */
	public void cleanALl(){
		for(ArrayList<DiningTableInfo> arrayList : itemList){
			for(DiningTableInfo info:arrayList){
				info.setCheck(false);
			}
		}
		for (DiningTableInfo groupInfo:groupList){
			groupInfo.setCheck(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Checks each table whose seatsId matches any entry in arrayList. It only ever sets flags to
	 * true and leaves existing checks in place.
	 */
	public void setSelect(ArrayList<DiningTableInfo> arrayList){
		for(DiningTableInfo info:arrayList){
			for(ArrayList<DiningTableInfo> arrayList2: itemList){
				for(DiningTableInfo info2:arrayList2){
					if (info2.getSeatsId() == info.getSeatsId()){
						info2.setCheck(true);
					}
				}
			}
		}
		// An area is flagged once all its tables are checked; an area with no tables counts as
		// fully selected. An area flag is never cleared here.
		for (int i = 0; i < itemList.size(); i++) {
			boolean tag = true;
			for (DiningTableInfo tableInfo : itemList.get(i)) {
				if (!tableInfo.isCheck()) {
					tag = false;
				}
			}
			if (tag) {
				groupList.get(i).setCheck(tag);
			}
		}
	}
	
	public void isSingleChoice(boolean tag){
		this.isSingleChoice = tag;
	}
	
	/**
	 * Fired after every child tap, once the flags have been updated.
	 */
	public interface OnClickTapListener{
		void onClick();
	}
	
	public void setOnClickTapListener(OnClickTapListener tapListener){
		this.tapListener = tapListener;
	}
}
