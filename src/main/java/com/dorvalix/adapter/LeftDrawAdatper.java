package com.dorvalix.adapter;

import android.content.Context;

import com.dorvalix.app.R;
import com.dorvalix.model.dining.menus.MenusCuisine;

import java.util.List;

/**
 * Drawer list of cuisines beside the menu grid: the cuisine grid's adapter with the drawer's row.
 */
public class LeftDrawAdatper extends DiningMenuAdatper {

	public LeftDrawAdatper(Context context, List<MenusCuisine> list) {
		super(context, list);
		layoutId = R.layout.dining_leftmenu_item;
	}
}
