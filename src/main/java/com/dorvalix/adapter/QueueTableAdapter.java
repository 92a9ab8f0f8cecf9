/*
 * Shows dining tables as rows with the table name, its capacity range, any minimum spend and a
 * status label. Status 0 is the only case with blue text and a visible icon. Statuses 1 to 6
 * disable the row, and tapping an enabled row opens QueueArrange for that table with request code
 * 1. setTableInfo swaps in an updated table by seat id.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.app.QueueArrange;
import com.dorvalix.app.R;
import com.dorvalix.model.DiningTableInfo;

import java.util.ArrayList;

public class QueueTableAdapter extends BaseAdapter {

	/**
	 * Public and also handed out by getList, so outside code can change the rows directly.
	 */
	public ArrayList<DiningTableInfo> itemList;
	private final LayoutInflater mInflater;
	private final Context context;
	private final Activity activity;

	public QueueTableAdapter(Context context,
			ArrayList<DiningTableInfo> itemList) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = (Activity) context;
		this.itemList = itemList;
	}

	public ArrayList<DiningTableInfo> getList() {
		return itemList;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only a freshly inflated row looks up its views; a recycled row reuses the holder kept in
		// its tag.
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_queue_table,
					null);
			mHolder.img_status = (ImageView) convertView.findViewById(R.id.list_queue_img_status);
			mHolder.tv_info = (TextView) convertView.findViewById(R.id.list_queue_tv_info);
			mHolder.tv_status = (TextView) convertView.findViewById(R.id.list_queue_tv_status);
			mHolder.tv_table = (TextView) convertView.findViewById(R.id.list_queue_tv_table);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final DiningTableInfo info = itemList.get(position);
		mHolder.tv_table.setText(info.getSeatsName() + ":");
		// Minimum spend is appended only when it is non-empty, digits only and above zero: "200"
		// gives the range, four spaces, the lowest-cost label and 200, while "0", "12.5" or "-5"
		// show just the range.
		if (!TextUtils.isEmpty(info.getMinimumConsumption()) && TextUtils.isDigitsOnly(info.getMinimumConsumption()) && Integer.valueOf(info.getMinimumConsumption())>0) {
			mHolder.tv_info.setText(info.getCapacity1()+"~"+info.getCapacity2()+"    "+context.getString(R.string.lowest_cost)+info.getMinimumConsumption());
		} else {
			mHolder.tv_info.setText(info.getCapacity1()+"~"+info.getCapacity2());
		}
		
		
		// Statuses 1 to 6 disable the row with black text and hide the icon; any value outside 0
		// to 6 shows the empty-table text in black, enabled, without the icon.
		switch (info.getStatus()) {
		case 0:
			mHolder.tv_status.setText(context.getString(R.string.empty_table));
			mHolder.tv_status.setTextColor(0xff009acd);
			convertView.setEnabled(true);
			mHolder.img_status.setVisibility(View.VISIBLE);
			break;
		case 1:
			mHolder.tv_status.setText(context.getString(R.string.in_using));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(false);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		case 2:
			mHolder.tv_status.setText(context.getString(R.string.deliver_all_dish));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(false);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		case 3:
			mHolder.tv_status.setText(context.getString(R.string.in_check_out));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(false);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		case 4:
			mHolder.tv_status.setText(context.getString(R.string.in_clearing));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(false);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		case 5:
			mHolder.tv_status.setText(context.getString(R.string.have_booked));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(false);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		case 6:
			mHolder.tv_status.setText(context.getString(R.string.stop_using));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(false);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		default:
			mHolder.tv_status.setText(context.getString(R.string.empty_table));
			mHolder.tv_status.setTextColor(0xff000000);
			convertView.setEnabled(true);
			mHolder.img_status.setVisibility(View.GONE);
			break;
		}
        // Every row gets the listener, but a disabled View does not perform clicks, so only
        // enabled rows open QueueArrange; the table travels as an intent extra.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QueueArrange.class);
				intent.putExtra("DiningTableInfo", info);
				activity.startActivityForResult(intent, 1);
			}
		});	
		return convertView;
	}
	
	/**
	 * Replaces every entry whose seat id matches; the list view shows the change only after
	 * notifyDataSetChanged is called, which this method does not do.
	 */
	public void setTableInfo(DiningTableInfo info){
		for (int i = 0; i < itemList.size(); i++) {
			if(itemList.get(i).getSeatsId()==info.getSeatsId()){
				itemList.set(i, info);
			}
		}
	}

	class ViewHolder {
		TextView tv_table;
		TextView tv_status;
		TextView tv_info;
		ImageView img_status;
	}
}
