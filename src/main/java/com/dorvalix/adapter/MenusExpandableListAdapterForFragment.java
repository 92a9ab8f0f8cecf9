/*
 * Backs a two-level dish menu inside a MenuFragment: groups are cuisines and children are dishes,
 * held as parallel lists where itemList.get(g) holds the dishes of groupList.get(g). If it is
 * built without lists, initialized() hands DishesDataThread to MyAsyncThreadMenus. That class's
 * setData requests and parses the menu into both lists, and its getData builds the cuisine-picker
 * dialog and notifies the end listener. Child rows show price, image and a delete control toggled
 * by long press, and taps open MenusEdit through the fragment for a result. A delete removes the
 * row locally, then DeleteMunesData posts the dish id and either swaps in the returned lists or
 * puts the row back.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.MenusEdit;
import com.dorvalix.app.R;
import com.dorvalix.app.fragment.MenuFragment;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.app.widget.MenusIphoneExpandableList;
import com.dorvalix.logic.Consts;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MenusInfo;
import com.dorvalix.model.MenusPriceInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_menus;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadMenus;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_HttpClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a BaseExpandableListAdapter, the list view asks it for counts and row views by group and
 * child position. Both are read straight from the two parallel lists, so their sizes must match.
 */
public class MenusExpandableListAdapterForFragment extends BaseExpandableListAdapter {

	int width = 0;//两个字的文字宽度
	/**
	 * Zero means the name view has not been measured yet; getChildView measures it once and reuses
	 * the value for every later row.
	 */
	int nameHeight = 0;//title的固定高度
	public int tempImg = R.drawable.ic_dishes_default;
	/**
	 * Shared by every getGroupTitle call, which empties it first, so each title is built from
	 * scratch.
	 */
	StringBuffer buffer = new StringBuffer();
	public Context context;
	private DisplayImageOptions options;
	private final LayoutInflater mInflater;
	public Dialog dialog;
	public MenuFragment fragment;
	/**
	 * Parallel to itemList: index g here is the cuisine whose dishes sit at itemList index g, and
	 * getGroupView reads both with the same position.
	 */
	private ArrayList<MenusInfo> groupList;
	private ArrayList<ArrayList<MenusInfo>> itemList;
	private MyAsyncThreadMenus asyncThread;
	private MenusIphoneExpandableList mExpandableListView;
	OnCallbackLisener callbackLisener;
	public OnClickInitializedEndListener endListener;

	private boolean isallowtakeout;
	private int dishId;
	/**
	 * Together with deletedGroup and deletedChild, records the row the delete control last
	 * removed. DeleteMunesData copies these three in its field initializers when it is
	 * constructed.
	 */
	private MenusInfo deletedInfo;
	private int deletedGroup;
	private int deletedChild;
	/**
	 * The Fragment is cast to MenuFragment, so any other fragment type fails with
	 * ClassCastException. getActivity() supplies the context, so the fragment must already be
	 * attached. initialized() runs last and starts a fetch if either list is null.
	 */
	public MenusExpandableListAdapterForFragment(Fragment context, ArrayList<MenusInfo> groupList,
			ArrayList<ArrayList<MenusInfo>> itemList,boolean isallowtakeout,MenusIphoneExpandableList listView,
			OnClickInitializedEndListener listener) {
		fragment = (MenuFragment)context;
		
		this.groupList = groupList;
		this.itemList = itemList;
		this.context = context.getActivity();
		mInflater = (LayoutInflater) context.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.endListener = listener;
		this.isallowtakeout = isallowtakeout;
		mExpandableListView = listView;
		initialized();
	}

	/**
	 * Null or empty lists are ignored and the current data stays; setData further down accepts any
	 * lists without checks.
	 */
	public void changeData(ArrayList<MenusInfo> _groupList,
			ArrayList<ArrayList<MenusInfo>> _itemList) {
		if (_groupList == null || _itemList == null)
			return;
		else {
			if (_groupList.size() > 0 && _itemList.size() > 0) {
				this.groupList = _groupList;
				this.itemList = _itemList;
				notifyDataSetChanged();
			}
		}
	}

