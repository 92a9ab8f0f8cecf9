/*
 * Binds cuisines to grid rows that show only the cuisine name, and passes a tapped cuisine to an
 * optional GoToNext listener. The row layout comes from the protected layoutId, which a subclass
 * can replace in its constructor so the same binding fills a different row design; that design
 * must still contain tv_name.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.model.dining.menus.MenusCuisine;

import java.util.List;

/**
 * Grid of cuisines on the table's menu screen; a tap hands the cuisine to goToNext.
 */
public class DiningMenuAdatper extends BaseAdapter {
	private Context mContext;
	private List<MenusCuisine> mList;
	private GoToNext<MenusCuisine> goToNext;
	/**
	 * This is read each time a row is inflated, so a new value only affects rows created
	 * afterwards.
	 */
	protected int layoutId = R.layout.dining_menu_item;

	public DiningMenuAdatper(Context context, List<MenusCuisine> list) {
		mContext = context;
		mList = list;
	}

	public void setGoToNext(GoToNext<MenusCuisine> goToNext) {
		this.goToNext = goToNext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		final MenusCuisine cuisine = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(cuisine.getCuisineName());
		// The listener is replaced on every bind so a recycled row reports its current cuisine;
		// nothing happens while goToNext is null.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goToNext != null) {
					goToNext.goToNext(cuisine);
				}
			}
		});
		return convertView;
	}
}
