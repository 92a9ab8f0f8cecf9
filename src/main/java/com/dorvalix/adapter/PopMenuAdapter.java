/*
 * Lists dining tables. Each row shows the seat name on a button, a text with the least guest limit
 * and, when it is positive, the minimum spend, and a check box that mirrors the table's check
 * flag. Tapping a button changes check flags on the models in single- or multi-choice mode,
 * redraws the list and then notifies the registered tap listener. checkAll sets every flag at
 * once.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.DiningTableInfo;

import java.util.ArrayList;

public class PopMenuAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<DiningTableInfo> itemList;
	private LayoutInflater mInflater;
	/**
	 * When true, a tap leaves exactly one table checked; when false, a tap toggles only the tapped
	 * table.
	 */
	private boolean isSingleChoice = false; // 是否单选
	
	public PopMenuAdapter(Context context, ArrayList<DiningTableInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.itemList = list;
	}

	public ArrayList<DiningTableInfo> getList() {
		return this.itemList;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.pop_menu_item, null);
			holder.btn = (Button) view
					.findViewById(R.id.pop_menu_item_btn);
			holder.tv_limit = (TextView) view
					.findViewById(R.id.pop_menu_item_tv);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.pop_menu_item_cb);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// 取得餐桌信息
		final DiningTableInfo info = itemList
				.get(position);
		holder.btn.setText(info.getSeatsName());
		// With a positive minimum spend, the text takes two lines: the guest limit with its unit
		// string, then the minimum spend label and amount. Otherwise only the guest limit is
		// shown.
		if (Integer.valueOf(info.getMinimumConsumption()) > 0) {
			holder.tv_limit.setText(info
					.getLimitLeast()+context.getString(R.string.guy) + "\n"+context.getString(R.string.lowest_cost)
					+ info.getMinimumConsumption());
		}else {
			holder.tv_limit.setText(info.getLimitLeast());
		}
		// The check box only displays the flag; changes come from the button listener or from
		// checkAll.
		holder.checkBox.setChecked(info.isCheck());
		
		holder.btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single choice clears every flag before setting the tapped one, so tapping a
				// table that is already checked keeps it checked.
				if (isSingleChoice) {
					for (DiningTableInfo curInfo : itemList) {
						curInfo.setCheck(false);
					}
					itemList.get(position).setCheck(true);
				} else {					
					info.setCheck(!info.isCheck());
				}
				notifyDataSetChanged();
				// Called after the flags change, so the listener can read the new selection
				// through getList.
				tapListener.onClick();
			}
		});
		
		return view;

	}

	class ViewHolder {
		Button btn;
		TextView tv_limit;
		CheckBox checkBox;
	}

	/**
	 * 
	 * 方法名：public void isSingleChoice(boolean tag)
	 * 功 能：是否是单选
	 * 参 数：@param tag true：单选  false：多选
	 * 返回值：void
	 *<BR>
	 */
	public void isSingleChoice(boolean tag) {
		this.isSingleChoice = tag;
	}
	
	/**
	 * 
	 * 方法名：public void checkAll(boolean tag)
	 * 功 能：全选或全不选
	 * 参 数：@param tag
	 * 返回值：void
	 *<BR>
	 */
	public void checkAll(boolean tag) {
		if (tag) {
			for (DiningTableInfo info : itemList) {
				info.setCheck(true);
			}
		} else {
			for (DiningTableInfo info : itemList) {
				info.setCheck(false);
			}
		}
		// 告诉所有数据已经改变
		this.notifyDataSetChanged();
	}
	
	
	public interface OnClickTapListener {
		public void onClick();
	}
	
	/**
	 * Defaults to a no-op, so a tap works before setOnClickTapListener is called.
	 */
	private OnClickTapListener tapListener = new OnClickTapListener() {		
		@Override
		public void onClick() {
			
		}
	};
	
	public void setOnClickTapListener(
			OnClickTapListener tapListener) {
		this.tapListener = tapListener;
	}
}
