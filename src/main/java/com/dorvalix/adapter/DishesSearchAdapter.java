/*
 * Shows dish search results as rows with a thumbnail, name, optional code, price and a takeout
 * marker, and lets the user open a dish's details or add it to the order held by the DishesOrder
 * activity. getView fills a new or recycled row through ViewHolder. Its two click listeners either
 * call gotoDisheDetail, which starts a detail or package screen, or pass the dish to the
 * activity's dOptionsAdapter and redraw. itemList is the caller's own list object, so changes the
 * caller makes to it appear after notifyDataSetChanged.
 */
package com.dorvalix.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.DishesDetails;
import com.dorvalix.app.DishesOrder;
import com.dorvalix.app.DishesPackage;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.util.String_Util;

import java.util.ArrayList;

public class DishesSearchAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	public ArrayList<DishesInfo> itemList;
	private DisplayImageOptions options;
	private final DishesOrder activity;
	
	/**
	 * Pixel width of the price column. It is measured once, on the first inflated row, and then
	 * used by every row so prices line up.
	 */
	int width = 0;
	/**
	 * When false, the takeout marker stays hidden on every row, whatever the dish's own flag is.
	 */
	private boolean isallowtakeout;
	
	public DishesSearchAdapter(DishesOrder activity, ArrayList<DishesInfo> itemList ,boolean isallowtakeout) {
		this.mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.itemList = itemList;
		this.isallowtakeout = isallowtakeout;
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dishes_default)
				.showStubImage(R.drawable.ic_dishes_default).cacheInMemory()
				.cacheOnDisc().build();
	}
	
	public ArrayList<DishesInfo> getList() {
		return itemList;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_dishes, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.list_dishes_img);
			holder.btn_press = (Button) convertView.findViewById(R.id.list_dishes_btn);
			holder.img_plus = (ImageView) convertView.findViewById(R.id.list_dishes_img_plus);
			holder.img_minus = (ImageView) convertView.findViewById(R.id.list_dishes_img_minus);
			// Search rows only offer adding, so the minus button and count are hidden once when
			// the row is built; nothing in this class shows them again.
			holder.img_minus.setVisibility(View.GONE);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_dishes_tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.list_dishes_tv_price);
			holder.tv_counts = (TextView) convertView.findViewById(R.id.list_dishes_tv_counts);
			holder.tv_counts.setVisibility(View.GONE);
			holder.isAllow_takeout = (CustomTextView) convertView.findViewById(R.id.tv_isallow_takeout);
			holder.tv_identify = (TextView) convertView.findViewById(R.id.list_dishes_tv_identify);
			// Measuring "￥99999" with the price view's own paint gives a width that fits a
			// five-digit price; later rows reuse the cached value.
			if(width == 0){
				width =  (int) holder.tv_price.getPaint().measureText("￥99999");
			}
			ViewGroup.LayoutParams layoutParams = holder.tv_price.getLayoutParams();
			layoutParams.width = width;
			holder.tv_price.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置 菜品信息
		final DishesInfo info = itemList.get(position);
		holder.tv_name.setText(info.getDishesName());
		
		// With price type 0, showPrice is used. For "12.50/x" the part before the slash is parsed
		// to 12.5, passed through String_Util.subZeroAndDot and prefixed with "￥"; without a slash
		// it is shown as is. Other types show priceTypeDesc up to its slash, with no "￥" added.
		// Any exception, such as a non-numeric part before the slash or a null string, falls back
		// to "￥" plus the raw showPrice.
		try {
			if (info.getSubPriceType()==0) {
				if (info.getShowPrice().contains("/")) {
					holder.tv_price.setText("￥"+String_Util.subZeroAndDot(""+Float.valueOf(info.getShowPrice().substring(0, info.getShowPrice().indexOf("/")))));
				}else{
					holder.tv_price.setText("￥"+info.getShowPrice());
				}
			}else {
				if (info.getPriceTypeDesc().contains("/")) {
					holder.tv_price.setText(""+info.getPriceTypeDesc().substring(0, info.getPriceTypeDesc().indexOf("/")));
				}else{
					holder.tv_price.setText(""+info.getPriceTypeDesc());
				}
			}
		} catch (Exception e) {
			holder.tv_price.setText("￥"+info.getShowPrice());
		}
		ImageLoader.getInstance().displayImage(info.getDishesPictureThumb(), holder.img, options);

		holder.img_plus.setVisibility(View.VISIBLE);
		
		// An empty code hides the field with INVISIBLE, which keeps its space in the row.
		if (!TextUtils.isEmpty(info.getDishesCode())) {
			holder.tv_identify.setText("("+info.getDishesCode()+")");
			holder.tv_identify.setVisibility(View.VISIBLE);
			
		}else{
			holder.tv_identify.setVisibility(View.INVISIBLE);
		}
		
		// The marker shows only when the dish's own flag is 0 and the adapter was built with
		// isallowtakeout true.
		if (info.getIsAllow_takeout()==0 && isallowtakeout) {
			holder.isAllow_takeout.setVisibility(View.VISIBLE);
		}else{
			holder.isAllow_takeout.setVisibility(View.INVISIBLE);
		}
		
		//点击空白区域，进入详情
		holder.btn_press.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoDisheDetail(info, 100, 100);
			}
		});
		holder.img_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Package or multi-style dishes open the detail screen instead of being added
				// directly. Other dishes go into the activity's options adapter, and this list
				// then redraws.
				if(info.getIsPackage()==1 || info.getIsMoreStyle() == 1 ){
					gotoDisheDetail(info, 100, 100);
				}else{
					activity.dOptionsAdapter.addOptionsDishes(info);
					DishesSearchAdapter.this.notifyDataSetChanged();
				}
				
				
			}
		});
		return convertView;
	}
	
	/**
	 * Starts a screen for request code 1: DishesDetails when isPackage is 0 and DishesPackage when
	 * it is 1, with the dish and both position numbers as extras. Both callers here pass 100 and
	 * 100, so for a plain dish still in itemList the dishes_item_tag extra is 1. It is 0 only when
	 * the dish is no longer in the list or the group position is 0.
	 */
	private void gotoDisheDetail(DishesInfo info, int curGroupPosition,int curChildPosition) {
		Intent intent = new Intent();
		switch (info.getIsPackage()) {
		case 0:
			intent.setClass(activity, DishesDetails.class);
			if (itemList.contains(info)&&curGroupPosition!=0) {
				intent.putExtra("DishesInfo", info);
				intent.putExtra("childPosition", curChildPosition);
				intent.putExtra("groupPosition", curGroupPosition);
				intent.putExtra("dishes_item_tag", 1);
			} else {
				intent.putExtra("DishesInfo", info);
				intent.putExtra("childPosition", curChildPosition);
				intent.putExtra("groupPosition", curGroupPosition);
				intent.putExtra("dishes_item_tag", 0);
			}
			break;
		case 1:
			intent.setClass(activity, DishesPackage.class);
			intent.putExtra("DishesInfo", info);
			intent.putExtra("childPosition", curChildPosition);
			intent.putExtra("groupPosition", curGroupPosition);
			break;
		default:
			break;
		}
		activity.startActivityForResult(intent, 1);
	}

	class ViewHolder {
		ImageView img;
		Button btn_press;
		ImageView img_plus;
		ImageView img_minus;
		TextView tv_name;
		TextView tv_price;
		TextView tv_counts;
		TextView tv_identify;
		CustomTextView isAllow_takeout;

	}
}
