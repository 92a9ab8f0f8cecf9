/*
 * Fills grid cells with an icon resource and a name taken from a list of MoreGridInfo, reusing
 * cell views through a GridHolder stored in each view's tag. The adapter reads the same list it
 * was given on every getCount and getView call, so changes made through getList appear on the next
 * redraw.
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
import com.dorvalix.model.MoreGridInfo;

import java.util.ArrayList;

public class MoreGridAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<MoreGridInfo> itemList;
	public Context context;

	public MoreGridAdapter(Context c, ArrayList<MoreGridInfo> list) {
		this.context = c;
		this.itemList = list;
		this.mInflater = LayoutInflater.from(c);
	}

	public ArrayList<MoreGridInfo> getList() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell gets its holder from the findViewById calls and stores it with setTag. A
		// recycled cell reads the holder back, so the lookups happen once per inflated view.
		GridHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_more, null);
			holder = new GridHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.grid_more_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.grid_more_tv_name);
			convertView.setTag(holder);

		} else {
			holder = (GridHolder) convertView.getTag();
		}

		MoreGridInfo info = itemList.get(position);
		// getIcon must return a drawable resource id, since setImageResource loads it directly.
		holder.img.setImageResource(info.getIcon());

		holder.tv_name.setText(info.getName());

		return convertView;
	}

	class GridHolder {
		ImageView img;
		TextView tv_name; // 名字
	}

}
