/*
 * Builds the option list for one set-meal entry from its JSON sub-item array and keeps each
 * sub-item's isSelected flag (1 or 0) in step with its checkbox. The constructor parses the array
 * into subList, then builds one checkbox row per item: two per line when there are several, a
 * single row otherwise. A choose count of zero means every item is included, so the boxes are
 * checked and hidden. Otherwise ticking is capped at the choose count, and every accepted change
 * notifies the registered listener. getSubList returns a copy of the list whose items carry the
 * current flags.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.DishesOrder;
import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DishesPackageInfo;
import com.dorvalix.util.Util_G;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description: 点菜的套餐类型
 * @File: DishesPackageView.java
 * @Package com.dorvalix.app.widget
 */
public class DishesPackageView extends LinearLayout {
	private Context context;
	private DishesPackageInfo info;
	/**
	 * Parsed sub-items; index i matches the i-th checkbox in the multi-item branch, which the
	 * listeners rely on.
	 */
	private ArrayList<DishesPackageInfo> subList;
	private LinearLayout layout;
	private TextView tv_main, tv_limit;
	private OnCheckBoxClickListener boxClickListener; // 选择套餐子项的回调监听
	/**
	 * A choose count equal to this value switches the view to fixed mode, where all items are
	 * selected and cannot be changed.
	 */
	private static final int SELECT_ALL = 0x0000; // 不作任何选择，默认全选
	/**
	 * Taken from the package's choose count; caps how many boxes may be ticked at once.
	 */
	private int limit = 0; // 限制选择项数量