	public void setCallbackLisener(OnCallbackLisener callbackLisener) {
		this.callbackLisener = callbackLisener;
	}

	/**
	 * Returns the adapter's own child list object, so callers that change it change what the
	 * adapter shows.
	 */
	public ArrayList<ArrayList<MenusInfo>> getLists() {
		return getChildLists();
	}

	public ArrayList<ArrayList<MenusInfo>> getChildLists() {
		return itemList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}
	
	public ArrayList<MenusInfo> getGroupList(){
		return groupList;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	// 获得子列表的view
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A new row inflates the layout and caches its views in a ViewHolder on the tag; a
		// recycled row reads the holder back and is fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.menus_search_list_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.list_dishes_img);
			holder.img_space = (ImageView) convertView
					.findViewById(R.id.list_dishes_img_space);
			holder.btn_press = (Button) convertView
					.findViewById(R.id.list_dishes_btn);
			holder.img_sellout = (ImageView) convertView
					.findViewById(R.id.list_dishes_img_sellout);
			holder.tv_name = (CustomTextView) convertView
					.findViewById(R.id.list_dishes_tv_name);
			holder.tv_price = (CustomTextView) convertView
					.findViewById(R.id.list_dishes_tv_price);
			holder.tv_price.getPaint().setFakeBoldText(true);// 粗体
			holder.isAllow_takeout  = (CustomTextView) convertView.findViewById(R.id.tv_isallow_takeout);
			holder.layoutContainer = (RelativeLayout) convertView.findViewById(R.id.list_dishes_label);
			holder.layout_minus = (RelativeLayout) convertView.findViewById(R.id.list_dishes_layout_compute);
			// The delete area starts inert and is enabled further down only for rows whose
			// info.isVisible() is true.
			holder.layout_minus.setClickable(false);
			holder.layout_minus.setFocusable(false);
			holder.layout_minus.setEnabled(false);
			if(nameHeight == 0){//只需进行一次
				Paint paint = holder.tv_name.getPaint();
				width= (int) paint.measureText("妖孽");//按两个字计算宽度
				int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				// Measured with UNSPECIFIED specs, so the height is the view's natural single-pass
				// height, taken from the first row built.
				convertView.findViewById(R.id.list_dishes_tv_name).measure(w, h);
				nameHeight = convertView.findViewById(R.id.list_dishes_tv_name).getMeasuredHeight();//该name固定height设定
			}
			
			// Every name view gets the same fixed height of nameHeight + 5, so rows line up
			// whatever text they hold.
			ViewGroup.LayoutParams layout = holder.tv_name.getLayoutParams();
			layout.height = nameHeight+5;
			holder.tv_name.setLayoutParams(layout);
			holder.img_minus = (ImageView) convertView.findViewById(R.id.list_dishes_img_minus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int curChildPosition = childPosition;
		final int curGroupPosition = groupPosition;
		final MenusInfo info = itemList.get(groupPosition).get(childPosition);

		// Only the first price entry's type is checked. With no entries, or type 0, all prices are
		// parsed as BigDecimal, with blank or null prices counting as 0, then sorted. For example,
		// "12.50" and "8" sort to 8 and 12.50 and show as a range with "~". A single price, or
		// equal ones, shows one value. No entries shows the currency alone.
		int priceSize = info.getPriceListInfo().size();
		BigDecimal[] priceBuff = new BigDecimal[priceSize];
		if (priceSize < 1 || info.getPriceListInfo().get(0).getPriceType() == 0) {
			for (int i = 0; i < priceSize; i++) {
				MenusPriceInfo menusPriceInfo = info.getPriceListInfo().get(i);
				priceBuff[i] = new BigDecimal(menusPriceInfo.getPrice() != null
						&& !"".equals(menusPriceInfo.getPrice().trim()) ? menusPriceInfo.getPrice().trim() : "0");
			}
			if (priceSize > 1) {
				Arrays.sort(priceBuff);
			}
			
			String prices = "";
			// Comparing doubleValue treats 8 and 8.00 as one price, where BigDecimal.equals would
			// see different scales and show a range.
			if (priceSize > 1
					&& priceBuff[0].doubleValue() != priceBuff[priceSize - 1].doubleValue()) {
				prices = String_Util.subZeroAndDot(priceBuff[0].toString()) + "~" + String_Util.subZeroAndDot(priceBuff[priceSize - 1].toString());
			} else if (priceSize < 1) {
				prices = "";
			} else{
				prices = String_Util.subZeroAndDot(priceBuff[0].toString());
			}
			holder.tv_price.setText(UIApplication.getInstance().getCurrecy() + prices);
		} else if (info.getPriceListInfo().get(0).getPriceType() == 1) {
			String prices = context.getString(R.string.current_price);
			holder.tv_price.setText(prices);
		} else if (info.getPriceListInfo().get(0).getPriceType() == 2) {
			String prices = context.getString(R.string.free);
			holder.tv_price.setText(prices);
		}

		holder.tv_name.setText(info.getName());
		if (TextUtils.isEmpty(info.getPicture())) {
			holder.layoutContainer.setBackgroundResource(R.drawable.bg_frame_img);
		} else {
			holder.layoutContainer.setBackgroundResource(R.drawable.bg_frame_img);
		}

		// The image URL is the base URL joined with the picture name; the options from
		// initialized() show the default dish drawable while loading or for an empty URI.
		String url = info.getImgBaseURL() + info.getPicture();
		ImageLoader.getInstance().displayImage(url, holder.img, options);
		// 如果是最后一项 就显示间隔图片
		if (itemList.get(groupPosition).size() - 1 == childPosition) {
			holder.img_space.setVisibility(View.VISIBLE);
		} else {
			holder.img_space.setVisibility(View.GONE);
		}

		// isVisible() marks a row as being in delete mode: the minus icon shows and the delete
		// area accepts clicks.
		if (info.isVisible()) {// 如果可见 就显示出图标
			holder.img_minus.setVisibility(View.VISIBLE);
			holder.layout_minus.setClickable(true);
			holder.layout_minus.setFocusable(true);
			holder.layout_minus.setEnabled(true);
		} else {
			holder.img_minus.setVisibility(View.INVISIBLE);
			holder.layout_minus.setClickable(false);
			holder.layout_minus.setFocusable(false);
			holder.layout_minus.setEnabled(false);
		}

		holder.btn_press.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击事件处理
				if (!info.isVisible()) {
					Intent intent = new Intent();
					MenusInfo menusInfo = new MenusInfo();
					try {
						menusInfo = (MenusInfo) info.deepCopy();
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.setClass(context, MenusEdit.class);
					intent.putExtra("MenusInfo", menusInfo);
					// Both positions travel with the intent so the returned result can be matched
					// to this row.
					intent.putExtra("childPosition", curChildPosition);
					intent.putExtra("groupPosition", curGroupPosition);
					intent.putExtra("EditType", Consts.EditType.EDIT_TYPE);
					// Starting through the fragment sends the result, with REQUEST_CODE01, to the
					// fragment rather than the activity.
					fragment.startActivityForResult(intent, MenuFragment.REQUEST_CODE01);
				} else {// 如果可见 点击后 影藏
					info.setVisible(false);
					notifyDataSetChanged();
				}
			}
		});

