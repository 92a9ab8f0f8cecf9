/*
 * Backs an adapter view of the dining tables in one seating area, one row per DiningTableInfo;
 * seatsAreaName is passed on to the detail screen. getView recycles rows through a ViewHolder. It
 * maps each table's status code to a label, background and people text, and uses the presence of
 * an order time to lay out the status label. An edit-mode flag, switched with isEditMode, shows
 * the delete icons and sends clicks to DinnerTableEdit instead of DinnerTableDetails. checkObj
 * swaps in an updated table by seat id and redraws.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.DinnerTable;
import com.dorvalix.app.DinnerTableDetails;
import com.dorvalix.app.DinnerTableEdit;
import com.dorvalix.app.R;
import com.dorvalix.model.DiningTableInfo;

import java.util.ArrayList;

public class DiningTableAdapter extends BaseAdapter {
	
	private String seatsAreaName;
	/**
	 * Public; setItemList replaces it by reference and checkObj changes it in place.
	 */
	public ArrayList<DiningTableInfo> itemList;
	private Context context;
	private Activity activity;
	private boolean isEditMode = false;
	private LayoutInflater mInflater;
	
	/**
	 * The context must be an Activity, because the cast throws otherwise; clicks use it to start
	 * activities for a result.
	 */
	public DiningTableAdapter(Context context, ArrayList<DiningTableInfo> itemList, String seatsAreaName) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		activity = (Activity) context;
		this.itemList = itemList;
		this.seatsAreaName = seatsAreaName;
	}

	public ArrayList<DiningTableInfo> getList() {
		return itemList;
	}

	public void setItemList(ArrayList<DiningTableInfo> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
    	 return position;
	}
    
	/**
	 * Child views looked up once per inflated row and kept on its tag.
	 */
	static class ViewHolder {
		ImageView img_booked;
		RelativeLayout layout_container;
		TextView tv_time;
		TextView tv_tableNum;
		TextView tv_feature;
		TextView tv_peopleNum;		
		TextView tv_minConsumption;
		TextView tv_status;		
		ImageView img_del;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows start with the booked icon and the time hidden and the feature label gone. The
		// feature text is still set on each bind but stays gone, because nothing here makes it
		// visible.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_diningtable, null);
			holder = new ViewHolder();
			holder.layout_container = (RelativeLayout) convertView.findViewById(R.id.id_layout_container2);
			holder.img_del = (ImageView) convertView.findViewById(R.id.list_diningtable_img_del);
			holder.img_booked = (ImageView) convertView.findViewById(R.id.id_list_diningtable_iv_booked);
			holder.img_booked.setVisibility(View.INVISIBLE);
			holder.tv_tableNum = (TextView) convertView.findViewById(R.id.list_diningtable_tv_table);
			holder.tv_minConsumption = (TextView) convertView.findViewById(R.id.list_diningtable_tv_minConsumption);
			holder.tv_peopleNum = (TextView) convertView.findViewById(R.id.list_diningtable_tv_peopleNum);
			holder.tv_status = (TextView) convertView.findViewById(R.id.list_diningtable_tv_status);
			holder.tv_status.getPaint().setFakeBoldText(true);
			holder.tv_feature = (TextView) convertView.findViewById(R.id.list_diningtable_tv_feature);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_diningtable_tv_time);
			holder.tv_time.setVisibility(View.INVISIBLE);
			holder.tv_feature .setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DiningTableInfo info = itemList.get(position);
		holder.tv_tableNum.setText(info.getSeatsName());
		
		// Only a value of 1 gets the near-window text; any other value clears it, so a recycled
		// row does not keep it.
		if(info.getIsNearWindow() == 1){
			holder.tv_feature.setText(context.getString(R.string.close_to_window));
		}else{
			holder.tv_feature .setText("");
		}
		// Without an order time the status is centred; otherwise it shares the cell with the time
	 	if(TextUtils.isEmpty(info.getOrderTime()) || info.getOrderTime().equals("")){
	 		holder.tv_time.setVisibility(View.INVISIBLE);
	 		holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_16));	
	 		// A new params object replaces the layout's own rules for the status label, centring
	 		// it both ways in the cell with 16-size text.
	 		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.alignWithParent = true;
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_16));
			holder.tv_status.setLayoutParams(params2);
		}else{
			holder.tv_time.setText(info.getOrderTime());
			holder.tv_time.setVisibility(View.VISIBLE); 
			holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_12));	
			// With an order time, the status is centred only vertically and both labels drop to
			// 12-size text.
			RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.alignWithParent = true;
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.tv_status.setLayoutParams(params2);
			holder.tv_status.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_12));
		}
	 	
		// The booked icon follows orderFlag here; status 5 below turns it on regardless of the
		// flag.
		if(info.getOrderFlag() == 1){
			holder.img_booked.setVisibility(View.VISIBLE);
		}else{
			holder.img_booked.setVisibility(View.INVISIBLE);
		}
		// White is reset on every bind because status 0 and the default branch switch to color_01,
		// and status 6 changes the status colour.
		holder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
		holder.tv_peopleNum.setTextColor(context.getResources().getColor(R.color.white));
		
		// Status 0 and unknown codes show an empty table with the capacity range; for example,
		// capacities 2 and 4 give 2~4 followed by the suffix. Statuses 1 to 5 show in-use with the
		// diner count, and 6 shows stopped with the capacity range.
		switch (info.getStatus()) {
		case 0:
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_01));
			holder.tv_peopleNum.setTextColor(context.getResources().getColor(R.color.color_01));
			holder.tv_status.setText(context.getString(R.string.empty_table));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status02);			
			holder.tv_peopleNum.setText(info.getCapacity1()+"~"+info.getCapacity2()+context.getString(R.string.guy));
			break;
		case 1:
			holder.tv_status.setText(context.getString(R.string.in_using));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status03);
			holder.tv_peopleNum.setText(info.getRepastNum()+context.getString(R.string.guy));
			break;
		case 2:
			holder.tv_status.setText(context.getString(R.string.in_using));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status03);
			holder.tv_peopleNum.setText(info.getRepastNum()+context.getString(R.string.guy));			
			break;
		case 3:
			holder.tv_status.setText(context.getString(R.string.in_using));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status03);
			holder.tv_peopleNum.setText(info.getRepastNum()+context.getString(R.string.guy));			
			break;
		case 4:
			holder.tv_status.setText(context.getString(R.string.in_using));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status03);
			holder.tv_peopleNum.setText(info.getRepastNum()+context.getString(R.string.guy));			
			break;
		case 5:
			holder.tv_status.setText(context.getString(R.string.in_using));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status03);
			holder.tv_peopleNum.setText(info.getRepastNum()+context.getString(R.string.guy));
			holder.img_booked.setVisibility(View.VISIBLE);
			break;
		case 6:
			holder.tv_status.setText(context.getString(R.string.stop_using));
			holder.tv_status.setTextColor(context.getResources().getColor(R.drawable.diningtable_stop_color));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status02);			
			holder.tv_peopleNum.setText(info.getCapacity1()+"~"+info.getCapacity2()+context.getString(R.string.guy));
			break;
		default:			
			holder.tv_status.setText(context.getString(R.string.empty_table));
			holder.layout_container.setBackgroundResource(R.drawable.btn_table_status02);			
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_01));
			holder.tv_peopleNum.setTextColor(context.getResources().getColor(R.color.color_01));
			holder.tv_peopleNum.setText(info.getCapacity1()+"~"+info.getCapacity2()+context.getString(R.string.guy));
			break;
		}
		// Read on every bind, so the redraw in isEditMode updates all visible rows.
		if (isEditMode) {
			holder.img_del.setVisibility(View.VISIBLE);
		} else {
			holder.img_del.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(); 
				// In edit mode the intent carries no extras; otherwise the table and the area name
				// go to the details screen. Both cases use REQUEST_CODE01.
				if (isEditMode) {
					intent.setClass(context, DinnerTableEdit.class);
				} else {
					
					intent.setClass(context, DinnerTableDetails.class);
					intent.putExtra("DiningTableInfo", info);
					intent.putExtra("seatsAreaName", seatsAreaName);
				}
			    activity.startActivityForResult(intent, DinnerTable.REQUEST_CODE01);				
			}
		});
		return convertView;
	}
	/**
	 * Sets the edit flag and redraws every row; the click handler reads the same flag.
	 */
	public void isEditMode(boolean tag) {
		isEditMode = tag;
		notifyDataSetChanged();
	}
	/**
	 * Replaces every entry whose seat id equals that of info, not only the first, and then
	 * redraws; with no match the list is unchanged.
	 */
	public void checkObj(DiningTableInfo info) {
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).getSeatsId() == info.getSeatsId()) {
				itemList.set(i, info);
			}
		}

		notifyDataSetChanged();
	}
}