	public DishesPackageView(Context context, AttributeSet attrs,
			DishesPackageInfo info, final DishesOrder.DishesType dishesType) {
		super(context, attrs);
		this.info = info;
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.z_custom_dishes_package,
				this, true);
		layout = (LinearLayout) findViewById(R.id.custom_dp_layout);
		tv_main = (TextView) findViewById(R.id.custom_dp_tv_main);
		tv_limit = (TextView) findViewById(R.id.custom_dp_tv_limit);
		tv_main.setText(info.getpName());
		tv_limit.setText(context.getResources().getString(R.string.dishes_any_options)
				+ info.getChooseNum() + context.getResources().getString(R.string.dishes_options));
		limit = info.getChooseNum();
		try {
			subList = new ArrayList<DishesPackageInfo>();
			// Any exception here or later (bad JSON, a missing "name" or "price", a non-numeric
			// price) is caught below, leaving only the rows built so far.
			JSONArray arrayList = new JSONArray(info.getSubList());
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject object = arrayList.getJSONObject(i);
				DishesPackageInfo packageInfo = new DishesPackageInfo();
				// "sid" is optional, but "name" and "price" must be present or getString throws; a
				// missing or null "isSelected" is stored as 0.
				if (object.has("sid")) {
					packageInfo.setSid(object.getInt("sid"));
				}
				packageInfo.setSname(object.getString("name"));
				packageInfo.setSprice(object.getString("price"));
				if (object.isNull("isSelected"))
					packageInfo.setIsSelected(0);
				else
					packageInfo.setIsSelected(object.getInt("isSelected"));
				subList.add(packageInfo);
			}
			// With zero items this falls to the single-item branch, whose subList.get(0) throws
			// and is caught, so no row is added.
			if (subList.size() > 1) {
				final ArrayList<CheckBox> boxs = new ArrayList<CheckBox>();
				for (int i = 0; i < subList.size(); i++) {
					// 每行放两个选项
					if (i % 2 == 0) {
						// A row is started at each even index and filled with items i and i+1, so
						// 5 items give rows {0,1}, {2,3}, {4}; boxs therefore stays in subList
						// order.
						LinearLayout linearLayout02 = new LinearLayout(context);
						linearLayout02.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout02.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						for (int j : new int[] { i, i + 1 }) {
							if (j < subList.size()) {
								final DishesPackageInfo subInfo = subList.get(j);
								View view = LayoutInflater
										.from(context)
										.inflate(R.layout.checkbox_item_dishes,
												null);
								final CheckBox box = (CheckBox) view
										.findViewById(R.id.checkbox_dishes_cb);
								TextView tv_name = (TextView) view
										.findViewById(R.id.checkbox_dishes_tv_name);
								TextView tv_price = (TextView) view
										.findViewById(R.id.checkbox_dishes_tv_price);
								tv_name.setText(subInfo.getSname());
								// The price is truncated to an int before the test, so "0.5" hides
								// the label while "2.5" shows it; it is also shown only when the
								// package's isChoose is 1.
								if (Float.valueOf(subInfo.getSprice()).intValue() > 0 && info.getIsChoose() == 1) {
									tv_price.setText("("+UIApplication.getInstance().getString(R.string.common_plus) +
											subInfo.getSprice()+UIApplication.getInstance().getString(R.string.dishes_money)+")");
								} else {
									tv_price.setVisibility(View.GONE);
								}
								boxs.add(box);
								linearLayout02.addView(view, new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT, 1));
							}
						}
						layout.addView(linearLayout02);
					}
				}
				// All boxes are checked, hidden and made unclickable before any listener exists,
				// so no callback fires; every item's flag is forced to 1.
				if (limit == SELECT_ALL) {
					tv_limit.setText("");
					for (int i = 0; i < boxs.size(); i++) {
						boxs.get(i).setChecked(true);
						boxs.get(i).setVisibility(View.GONE);
						boxs.get(i).setClickable(false);
						subList.get(i).setIsSelected(1);
					}
					return;
				} else {
					for (int i = 0; i < boxs.size(); i++) {
						final int position = i;
						// In DISHES_SELECTED_TYPE the stored flags decide the checked state; in
						// any other mode the first `limit` items are pre-selected, e.g. limit 2
						// checks items 0 and 1.
						if (dishesType == DishesOrder.DishesType.DISHES_SELECTED_TYPE) {
							if (subList.get(i).getIsSelected() == 1) {
								boxs.get(i).setChecked(true);
							} else {
								boxs.get(i).setChecked(false);
							}
						} else {
							if (i < limit) {
								boxs.get(i).setChecked(true);
								subList.get(i).setIsSelected(1);
							}
						}
						boxs.get(i).setOnCheckedChangeListener(
								new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// The count is taken after the change, so it already
										// includes the box just ticked.
										int counts = 0;
										for (CheckBox checkBox : boxs) {
											if (checkBox.isChecked()) {
												counts++;
											}
										}
										// Over the limit with limit 1, clearing every box and
										// re-checking the clicked one makes the group act like
										// radio buttons; those setChecked calls re-enter this
										// listener, which fixes each flag, e.g. A checked then B
										// clicked ends with only B at 1. With a larger limit the
										// new tick is undone and a toast names the limit.
										if (counts <= limit) {
											if (isChecked) {
												subList.get(position)
														.setIsSelected(1);
											} else {
												subList.get(position)
														.setIsSelected(0);
											}
										} else {
											if(limit==1){
												for(CheckBox checkBox : boxs){
													checkBox.setChecked(false);
												}
												buttonView.setChecked(true);
												subList.get(position).setIsSelected(1);
											}else{
												buttonView.setChecked(false);
												subList.get(position).setIsSelected(0);
												Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.max_num_at_this_type) + 
													limit + UIApplication.getInstance().getString(R.string.unit_1), Toast.LENGTH_SHORT);
											}
										}
										if (boxClickListener != null) {
											boxClickListener.onCheckClick();
										}
									}
								});
					}
				}
			} else {
				// The single item's price is shown as the bare string, without the plus sign and
				// currency text used in the multi-item branch.
				View view = LayoutInflater.from(context).inflate(
						R.layout.checkbox_item_dishes, null);
				final CheckBox box = (CheckBox) view
						.findViewById(R.id.checkbox_dishes_cb);
				TextView tv_price = ((TextView) view
						.findViewById(R.id.checkbox_dishes_tv_price));
				TextView tv_name = (TextView) view
						.findViewById(R.id.checkbox_dishes_tv_name);
				tv_name.setText(subList.get(0).getSname());
				if (Float.valueOf(subList.get(0).getSprice()).intValue() > 0
						&& info.getIsChoose() == 1) {
					tv_price.setText(subList.get(0).getSprice());
				} else {
					tv_price.setVisibility(View.GONE);
				}
				layout.addView(view);
				if (limit == SELECT_ALL) {
					tv_limit.setText("");
					box.setChecked(true);
					box.setVisibility(View.GONE);
					box.setClickable(false);
					subList.get(0).setIsSelected(1);
					return;
				} else {
					// Outside DISHES_SELECTED_TYPE the box starts unchecked and the flag keeps its
					// parsed value, so there is no limit check in this branch.
					if (dishesType == DishesOrder.DishesType.DISHES_SELECTED_TYPE) {
						box.setChecked(subList.get(0).getIsSelected() == 1);
					}
					box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							box.setChecked(isChecked);
							if (isChecked) {
								subList.get(0).setIsSelected(1);
							} else {
								subList.get(0).setIsSelected(0);
							}
							if (boxClickListener != null) {
								boxClickListener.onCheckClick();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e--->>" + e.toString());
		}
	}

	public DishesPackageView(Context context, DishesPackageInfo _info,
							 DishesOrder.DishesType dishesType) {
		this(context, null, _info, dishesType);

	}

	/**
	 * Shallow copy: adding or removing entries does not affect the view, but the entries are the
	 * same objects whose flags the checkboxes keep updating.
	 */
	public ArrayList<DishesPackageInfo> getSubList() {
		ArrayList<DishesPackageInfo> alreadList = new ArrayList<DishesPackageInfo>();
		for (DishesPackageInfo info : subList) {
			alreadList.add(info);
		}
		return alreadList;
	}

	public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
		boxClickListener = listener;
	}

	/**
	 * 套餐子项选择变化的回调
	 */
	public interface OnCheckBoxClickListener {
		public void onCheckClick();
	}
}