		// Returning true consumes the long press, so the plain click handler does not also fire.
		// notifyDataSetChanged rebinds the row to show or hide the minus icon.
		holder.btn_press.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (info.isVisible()) {// 如果可见 影藏
					info.setVisible(false);
				} else {// 如果不可见 显示
					info.setVisible(true);
				}
				notifyDataSetChanged();
				return true;
			}
		});

		// 点击删除当前菜品
		holder.layout_minus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dishId = info.getId();//得到当前点击时的dishId
				deletedInfo = info;
				deletedGroup = curGroupPosition;
				deletedChild = curChildPosition;
				// The row is removed locally first. The list the server returns then replaces the
				// local lists, if it parses; otherwise the row is put back.
				itemList.get(curGroupPosition).remove(curChildPosition);
				notifyDataSetChanged();
				// DeleteMunesData captures deletedInfo, deletedGroup and deletedChild in its field
				// initializers, so they must be assigned before this constructor runs.
				new MyAsyncThread(context, new DeleteMunesData()).execute();
			}
		});

		// A value of 0 shows the label on the row; any other value hides it.
		if (info.getIsAllowTakeout() == 0) {
			holder.isAllow_takeout.setVisibility(View.VISIBLE);
		}else {
			holder.isAllow_takeout.setVisibility(View.GONE);
		}

		holder.btn_press.setEnabled(true);
		// Sold-out status only switches the overlay image; the row button stays enabled either
		// way.
		if (info.getIsSoldOut() == 1) {// 是否沽清
			holder.img_sellout.setVisibility(View.VISIBLE);
		    holder.btn_press.setEnabled(true);
		} else {
			holder.img_sellout.setVisibility(View.INVISIBLE);
			holder.btn_press.setEnabled(true);
		}
		
		return convertView;
	}

	@Override
	public MenusInfo getGroup(int groupPosition) {
		// A position outside the group list yields null instead of throwing.
		return groupPosition > -1 && groupPosition < groupList.size() ? groupList.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewGroupHolder holder;
		if (convertView == null) {
			holder = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.menus_group_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.iw = (ImageView) convertView.findViewById(R.id.menus_group_add_iw);
			convertView.setTag(holder);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		ImageView iw = (ImageView) convertView.findViewById(R.id.menus_group_add_iw);
		// The add icon opens MenusEdit in add mode, carrying this group's MenusInfo and position.
		// The result returns to the fragment under REQUEST_CODE01.
		iw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MenusEdit.class);
				intent.putExtra("MenusInfo_add", getGroup(groupPosition));
				intent.putExtra("group_position", groupPosition);
				intent.putExtra("EditType", Consts.EditType.ADD_TYPE);
				fragment.startActivityForResult(intent, MenuFragment.REQUEST_CODE01);
			}
		});

		try {
			System.out.println("groupPosition-->>"+groupPosition);
			Spanned spanned = Html
					.fromHtml(getGroupTitle(getGroup(groupPosition)
							.getCuisineName(), String.valueOf(itemList.get(groupPosition).size()),groupPosition));
			textView.setText(spanned);
			// Tapping a group header rebuilds the cuisine-picker dialog on each tap, so it lists
			// the current groups, then shows it unless it is already showing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					initDialog();
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
				}
			});
			// Group 0 also feeds the pinned header of the custom list view, so the header has text
			// before any scrolling.
			if (groupPosition == 0) {
				mExpandableListView.setHeaderText(Html.fromHtml(getGroupTitle(groupList.get(0).getCuisineName(), String.valueOf(itemList.get(0).size()),0)));
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Only loads when either list is empty. Each entry of data.list becomes one group carrying
	 * imgBaseURL, cuisineId and cuisineName, plus one child list parsed from its cookbook string.
	 * Both lists grow in the same step, which keeps them aligned. A JSONException ends the loop,
	 * and entries parsed before it stay.
	 */
	public class DishesDataThread implements DataInterface {

		@Override
		public void setData() {
			if (groupList == null || groupList.size() == 0 || itemList == null
					|| itemList.size() == 0) {
				JSONObject jsonObj = new JSONObject();
				// The raw response is kept in the static MyAsyncThreadMenus.RESPONDING field, and
				// parsing reads it back from there.
				MyAsyncThreadMenus.RESPONDING = new Util_HttpClient()
						.getPostResult("https://mobile.menu-service.example/2.3/DishCard/dataList",
								jsonObj);
				JSONObject jSONObject;
				try {
					jSONObject = new JSONObject(
							MyAsyncThreadMenus.RESPONDING);
					jSONObject = jSONObject.getJSONObject("data");
					String imgBaseURL = jSONObject.getString("imgBaseURL");
					JSONArray contacts = jSONObject.getJSONArray("list");
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject object = contacts.getJSONObject(i);
						MenusInfo menusInfo = new MenusInfo();
						menusInfo.setImgBaseURL(imgBaseURL);
						menusInfo.setCuisineId(object.getInt("cuisineId"));
						menusInfo.setCuisineName(object
								.getString("cuisineName"));
						itemList.add((ArrayList<MenusInfo>) new JsonListResolver(
								new JsonParse_menus(object
										.getString("cookbook"), imgBaseURL))
								.getLists());
						groupList.add(menusInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void getData() {
			// Builds the picker dialog from the freshly loaded groups before reporting completion
			// with true.
			initDialog();
			if (endListener != null) {
                endListener.onInitializedEnd(true);
            }
		}
	}

	public interface OnCallbackLisener {
		void onCallbackLisener();
	}

	/**
	 * Receives true from DishesDataThread.getData once the initial menu load has been handed back.
	 */
	public interface OnClickInitializedEndListener {
		public void onInitializedEnd(boolean end);
	}

	class ViewGroupHolder {
		TextView textView;
		ImageView iw;
	}

	class ViewHolder {
		ImageView img;
		ImageView img_space;// 列表项间隔图片
		Button btn_press;
		ImageView img_sellout;// 是否沽清图片
		CustomTextView tv_name;
		CustomTextView tv_price;
		/** 是否支持外卖 */
		CustomTextView isAllow_takeout;
		RelativeLayout layout_minus;// 删除菜品区域
		ImageView img_minus;// 删除图标
		RelativeLayout layoutContainer;//item容器
	}

	/**
	 * A fetch starts only when a list is null. Both lists are then replaced with new empty lists
	 * that DishesDataThread fills, so the view starts empty. Image options cache in memory and on
	 * disk and use the default dish drawable as stub and empty-URI image.
	 */
	public void initialized() {

		if (groupList == null || itemList == null) {
			itemList = new ArrayList<ArrayList<MenusInfo>>();
			groupList = new ArrayList<MenusInfo>();
			asyncThread = new MyAsyncThreadMenus(context,
					new DishesDataThread());
			asyncThread.setDialogContent(R.string.loading);
			asyncThread.execute();
		}

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dishes_default)
				.showStubImage(R.drawable.ic_dishes_default).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Matching uses String.contains on dish names across all groups, so it is case-sensitive, and
	 * an empty query returns every dish in group order.
	 */
	public ArrayList<MenusInfo> getSearchResult(String strSearch) {
		ArrayList<MenusInfo> resultList = new ArrayList<MenusInfo>();
		for (int i = 0; i < itemList.size(); i++) {
			for (int j = 0; j < itemList.get(i).size(); j++) {
				if (itemList.get(i).get(j).getName().contains(strSearch)) {//根据name 模糊匹配
					resultList.add(itemList.get(i).get(j));
				}
			}
		}
		return resultList;
	}

	/**
	 * 设置 group title分类名 显示
	 */
	private String getGroupTitle(String title, String count, int gropId) {
		buffer.delete(0, buffer.length());
		buffer.append("<font color='#009ACD'>" + "<b><big>"
				+ (title != null ? TextUtils.htmlEncode(title) : null)
				+ "</big></b>" + "</font>");
		buffer.append("<font color='#9c9c9c'>");
		if (!TextUtils.isEmpty(count)) {
			buffer.append("(");
			buffer.append(count);
			buffer.append(context.getString(R.string.number_dish));
			buffer.append(")");
		}
		buffer.append("</font>");

		return buffer.toString();
	}

	/**
	 * Replaces both lists as given and refreshes, with no null or empty checks.
	 */
	public void setData(ArrayList<MenusInfo> _groupList, ArrayList<ArrayList<MenusInfo>> _itemList){
		groupList = _groupList;
		itemList = _itemList;
		notifyDataSetChanged();
	}
	
	/**
	 * A new Dialog is built on each call, holding one row per group in group order. Because of
	 * that order, a clicked row position equals the group index passed to setSelectedGroup.
	 */
	public void initDialog() {
		dialog = new Dialog(context, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.dialog_title05);

		customDialog.hintButton();
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", groupList.get(i).getCuisineName());
			data.add(map);
		}
		SimpleAdapter adapter_ios = new SimpleAdapter(context, data,
				R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });
		ListView listView = new ListView(context);
		BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), 
				R.drawable.ic_line_style01));
		 listView.setDivider(drawable) ;
		listView.setAdapter(adapter_ios);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				fragment.expandableListView.setSelectedGroup(position);
				dialog.dismiss();
				if(mExpandableListView != null)
					fragment.iphoneExpandableList.resetHeaderWidth();
			}
		});
		customDialog.setView(listView);
		dialog.setContentView(customDialog);
		dialog.setCanceledOnTouchOutside(true);
		
	}
	/** 删除数据*/
	class DeleteMunesData implements DataInterface{
	 private ArrayList<MenusInfo> _groupList;
	 private ArrayList<ArrayList<MenusInfo>> _itemList;
	 private boolean deleted;
	 private final MenusInfo removedInfo = deletedInfo;
	 private final int removedGroup = deletedGroup;
	 private final int removedChild = deletedChild;
		@Override
		public void setData() {
			JSONObject jsonObject = new JSONObject();
			try {
				// dishId is read when setData runs, not when this object is built.
				jsonObject.put("dishId", dishId);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// Fresh lists let getData tell whether anything was parsed; the adapter's own lists
			// stay untouched until then.
			_itemList = new ArrayList<ArrayList<MenusInfo>>();
			_groupList = new ArrayList<MenusInfo>();
			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.menu-service.example/2.3/DishCard/deleteItem", jsonObject);
			JSONObject jsonObject2;
			try {
				jsonObject2 = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = jsonObject2.getString("responseStatus");
				// Any status containing "200" counts as success. deleted is set before parsing, so
				// a parse failure after that point does not put the row back.
				if (responseStatus.contains("200")) {
					deleted = true;
					jsonObject2 = jsonObject2.getJSONObject("data");
					String imgBaseURL = jsonObject2.getString("imgBaseURL");
					JSONArray contacts = jsonObject2.getJSONArray("list");
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject object = contacts.getJSONObject(i);
						MenusInfo menusInfo = new MenusInfo();
						menusInfo.setImgBaseURL(imgBaseURL);
						menusInfo.setCuisineId(object.getInt("cuisineId"));
						menusInfo.setCuisineName(object
								.getString("cuisineName"));
						_itemList.add((ArrayList<MenusInfo>) new JsonListResolver(
								new JsonParse_menus(object
										.getString("cookbook"), imgBaseURL))
								.getLists());
						_groupList.add(menusInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			// If nothing was parsed, the adapter keeps its lists, and a row the server did not
			// delete is put back.
			if (_itemList.size() > 0 || _groupList.size() > 0) {
				itemList = _itemList;
				groupList = _groupList;
				MenusExpandableListAdapterForFragment.this.notifyDataSetChanged();
			} else if (!deleted && removedInfo != null && removedGroup < itemList.size()) {
				ArrayList<MenusInfo> group = itemList.get(removedGroup);
				// The index is clamped for a group that shrank meanwhile: with removedChild 4 and
				// a group now of size 2, the row is inserted at index 2, the end.
				group.add(Math.min(removedChild, group.size()), removedInfo);
				MenusExpandableListAdapterForFragment.this.notifyDataSetChanged();
			}
		}
	}
}
