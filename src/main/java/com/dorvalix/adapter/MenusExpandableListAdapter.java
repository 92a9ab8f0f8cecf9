/*
 * Backs a two-level list of dishes grouped by cuisine: groupList holds one entry per cuisine and
 * itemList holds, at the same index, that cuisine's dishes. When built with a null list,
 * initialized() starts DishesDataThread, whose setData posts to the server and parses the groups
 * on a worker thread, and whose getData appends them, refreshes the list, builds the jump dialog
 * and tells endListener. Child rows show the price, image, sold-out and takeout marks; a long
 * press toggles a delete mode in which the minus control removes the dish at once and then runs
 * DeleteMunesData. Tapping a dish or a group's add icon opens MenusEdit for a result.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
import com.dorvalix.app.Menus;
import com.dorvalix.app.MenusEdit;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.app.widget.MenusIphoneExpandableList;
import com.dorvalix.logic.Consts;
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
 * The context given to the constructor must be a Menus activity, because it is cast at once and
 * its startActivityForResult, expandableListView and iphoneExpandableList are used by the click
 * handlers.
 */
public class MenusExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Must stay parallel with itemList, since getGroupView, getChildrenCount and getChild all
	 * index both lists with the same group position.
	 */
	private ArrayList<MenusInfo> groupList;
	private ArrayList<ArrayList<MenusInfo>> itemList;

	private final LayoutInflater mInflater;

	// 内部实现，若有需要，可以直接设置
	public Menus activity;

	OnCallbackLisener callbackLisener;

	public Context context;
	public Dialog dialog;

	public OnClickInitializedEndListener endListener;

	/**
	 * Written by the minus-control click just before the delete task starts, and read by that
	 * task's setData to build the request body.
	 */
	private int dishId;

	private DisplayImageOptions options;

	private MenusIphoneExpandableList mExpandableListView;

	private boolean isallowtakeout;

	int width = 0;
	/**
	 * Zero means not yet measured; the first inflated child row measures the name view once and
	 * every later row reuses the value.
	 */
	int nameHeight = 0;
	public int tempImg = R.drawable.ic_dishes_default;
	/**
	 * Shared by every getGroupTitle call, which empties it first and returns a new String, so a
	 * returned title is unaffected by later calls.
	 */
	StringBuffer buffer = new StringBuffer();
	/**
	 * Passing null for either list makes initialized() replace both with empty lists and load them
	 * from the server; otherwise the given lists are shown as they are.
	 */
	public MenusExpandableListAdapter(Context context,
			ArrayList<MenusInfo> groupList,
			ArrayList<ArrayList<MenusInfo>> itemList, boolean isallowtakeout,
			MenusIphoneExpandableList iphoneExpandableList,
			OnClickInitializedEndListener listener) {
		this.activity = (Menus) context;
		this.groupList = groupList;
		this.itemList = itemList;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.endListener = listener;
		this.isallowtakeout = isallowtakeout;
		this.mExpandableListView = iphoneExpandableList;

		initialized();
	}

  /**
   * Ignores null or empty input, so it can never clear the list; setData below replaces the lists
   * without these checks.
   */
  public void changeData(ArrayList<MenusInfo> _groupList,ArrayList<ArrayList<MenusInfo>> _itemList){
	  if (_groupList!=null&&_itemList!=null&&_groupList.size()>0&&_itemList.size()>0) {
		  groupList=_groupList;
		 itemList= _itemList;
		 notifyDataSetChanged();
	}
  }
	public void setCallbackLisener(OnCallbackLisener callbackLisener) {
		this.callbackLisener = callbackLisener;
	}

	public ArrayList<ArrayList<MenusInfo>> getLists() {
		return getChildLists();
	}

	public ArrayList<ArrayList<MenusInfo>> getChildLists() {
		return itemList;
	}

	public ArrayList<MenusInfo> getGroupList() {
		return groupList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only unique within one group, which matches hasStableIds returning false.
		return childPosition;
	}

	class ViewHolder {
		ImageView img;
		ImageView img_space;
		Button btn_press;
		ImageView img_sellout;
		CustomTextView tv_name;
		CustomTextView tv_price;
		ImageView img_minus;
		RelativeLayout layoutContainer;//选中box的布局layout
		RelativeLayout layout_minus;
		CustomTextView isAllow_takeout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final MenusInfo info;
		
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menus_search_list_item, null);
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
			holder.tv_price.getPaint().setFakeBoldText(true);
			holder.isAllow_takeout = (CustomTextView) convertView
					.findViewById(R.id.tv_isallow_takeout);
			holder.layoutContainer = (RelativeLayout) convertView
					.findViewById(R.id.list_dishes_label);// 选中box的布局layout

			holder.layout_minus = (RelativeLayout) convertView
					.findViewById(R.id.list_dishes_layout_compute);
			// The minus control starts disabled on a new row; the binding below re-enables it only
			// for a dish in delete mode.
			holder.layout_minus.setClickable(false);
			holder.layout_minus.setFocusable(false);
			holder.layout_minus.setEnabled(false);
			
			// Unspecified measure specs give the name view its natural height for its current text
			// and style.
			if(nameHeight==0){
				Paint paint = holder.tv_name.getPaint();
				width = (int)paint.measureText("妖孽");
				//计算出高度
				int w = View.MeasureSpec.makeMeasureSpec(0,
						  View.MeasureSpec.UNSPECIFIED);  
				int h = View.MeasureSpec.makeMeasureSpec(0, 
						    View.MeasureSpec.UNSPECIFIED);
				convertView.findViewById(R.id.list_dishes_tv_name).measure(w,h);
				nameHeight  =  convertView.findViewById(R.id.list_dishes_tv_name).getMeasuredHeight();    
				
			}
			//设置这个textView的高度
			ViewGroup.LayoutParams layout = holder.tv_name.getLayoutParams();  
			// Every new row gets the name height measured from the first row plus 5 pixels, so all
			// rows share one name height.
			layout.height=nameHeight + 5;
			holder.tv_name.setLayoutParams(layout);
			
			holder.img_minus = (ImageView) convertView
					.findViewById(R.id.list_dishes_img_minus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int curChildPosition = childPosition;
		final int curGroupPosition = groupPosition;
		// Read on every bind, because a recycled convertView may have shown a different dish
		// before.
		info = itemList.get(groupPosition).get(childPosition);

		int priceSize = info.getPriceListInfo().size();
		BigDecimal[] priceBuff = new BigDecimal[priceSize];
		// The first price entry's type picks the display: type 0 or an empty list shows numbers,
		// type 1 the current-price text, type 2 the free text. The size check runs first so get(0)
		// is never called on an empty list.
		if (priceSize < 1 || info.getPriceListInfo().get(0).getPriceType() == 0) {

			for (int i = 0; i < priceSize; i++) {
				MenusPriceInfo priceInfo = info.getPriceListInfo().get(i);
				// A null or blank price counts as zero; other text that is not a number makes the
				// BigDecimal constructor throw.
				priceBuff[i] = new BigDecimal(
						priceInfo.getPrice() == null
								|| "".equals(priceInfo.getPrice().trim()) ? "0"
								: priceInfo.getPrice().trim());
			}

			if (priceSize > 1) {
				Arrays.sort(priceBuff);
			}
			String prices;
			// Comparing through doubleValue treats 8 and 8.00 as the same price. For prices
			// "12.50", "8" and "" the sorted array is 0, 8, 12.50, so the text is the first and
			// last values passed through subZeroAndDot and joined by "~".
			if (priceSize > 1
					&& priceBuff[0].doubleValue() != priceBuff[priceSize - 1]
							.doubleValue()) {
				prices = String_Util.subZeroAndDot(priceBuff[0].toString())
						+ "~"
						+ String_Util
								.subZeroAndDot(priceBuff[priceSize - 1]
										.toString());
			} else {
				// An empty price list leaves the currency sign alone in the price view.
				if (priceSize < 1) {
					prices = "";
				} else {
					prices = String_Util.subZeroAndDot(priceBuff[0].toString());
				}

			}

			holder.tv_price.setText("￥" + prices);
		} else if (info.getPriceListInfo().get(0).getPriceType() == 1) {
			String prices = context.getString(R.string.current_price);
			holder.tv_price.setText(prices);
		} else if (info.getPriceListInfo().get(0).getPriceType() == 2) {
			String prices = context.getString(R.string.free);
			holder.tv_price.setText(prices);
		}
		holder.tv_name.setText(info.getName());
		if (TextUtils.isEmpty(info.getPicture())) {
			holder.layoutContainer
			.setBackgroundResource(R.drawable.bg_frame_img);
		} else {
			holder.layoutContainer
			.setBackgroundResource(R.drawable.bg_frame_img);
			
		}
		
		// The base URL comes from the server reply and is stored on each dish when the list is
		// parsed.
		String url = info.getImgBaseURL() + info.getPicture();

		ImageLoader.getInstance().displayImage(url, holder.img, options);

		// The spacer shows only under the last dish of each group.
		if (itemList.get(groupPosition).size() - 1 == childPosition) {
			holder.img_space.setVisibility(ImageView.VISIBLE);
		} else {
			holder.img_space.setVisibility(ImageView.GONE);

		}

		// isVisible marks delete mode for this dish: the minus image shows and its layout takes
		// clicks only while it is set.
		if (info.isVisible()) {
			holder.img_minus.setVisibility(ImageView.VISIBLE);
			holder.layout_minus.setClickable(true);
			holder.layout_minus.setFocusable(true);
			holder.layout_minus.setEnabled(true);
		} else {
			holder.img_minus.setVisibility(ImageView.INVISIBLE);
			holder.layout_minus.setClickable(false);
			holder.layout_minus.setFocusable(false);
			holder.layout_minus.setEnabled(false);
		}

		holder.btn_press.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Outside delete mode a tap opens the editor with a deep copy, so the shown dish
				// is not changed until the result comes back; if copying throws, an empty
				// MenusInfo is sent instead. In delete mode a tap just leaves that mode.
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
					intent.putExtra("childPosition", curChildPosition);
					intent.putExtra("groupPosition", curGroupPosition);
					intent.putExtra("EditType", Consts.EditType.EDIT_TYPE);

					// Editing and adding share REQUEST_CODE01. The extras tell them apart by
					// EditType and by which position key is set.
					activity.startActivityForResult(intent, Menus.REQUEST_CODE01);
				} else {
					info.setVisible(false);
					notifyDataSetChanged();

				}
			}
		});

		holder.btn_press.setOnLongClickListener(new Button.OnLongClickListener() {

			// Returning true consumes the long press, so the click listener does not also run for
			// the same touch.
			@Override
			public boolean onLongClick(View v) {

				if (info.isVisible()) {
					info.setVisible(false);
				} else {
					info.setVisible(true);
				}
				notifyDataSetChanged();
				return true;
			}

		});
		holder.layout_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// dishId is set before the task starts because the task's setData reads this
				// field, not the task's own copy.
				MenusExpandableListAdapter.this.dishId = info.getId();

				DeleteMunesData deleteTask = new DeleteMunesData();
				// The task keeps the dish, its list and its index so getData can put it back if
				// the server does not confirm.
				deleteTask.removed = info;
				deleteTask.removedFrom = itemList.get(curGroupPosition);
				deleteTask.removedAt = curChildPosition;
				// The dish is removed from the screen at once, before the request is sent; the
				// index is the one captured when this row was bound.
				itemList.get(curGroupPosition).remove(curChildPosition);
				notifyDataSetChanged();
				new MyAsyncThread(context, deleteTask).execute();
			}
		});
		// A value of 0 shows the takeout label on the row.
		if(info.getIsAllowTakeout() == 0){
			holder.isAllow_takeout.setVisibility(View.VISIBLE);
		}else{
			holder.isAllow_takeout.setVisibility(View.GONE);
		}
		holder.btn_press.setEnabled(true);
		if (info.getIsSoldOut() == 1) {
			holder.img_sellout.setVisibility(ImageView.VISIBLE);
			holder.btn_press.setEnabled(true);
		} else {
			holder.img_sellout.setVisibility(ImageView.INVISIBLE);
			holder.btn_press.setEnabled(true);
		}
		return convertView;
	}

	@Override
	public MenusInfo getGroup(int groupPosition) {
		return groupList.get(groupPosition);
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

		ViewGroupHolder viewGroupHolder;
		if (convertView == null) {
			viewGroupHolder = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menus_group_list_item, null);
			viewGroupHolder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			viewGroupHolder.iw = (ImageView) convertView
					.findViewById(R.id.menus_group_add_iw);
			convertView.setTag(viewGroupHolder);
		} else {
			viewGroupHolder = (ViewGroupHolder) convertView.getTag();
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		ImageView iw = (ImageView) convertView
				.findViewById(R.id.menus_group_add_iw);
		// The add icon opens the editor in add mode with this group's MenusInfo and its position.
		iw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加菜谱

				Intent intent = new Intent();
				intent.setClass(context, MenusEdit.class);
				intent.putExtra("MenusInfo_add", getGroup(groupPosition));
				intent.putExtra("group_position", groupPosition);
				intent.putExtra("EditType", Consts.EditType.ADD_TYPE);

				activity.startActivityForResult(intent, Menus.REQUEST_CODE01);
			}
		});

		// The title is HTML from getGroupTitle with the group's current child count, e.g. 4 dishes
		// gives "(4" plus the number_dish text and ")".
		final Spanned des = Html.fromHtml(getGroupTitle(getGroup(groupPosition)
				.getCuisineName(), String
				.valueOf(itemList.get(groupPosition).size()), groupPosition));
		textView.setText(des);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is rebuilt on every tap, so its list reflects groupList at the time
				// of the tap.
				initDialog();
				if (dialog != null) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		});
		// Binding group 0 also refreshes the list's pinned header with the first group's title.
		if (groupPosition == 0) {
			mExpandableListView
					.setHeaderText(Html
							.fromHtml(getGroupTitle(
									groupList.get(0).getCuisineName(),
									String.valueOf(itemList.get(0).size()), 0)));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Only starts a load when a list is null; the image options show the default dish drawable for
	 * an empty URL and while loading, and cache in memory and on disk.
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
	 * Parsed results are kept in its own lists until getData, so the adapter's lists are only
	 * touched on the UI thread.
	 */
	public class DishesDataThread implements DataInterface {

		private ArrayList<ArrayList<MenusInfo>> loadedItems = new ArrayList<ArrayList<MenusInfo>>();
		private ArrayList<MenusInfo> loadedGroups = new ArrayList<MenusInfo>();

		public DishesDataThread() {
		}

		// 设置相关数据，在子线程中进行耗时操作
		public void setData() {

			// Skips the request when the adapter already holds data, so getData then adds nothing.
			if (MenusExpandableListAdapter.this.groupList == null
					|| MenusExpandableListAdapter.this.groupList.size() == 0
					|| MenusExpandableListAdapter.this.itemList == null
					|| MenusExpandableListAdapter.this.itemList.size() == 0) {
				JSONObject jsonObj = new JSONObject();

				// The raw reply is kept in the static RESPONDING field of MyAsyncThreadMenus.
				MyAsyncThreadMenus.RESPONDING = new Util_HttpClient()
						.getPostResult("https://mobile.project2.example/2.3/DishCard/dataList",
								jsonObj);

				try {
					
					JSONObject jsonArr = new JSONObject(
							MyAsyncThreadMenus.RESPONDING);
					// 数据分析展示
					JSONObject data = jsonArr.getJSONObject("data");

					String imgBaseURL = data.getString("imgBaseURL");
					JSONArray jsonArray = data.getJSONArray("list");

					// A JSONException stops the loop, but groups parsed before it are still added
					// by getData; each group and its dish list are added as a pair.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						MenusInfo groupInfo = new MenusInfo();

						groupInfo.setImgBaseURL(imgBaseURL);
						groupInfo.setCuisineId(jsonObject.getInt("cuisineId"));
						groupInfo.setCuisineName(jsonObject
								.getString("cuisineName"));

						// The cookbook field is a JSON string parsed by JsonParse_menus with the
						// image base URL; its result is cast to ArrayList.
						JsonListResolver list = new JsonListResolver(new JsonParse_menus(jsonObject.getString("cookbook") , imgBaseURL ));
						List< MenusInfo > menusList  = (List<MenusInfo>) list.getLists();
						loadedItems.add((ArrayList<MenusInfo>) menusList);
						loadedGroups.add(groupInfo);
						
						
											
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		// 在UI线程中进行界面的修改
		public void getData() {
			// Appends to the empty lists made by initialized() rather than replacing them.
			MenusExpandableListAdapter.this.itemList.addAll(loadedItems);
			MenusExpandableListAdapter.this.groupList.addAll(loadedGroups);
			notifyDataSetChanged();
			// The jump dialog is built only after the groups exist, so it lists the loaded
			// cuisines.
			initDialog();
			// Reports true even when the request or parsing failed and no groups were added.
			if (null != MenusExpandableListAdapter.this.endListener)
				MenusExpandableListAdapter.this.endListener
						.onInitializedEnd(true);
		}
	}

	private MyAsyncThreadMenus asyncThread;

	class ViewGroupHolder {
		ImageView iw;
		TextView textView;
	}

	// 删除菜谱
	class DeleteMunesData implements DataInterface {

		/**
		 * Filled only by a successful reply and swapped in by getData on the UI thread.
		 */
		private ArrayList<ArrayList<MenusInfo>> _itemList;

		private ArrayList<MenusInfo> _groupList;

		/**
		 * removed, removedFrom and removedAt are set by the minus-control click before the task
		 * runs.
		 */
		private MenusInfo removed;
		private ArrayList<MenusInfo> removedFrom;
		private int removedAt;
		/**
		 * Set only when the reply's responseStatus contains "200".
		 */
		private boolean deleted;

		public DeleteMunesData() {
		}

		// 设置相关数据，在子线程中进行耗时操作
		public void setData() {
			JSONObject obj = new JSONObject();

			try {
				obj.put("dishId", dishId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			_itemList = new ArrayList<ArrayList<MenusInfo>>();
			_groupList = new ArrayList<MenusInfo>();

			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.project2.example/2.3/DishCard/deleteItem", obj);

			JSONObject jsonArr;
			try {
				jsonArr = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = jsonArr.getString("responseStatus");
				// contains is used, so any status text holding "200" counts as success.
				if (responseStatus.contains("200")) {
					deleted = true;
					// 数据分析展示
					JSONObject data = jsonArr.getJSONObject("data");

					String imgBaseURL = data.getString("imgBaseURL");
					JSONArray jsonArray = data.getJSONArray("list");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						MenusInfo groupInfo = new MenusInfo();

						groupInfo.setImgBaseURL(imgBaseURL);
						groupInfo.setCuisineId(jsonObject.getInt("cuisineId"));
						groupInfo.setCuisineName(jsonObject
								.getString("cuisineName"));

						JsonListResolver list = new JsonListResolver(new JsonParse_menus(jsonObject.getString("cookbook") , imgBaseURL ));
						List< MenusInfo > menusList  = (List<MenusInfo>) list.getLists();
						_itemList.add((ArrayList<MenusInfo>) menusList);
						_groupList.add(groupInfo);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 在UI线程中进行界面的修改
		public void getData() {
			// The lists are replaced only when the reply parsed into at least one group. Otherwise
			// the local removal made on click is undone when the server did not confirm the delete.
			if (_itemList.size() > 0 || _groupList.size() > 0) {
				// The new lists come from the reply, so removedFrom no longer belongs to the
				// adapter after this swap.
				itemList = _itemList;
				groupList = _groupList;

				notifyDataSetChanged();
			} else if (!deleted && removedFrom != null) {
				removedFrom.add(Math.min(removedAt, removedFrom.size()), removed);
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Does a case-sensitive substring match on dish names across all groups in group order,
	 * returning the same MenusInfo objects; an empty search string matches every dish.
	 */
	public ArrayList<MenusInfo> getSearchResult(String strSearch) {
		ArrayList<MenusInfo> arrayList = new ArrayList<MenusInfo>();

		for (int i = 0; i < itemList.size(); i++) {
			List<MenusInfo> list = itemList.get(i);
			for (MenusInfo menusInfo : list) {
				if (menusInfo.getName().contains(strSearch)) {
					arrayList.add(menusInfo);
				}
			}
		}

		return arrayList;
	}

	/**
	 * The title goes into the HTML as given, in bold, large blue text, followed by the count in
	 * grey; an empty num leaves out the bracketed count.
	 */
	private String getGroupTitle(String title, String num, int gropId) {// 高亮显示样式
		buffer.delete(0, buffer.length());
		buffer.append("<font color='#009ACD'><b><big>");
		buffer.append(title);
		buffer.append("</big></b></font>");
		buffer.append("<font color='#9c9c9c'>");
		if (!TextUtils.isEmpty(num)) {
			buffer.append("(");
			buffer.append(num);
			buffer.append(context.getString(R.string.number_dish));
			buffer.append(")");
		}
		buffer.append("</font>");
		return buffer.toString();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Replaces both lists with no null or size checks, unlike changeData.
	 */
	public void setData(ArrayList<MenusInfo> _groupList,
			ArrayList<ArrayList<MenusInfo>> _itemList) {
		groupList = _groupList;
		itemList = _itemList;
		notifyDataSetChanged();

	}

	public interface OnClickInitializedEndListener {
		public void onInitializedEnd(boolean isEnd);
	}

	public interface OnCallbackLisener {
		public void onCallbackLisener();
	}

	/**
	 * Creates a new Dialog on each call, listing every cuisine name from groupList in order; a tap
	 * outside it cancels it.
	 */
	public void initDialog() {
		dialog = new Dialog(context, R.style.AliDialog);

		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.dialog_title05);
		customDialog.hintButton();

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < groupList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", groupList.get(i).getCuisineName());

			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });

		ListView listView = new ListView(context);
		BitmapDrawable drawable = new BitmapDrawable(BitmapFactory
				.decodeResource(context.getResources(),
						R.drawable.ic_line_style01));
		listView.setDivider(drawable);
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					// The row position equals the group index, because the rows were built in
					// groupList order.
					activity.expandableListView.setSelectedGroup(position);
				
					dialog.dismiss();
				if (mExpandableListView != null) {
					// The pinned header width is reset after the jump.
					activity.iphoneExpandableList.resetHeaderWidth();
				}
			}
		
		});
		customDialog.setView(listView);
		dialog.setContentView(customDialog);
		// 设置弹出窗外区域是否可按

		dialog.setCanceledOnTouchOutside(true);
	}

}
