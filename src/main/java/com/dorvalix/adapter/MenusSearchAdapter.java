/*
 * Binds a list of MenusInfo search results to rows that show a picture, name, price or price
 * range, and a takeout label, reusing row views through a ViewHolder kept in each view's tag. The
 * constructor builds image-loading options that show a default dish drawable for an empty URI and
 * while loading, and cache in memory and on disc. Each row's button opens MenusEdit with a deep
 * copy of that row's menu. The result goes to the fragment when one is set, else to the activity.
 * A private helper opens a detail or package screen for a DishesInfo.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.dorvalix.app.DishesPackage;
import com.dorvalix.app.MenusEdit;
import com.dorvalix.app.R;
import com.dorvalix.logic.Consts;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.model.MenusInfo;
import com.dorvalix.model.MenusPriceInfo;
import com.dorvalix.util.String_Util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 菜单搜索adapter
 */
public class MenusSearchAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Public and returned by getList without copying, so outside changes show up the next time
	 * getCount and getView run.
	 */
	public ArrayList<MenusInfo> itemList;
	private final Activity activity;
	private Context context;
	/**
	 * Price column width in pixels, measured once on the first inflation and then reused for every
	 * later row so all price columns line up.
	 */
	int width = 0;
	private DisplayImageOptions options;

	/**
	 * Stored from the constructor; getView decides the takeout label from each item's own flag,
	 * not from this field.
	 */
	private boolean isallowtakeout = false;

	/** Set when the list is shown by a fragment, which then gets the edit's result. */
	public Fragment fragment;

	public MenusSearchAdapter(Activity context,
			ArrayList<MenusInfo> itemList, boolean isallowtakeout) {
		mInflater = LayoutInflater.from(context);
		activity = context;
		this.itemList = itemList;
		this.context = context;
		this.isallowtakeout = isallowtakeout;

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dishes_default)
				.showStubImage(R.drawable.ic_dishes_default).cacheInMemory()
				.cacheOnDisc().build();
	}

	public ArrayList<MenusInfo> getList() {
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
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menus_search_list_item,
					null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.list_dishes_img);//菜品图
			holder.btn_press = (Button) convertView
					.findViewById(R.id.list_dishes_btn);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.list_dishes_tv_name);//菜名

			holder.tv_price = (TextView) convertView
					.findViewById(R.id.list_dishes_tv_price);//菜价格
			holder.isAllow_takeout = (TextView) convertView
					.findViewById(R.id.tv_isallow_takeout);//可外卖图
			// 价格栏最少需要占用的宽度
			if (width == 0) {
				// Measuring a wide sample price string with the row's own paint reserves room for
				// a three-part price at the current text size.
				width = (int) holder.tv_price.getPaint().measureText("￥999/999/999");
			}
			// Applied only to newly inflated rows; recycled rows keep the width they were given
			// then.
			ViewGroup.LayoutParams params = holder.tv_price.getLayoutParams();
			params.width = width;
			holder.tv_price.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MenusInfo info = itemList.get(position);

		// 菜名
		holder.tv_name.setText(info.getName());
		//菜价格
		int priceCount=info.getPriceListInfo().size();
		Double priceArray[]=new Double[priceCount];
		String PriceString;
		// The price list must hold at least one entry, or get(0) throws. Price text is shown only
		// when the first entry's type is 0; otherwise it is cleared.
		holder.tv_price.setText("");
		if(info.getPriceListInfo().get(0).getPriceType()==0){
			for (int i=0;i<priceCount;i++){
				MenusPriceInfo detail=info.getPriceListInfo().get(i);
				// A price that Double.parseDouble cannot read throws NumberFormatException out of
				// getView.
				priceArray[i]=Double.parseDouble(detail.getPrice().trim());
			}
			Arrays.sort(priceArray);//将价格按照大小排序
			// For example, prices 12.5, 8 and 12.5 sort to [8.0, 12.5, 12.5]. The first and last
			// differ, so the text is the minimum and maximum joined by "~". When all prices are
			// equal or there is only one, only the minimum is shown.
			if(priceCount>1&& priceArray[0].doubleValue()!=priceArray[priceCount-1].doubleValue()){//判断是否是单一价格
				PriceString=String_Util.subZeroAndDot(priceArray[0].toString())+"~"+String_Util.subZeroAndDot(priceArray[priceCount-1].toString());
			}else{
				PriceString=String_Util.subZeroAndDot(priceArray[0].toString());
			}
			holder.tv_price.setText("￥"+PriceString);
			
			
		}
		// 菜品图
		String url = info.getImgBaseURL() + info.getPicture();
		ImageLoader.getInstance().displayImage(url, holder.img, options);

		// 是可以外卖
		if (info.getIsAllowTakeout() == 0) {
			holder.isAllow_takeout.setVisibility(View.VISIBLE);
		} else {
			holder.isAllow_takeout.setVisibility(View.INVISIBLE);
		}

		// The listener is replaced on every bind so a recycled button acts on this row's item.
		holder.btn_press.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				MenusInfo menusInfo = new MenusInfo();
				try
				{
					// A copy is passed so edits made on the MenusEdit screen do not change the
					// listed object. If copying throws, the empty MenusInfo created above is sent
					// instead.
					menusInfo = (MenusInfo) info.deepCopy();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				intent.setClass(context, MenusEdit.class);
				intent.putExtra("MenusInfo", menusInfo);
				intent.putExtra("EditType", Consts.EditType.EDIT_TYPE);
				// Request code 1; the fragment, else the hosting activity, handles the result.
				if (fragment != null)
					fragment.startActivityForResult(intent, 1);
				else
					activity.startActivityForResult(intent, 1);

			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		Button btn_press;//跳转菜单编辑
		TextView tv_name;
		TextView isAllow_takeout;
		TextView tv_price;
	}

	private void gotoDisheDetail(DishesInfo dishesInfo, int firstposition,
			int secondPosition) {
		DishesInfo dishesItemInfo = dishesInfo;
		Intent intent = new Intent();

		// An IsPackage value of 0 opens DishesDetails with a dishes_item_tag of 1 only when the
		// dish is in itemList and firstposition is not 0, and 0 otherwise. A value of 1 opens
		// DishesPackage without a tag.
		switch (dishesItemInfo.getIsPackage()) {
		case 0:
			intent.setClass(activity, DishesDetails.class);
			if (itemList.contains(dishesItemInfo) && firstposition != 0) {
				intent.putExtra("DishesInfo", dishesInfo);
				intent.putExtra("childPosition", secondPosition);
				intent.putExtra("groupPosition", firstposition);
				intent.putExtra("dishes_item_tag", 1);
			} else {
				intent.putExtra("DishesInfo", dishesInfo);
				intent.putExtra("childPosition", secondPosition);
				intent.putExtra("groupPosition", firstposition);
				intent.putExtra("dishes_item_tag", 0);
			}
			break;
		case 1:
			intent.setClass(activity, DishesPackage.class);
			intent.putExtra("DishesInfo", dishesItemInfo);
			intent.putExtra("childPosition", secondPosition);
			intent.putExtra("groupPosition", firstposition);
			break;
		}

		// Unlike the edit button, this always reports its result to the activity, even when a
		// fragment is set.
		activity.startActivityForResult(intent, 1);
	}
}
