/*
 * Binds each dish in the list to a grid row showing its name, a currency-prefixed price and a
 * sold-out mark, and passes tapped dishes to a GoToNext listener that is optional and set after
 * construction.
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
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.util.List;

/**
 * Grid of one cuisine's dishes: name, price and a sold-out mark; a tap hands the dish to goToNext.
 */
public class DiningDishAdatper extends BaseAdapter {
	private Context mContext;
	private List<MeunsDishItem> mList;
	private GoToNext<MeunsDishItem> goToNext;

	public DiningDishAdatper(Context context, List<MeunsDishItem> list) {
		mContext = context;
		mList = list;
	}

	public void setGoToNext(GoToNext<MeunsDishItem> goToNext) {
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
		// Rows are inflated only when no recycled view is offered, and every field below is reset
		// on each call, so a recycled row never shows a previous dish's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dining_dish_item, null);
		}
		final MeunsDishItem dish = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dish.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText(UIApplication.getInstance().getCurrecy()
				+ MathUnit.dealZero(dish.getCurrentPrice(), 2));
		// Only isSoldOut equal to 1 shows the mark; any other value hides it, which also clears a
		// mark left on a recycled row.
		convertView.findViewById(R.id.tv_sold_out).setVisibility(dish.isSoldOut == 1 ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures the dish at this position; while goToNext is unset,
		// a tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goToNext != null) {
					goToNext.goToNext(dish);
				}
			}
		});
		return convertView;
	}
}
