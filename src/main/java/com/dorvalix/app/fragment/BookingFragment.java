/*
 * Shows a paged list of booking orders fetched from a remote OrderList endpoint and filtered by
 * date range, keyword, time level and branch. Each load builds a JSON request from the fragment's
 * shared filter fields and is handed to an async helper (MyAsyncThreadBooking or MyAsyncThreadPic)
 * with a DataInterface whose setData posts and parses, and whose getData pushes the result into
 * the adapter, the load-more footer and the empty view. The fragment itself is that DataInterface
 * for the page-1 load started on every resume. Inner classes handle pull-to-refresh, branch change
 * and load-more paging, and they share arrayList, totalPage and currentPage with it. A receiver
 * registered in onCreate and unregistered in onDestroy triggers reloads or replaces single rows,
 * and each full load rebroadcasts the unread counts as badges.
 */
package com.dorvalix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvalix.adapter.BookingAdapterForFragment;
import com.dorvalix.app.R;
import com.dorvalix.app.Regulation;
import com.dorvalix.app.book.TelBooking;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.SearchBar;
import com.dorvalix.app.widget.SearchShopCarWidget;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.SearchOption;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThreadBooking;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.SharedPreferencesUnits;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingFragment extends Fragment implements DataInterface, OnScrollChangeListener {

	/**
	 * Stays null until the first load binds it; later page-1 loads call setItemList and load-more
	 * calls addItemList. Code that touches it directly (onActivityResult, the receiver's type 2)
	 * relies on a load having finished.
	 */
	private BookingAdapterForFragment  adapter;
	/**
	 * Rebuilt on every onResume; the search handler, the clear-date dialog, the receiver and
	 * onActivityResult all call execute on whichever instance is stored here.
	 */
	public MyAsyncThreadBooking asyncThread;
	private LayoutInflater inflater;
	public MyListView listView;
	/**
	 * Written by onScrollChange and used by load-more to restore the scroll position after the
	 * adapter is re-bound.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private final int pageSize = 50;
	/**
	 * Paging values from the latest response. The footer is shown while totalPage > currentPage,
	 * and currentPage is reset to 0 when no further page remains or the status is 201.
	 */
	private int totalRow,totalPage;
	private int currentPage = 1;
	/**
	 * Sent as sType and sValue; both start empty.
	 */
	private String orderSearchType = "";
	private String orderSearchStatus = "";
	private String orderSearchDate = "";
	/**
	 * Sent as timeLevel; -1 is its starting value and is restored by the clear-date dialog.
	 */
	private int orderTimeLevel = -1;
	private int orderFlag = -1;
	/**
	 * Sent as keyword; it is null until the search bar callback or the clear dialog sets it.
	 */
	private String orderkeyWord;
	/**
	 * Display and period state for the date filter; the clear dialog resets all three, and
	 * datePriodId is copied into orderTimeLevel on search.
	 */
	private String dateShow = "";
	private String dateUpdate = "";
	private int datePriodId = -1;
	private TextView loadMoreButton;
	private View loadMoreView;
	/**
	 * Loaded from preferences under "bookingTime" in onCreateView, replaced by the search bar
	 * callback, and blanked (and saved blank) by the clear dialog.
	 */
	private String startDate,endDate;
	/**
	 * Rows of the most recent parse. Each page-1 parse replaces the list, and load-more reassigns
	 * it to only the new page, while the adapter keeps the accumulated rows.
	 */
	public ArrayList<DinnerAndTakeoutInfo> arrayList;
	/**
	 * Rebuilt from the optional "searchOption" array on every parse.
	 */
	private ArrayList<SearchOption> searchOptionList;
	public PopupWindow popupWindow;
	public EditText et_search;
	private SearchShopCarWidget searchShopCarWidget;
	private SearchBar searchBar;
	private View view_nodata;
	/**
	 * Set by the receiver's type 1 when an "oid" extra is present; the next getData consumes it
	 * after the reload has replaced arrayList.
	 */
	private boolean sendTakeoutDetailRefreshFlag = false;
	int changedTakeoutID = -1;
	/**
	 * Matched against requestCode in onActivityResult: 01 triggers a reload and 02 only redraws.
	 */
	public static int REQUEST_CODE01 = 0x01;
	public static int REQUEST_CODE02 = 0x02;
	/**
	 * Action the receiver listens for; senders pick the behaviour with an int "type" extra.
	 */
	public static String BroadcastReceiverBooking = "com.dorvalix.app.booking";
	public TitleBar titleBar;
	private BookingDataReceiver bookingReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than onCreateView, so it stays active while the view is
		// hidden or recreated, until onDestroy unregisters it.
		this.bookingReceiver = new BookingDataReceiver();
		IntentFilter bookingFilter = new IntentFilter();
		bookingFilter.addAction(BookingFragment.BroadcastReceiverBooking);
		getActivity().registerReceiver(bookingReceiver, bookingFilter);
	}
	
	/**
	 * Reads the saved booking date range
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup maincontain,
			Bundle savedInstanceState) {
		
		// The pair's first value is the start date and its second value is the end date;
		// searchBar.setValue uses the same key.
		MobleTwoTuple<String, String> mobleTwoTuple = SharedPreferencesUnits.readTime("bookingTime");
		startDate = mobleTwoTuple.getA();
		endDate = mobleTwoTuple.getB();
		
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragmentt_order_layout, null);
		searchShopCarWidget = (SearchShopCarWidget) view.findViewById(R.id.shop_car_name);
		@SuppressWarnings("unchecked")
		List<MobleTwoTuple<Integer, String>> listMy = (List<MobleTwoTuple<Integer, String>>) UIApplication.getInstance().readAuthInfoXml("branch");
		if(listMy != null && listMy.size() >0){
			 searchShopCarWidget.showShopCar(listMy);
			 searchShopCarWidget.setChanage(new SearchShopCarWidget.OnItemChange() {
				
				@Override
				public void shopCarChange() {
					// A branch change reloads page 1 through AsycnTasks, which reads the newly
					// chosen branch via getShopCarName.
					new MyAsyncThreadPic(getActivity(), new AsycnTasks()).execute();
					hideSoftKeyboard();
				}
				
				
				
			}); 
		 }
		// Must run before the view is returned, because it also creates arrayList and the
		// listeners that the resume load and later callbacks depend on.
		getWidget(view);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// A fresh helper is built on every resume, so returning to the screen always reloads page
		// 1 with the current filters.
		asyncThread = new MyAsyncThreadBooking(getActivity(), this);
		asyncThread.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(bookingReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			// Hiding the fragment also hides the keyboard so it does not stay open over another
			// screen.
			hideSoftKeyboard();
		}
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Binds the list, empty view, title bar and search bar. The right title button opens the popup
	 * menu, a title tap opens the clear-date dialog, a search goes through mHandler, and
	 * pull-to-refresh and the footer button start MyAsyncThreadPic tasks.
	 */
	public void getWidget(View view) {
		listView = (MyListView) view.findViewById(R.id.schedule_listView);
		view_nodata = view.findViewById(R.id.id_more_tv_nodata);
		/******************************* title bar *****************************/
		titleBar = (TitleBar) view.findViewById(R.id.schedule_titleBar);
		titleBar.setTitle(R.string.bar_title01);
		titleBar.setVisibility(View.INVISIBLE, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_more, titleBar.btn_right);
		titleBar.setNumberColor(getResources().getColor(R.color.coclo_light_gray));
		
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {// 右
					@Override
					public void onClick() {
						popupMini();
					}
				});
		titleBar.setTitleOnClickListener(new TitleBar.OnButtomClickListener() { 
			@Override
			public void onClick() {
				clearTimeDialog();
			}
		});
		/****************************** title bar *******************************/
		searchBar = (SearchBar) view.findViewById(R.id.searchBar1);
		// Same preferences key that onCreateView reads the saved date range from.
		searchBar.setValue("bookingTime");
		et_search = (EditText) view.findViewById(R.id.schedule_et_search);
		searchBar.setSearchBarCallbackListener(new SearchBar.SearchBarCallbackListener() {
			@Override
			public void onCallbackListener(String begin_time,String end_time, String key) {
				startDate = begin_time;
				endDate = end_time;
				orderkeyWord = key;
				// The period chosen in the date picker becomes the timeLevel for the next request.
				orderTimeLevel = datePriodId;
				try {//延迟加载数据
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reload runs through mHandler, whose handleMessage also ends the refresh
				// indicator and hides the keyboard.
				mHandler.sendEmptyMessage(0);
			}
		});
		
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// Writes the last searched keyword back into the search box before the page-1
				// reload.
				searchBar.setInputText(orderkeyWord);
				new MyAsyncThreadPic(getActivity(), new AsycnTasks()).execute();
			}
		});
		// 创建加载更多的布局
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		// Tapping the footer fetches the next page through LoadAsyncTask.
		loadMoreButton = (TextView) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchBar.setInputText(orderkeyWord);
				new MyAsyncThreadPic(getActivity(), new LoadAsyncTask()).execute();
			}
		});
		
		listView.setScrollChangeListener(this);
		// Created here, after inflater is stored, so that the setData and getData methods can
		// clear or replace it from the first load onwards.
		arrayList = new ArrayList<DinnerAndTakeoutInfo>();

	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		// et_search is only assigned in getWidget, so the check covers calls made before the view
		// exists.
		if (this.et_search != null) {
			// Sets the window's soft input state to hidden and also hides any keyboard already
			// open for the search field's window.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
		}
	}
	
	/**
	 * Dispatches by view id. The clear button empties the search text and binds a new adapter over
	 * the current rows, then continues into the search case, so it also runs asyncThread.
	 */
	public void onClickListener(View view) {

		switch (view.getId()) {
		case R.id.schedule_btn_search_clear:
			et_search.setText("");
			adapter = new BookingAdapterForFragment(BookingFragment.this,arrayList);
			listView.setAdapter(adapter);
		case R.id.schedule_img_search:
			asyncThread.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-column menu from R.array.arrays_schedule_book; position 0 opens Regulation and
	 * position 1 opens TelBooking, and every tap first dismisses the popup.
	 */
	public void popupMini() {
		// 处理pop菜单数据
		String[] arr=getResources().getStringArray(R.array.arrays_schedule_book);
		List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < arr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", arr[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.list_item_more, new String[]{"text"}, 
				new int[]{R.id.list_more_tv});
		
		View view = inflater.inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				switch (position) {
				case 0:
					startActivity(new Intent(getActivity(), Regulation.class));
					break;
				case 1:
					startActivity(new Intent(getActivity(), TelBooking.class));
					break;
				default:
					break;
				}
			}
			
		});
		// Width is two sevenths of the screen, for example 1080 * 2 / 7 = 308 px after integer
		// division; the last argument makes the popup focusable.
		popupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth() * 2 / 7, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow only reacts to outside touches when it has a background, so an empty
		// drawable is set to make outside-touch dismissal work.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				// Returning false leaves the event to the popup's default handling after the
				// dismiss.
				return false;
			}
		});
		// Offsets the popup horizontally by the screen width minus the right button's width minus
		// 2, e.g. 1080 - 120 - 2 = 958 px from the anchor's left edge.
		popupWindow.showAsDropDown(titleBar, UIApplication.getInstance().getScreenWidth() - titleBar.getRightButtonWidth() - 2, 0); 
	}

	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row, e.g. first visible 10 with 8 visible gives 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = (adapter == null ? 0 : adapter.getCount()) - 1;
		int lastIndex = itemsLastIndex + 1;
	}

	/**
	 * Page-1 request for the resume load. The raw response goes into
	 * MyAsyncThreadBooking.RESPONDING, where getData reads it again. A response without "totalRow"
	 * zeroes totalRow and empties arrayList instead of parsing a list.
	 */
	@Override
	public void setData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page", 1);
			jsonObject.put("orderType", 1);
			jsonObject.put("sType", orderSearchType);
			jsonObject.put("sValue", orderSearchStatus);
			jsonObject.put("timeLevel", orderTimeLevel);
			jsonObject.put("keyword", orderkeyWord);
			jsonObject.put("startDate", startDate);
			jsonObject.put("endDate", endDate);
			jsonObject.put("branchId", searchShopCarWidget.getShopCarName());
			MyAsyncThreadBooking.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.orders.example/2.3/OrderList", jsonObject);
			// Parsing the whole response here also means a body that is not JSON throws a
			// JSONException, which the catch below only prints.
			String responding = new JSONObject(MyAsyncThreadBooking.RESPONDING).has("totalRow") ? MyAsyncThreadBooking.RESPONDING : null;
			if (responding == null) {
				totalRow = 0;
				arrayList.clear();
			} else {
				totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "totalRow"));
				totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "totalPage"));
				currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "currentPage"));
				// Replaces the list outright; page 1 never appends to earlier rows.
				arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "data"))).getLists();
				searchOptionList = new ArrayList<SearchOption>();
				JSONObject responseObject = new JSONObject(MyAsyncThreadBooking.RESPONDING);
				// "searchOption" is optional; each entry supplies sType, sValue and sDescription.
				if (responseObject.has("searchOption")) {
					JSONArray searchOptionArray = responseObject.getJSONArray("searchOption");
					int length = searchOptionArray.length();
					for (int i = 0; i < length; i ++) {
						JSONObject searchOptionObject = searchOptionArray.getJSONObject(i);
						SearchOption option = new SearchOption();
						option.setStype(searchOptionObject.getString("sType"));
						option.setStatus(searchOptionObject.getString("sValue"));
						option.setSearchOption(searchOptionObject.getString("sDescription"));
						searchOptionList.add(option);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Applies the response stored by setData. In order it handles the pending detail refresh,
	 * shows the update dialog, treats status 201 as an empty result, binds the rows, sets the
	 * footer and empty view, and publishes the unread badge counts.
	 */
	@Override
	public void getData() {
		if (sendTakeoutDetailRefreshFlag) {
			// Runs after setData has replaced arrayList, so the detail screen receives the freshly
			// loaded row for the changed order.
			sendTakeoutDetailRefresh(changedTakeoutID);
		}
		try {
			UpdateDialog.newInstance().showDialog(getChildFragmentManager(),MyAsyncThreadBooking.RESPONDING);
			// Status 201 clears the rows and zeroes both page counters, so the footer branch below
			// removes the footer.
			if (Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "responseStatus")) == 201) {
				arrayList.clear();
				totalPage = 0;
				currentPage = 0;
			}
			if (adapter == null) {
				adapter = new BookingAdapterForFragment(BookingFragment.this, arrayList);
				listView.setAdapter(adapter);
			} else {
				adapter.setItemList(arrayList);
			}
			if (totalPage > currentPage) {
				// Removing before adding keeps at most one footer; e.g. totalPage 3 with
				// currentPage 1 shows it, while totalPage 1 with currentPage 1 removes it and
				// resets currentPage to 0.
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(loadMoreView);
			} else {
				listView.removeFooterView(loadMoreView);
				currentPage = 0;
			}
			titleBar.setTitle(R.string.bar_title01);

			// The no-data view is shown whenever the adapter is null or holds zero rows.
			view_nodata.setVisibility(adapter != null && adapter.getCount() != 0 ? View.GONE : View.VISIBLE);

			// The two unread counts are stored in HomeActivity's static fields, summed into
			// msgCounts, and broadcast with type 2 and the SCHEDULE origin.
			HomeActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "puc"));
			HomeActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "tuc"));
			HomeActivity.msgCounts = HomeActivity.msgCounts_puc + HomeActivity.msgCounts_tuc;
			getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc)
					.putExtra("badge_tuc",HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM","SCHEDULE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 清空查询日期/取消时间查询
	public void clearTimeDialog() {
		
		// A bare Dialog styled AliDialog hosts the CustomDialog view; both buttons dismiss it.
		final Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);

		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.if_reset_time));
		customDialog.setPositiveButton((getString(R.string.confirm)), new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				dialog.dismiss();
				// Confirming clears every date filter field and resets the period to -1.
				dateUpdate = "";
				dateShow = "";
				datePriodId = -1;
				orderSearchDate =dateUpdate;
				orderTimeLevel = datePriodId;
				// The assignments inside the call blank the fields and save the blank range under
				// "bookingTime", so the next onCreateView also starts without dates.
				SharedPreferencesUnits.saveTime("bookingTime", startDate = "", endDate = "");
				titleBar.setNumber(dateShow);
				// The keyword is taken from the text box rather than the last search, so typed but
				// unsent text is included in this reload.
				orderkeyWord = et_search.getText().toString();
				asyncThread.execute();
			}
		});

		customDialog.setNegativeButton((getString(R.string.cancel)), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	// 二次刷新
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE01 && resultCode == Activity.RESULT_OK) {
			asyncThread.execute();
		}
		if (requestCode == REQUEST_CODE02 && resultCode == Activity.RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
		// The badge broadcast is resent with the last known counts for every result, including
		// cancelled ones.
		getActivity().sendBroadcast(
				new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra(
						"badge_puc",
						HomeActivity.msgCounts_puc)
						.putExtra("badge_tuc",
								HomeActivity.msgCounts_tuc).putExtra("type", 2)
						.putExtra("ISFROM", "SCHEDULE"));
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Type 1 reloads the list and remembers an optional order id for a detail refresh; type 2
	 * replaces one row in place using the serialized info and position extras; any other type is
	 * ignored.
	 */
	public class BookingDataReceiver extends BroadcastReceiver {
		private DinnerAndTakeoutInfo information;
		private int position;
		@Override
		public void onReceive(Context context, Intent intent) {
			int tag_type = intent.getIntExtra("type", 0);
			switch (tag_type){
			case 1:
				// asyncThread is null until the first onResume has run.
				if (asyncThread != null) {
					asyncThread.execute();
				}
				if (intent != null && intent.getExtras() != null && intent.getExtras().getString("oid") != null 
						&& !"".equals(intent.getExtras().getString("oid").trim())) {
					// The id is parsed with parseInt; the flag makes the next getData push the
					// matching reloaded row to the detail screen.
					changedTakeoutID = Integer.parseInt(intent.getExtras().getString("oid"));
					sendTakeoutDetailRefreshFlag = true;
				}
				break;
			case 2:
				information = (DinnerAndTakeoutInfo) intent.getSerializableExtra("information_booking");
				position = intent.getIntExtra("position_booking",0);
				
				// Replacement happens only when the adapter's list is non-empty and info is
				// present; the position defaults to 0 if the extra is missing.
				if (adapter.getList().size() > 0 && information != null)  {
					adapter.getList().set(position, information);
					adapter.notifyDataSetChanged();
				}
				break;
				default:
					break;
			}
		}

	}

	/**
	 * Clears the flag before searching, then broadcasts every row in arrayList whose order id
	 * equals oid.
	 */
	private void sendTakeoutDetailRefresh(int oid){
		 sendTakeoutDetailRefreshFlag = false;
		if(arrayList != null && arrayList.size() > 0){
			for(DinnerAndTakeoutInfo booking: arrayList){
				if(oid == booking.getOrderId()){
					getActivity().sendBroadcast(new Intent("tag_update_page_schedule_details").putExtra("tag_updated_id_schedule_details", booking));
				}
			}
		}
	}
	
		// 加载更多
		public class LoadAsyncTask implements DataInterface {
			/**
			 * Set false when there is no further page; getData then returns without touching the
			 * list.
			 */
			boolean nextpage = true;
			String result;
			ArrayList<DinnerAndTakeoutInfo> pageList;
			@Override
			public void setData() {
				// Fetches only while pages remain, and advances currentPage before the request so
				// the request asks for the next page.
				if (currentPage < totalPage) {
					nextpage = true;
					currentPage = currentPage + 1;
					boolean pageLoaded = false;
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("page", currentPage);
						jsonObject.put("orderType", 1);
						jsonObject.put("sType", orderSearchType);
						jsonObject.put("keyword", orderkeyWord);
						jsonObject.put("sValue", orderSearchStatus);
						jsonObject.put("startDate", startDate);
						jsonObject.put("endDate", endDate);
						jsonObject.put("branchId", searchShopCarWidget.getShopCarName());
						MyAsyncThreadPic.RESPONDING = result = new Util_HttpClient().getPostResult("https://mobile.orders.example/2.3/OrderList", jsonObject);
						totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(result, "totalRow"));
						totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(result, "totalPage"));
						// arrayList now holds only this page; pageList is kept so getData can
						// append it to the adapter.
						arrayList = pageList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(result, "data"))).getLists();
						currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(result, "currentPage"));
						pageLoaded = true;
						
						searchOptionList = new ArrayList<SearchOption>();
						JSONObject responseObject = new JSONObject(result);
						if (responseObject.has("searchOption")) {
							JSONArray searchOptionArray = responseObject.getJSONArray("searchOption");
							int length = searchOptionArray.length();
							for (int i = 0; i < length; i ++) {
								JSONObject searchOptionObject = searchOptionArray.getJSONObject(i);
								SearchOption option = new SearchOption();
								option.setStype(searchOptionObject.getString("sType"));
								option.setStatus(searchOptionObject.getString("sValue"));
								option.setSearchOption(searchOptionObject.getString("sDescription"));
								searchOptionList.add(option);
							}
						}
					} catch (JSONException e) {
						// A failure before the page is stored rolls the counter back, e.g.
						// currentPage 2 goes to 3 for the request and returns to 2, so the next
						// tap retries the same page.
						if (!pageLoaded) {
							currentPage--;
						}
						e.printStackTrace();
					}
				} else {
					nextpage = false;
				}
			}

			@Override
			public void getData() {

				if (!nextpage) {
					return;
				}
				if (pageList != null) {
					// Appends to the rows already shown instead of replacing them.
					adapter.addItemList(pageList);
				}
				try {
					String status = Util_JsonParse.getSingleObj(result, "responseStatus");
					// The list, footer and empty view are updated only when
					// FeedbackStatus.orderList accepts the status.
					if (FeedbackStatus.orderList(status)) {
						listView.setAdapter(adapter); // 设置
						// 选中状态
						listView.setSelection(visibleLastIndex - visibleItemCount + 1);
						if (totalPage > currentPage) {
							listView.removeFooterView(loadMoreView);
							listView.addFooterView(loadMoreView);
						} else {
							listView.removeFooterView(loadMoreView);
						}
						view_nodata.setVisibility(adapter != null && adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	   
	/**
	 * Page-1 reload used by pull-to-refresh and branch changes. setData only builds the request
	 * and posts it, and getData does all parsing and view updates.
	 */
	class AsycnTasks implements DataInterface {
		String result;
		@Override
		public void setData() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page", 1);
				jsonObject.put("orderType", 1);
				jsonObject.put("sType", orderSearchType);
				jsonObject.put("sValue", orderSearchStatus);
				jsonObject.put("timeLevel", orderTimeLevel);
				jsonObject.put("keyword", orderkeyWord);
				jsonObject.put("startDate", startDate);
				jsonObject.put("endDate", endDate);
				jsonObject.put("branchId", searchShopCarWidget.getShopCarName());
				MyAsyncThreadPic.RESPONDING = result = new Util_HttpClient().getPostResult("https://mobile.orders.example/2.3/OrderList", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void getData() {
			// Stops the pull-to-refresh indicator before any parsing, so it ends even when the
			// response is rejected.
			listView.onRefreshComplete();
			try {
				UpdateDialog.newInstance().showDialog(getChildFragmentManager(),result);
				// Same rule as the resume load: a response without "totalRow" empties the list
				// instead of being parsed.
				String responding = new JSONObject(result).has("totalRow") ? result : null;
				if (responding == null) {
					totalRow = 0;
					arrayList.clear();
				} else {
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(result, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(result, "totalPage"));
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(result, "currentPage"));
					arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(result, "data"))).getLists();
					searchOptionList = new ArrayList<SearchOption>();
					JSONObject responseObject = new JSONObject(result);
					if (responseObject.has("searchOption")) {
						JSONArray searchOptionArray = responseObject.getJSONArray("searchOption");
						int length = searchOptionArray.length();
						for (int i = 0; i < length; i ++) {
							JSONObject searchOptionObject = searchOptionArray.getJSONObject(i);
							SearchOption option = new SearchOption();
							option.setStype(searchOptionObject.getString("sType"));
							option.setStatus(searchOptionObject.getString("sValue"));
							option.setSearchOption(searchOptionObject.getString("sDescription"));
							searchOptionList.add(option);
						}
					}
				}
				// Unlike the resume load, status 201 here also shows a "no order" alert before
				// clearing the rows.
				if (Integer.valueOf(Util_JsonParse.getSingleObj(result, "responseStatus")) == 201 ) {
					AlertMeseage.showSure(getFragmentManager(), getString(R.string.have_no_order));
					arrayList.clear();
					totalPage = 0;
					currentPage = 0;
				}
				if (adapter == null) {
					adapter = new BookingAdapterForFragment(BookingFragment.this, arrayList);
					listView.setAdapter(adapter);
				} else {
					adapter.setItemList(arrayList);
				}
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}
			
				titleBar.setTitle(R.string.bar_title01);

				view_nodata.setVisibility(adapter != null && adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
				
				HomeActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(result, "puc"));
				HomeActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(result, "tuc"));
				HomeActivity.msgCounts = HomeActivity.msgCounts_puc + HomeActivity.msgCounts_tuc;
				getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc)
						.putExtra("badge_tuc",HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM","SCHEDULE"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Ends the refresh indicator again after a parse failure.
				listView.onRefreshComplete();
			}
		}

	}

		
	/**
	 * Page-1 reload in which setData both fetches and parses, and getData clears
	 * asyncThread.isTimeout on success before updating the views the same way as the resume load.
	 */
	class RefreshThread implements DataInterface {

		@Override
		public void setData() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page", 1);
				jsonObject.put("orderType", 1);
				jsonObject.put("sType", orderSearchType);
				jsonObject.put("sValue", orderSearchStatus);
				jsonObject.put("timeLevel", orderTimeLevel);
				jsonObject.put("startDate", startDate);
				jsonObject.put("endDate", endDate);
				jsonObject.put("keyword", orderkeyWord);
				jsonObject.put("branchId", searchShopCarWidget.getShopCarName());
				MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.orders.example/2.3/OrderList", jsonObject);
				String responding = new JSONObject(MyAsyncThreadPic.RESPONDING).has("totalRow") ? MyAsyncThreadPic.RESPONDING : null;
				if (responding == null) {
					totalRow = 0;
					arrayList.clear();
				} else {
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
					arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "data"))).getLists();
					searchOptionList = new ArrayList<SearchOption>();
					JSONObject responseObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (responseObject.has("searchOption")) {
						JSONArray searchOptionArray = responseObject.getJSONArray("searchOption");
						int length = searchOptionArray.length();
						for (int i = 0; i < length; i ++) {
							JSONObject searchOptionObject = searchOptionArray.getJSONObject(i);
							SearchOption option = new SearchOption();
							option.setStype(searchOptionObject.getString("sType"));
							option.setStatus(searchOptionObject.getString("sValue"));
							option.setSearchOption(searchOptionObject.getString("sDescription"));
							searchOptionList.add(option);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			try {
				String jsonData = new JSONObject(MyAsyncThreadPic.RESPONDING).getString("responseStatus");
				// The status is checked as text, so any value containing "200" counts here.
				if (jsonData.contains("200")) {
					asyncThread.isTimeout = false;
				}
				if (Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "responseStatus")) == 201) {
					arrayList.clear();
					totalPage = 0;
					currentPage = 0;
				}
				if (adapter == null) {
					adapter = new BookingAdapterForFragment(BookingFragment.this, arrayList);
					listView.setAdapter(adapter);
				} else {
					adapter.setItemList(arrayList);
				}
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}
				titleBar.setTitle(R.string.bar_title01);

				
				view_nodata.setVisibility(adapter != null && adapter.getCount() != 0 ? View.GONE : View.VISIBLE);

				
				HomeActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
				HomeActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
				HomeActivity.msgCounts = HomeActivity.msgCounts_puc + HomeActivity.msgCounts_tuc;
				getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc)
						.putExtra("badge_tuc",HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM","SCHEDULE"));

			} catch (JSONException e) {
				// Logs the failure with this class's simple name before printing the stack trace.
				LogUtil.e("error2===>>>" + e.getMessage() + "@" + getClass().getSimpleName());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created with no explicit Looper, so it handles messages on the thread that built the
	 * fragment. Each message reruns asyncThread, ends the refresh indicator and hides the
	 * keyboard, whatever the message's content.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			asyncThread.execute();
			listView.onRefreshComplete();
			hideSoftKeyboard();
			super.handleMessage(msg);
		}
	};

}
