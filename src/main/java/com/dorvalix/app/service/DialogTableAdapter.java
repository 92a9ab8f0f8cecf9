/*
 * Shows each EntityDimensionalCode as a check box labelled with its name and keeps its checked
 * flag in step with the box. The selection lives in the entities themselves: a tap writes the box
 * state into the item and calls ActionDone. Callers read the choice back through getData, which
 * returns the adapter's own list.
 */
package com.dorvalix.app.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dorvalix.app.service.entity.EntityDimensionalCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of tables, each a check box; a tap toggles the table and reports through ActionDone.
 */
public class DialogTableAdapter extends BaseAdapter {
	public List<EntityDimensionalCode> list = new ArrayList<EntityDimensionalCode>();
	private Context context;
	private ActionDone actionDone;

	public DialogTableAdapter(Context context) {
		this.context = context;
	}

	public void setActionDone(ActionDone actionDone) {
		this.actionDone = actionDone;
	}

	public List<EntityDimensionalCode> getData() {
		return list;
	}

	/**
	 * Replaces the list reference and redraws the grid.
	 */
	public void setList(List<EntityDimensionalCode> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; text, checked state and listener are all set again
		// below so it shows this item.
		CheckBox box = convertView == null ? new CheckBox(context) : (CheckBox) convertView;
		final EntityDimensionalCode item = list.get(position);
		box.setText(item.name);
		box.setChecked(item.checked);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so its state is the user's new
				// choice.
				item.checked = ((CheckBox) v).isChecked();
				if (actionDone != null) {
					actionDone.done();
				}
			}
		});
		return box;
	}
}
