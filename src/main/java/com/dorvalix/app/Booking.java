/*
 * Shows a paged list of orders fetched from the OrderList endpoint, with search filters,
 * pull-to-refresh, a load-more footer and badge counts. Each fetch is a DataInterface. Its setData
 * builds a JSON body from the order* filter fields, posts it and keeps the reply in a static
 * RESPONDING field of its runner, so getData must come after setData because it reads that reply.
 * getData then updates arrayList, the adapter, the footer and the MainActivity or MainActivity2
 * counters. The activity is the DataInterface for asyncThread, while AsycnTasks, RefreshThread and
 * LoadAsyncTask share MyAsyncThreadPic.RESPONDING, and BookingDataReceiver triggers reloads or
 * replaces single rows from broadcasts.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.adapter.BookingAdapter;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.MyListView.OnRefreshListener;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.SearchBar;
import com.dorvalix.app.widget.SearchBar.SearchBarCallbackListener;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.TitleBar.OnButtomClickListener;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.SearchOption;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThreadBooking;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DataInterface for its own asyncThread and as the scroll listener of listView, which
 * reports the visible range that LoadAsyncTask uses to restore the scroll position.
 */
public class Booking extends BaseFragmentActivity implements DataInterface,
		OnScrollChangeListener {
	/**
	 * Action that the receiver registered in onCreate listens for, so broadcasts sent with it
	 * reach BookingDataReceiver.
	 */
	public static String BroadcastReceiverBooking = "com.dorvalix.app.booking";
	/**
	 * onActivityResult reruns the main fetch when this request returns RESULT_OK.
	 */
	public static int REQUEST_CODE01 = 1;// 增加预定
	/**
	 * On RESULT_OK for this code, onActivityResult only redraws the adapter and fetches nothing.
	 */
	public static int REQUEST_CODE02 = 2;

	/**
	 * One runner that search, title reset, broadcasts and activity results all reuse to rerun this
	 * activity's setData and getData.
	 */
	public MyAsyncThreadBooking asyncThread;
	public MyAsyncThreadPic refreshAsyncThread;

	/**
	 * Index of the last visible row, updated by onScrollChange; LoadAsyncTask.getData subtracts
	 * visibleItemCount from it to find the first visible row again.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	public EditText et_search;
	public PopupWindow popupWindow;

	/**
	 * Holds the newest parsed page; each fetch replaces the reference, while LoadAsyncTask appends
	 * its page to the adapter instead.
	 */
	public ArrayList<DinnerAndTakeoutInfo> arrayList = null;
	private BookingAdapter adapter;
	public MyListView listView;
	public TitleBar titleBar;
	private SearchBar searchBar;
	private View loadMoreView;
	private TextView loadMoreButton;

	private BookingDataReceiver bookingReceiver;
	private ArrayList<SearchOption> searchOptionList;
	/**
	 * Paging counters copied from the reply; the getData methods show the load-more footer only
	 * while totalPage is greater than currentPage.
	 */
	private int totalRow;
	private int totalPage;
	private final int pageSize = 50;
	private int currentPage = 1;

	/**
	 * Filters sent as sType, sValue, sDate and keyword in every OrderList request.
	 */
	private String orderSearchType = "";
	private String orderSearchStatus = "";
	private String orderSearchDate = "";
	/**
	 * -1 means no period is selected; clearTimeDialog puts this value back.
	 */
	private int orderTimeLevel = -1;
	private String orderSubtitle = "";
	private String orderkeyWord = "";
	private int orderFlag = -1;

	/**
	 * Working values that clearTimeDialog resets before copying them into orderSearchDate,
	 * orderTimeLevel and the title number.
	 */
	private String dateShow = "";
	private String dateUpdate = "";
	private int datePriodId = -1;

	/**
	 * Set by BookingDataReceiver when a type 1 broadcast carries a numeric oid; the next getData
	 * sends a detail refresh for changedTakeoutID and clears the flag.
	 */
	private boolean sendTakeoutDetailRefreshFlag = false;
	int changedTakeoutID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout);
		// Must run before the first fetch, because it creates arrayList and finds listView, and
		// the first fetch uses both.
		getWidget();

		// The first list load starts as soon as the views exist.
		asyncThread = new MyAsyncThreadBooking(this, this);
		asyncThread.execute();

		refreshAsyncThread = new MyAsyncThreadPic(this, new RefreshThread());
		// Registration here pairs with unregisterReceiver in onDestroy.
		bookingReceiver = new BookingDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastReceiverBooking);
		registerReceiver(bookingReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored num count picks which class holds the badge counters: 5 or less means
		// MainActivity, above 5 means MainActivity2, and a missing value reads as 0 and so picks
		// MainActivity; the same test recurs wherever counters are read or written.
		SharedPreferences sp = this.getSharedPreferences("openFuntionNum",
				Context.MODE_PRIVATE);
		int num = sp.getInt("num", 0);
		if (num <= 5) {
			// A pending puc count on return triggers a pull-to-refresh reload.
			if (MainActivity.msgCounts_puc > 0) {
				listView.onRefresh();
			}
		} else {
			if (MainActivity2.msgCounts_puc > 0) {
				listView.onRefresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bookingReceiver);
	}

	/**
	 * Finds the views, wires the title, search, refresh and load-more handlers, and creates the
	 * empty arrayList.
	 */
	public void getWidget() {
		listView = (MyListView) findViewById(R.id.schedule_listView);
		titleBar = (TitleBar) findViewById(R.id.schedule_titleBar);

		titleBar.setTitle(R.string.bar_title01);
		titleBar.setVisibility(View.INVISIBLE, titleBar.btn_left);

		titleBar.setBackground(R.drawable.btn_more, titleBar.btn_right);
		titleBar.setNumberColor(getResources().getColor(R.color.coclo_light_gray));

		// The right title button opens the popup menu, and a tap on the title asks whether to
		// clear the time filter.
		titleBar.setRightBtnOnClickListener(new OnButtomClickListener() {
			@Override
			public void onClick() {
				popupMini();
			}
		});
		titleBar.setTitleOnClickListener(new OnButtomClickListener() {
			@Override
			public void onClick() {

				clearTimeDialog();

			}
		});

		searchBar = (SearchBar) findViewById(R.id.searchBar1);
		et_search = (EditText) findViewById(R.id.schedule_et_search);

		searchBar.setSearchBarCallbackListener(new SearchBarCallbackListener() {

			@Override
			public void onCallbackListener(String first, String second, String keyWord) {
				// The bar now gives a date range; the old search takes its start date.
				onCallbackListener(first, first, orderTimeLevel, keyWord);
			}

			// With flag 0 the date becomes the title number and orderFlag is set to 1; with any
			// other flag the keyword is shown instead and orderFlag is set to 0.
			public void onTitileListener(String date, int datePriodId,
					String keyWord, int flag) {
				if (flag == 0) {
					titleBar.setNumber(date);
					orderSubtitle = date;
					orderFlag = 1;
				} else {
					titleBar.setNumber(keyWord);
					orderFlag = 0;
					orderSubtitle = keyWord;
				}

			}

			// Stores the upload-form date, period id and keyword as filters, then posts message 0
			// so that mHandler reruns the main fetch.
			public void onCallbackListener(String date, String dateUpload,
					int datePriodId, String keyWord) {
				orderSearchDate = dateUpload;
				orderTimeLevel = datePriodId;
				orderkeyWord = keyWord;
				// Waits 300 ms on the calling thread before the reload is queued; if the wait is
				// interrupted, the stack trace is printed and the reload still goes ahead.
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);

			}
		});

		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull uses a new MyAsyncThreadPic with AsycnTasks, so it requests page 1
				// again and replaces the list.
				new MyAsyncThreadPic(Booking.this, new AsycnTasks()).execute();
			}
		});

		// The footer is inflated once here; the getData methods attach it or remove it rather than
		// keeping it attached.
		loadMoreView = getLayoutInflater()
				.inflate(R.layout.load_more, null);
		loadMoreButton = (TextView) loadMoreView
				.findViewById(R.id.loadMoreButton);

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap runs LoadAsyncTask in a new runner to append the next page.
				new MyAsyncThreadPic(Booking.this, new LoadAsyncTask()).execute();
			}
		});

		listView.setScrollChangeListener(Booking.this);
		arrayList = new ArrayList<DinnerAndTakeoutInfo>();

	}

	/**
	 * Any message, whatever its what value, reruns the main fetch, ends the refresh indicator and
	 * hides the keyboard.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			asyncThread.execute();
			listView.onRefreshComplete();
			Hidden();
			super.handleMessage(msg);
		}
	};

	private void Hidden() {
		// Sets the window's soft input mode to always hidden and also closes the keyboard bound to
		// et_search's window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * Handles views whose ids match the cases below; any other id does nothing.
	 */
	public void onClickListener(View view) {
		switch (view.getId()) {
			case R.id.schedule_btn_search_clear:
				// With no break before the next case, clearing the text and rebuilding the adapter
				// over arrayList also reruns the main fetch.
				et_search.setText("");
				adapter = new BookingAdapter(this, arrayList);
				listView.setAdapter(adapter);
			case R.id.schedule_img_search:
				asyncThread.execute();
				break;
			default:
				break;
		}
	}

	public void popupMini() {
		String[] arr = getResources().getStringArray(R.array.arrays_schedule_book);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Each string becomes a one-entry map under the key text, which SimpleAdapter binds to
		// list_more_tv.
		for (int i = 0; i < arr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", arr[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.list_item_more,
				new String[] { "text" }, new int[] { R.id.list_more_tv });
		View view = LayoutInflater.from(this).inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every tap closes the popup first; position 0 then opens Regulation.
				popupWindow.dismiss();
				switch (position) {
					case 0:
						startActivity(new Intent(Booking.this, Regulation.class));
						break;
					case -9999:
						startActivityForResult(new Intent(Booking.this,ArrangeAdd.class), REQUEST_CODE01);
						break;
					default:
						break;
				}
			}
		});
		// The width is two sevenths of the screen with integer division; for example, a 1080 px
		// screen gives 2160 / 7 = 308 px. The last argument makes the window focusable.
		popupWindow = new PopupWindow(view , UIApplication.getInstance().getScreenWidth() * 2 / 7, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Outside touches are enabled here, and the background set on the line above lets the
		// window react to them.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				// Returning false lets the touch continue as normal after an outside touch has
				// closed the popup.
				return false;
			}
		});
		// The x offset places the popup near the right button; for example, with a 1080 px screen
		// and a 120 px button, 1080 - 120 - 2 = 958 px from the title bar's left edge, with a y
		// offset of 0.
		popupWindow.showAsDropDown(this.titleBar,UIApplication.getInstance().getScreenWidth()
                -  this.titleBar.getRightButtonWidth() - 2 ,0);
	}

	/**
	 * Pull-to-refresh fetch; unlike the activity's own pair, setData here only posts the request,
	 * and all parsing and UI work happens in getData.
	 */
	class AsycnTasks implements DataInterface {

		@Override
		public void setData() {
			try {
				JSONObject jsonObject = new JSONObject();
				// Always asks for page 1 with orderType 1; the other fields carry the current
				// filters.
				jsonObject.put("page", 1);
				jsonObject.put("orderType", 1);
				jsonObject.put("sType", orderSearchType);
				jsonObject.put("sValue", orderSearchStatus);
				jsonObject.put("timeLevel", orderTimeLevel);
				jsonObject.put("sDate", orderSearchDate);
				jsonObject.put("keyword", orderkeyWord);
				MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://api.booking.example/1.7/OrderList", jsonObject);
			} catch (JSONException e) {
				LogUtil.e("error==" + e.getMessage() + "@" + getClass().getSimpleName());
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			// The refresh indicator is ended before parsing, so it stops even if parsing fails;
			// the catch ends it again.
			listView.onRefreshComplete();
			try {
				UpdateDialog.newInstance().show(Booking.this, MyAsyncThreadPic.RESPONDING);
				// A reply without totalRow empties the list but leaves totalPage and currentPage
				// unchanged.
				if (!new JSONObject(MyAsyncThreadPic.RESPONDING).has("totalRow")) {
					totalRow = 0;
					arrayList.clear();
				} else {
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));

					arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(
							new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,"data"))).getLists();

					// The options list is rebuilt from scratch so that entries from an older reply
					// never mix in; each entry copies sType, sValue and sDescription, and a
					// missing key throws JSONException.
					searchOptionList = new ArrayList<SearchOption>();
					JSONObject responseObj = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (responseObj.has("searchOption")) {
						JSONArray searchOptions = responseObj.getJSONArray("searchOption");
						int len = searchOptions.length();
						for (int i = 0; i < len; i++) {
							JSONObject searchOptionObj = searchOptions.getJSONObject(i);
							SearchOption searchOption = new SearchOption();
							searchOption.setStype(searchOptionObj.getString("sType"));
							searchOption.setStatus(searchOptionObj.getString("sValue"));
							searchOption.setSearchOption(searchOptionObj.getString("sDescription"));
							searchOptionList.add(searchOption);
						}
					}
				}
				// Status 201 is treated as no orders: the toast appears only while the activity is
				// the task root and not finishing, then the list and both page counters are set to
				// empty and 0.
				int status = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "responseStatus"));

				if (status == 201) {
					if (!isFinishing() && isTaskRoot()) {
						Util_G.DisplayToast(getString(R.string.have_no_order), Toast.LENGTH_SHORT);
					}
					arrayList.clear();
					totalPage = 0;
					currentPage = 0;
				}
				// The adapter is created once and afterwards only given the new list.
				if (adapter == null) {
					adapter = new BookingAdapter(Booking.this, arrayList);
					listView.setAdapter(adapter);
				} else {
					adapter.setItemList(arrayList);
				}
				// The footer is removed before it is added so it never appears twice. For example,
				// totalPage 3 with currentPage 1 shows it, while 1 of 1 removes it and sets
				// currentPage to 0.
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}
				titleBar.setTitle(R.string.bar_title01);
				SharedPreferences sp = Booking.this.getSharedPreferences(
						"openFuntionNum", Context.MODE_PRIVATE);
				int num = sp.getInt("num", 0);
				if (num <= 5) {
					// puc and tuc from the reply are stored and summed; for example, 3 and 2 give
					// msgCounts 5, and the broadcast carries both with type 2 and ISFROM SCHEDULE.
					MainActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(
							MyAsyncThreadPic.RESPONDING, "puc"));
					MainActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(
							MyAsyncThreadPic.RESPONDING, "tuc"));
					MainActivity.msgCounts = MainActivity.msgCounts_puc
							+ MainActivity.msgCounts_tuc;
					Booking.this.sendBroadcast(new Intent(
							"com.dorvalix.broadcast.MESSAGE_BROADCAST")
							.putExtra("badge_puc", MainActivity.msgCounts_puc)
							.putExtra("badge_tuc", MainActivity.msgCounts_tuc)
							.putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
				} else {
					MainActivity2.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(
							MyAsyncThreadPic.RESPONDING, "puc"));
					MainActivity2.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(
							MyAsyncThreadPic.RESPONDING, "tuc"));
					MainActivity2.msgCounts = MainActivity2.msgCounts_puc
							+ MainActivity2.msgCounts_tuc;
					Booking.this.sendBroadcast(new Intent(
							"com.dorvalix.broadcast.MESSAGE_BROADCAST")
							.putExtra("badge_puc", MainActivity2.msgCounts_puc)
							.putExtra("badge_tuc", MainActivity2.msgCounts_tuc)
							.putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
				}

			} catch (JSONException e) {
				LogUtil.e("error2===>>>" + e.getMessage());
				e.printStackTrace();
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, firstVisibleItem 10 with 8 rows visible gives visibleLastIndex 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		int itemsLastIndex = (adapter == null ? 0 : adapter.getCount()) - 1;// 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;// 加上底部的loadMoreView项
	}

	/**
	 * Main fetch for asyncThread: posts the filters for page 1 and parses the totals, rows and
	 * search options here, leaving only UI work for getData.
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
			jsonObject.put("sDate", orderSearchDate);
			jsonObject.put("keyword", orderkeyWord);

			MyAsyncThreadBooking.RESPONDING = new Util_HttpClient().getPostResult("https://api.booking.example/1.7/OrderList", jsonObject);

			// A reply without totalRow empties the list and keeps the old page counters.
			if (!new JSONObject(MyAsyncThreadBooking.RESPONDING).has("totalRow")) {
				totalRow = 0;
				arrayList.clear();
			} else {
				// The fields are assigned one by one, so a JSONException partway through leaves
				// the earlier fields updated and the later ones as they were.
				totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING,"totalRow"));
				totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING,"totalPage"));
				currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING,"currentPage"));

				arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(
						new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "data"))).getLists();
				searchOptionList = new ArrayList<SearchOption>();
				JSONObject responseObj = new JSONObject(MyAsyncThreadBooking.RESPONDING);
				if (responseObj.has("searchOption")) {
					JSONArray searchOptions = responseObj.getJSONArray("searchOption");
					int len = searchOptions.length();
					for (int i = 0; i < len; i++) {
						JSONObject searchOptionObj = searchOptions.getJSONObject(i);
						SearchOption searchOption = new SearchOption();
						searchOption.setStype(searchOptionObj.getString("sType"));
						searchOption.setStatus(searchOptionObj.getString("sValue"));
						searchOption.setSearchOption(searchOptionObj.getString("sDescription"));
						searchOptionList.add(searchOption);
					}
				}
			}
		} catch (JSONException e) {
			System.out.println("error==" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void getData() {
		// A pending detail refresh is sent first, and it searches the list that setData has just
		// parsed for changedTakeoutID.
		if (sendTakeoutDetailRefreshFlag) {
			sendTakeoutDetailRefresh(changedTakeoutID);
		}
		try {
			// After the refresh, this applies the same status, adapter, footer and badge steps as
			// AsycnTasks.getData, but reads MyAsyncThreadBooking.RESPONDING.
			UpdateDialog.newInstance().show(this, MyAsyncThreadBooking.RESPONDING);
			int status = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadBooking.RESPONDING, "responseStatus"));
			if (status == 201) {
				if (!isFinishing() && isTaskRoot()) {
					Util_G.DisplayToast(getString(R.string.have_no_order), Toast.LENGTH_SHORT);
				}
				arrayList.clear();
				totalPage = 0;
				currentPage = 0;
			}
			if (adapter == null) {
				adapter = new BookingAdapter(Booking.this, arrayList);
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

			SharedPreferences sp = Booking.this.getSharedPreferences(
					"openFuntionNum", Context.MODE_PRIVATE);
			int num = sp.getInt("num", 0);
			if (num <= 5) {
				MainActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse
						.getSingleObj(MyAsyncThreadBooking.RESPONDING, "puc"));
				MainActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse
						.getSingleObj(MyAsyncThreadBooking.RESPONDING, "tuc"));
				MainActivity.msgCounts = MainActivity.msgCounts_puc
						+ MainActivity.msgCounts_tuc;
				Booking.this.sendBroadcast(new Intent(
						"com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra(
						"badge_puc", MainActivity.msgCounts_puc).putExtra(
						"badge_tuc", MainActivity.msgCounts_tuc).putExtra(
						"type", 2).putExtra("ISFROM", "SCHEDULE"));
			} else {
				MainActivity2.msgCounts_puc = Integer.valueOf(Util_JsonParse
						.getSingleObj(MyAsyncThreadBooking.RESPONDING, "puc"));
				MainActivity2.msgCounts_tuc = Integer.valueOf(Util_JsonParse
						.getSingleObj(MyAsyncThreadBooking.RESPONDING, "tuc"));
				MainActivity2.msgCounts = MainActivity2.msgCounts_puc
						+ MainActivity2.msgCounts_tuc;
				Booking.this.sendBroadcast(new Intent(
						"com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra(
						"badge_puc", MainActivity2.msgCounts_puc).putExtra(
						"badge_tuc", MainActivity2.msgCounts_tuc).putExtra(
						"type", 2).putExtra("ISFROM", "SCHEDULE"));
			}
		} catch (JSONException e) {
			LogUtil.e("error2===>>>" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void clearTimeDialog() {
		// The CustomDialog is used as the content view of a plain Dialog, and both buttons close
		// that outer dialog.
		final Dialog dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.if_reset_time));
		customDialog.setPositiveButton(getString(R.string.confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Confirm clears the date and period, empties the title number, takes the
						// keyword from et_search rather than the stored orderkeyWord, and reruns
						// the main fetch.
						dateUpdate = "";
						dateShow = "";
						datePriodId = -1;
						orderSearchDate = dateUpdate;
						orderTimeLevel = datePriodId;
						titleBar.setNumber(dateShow);
						orderkeyWord = et_search.getText().toString();
						asyncThread.execute();
					}
				});
		customDialog.setNegativeButton(getString(R.string.cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE01) {
			if (resultCode == Activity.RESULT_OK) {
				asyncThread.execute();
			}
		}
		if (requestCode == REQUEST_CODE02) {
			if (resultCode == Activity.RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
		}

		// For every request code, the counters already stored are broadcast again, with no new
		// fetch.
		SharedPreferences sp = this.getSharedPreferences("openFuntionNum",
				Context.MODE_PRIVATE);
		int num = sp.getInt("num", 0);
		if (num <= 5) {
			sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
					.putExtra("badge_puc", MainActivity.msgCounts_puc).putExtra(
							"badge_tuc", MainActivity.msgCounts_tuc)
					.putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
		} else {
			sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
					.putExtra("badge_puc", MainActivity2.msgCounts_puc)
					.putExtra("badge_tuc", MainActivity2.msgCounts_tuc)
					.putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetch pair run through refreshAsyncThread; setData parses like the activity's own setData,
	 * but the results go into MyAsyncThreadPic.RESPONDING.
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
				jsonObject.put("sDate", orderSearchDate);
				jsonObject.put("keyword", orderkeyWord);

				MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://api.booking.example/1.7/OrderList", jsonObject);
				if (!new JSONObject(MyAsyncThreadPic.RESPONDING).has("totalRow")) {
					totalRow = 0;
					arrayList.clear();
				} else {
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
					arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(
							new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "data"))).getLists();

					searchOptionList = new ArrayList<SearchOption>();
					JSONObject responseObj = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (responseObj.has("searchOption")) {
						JSONArray searchOptions = responseObj.getJSONArray("searchOption");
						int len = searchOptions.length();
						for (int i = 0; i < len; i++) {
							JSONObject searchOptionObj = searchOptions.getJSONObject(i);
							SearchOption searchOption = new SearchOption();
							searchOption.setStype(searchOptionObj.getString("sType"));
							searchOption.setStatus(searchOptionObj.getString("sValue"));
							searchOption.setSearchOption(searchOptionObj.getString("sDescription"));
							searchOptionList.add(searchOption);
						}
					}
				}
			} catch (JSONException e) {
				LogUtil.e("error==" + e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			try {
				JSONObject responseObj = new JSONObject(MyAsyncThreadPic.RESPONDING);
				// When the responseStatus text contains 200, asyncThread's isTimeout flag is
				// cleared; the steps after this match the other getData methods.
				if (responseObj.getString("responseStatus").contains("200")) {
					asyncThread.isTimeout = false;
				}
				int status = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "responseStatus"));
				if (status == 201) {
					if (!isFinishing() && isTaskRoot()) {
						Util_G.DisplayToast(getString(R.string.have_no_order), Toast.LENGTH_SHORT);
					}
					arrayList.clear();
					totalPage = 0;
					currentPage = 0;
				}
				if (adapter == null) {
					adapter = new BookingAdapter(Booking.this, arrayList);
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
				SharedPreferences sp = Booking.this.getSharedPreferences("openFuntionNum", Context.MODE_PRIVATE);
				int num = sp.getInt("num", 0);
				if (num <= 5) {
					MainActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
					MainActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
					MainActivity.msgCounts = MainActivity.msgCounts_puc + MainActivity.msgCounts_tuc;
					Booking.this.sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
							.putExtra("badge_puc", MainActivity.msgCounts_puc)
							.putExtra("badge_tuc", MainActivity.msgCounts_tuc)
							.putExtra("type", 2)
							.putExtra("ISFROM", "SCHEDULE")
					);
				} else {
					MainActivity2.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
					MainActivity2.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
					MainActivity2.msgCounts = MainActivity2.msgCounts_puc + MainActivity2.msgCounts_tuc;
					Booking.this.sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
							.putExtra("badge_puc", MainActivity2.msgCounts_puc)
							.putExtra("badge_tuc", MainActivity2.msgCounts_tuc)
							.putExtra("type", 2)
							.putExtra("ISFROM", "SCHEDULE")
					);
				}

			} catch (JSONException e) {
				LogUtil.e("error2===>>>" + e.getMessage() + "@" + getClass().getSimpleName());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the next page and appends it to the adapter; nextpage records whether a request was
	 * sent.
	 */
	public class LoadAsyncTask implements DataInterface {
		boolean nextpage = true;

		@Override
		public void setData() {
			// For example, currentPage 2 of totalPage 3 moves to 3 and sends a request; at 3 of 3
			// nothing is sent, and getData reads whatever reply RESPONDING still holds.
			if (currentPage < totalPage) {
				nextpage = true;
				currentPage++;
			} else {
				nextpage = false;
				return;
			}
			boolean pageLoaded = false;
			try {
				JSONObject jsonObject = new JSONObject();
				// Same filters as the other requests, but page is set to the incremented
				// currentPage.
				jsonObject.put("timeLevel", orderTimeLevel);
				jsonObject.put("sDate", orderSearchDate);
				jsonObject.put("keyword", orderkeyWord);
				jsonObject.put("page", currentPage);
				jsonObject.put("orderType", 1);
				jsonObject.put("sType", orderSearchType);
				jsonObject.put("sValue", orderSearchStatus);
				MyAsyncThreadPic.RESPONDING = new Util_HttpClient()
						.getPostResult("https://api.booking.example/1.7/OrderList", jsonObject);

				totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(
						MyAsyncThreadPic.RESPONDING, "totalRow"));
				totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(
						MyAsyncThreadPic.RESPONDING, "totalPage"));

				arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(
						new JsonParse_orderAndTakeout(Util_JsonParse
								.getSingleObj(MyAsyncThreadPic.RESPONDING, "data"))).getLists();

				// currentPage is read again from the reply after the rows have been parsed.
				currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(
						MyAsyncThreadPic.RESPONDING, "currentPage"));
				// Marks that currentPage now holds the server's value, so a later error while
				// reading the search options does not undo it.
				pageLoaded = true;
				// Appends rather than replaces, so the adapter collects all loaded pages while
				// arrayList holds only the newest one.
				adapter.addItemList(arrayList);

				searchOptionList = new ArrayList<SearchOption>();
				JSONObject responseObj = new JSONObject(MyAsyncThreadPic.RESPONDING);
				if (responseObj.has("searchOption")) {
					JSONArray searchOptions = responseObj
							.getJSONArray("searchOption");
					int len = searchOptions.length();
					for (int i = 0; i < len; i++) {
						JSONObject searchOptionObj = searchOptions
								.getJSONObject(i);
						SearchOption searchOption = new SearchOption();
						searchOption.setStype(searchOptionObj
								.getString("sType"));
						searchOption.setStatus(searchOptionObj
								.getString("sValue"));
						searchOption.setSearchOption(searchOptionObj
								.getString("sDescription"));
						searchOptionList.add(searchOption);
					}
				}

			} catch (JSONException e) {
				// Rolls back the increment when the request or parsing failed first; for example,
				// a failure while loading page 3 returns currentPage to 2, so the next tap asks
				// for page 3 again.
				if (!pageLoaded) {
					currentPage--;
				}
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			try {
				String responseStatus = Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,
						"responseStatus");
				// The adapter is reattached and scrolled only when FeedbackStatus.orderList
				// accepts the status.
				if (FeedbackStatus.orderList(responseStatus)) {
					listView.setAdapter(adapter);
					// visibleLastIndex - visibleItemCount + 1 gives the first row that was
					// visible; for example, 17 - 8 + 1 = 10 brings row 10 back into view.
					listView.setSelection(visibleLastIndex - visibleItemCount
							+ 1);
					if (totalPage > currentPage) {
						listView.removeFooterView(loadMoreView);
						listView.addFooterView(loadMoreView);
					} else {
						listView.removeFooterView(loadMoreView);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the flag first, so each request is handled once even when the list is empty, then
	 * broadcasts every row whose order id equals oid as a serializable extra.
	 */
	private void sendTakeoutDetailRefresh(int oid) {
		sendTakeoutDetailRefreshFlag = false;
		if (arrayList == null || arrayList.size() <= 0) {
			return;
		} else {
			for (DinnerAndTakeoutInfo tmpCls : arrayList) {
				if (oid == tmpCls.getOrderId()) {
					sendBroadcast(new Intent("tag_update_page_schedule_details")
							.putExtra("tag_updated_id_schedule_details", tmpCls));
				}
			}
		}
	}

	/**
	 * Type 1 reloads the list while the matching main activity reports IS_HOME and remembers a
	 * numeric oid; type 2 replaces one adapter row in place; a missing type reads as 0 and changes
	 * nothing.
	 */
	public class BookingDataReceiver extends BroadcastReceiver {
		private DinnerAndTakeoutInfo information;
		private int position;

		@Override
		public void onReceive(Context context, Intent intent) {
			int tag_type = intent.getIntExtra("type", 0);
			switch (tag_type) {
				case 1:
					SharedPreferences sp = context.getSharedPreferences(
							"openFuntionNum", Context.MODE_PRIVATE);
					int num = sp.getInt("num", 0);
					if (num <= 5) {
						if (MainActivity.IS_HOME) {
							if (asyncThread != null) {
								asyncThread.execute();
							}
						}
					} else {
						if (MainActivity2.IS_HOME) {
							if (asyncThread != null) {
								asyncThread.execute();
							}
						}
					}
					// The oid must be present and not blank, and it is trimmed before parsing; for
					// example, " 12 " gives 12, while "abc" is logged and ignored.
					if ((intent != null) && (intent.getExtras() != null)
							&& (intent.getExtras().getString("oid") != null)
							&& (!"".equals((intent.getExtras()
							.getString("oid")).trim()))) {
						try {
							changedTakeoutID = Integer.parseInt(intent.getExtras()
									.getString("oid").trim());
							sendTakeoutDetailRefreshFlag = true;
						} catch (NumberFormatException e) {
							LogUtil.e("error==" + e.getMessage());
						}
					}
					break;
				case 2:
					Object extra = intent
							.getSerializableExtra("information_booking");
					// An extra of any other type becomes null, and the check below then skips the
					// update.
					information = extra instanceof DinnerAndTakeoutInfo
							? (DinnerAndTakeoutInfo) extra : null;
					position = intent.getIntExtra("position_booking", 0);
					// The position must fall inside the adapter's list; for example, position 5 in
					// a list of 5 rows is rejected.
					if (adapter != null && adapter.getList() != null
							&& information != null && position >= 0
							&& position < adapter.getList().size()) {
						adapter.getList().set(position, information);
						adapter.notifyDataSetChanged();
					}
				default:
					break;
			}
		}
	}
}
