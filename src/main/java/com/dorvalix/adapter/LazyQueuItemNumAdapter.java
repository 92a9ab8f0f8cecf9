/*
 * Adapts a list of queue-number entries for an Android list or grid, showing at most numColumns of
 * them. The constructor fixes which entries are shown, and getView binds each entry's serial
 * number and people count to a reused row view, hiding the device icon on the row at index
 * numColumns-1.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.QueueNumberInfo;

import java.util.ArrayList;

public class LazyQueuItemNumAdapter extends BaseAdapter {
	/**
	 * Entries actually shown: getCount, getItem and getView all read this list, not itmeNumList.
	 */
	private ArrayList<QueueNumberInfo> displayListData = new ArrayList<QueueNumberInfo>();
	private  ArrayList<QueueNumberInfo> itmeNumList;
	private Context context;
	private int numColumns;


	public LazyQueuItemNumAdapter(ArrayList<QueueNumberInfo> itmeNumList,Context context,int numColumns) {
		this.numColumns=numColumns;
		this.itmeNumList = itmeNumList;
		this.context = context;
		// Example: with 5 entries and numColumns 3, the first three are copied; with 2 entries and
		// numColumns 3, the caller's list itself is shown, so later changes to it show through.
		if(itmeNumList!=null&&numColumns<=itmeNumList.size()){
			for (int i = 0; i < numColumns; i++) {
				displayListData.add(itmeNumList.get(i));
			}
		}else{
			displayListData=itmeNumList;
		}
		
	}

	@Override
	public int getCount() {
		return displayListData.size();
	}

	@Override
	public Object getItem(int position) {
		return displayListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		TextView num;
		TextView pep;
		ImageView iw;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		
		// The three child views are looked up once per row view; a reused view brings them back
		// through its tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_lazyqueu_num, null);
			holder.num = (TextView)convertView.findViewById(R.id.lazy_num_tw_num);
			holder.pep = (TextView)convertView.findViewById(R.id.lazy_num_tw_pep);
			holder.iw = (ImageView)convertView.findViewById(R.id.lazy_num_iw_devices);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		holder.num.setText(displayListData.get(position).getSerialNumber() + "");
		holder.pep.setText(displayListData.get(position).getPeopleNumber() + "");
		// Only the row at index numColumns-1 hides the icon. That is the last row whenever the
		// list was cut.
		if(position+1==numColumns){
			holder.iw.setVisibility(View.GONE);
		}else{
			holder.iw.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
