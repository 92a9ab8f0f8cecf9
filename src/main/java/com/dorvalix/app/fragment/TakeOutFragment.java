/*
 * Shows a paged list of takeout and self-pickup orders and lets the user pause or resume takeout
 * service. Each DataInterface here builds the same filter JSON (dates, keyword, status, branch)
 * and posts it in setData into a static RESPONDING string. Its getData then reads that string, so
 * setData must run first. getData refreshes the adapter, the load-more footer, the pause button
 * and timer, and the unconfirmed-order badges that are broadcast to HomeActivity. arrayList,
 * currentPage/totalPage and the setting flags are shared and are overwritten by whichever task
 * finished last. A receiver registered from onCreate to onDestroy lets other screens force reloads
 * or patch single rows.
 */
package com.dorvalix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvalix.adapter.TakeoutAdapterForFragment;
import com.dorvalix.app.R;
import com.dorvalix.app.RegulationTakeout;
import com.dorvalix.app.RegulationTakeoutSelf;
import com.dorvalix.app.TakeoutAdd;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.MyListView.OnRefreshListener;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.SearchBar;
import com.dorvalix.app.widget.SearchShopCarWidget;
import com.dorvalix.app.widget.SearchShopCarWidget.OnItemChange;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.SearchOption;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.thread.async.MyAsyncThreadTakeout;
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

/**
 * 面面俱到   之  外卖自取界面
 *
 */
public class TakeOutFragment extends Fragment implements DataInterface,OnScrollChangeListener,OnClickListener{

	
	/**
	 * Passed when TakeoutAdd is launched from popupMini; onActivityResult reloads the list when
	 * that screen returns RESULT_OK.
	 */
	public static final int REQUEST_CODE01 = 1;
	/**
	 * For this code, onActivityResult only redraws the existing adapter on RESULT_OK and fetches
	 * nothing.
	 */
	public static final int REQUEST_CODE02 = 2;
	/** 广播标校 -- takeout 模块*/
	public static String BroadcastReceiverTakeOutTag = "com.dorvalix.app.TakeOut";
	
	/**
	 * Pull-to-refresh list: its refresh listener starts AsycnTasks, and mHandler or
	 * AsycnTasks.getData ends the refresh animation.
	 */
	public MyListView listView;
	public EditText et_search;
	private TextView loadMoreButton;
	private TakeoutAdapterForFragment adapter;
	/**
	 * loadMoreView is the footer, present only while totalPage > currentPage; view_nodata is shown
	 * whenever the adapter has no rows.
	 */
	private View loadMoreView,view_nodata;	
	/**
	 * visibleLastIndex and visibleItemCount come from onScrollChange so LoadAsyncTask can restore
	 * the scroll position after rebinding; totalPage and totalRow come from the last response.
	 */
	private int visibleLastIndex = 0,visibleItemCount,totalPage=0,totalRow;
	/**
	 * Page number of the last loaded page; the page-one loaders reset it to 0 when no further page
	 * exists, and comparisons with totalPage decide both the footer and whether load-more requests
	 * anything.
	 */
	private int currentPage = 1;
	private LayoutInflater inflater;
	private Button btn_stopTakeout;
	private ImageView titleMore;
	private View titleView;
	/**
	 * Main loader that uses the fragment itself as DataInterface; mHandler replaces it with a new
	 * instance, while the receiver and onActivityResult call execute on the current one.
	 */
	public MyAsyncThreadTakeout asyncThread;
	/**
	 * Static so it can be read without a fragment reference; each page-one response replaces it
	 * with its cancelReasonOptions array, or with null when the key is absent.
	 */
	public static JSONArray cancelReasonOptionsList;
	/**
	 * Replaced, not appended, by every page-one parse; LoadAsyncTask also points it at just the
	 * newly fetched page.
	 */
	public ArrayList<DinnerAndTakeoutInfo> arrayList;
	/**
	 * Shared by both popup menus, so the click and outside-touch handlers dismiss whichever popup
	 * was created last.
	 */
	public PopupWindow popupWindow;

	/** 查询类型 */
	private String takeOutsearchType = "";
	/** 查询状态 */
	private String takeOutsearchStatus = "";
	/** 查询时间 */
	private String takeOutSearchDate = "";
	/** 查询时间域标识，与startDate、endDate对应**/
	private int takeOutTimeLevel = -1;
	/** searchBar显示用，显示时间段*/
	private String takeOutSubtitle = "";
	/** 查询关键字**/
	private String takeOutkeyWord = "";
	private int takeOutFlag = -1;
	public  MyAsyncThreadPic refreshAsyncThread;
	private SearchBar searchBar;
	/** 打烊倒计时格式化用StringBuilder */
	private StringBuilder mFormatBuilder;
	/**
	 * Set by a type 1 broadcast that carries an oid; the fragment's getData consumes it once to
	 * broadcast the refreshed order.
	 */
	private boolean sendTakeoutDetailRefreshFlag = false;
	/**
	 * Rebuilt from the response's searchOption array on every successful parse.
	 */
	private ArrayList<SearchOption> takeoutsearchOptionList;
	/** last start date*/
	private String startDate;
	/** last end date*/
	private String endDate;
	/**
	 * Kept so the anonymous mHandler can pass the fragment as DataInterface, because inside the
	 * Handler `this` is the Handler.
	 */
	private TakeOutFragment instance;
	/**
	 * Stays -1 until a type 1 broadcast supplies a numeric oid.
	 */
	int changedTakeoutID = -1;
	private TakeoutDataReceiver takeoutReceiver;
	/** quickSetting 是否显示快捷打烊按钮*/
	int quickSetting;
	/** normalSetting 是否显示常规打烊按钮*/
	int normalSetting;
	/** countdown 打烊的剩余时间*/
	long countdown;
	/**
	 * Becomes true when a MyCountDownTimer is constructed and false on finish or on a successful
	 * resume; onClick uses it to choose between the resume dialog and the pause menu.
	 */
	private  boolean isCountDown = false;
	/**
	 * At most one timer runs at a time, because initTimer cancels the old one before creating
	 * another.
	 */
	private MyCountDownTimer countDownTimer;
	/**
	 * Supplies branchId for every order-list request, so changing the branch changes which orders
	 * load.
	 */
	private SearchShopCarWidget  searchShopCarWidget;

	/**
	 * The receiver is registered on the application context here and unregistered in onDestroy, so
	 * it spans the whole fragment lifetime rather than only the view's.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    mFormatBuilder = new StringBuilder();
		takeoutReceiver = new TakeoutDataReceiver();
		instance        = this;
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(BroadcastReceiverTakeOutTag);  
		// From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			this.getActivity().getApplicationContext().registerReceiver(takeoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getActivity().getApplicationContext().registerReceiver(takeoutReceiver, intentFilter);
		}
	}
	
	/**
	 * Reads the saved date range under "takeoutTime" before the first request so the first load
	 * uses it. The branch selector is filled only when the auth info lists at least one branch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MobleTwoTuple<String, String> mobleTwoTuple=SharedPreferencesUnits.readTime("takeoutTime");
		startDate= mobleTwoTuple.getA();
		endDate=mobleTwoTuple.getB();
		this.inflater = inflater;		
		View view      = inflater.inflate(R.layout.takeout_layout, null);
		searchShopCarWidget=(SearchShopCarWidget) view.findViewById(R.id.shop_car_name);
		// Unchecked cast of the untyped auth result; a null or empty list leaves showShopCar
		// uncalled and no change listener set.
		List<MobleTwoTuple<Integer,String>> list=(List<MobleTwoTuple<Integer,String>>)UIApplication.getInstance().readAuthInfoXml("branch");
		if (list!=null&&list.size()>0) {
			searchShopCarWidget.showShopCar(list);
			// On a branch change, re-applies the current keyword to the search bar and reloads
			// page one through AsycnTasks.
			searchShopCarWidget.setChanage(new OnItemChange() {
				
				@Override
				public void shopCarChange() {
					searchBar.setInputText(takeOutkeyWord);
					new MyAsyncThreadPic(TakeOutFragment.this.getActivity(), new AsycnTasks()).execute();
					hideSoftKeyboard();
				}
			});
		}
		getWidget(view);
		return view;
	}
	
	/**
	 * setRetainInstance keeps this instance across configuration changes. The first load starts
	 * here, after onCreateView/getWidget have created listView, the footer and arrayList, which
	 * the tasks write to.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setRetainInstance(true);
		super.onActivityCreated(savedInstanceState);
		asyncThread = new MyAsyncThreadTakeout(getActivity(), this);
		asyncThread.execute();
		refreshAsyncThread = new MyAsyncThreadPic(this.getActivity(), new RefreshThread());
	}
	
	/**
	 * Auto-refreshes on return only when the last response reported a positive tuc count.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (HomeActivity.msgCounts_tuc>0) {
			listView.onRefresh();
		}
	}
	
	/**
	 * Closes the keyboard when the fragment is hidden, for example when another tab is shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) hideSoftKeyboard();
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Must use the same application context as the registration in onCreate; unregistering a
	 * receiver that was never registered throws.
	 */
	@Override
	public void onDestroy() {
		this.getActivity().getApplicationContext().unregisterReceiver(takeoutReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Binds views and listeners. It must run before any load because every task writes to
	 * listView, loadMoreView, view_nodata and arrayList.
	 */
	public void getWidget(View tableLayout) {
		listView = (MyListView) tableLayout.findViewById(R.id.schedule_listView);
		view_nodata = tableLayout.findViewById(R.id.id_more_tv_nodata);
		btn_stopTakeout = (Button) tableLayout.findViewById(R.id.btn_countDown);
		btn_stopTakeout.setOnClickListener(this);
		titleView=tableLayout.findViewById(R.id.activity_more_final_title);
		titleMore=(ImageView) tableLayout.findViewById(R.id.id_takeout_iv_more);
		titleMore.setOnClickListener(this);
		searchBar = (SearchBar) tableLayout.findViewById(R.id.searchBar1);
		// The same key string that onCreateView passes to SharedPreferencesUnits.readTime.
		searchBar.setValue("takeoutTime");
		et_search = (EditText) tableLayout.findViewById(R.id.schedule_et_search);
		// Stores the new date range and keyword, waits 300 ms on the calling thread, then posts to
		// mHandler, which starts a fresh loader on the main thread.
		searchBar.setSearchBarCallbackListener(new SearchBar.SearchBarCallbackListener() {

			@Override
			public void onCallbackListener(String begin_time, String end_time,
										   String key) {
				startDate=begin_time;
				endDate=end_time;
				takeOutkeyWord=key;
				try {
					 Thread.sleep(300);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				// The message code is ignored; any message sent to mHandler triggers a full
				// reload.
				mHandler.sendEmptyMessage(0);

			}
		});
		// A pull refresh loads page one through AsycnTasks, whose getData stops the refresh
		// indicator.
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				searchBar.setInputText(takeOutkeyWord);
				new MyAsyncThreadPic(TakeOutFragment.this.getActivity(), new AsycnTasks()).execute();
			}
		});
		// The footer is inflated once and then added or removed by each task as paging changes.
		loadMoreView   = inflater.inflate(R.layout.load_more, null);
		loadMoreButton = (TextView) loadMoreView.findViewById(R.id.loadMoreButton);
		// Fetches page currentPage + 1 through LoadAsyncTask and appends it to the adapter.
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyAsyncThreadPic(TakeOutFragment.this.getActivity(), new LoadAsyncTask()).execute();
			}
		});
		listView.setScrollChangeListener(this);
		
		// Starts empty so the receiver and the parsers can clear it before the first response
		// arrives.
		arrayList = new ArrayList<DinnerAndTakeoutInfo>();
	}
	
	/**
	 * Each message creates a new MyAsyncThreadTakeout and ends the refresh animation right after
	 * starting it, not when the data arrives.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			asyncThread = new MyAsyncThreadTakeout(getActivity(), instance);
			asyncThread.execute();
			listView.onRefreshComplete();
			hideSoftKeyboard();
		}
	};
	
	/**
	 * Null check covers calls made before getWidget. ALWAYS_HIDDEN also stops the window from
	 * showing the keyboard on later focus, and hideSoftInputFromWindow closes it now.
	 */
	private void hideSoftKeyboard() {
		if (et_search != null) {
			this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		}
	}
	
	/**
	 * Clearing empties the field and binds a new adapter over arrayList, then continues into the
	 * search case, which runs asyncThread again.
	 */
	public void onClickListener(View paramView) {
		switch (paramView.getId()){
		case R.id.schedule_btn_search_clear:
			et_search.setText("");
			adapter = new TakeoutAdapterForFragment(this, this.arrayList);
			listView.setAdapter(adapter);
		case R.id.schedule_img_search:
			asyncThread.execute();
			break;

		}
	}
	
	/**
	 * Builds the right-hand menu from the "menu" preferences: delivery == 1 adds entry 0 of
	 * arrays_schedule_takeout and selfhelp == 1 adds entry 1. When neither is set, an alert is
	 * shown instead. A list position means whichever entry was added at that slot, so the click
	 * handler checks menuBuff to map it to a screen.
	 */
	public  void popupMini() {
		     List<String> menuBuff=new ArrayList<String>();
			//外卖打烊
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("menu", Context.MODE_PRIVATE);
				int delivery = sharedPreferences.getInt("delivery", 0);
				if (delivery==1) {
					
					menuBuff.add(this.getResources().getStringArray(R.array.arrays_schedule_takeout)[0]);
				}
			//自取打烊
				int selfhelp = sharedPreferences.getInt("selfhelp", 0);
				if (selfhelp==1) {
					menuBuff.add(getResources().getStringArray(R.array.arrays_schedule_takeout)[1]);
				}
				if(menuBuff.size()>=1){
					
					// Copies the entries into an array and then into maps keyed "text", which
					// SimpleAdapter binds to list_more_tv.
					String[] arr=new String[menuBuff.size()];
					for (int i = 0; i <menuBuff.size(); i++) {
						arr[i]=menuBuff.get(i);
					}
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < arr.length; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("text", arr[i]);
						data.add(map);
					}
					
					SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,R.layout.list_item_more, new String[] { "text" },new int[] { R.id.list_more_tv });
					View view = inflater.inflate(R.layout.list_view, null);
					ListView listView = (ListView) view.findViewById(R.id.listView);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							popupWindow.dismiss();
							switch (position) {
							  case -9999:
								startActivityForResult(new Intent(getActivity(), TakeoutAdd.class), REQUEST_CODE01);
							   break;
							  // With both options on, position 0 is takeout. With only self pickup
							  // on, position 0 is that single self-pickup entry, so the else
							  // branch opens RegulationTakeoutSelf.
							  case 0:
								  if (menuBuff.contains(getResources().getStringArray(R.array.arrays_schedule_takeout)[0])) {
									  startActivity(new Intent(getActivity(),RegulationTakeout.class));
								  }else if(menuBuff.contains(getResources().getStringArray(R.array.arrays_schedule_takeout)[1])) {
								  	startActivity(new Intent(getActivity(),RegulationTakeoutSelf.class));
								  }
							    break;
								// Position 1 exists only when both options are enabled, and then
								// it is the self-pickup entry.
								case 1:
								  if (menuBuff.contains(getResources().getStringArray(R.array.arrays_schedule_takeout)[1])) {
									  startActivity(new Intent(getActivity(),RegulationTakeoutSelf.class));
								  }else if(menuBuff.contains(getResources().getStringArray(R.array.arrays_schedule_takeout)[1])) {
									  startActivity(new Intent(getActivity(),RegulationTakeout.class));
								  }
							    break;
							}
						}
					});
					
					// Width is 3/7 of the screen; for example 1050 px gives 450 px. The focusable
					// flag plus an empty BitmapDrawable background is the usual way to let outside
					// touches close a PopupWindow.
					popupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth()* 3 / 7,LayoutParams.WRAP_CONTENT, true);  
					popupWindow.setBackgroundDrawable(new BitmapDrawable());  
					popupWindow.setOutsideTouchable(true);  
					// Dismisses on ACTION_OUTSIDE and returns false so the popup's normal touch
					// handling still runs.
					popupWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent ev) {
							if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow.dismiss();
							}
							return false;
						}
					});
					// The x offset is screen width minus the More icon width minus 2 px, pushing
					// the popup toward the right edge; for example 1080 − 96 − 2 = 982.
					popupWindow.showAsDropDown(titleView, UIApplication.getInstance().getScreenWidth()- titleMore.getWidth() - 2,0);
				}else {
					AlertMeseage.showSure(getFragmentManager(),getString( R.string.common_require_function_takeout_self));
				}
				
			}
	
	/**
	 * 打烊
	 */
	public  void popupMiniLeft() {

		// Pause menu: positions 0, 1 and 2 send 1800, 3600 and 7200 seconds to PauseTasker,
		// matching the three TIME_* constants.
		String[] arr=getResources().getStringArray(R.array.arrays_schedule_stop);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < arr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", arr[i]);
			data.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,R.layout.list_item_more, new String[] { "text" },new int[] { R.id.list_more_tv });
		View view = inflater.inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// Uses a left-hand background and shows with a zero offset under titleView, the mirror of
		// popupMini.
		listView.setBackgroundResource(R.drawable.bg_pop_menu_mini_left);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
			popupWindow.dismiss();
			switch (position) {
			   case 0:
				   new MyAsyncThread(getActivity(), new PauseTasker(MyCountDownTimer.TIME_HALF_AN_HOUR)).execute();
				   break;
			   case 1:
				new MyAsyncThread(getActivity(), new PauseTasker(MyCountDownTimer.TIME_AN_HOUR)).execute();
				   break;
			   case 2:
				   new MyAsyncThread(getActivity(), new PauseTasker(MyCountDownTimer.TIME_TWO_HOURS)).execute();
				   break;
			}
			}
		});
		
		popupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth()* 3 / 7,LayoutParams.WRAP_CONTENT, true);  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.showAsDropDown(titleView, 0,0);
	  }
	
	/**
	 * Last visible index is first + count − 1; for example first 5 and count 8 give 12, and
	 * LoadAsyncTask later scrolls to 12 − 8 + 1 = 5.
	 */
	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex      = firstVisibleItem + visibleItemCount-1;// firstVisibleItem+visibleItem的个数-1
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex    = adapter.getCount()-1;    //数据集最后一项的索引		
		int lastIndex         = itemsLastIndex + 1;		
	}
	
	/**
	 * Background half of the main loader. It posts a page-1 request with the current filters,
	 * stores the raw reply in MyAsyncThreadTakeout.RESPONDING for getData, and parses paging and
	 * rows here. A reply without totalRow counts as empty: the list is cleared and
	 * totalPage/currentPage keep their old values.
	 */
	@Override
	public void setData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// orderType 2 is sent by every list request in this class.
			jsonObject.put("page", 1);
			jsonObject.put("orderType", 2);
			jsonObject.put("sType", takeOutsearchType);
			jsonObject.put("sValue", takeOutsearchStatus);
			jsonObject.put("timeLevel",takeOutTimeLevel);
			jsonObject.put("startDate",startDate);
			jsonObject.put("endDate", endDate);
			System.out.println("takeOutSearchDate-->>"+takeOutSearchDate);
			jsonObject.put("keyword",  takeOutkeyWord);
			jsonObject.put("branchId",searchShopCarWidget.getShopCarName());
			MyAsyncThreadTakeout.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/2.3/OrderList", jsonObject);
			JSONObject jsonObject2 = new JSONObject(MyAsyncThreadTakeout.RESPONDING);
			
			if (!jsonObject2.has("totalRow")) {
			  totalRow = 0;
			  arrayList.clear();      
			} else {
			    // Paging values come back as strings and are parsed with Integer.valueOf; a
			    // non-numeric value throws NumberFormatException, which this JSONException handler
			    // does not catch.
			    totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "totalRow"));
				totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "totalPage"));
				currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "currentPage"));
				// Replaces arrayList with a new list; the adapter keeps showing the old one until
				// getData passes this one to it.
				arrayList   = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "data"))).getLists();
				cancelReasonOptionsList = jsonObject2.has("cancelReasonOptions") ? jsonObject2.getJSONArray("cancelReasonOptions") : null;
				//外卖自取searchOption
				takeoutsearchOptionList=new ArrayList<SearchOption>();
				JSONObject jsonTakeoutObject=new JSONObject(MyAsyncThreadTakeout.RESPONDING);
				 // Each entry needs sType, sValue and sDescription. A missing key throws
				 // JSONException and ends the loop, but the rows already parsed above are kept.
				 if (jsonTakeoutObject.has("searchOption")) {
						JSONArray  searchOptions=jsonTakeoutObject.getJSONArray("searchOption");
						int len=searchOptions.length();
						for (int i = 0; i < len; i++) {
							JSONObject  option=searchOptions.getJSONObject(i);
							SearchOption searchOption=new SearchOption();
							searchOption.setStype(option.getString("sType"));
							searchOption.setStatus(option.getString("sValue"));
							searchOption.setSearchOption(option.getString("sDescription"));
							takeoutsearchOptionList.add(searchOption);
						}
				   }
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UI half of the main loader, reading the reply stored by setData. A missing settingButtons
	 * key throws and skips everything after it, including the adapter update and the badges.
	 * Status 201 empties the list and paging. The adapter is created once and later fed through
	 * setItemList.
	 */
	@Override
	public void getData() {
		// The flag is consumed before the UI update, so the detail broadcast searches the
		// arrayList just parsed in setData.
		if (sendTakeoutDetailRefreshFlag) sendTakeoutDetailRefresh(changedTakeoutID);
		try {
			// The raw reply goes to UpdateDialog before anything else is parsed.
			UpdateDialog.newInstance().showDialog(getChildFragmentManager(), MyAsyncThreadTakeout.RESPONDING);
			JSONObject mJSONObject = new JSONObject(MyAsyncThreadTakeout.RESPONDING);
			int mResponseStatus=mJSONObject.getInt("responseStatus");
			JSONObject settingButtons = mJSONObject.getJSONObject("settingButtons");
				quickSetting = settingButtons.getInt("quickSetting");
			    normalSetting = settingButtons.getInt("normalSetting");
			    countdown = settingButtons.getInt("countdown");
			    // countdown is in seconds, and any positive value restarts the timer, which also
			    // puts the button into paused state.
			    if (countdown >0) {
			    	initTimer(countdown);
				}
			setTitleButon();
			// Status 201 is treated as "no orders": rows are dropped and paging is zeroed, so the
			// footer is removed below.
			if (mResponseStatus==201) {
				arrayList.clear();
				totalPage   = 0;
				currentPage = 0;
			}
			if (adapter == null) { 
				adapter = new TakeoutAdapterForFragment(this,arrayList);
				listView.setAdapter(adapter);
			} else {
				adapter.setItemList(arrayList);
			}

			// For example, totalPage 3 and currentPage 1 show the footer; totalPage 1 removes it
			// and sets currentPage to 0.
			if (totalPage > currentPage) {
				// Removing first keeps the footer from being added twice across reloads.
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(loadMoreView);
			} else {
				listView.removeFooterView(loadMoreView);
				currentPage = 0;
			}
			
			// Shown when there is no adapter or the adapter has zero rows.
			view_nodata.setVisibility(adapter == null? View.VISIBLE: adapter.getCount() == 0? View.VISIBLE: View.GONE);
			
			/**
			 * Number of prompts
			 * puc: 正常单  pending unconfirmed count 待确认的单
			 * tuc: 停留单  the unconfirmation count
			 */
			HomeActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "puc"));
			// tuc also drives the auto-refresh in onResume, and msgCounts is the sum of both
			// counts.
			HomeActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "tuc"));
			HomeActivity.msgCounts = HomeActivity.msgCounts_puc + HomeActivity.msgCounts_tuc;
			// type 2 and ISFROM "SCHEDULE" tell the badge receiver where these counts come from.
			this.getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc).putExtra("badge_tuc", HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
		} catch (JSONException e) {
			LogUtil.e("error2===>>>" + e.getMessage() + "=="+ ">>  @TakeOut.getData()");
			e.printStackTrace();
		}
	}

	/**
	 * 根据打烊和恢复显示title根据
	 */
	private void setTitleButon() {
		// With countdown 0: quickSetting 0 disables the button, while quickSetting 1 enables it,
		// clears isCountDown and restores the default text and background. With countdown > 0 the
		// button stays enabled and the timer owns its text. The More icon is enabled only when
		// normalSetting is 1.
		if (quickSetting == 0&&countdown == 0) {
			btn_stopTakeout.setText( R.string.takeout_countDown);
			btn_stopTakeout.setEnabled(false);
		} else {
			if (quickSetting == 1&&countdown == 0) {//恢复
				isCountDown = false;
				btn_stopTakeout.setText(R.string.takeout_countDown);
				btn_stopTakeout.setBackgroundResource(R.drawable.btn_null);
			}
			btn_stopTakeout.setEnabled(true);
		}
		if (normalSetting== 1) {
			titleMore.setEnabled(true);
		} else {
			titleMore.setEnabled(false);
		}
	}
	
	/**
	 * The badge broadcast at the end goes out for any request code or result and resends the
	 * cached counts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		case REQUEST_CODE01:
			if (resultCode == Activity.RESULT_OK) asyncThread.execute();
			break;
		case REQUEST_CODE02:
			if (resultCode == Activity.RESULT_OK) {
				if (adapter != null) adapter.notifyDataSetChanged();
			}
			break;
		}
		getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc).putExtra("badge_tuc", HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Clears the flag first so it fires only once, even when the list is empty. Every order whose
	 * id matches is broadcast as a Serializable extra.
	 */
	private void sendTakeoutDetailRefresh(int oid) {
		sendTakeoutDetailRefreshFlag = false;
		if (arrayList == null || arrayList.size() <= 0 ) return;
		for (DinnerAndTakeoutInfo info : arrayList) {
			if (oid == info.getOrderId()) {
				getActivity().sendBroadcast(new Intent("tag_update_page").putExtra("tag_updated_id", info));
			}
		}
	}

	/**
	 * The countdown button toggles: while paused it asks to resume, otherwise it opens the
	 * pause-duration menu.
	 */
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		  case R.id.btn_countDown://打烊
			  if (isCountDown) {
				  resumeTakeout();
			} else {
				popupMiniLeft();
			}
			
			  break;
		  case R.id.id_takeout_iv_more:
		      popupMini();
			  break;
		}
	}
	
	/******************************************************
	 *                                                    
	 *                    inner class                     
	 *                                                    
	 *****************************************************/
	public class TakeoutDataReceiver extends BroadcastReceiver {

		/**
		 * Hold the row and index from the latest type 2 or type 4 broadcast.
		 */
		private DinnerAndTakeoutInfo        information;
		private int                         position;
		
		/**
		 * Type 1 and type 5 reload; type 1 also records an oid so the refreshed order is broadcast
		 * after the next main getData. Type 2 replaces a row and type 4 edits meal time and
		 * address. A missing type defaults to 0, and unknown types do nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 取到传送过来的类型（1和5表示刷新;2表示更新list中position位置的数据;
			 * 4表示修改list中position位置的时间和地址）
			 */
			int tag_type = intent.getIntExtra("type", 0);
			switch (tag_type) {
			case 1:
				if (asyncThread != null) asyncThread.execute(); {
					// The oid must be a non-blank numeric string; a non-numeric value is caught
					// and leaves changedTakeoutID and the flag unchanged.
					if (intent != null&& intent.getExtras() != null&& intent.getExtras().getString("oid") != null&& !"".equals(intent.getExtras().getString("oid").trim())) {
						try {
							changedTakeoutID = Integer.parseInt(intent.getExtras().getString("oid").trim());
							sendTakeoutDetailRefreshFlag = true;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 2: {//修改
				// Type 2 needs a Serializable order and an in-range position; position defaults to
				// 0 when absent.
				information = (DinnerAndTakeoutInfo) intent.getSerializableExtra("information");
				position    = intent.getIntExtra("position", 0);
				if (isValidPosition(position)&& information != null) {
					adapter.getList().set(position, information);
					adapter.notifyDataSetChanged();
				}
			}
				break;
			case 4: {//标记地址修改
				String date = intent.getStringExtra("date");
				String et_address = intent.getStringExtra("et_address");
				position = intent.getIntExtra("position", 0);
				if (isValidPosition(position)) {
					// Type 4 edits the existing row object in place instead of replacing it.
					adapter.getList().get(position).setMealTimes(date);
					adapter.getList().get(position).setTakeoutAddress(et_address);
					adapter.notifyDataSetChanged();
				}
			}
			break;
			case 5:
				if (asyncThread != null) asyncThread.execute();
				break;
			}
		}

		/**
		 * Valid when the adapter and its list exist and 0 ≤ pos < size; for example size 5 accepts
		 * 0 to 4.
		 */
		private boolean isValidPosition(int pos) {
			return adapter != null && adapter.getList() != null
					&& pos >= 0 && pos < adapter.getList().size();
		}
		
	}

	/**
	 * Loader for pull refresh and branch change. It sends the same request as the fragment's
	 * setData but does all parsing in getData from MyAsyncThreadPic.RESPONDING.
	 */
	class AsycnTasks implements DataInterface {

		@Override
		public void setData() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page", 1);
				jsonObject.put("orderType", 2);
				jsonObject.put("sType", takeOutsearchType);
				jsonObject.put("sValue", takeOutsearchStatus);
				jsonObject.put("timeLevel", takeOutTimeLevel);
				jsonObject.put("startDate", startDate);
				jsonObject.put("endDate", endDate);
				jsonObject.put("keyword", takeOutkeyWord);
				jsonObject.put("branchId",searchShopCarWidget.getShopCarName());
				// MyAsyncThreadPic.RESPONDING is static and shared with LoadAsyncTask and
				// RefreshThread, so another task on that worker class overwrites the stored reply.
				MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/2.3/OrderList",jsonObject);
			} catch (JSONException e) {
				LogUtil.e("error==" + e.getMessage() + "==" + ">>  @TakeOut.AsycnTasks.setData()");
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			// Called first so the refresh indicator stops even if parsing then fails.
			listView.onRefreshComplete();
			try {
				UpdateDialog.newInstance().showDialog(getChildFragmentManager(), MyAsyncThreadPic.RESPONDING);
				JSONObject jsonObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
				int responseStatus = jsonObject.getInt("responseStatus");
				JSONObject settingButtons = jsonObject.getJSONObject("settingButtons");
				quickSetting = settingButtons.getInt("quickSetting");
			    normalSetting = settingButtons.getInt("normalSetting");
			    countdown = settingButtons.getInt("countdown");
			    if (countdown >0) {
			    	initTimer(countdown);
				}
				setTitleButon();
				if (!jsonObject.has("totalRow")) {
					totalRow = 0;
					arrayList.clear();
				} else {
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
					arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "data"))).getLists();
					cancelReasonOptionsList = jsonObject.has("cancelReasonOptions")? jsonObject.getJSONArray("cancelReasonOptions"): null;
					//外卖自取searchOption
					takeoutsearchOptionList = new ArrayList<SearchOption>();
					JSONObject jsonTakeoutObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (jsonTakeoutObject.has("searchOption")) {
						JSONArray searchOptions = jsonTakeoutObject.getJSONArray("searchOption");
						int len = searchOptions.length();
						for (int i = 0; i < len; i++) {
							JSONObject  option = searchOptions.getJSONObject(i);
							SearchOption searchOption = new SearchOption();
							searchOption.setStype(	option.getString("sType"));
							searchOption.setStatus(	option.getString("sValue"));
							searchOption.setSearchOption(option.getString("sDescription"));
							takeoutsearchOptionList.add(searchOption);
						}
					}
				}

				if (responseStatus == 201) {
					arrayList.clear();
					totalPage = 0;
					currentPage = 0;
				}
				if (adapter == null) {
					adapter = new TakeoutAdapterForFragment(TakeOutFragment.this,arrayList);
				} else {
					adapter.setItemList(arrayList);
				}
				// Rebinding the adapter every time scrolls the list back to the top, unlike the
				// fragment's getData.
				listView.setAdapter(adapter);
				
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}

				view_nodata.setVisibility(adapter == null ? View.VISIBLE : adapter.getCount() == 0 ? View.VISIBLE: View.GONE);

				HomeActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
				HomeActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
				HomeActivity.msgCounts = HomeActivity.msgCounts_puc + HomeActivity.msgCounts_tuc;
				
				getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc).putExtra("badge_tuc", HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM","SCHEDULE"));
			} catch (JSONException e) {
				LogUtil.e("JSONExceptionerror2===>>>" + e.getMessage() + "=="+ ">>  @TakeOut.AsycnTasks.getData()");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the next page. pageList stays null when nothing was loaded, so getData then appends
	 * nothing.
	 */
	public  class  LoadAsyncTask implements DataInterface {

		boolean nextpage = true;
		ArrayList<DinnerAndTakeoutInfo> pageList;

		@Override
		public void setData() {
			// Loads only while pages remain; for example currentPage 1 and totalPage 3 request
			// page 2.
			if (currentPage < totalPage) {
				nextpage = true;
				// Incremented before the request so the next page number is sent, and rolled back
				// in the catch if the page never parsed.
				currentPage = currentPage + 1;
				boolean pageLoaded = false;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("page", currentPage);
					jsonObject.put("timeLevel", takeOutTimeLevel);
					jsonObject.put("startDate", startDate);
					jsonObject.put("endDate", endDate);
					jsonObject.put("keyword", takeOutkeyWord);
					jsonObject.put("orderType", 2);
					jsonObject.put("branchId",searchShopCarWidget.getShopCarName());
					jsonObject.put("sType", takeOutsearchType);
					jsonObject.put("sValue", takeOutsearchStatus);
					MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/2.3/OrderList", jsonObject);
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
					arrayList = (ArrayList<DinnerAndTakeoutInfo>)new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "data"))).getLists();
					// The server's currentPage overrides the local increment.
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
					// Set right after the rows parse, so a later failure in searchOption keeps the
					// advanced page number.
					pageLoaded = true;
					// arrayList now holds only this page; the full list lives in the adapter,
					// grown through addItemList.
					pageList = arrayList;
					//外卖自取searchOption
					takeoutsearchOptionList = new ArrayList<SearchOption>();
					JSONObject jsonTakeoutObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (jsonTakeoutObject.has("searchOption")) {
						JSONArray searchOptions = jsonTakeoutObject.getJSONArray("searchOption");
						int len = searchOptions.length();
						for (int i = 0; i < len; i++) {
							JSONObject  option = searchOptions.getJSONObject(i);
							SearchOption searchOption = new SearchOption();
							searchOption.setStype(option.getString("sType"));
							searchOption.setStatus(option.getString("sValue"));
							searchOption.setSearchOption(option.getString("sDescription"));
							takeoutsearchOptionList.add(searchOption);
						}
					}
				} catch (JSONException e) {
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
			// Rows are appended before the status check, whatever responseStatus says.
			if (pageList != null) {
				adapter.addItemList(pageList);
			}
			try {
				String responseStatus = Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "responseStatus");

				// Rebinding resets the scroll, so setSelection returns to the first row that was
				// visible before the load, as worked out in onScrollChange.
				if (FeedbackStatus.orderList(responseStatus)) {

					listView.setAdapter(adapter);
					listView.setSelection(visibleLastIndex - visibleItemCount + 1); /* 设置选中项 */
					// Unlike the page-one loaders, currentPage keeps the last page number here
					// when no pages remain.
					if (totalPage > currentPage) {
						listView.removeFooterView(loadMoreView);
						listView.addFooterView(loadMoreView);
					} else {
						listView.removeFooterView(loadMoreView);
					}
				}
				// Button and timer state refresh from this page's settingButtons after the list
				// update; a missing key throws and skips them.
				JSONObject mJsonObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
				int mResponseStatus = mJsonObject.getInt("responseStatus");
				JSONObject settingButtons = mJsonObject.getJSONObject("settingButtons");
				quickSetting = settingButtons.getInt("quickSetting");
			    normalSetting = settingButtons.getInt("normalSetting");
			    countdown = settingButtons.getInt("countdown");
			    if (countdown >0) {
			    	initTimer(countdown);
				}
				setTitleButon();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Full page-one reload that parses in setData like the fragment's own setData. Its getData
	 * also clears asyncThread's timeout flag on status 200.
	 */
	class RefreshThread implements DataInterface {
		@Override
		public void setData() {
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("page", 1);
				jsonObject.put("orderType", 2);
				jsonObject.put("sType", takeOutsearchType);
				jsonObject.put("sValue", takeOutsearchStatus);
				jsonObject.put("timeLevel", takeOutTimeLevel);
				jsonObject.put("startDate", startDate);
				jsonObject.put("endDate", endDate);
				jsonObject.put("keyword", takeOutkeyWord);
				jsonObject.put("branchId",searchShopCarWidget.getShopCarName());
				MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/2.3/OrderList",jsonObject);
				JSONObject mJSONObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
				if (!mJSONObject.has("totalRow")) {
					totalRow = 0;
					arrayList.clear();
				} else {
					totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
					totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
					currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
					arrayList = (ArrayList<DinnerAndTakeoutInfo>) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "data"))).getLists();
					cancelReasonOptionsList = mJSONObject.has("cancelReasonOptions")? mJSONObject.getJSONArray("cancelReasonOptions"): null;
					//外卖自取searchOption
					takeoutsearchOptionList = new ArrayList<SearchOption>();
					JSONObject jsonTakeoutObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (jsonTakeoutObject.has("searchOption")) {
						JSONArray searchOptions = jsonTakeoutObject.getJSONArray("searchOption");
						int len = searchOptions.length();
						for (int i = 0; i < len; i++) {
							JSONObject option = searchOptions.getJSONObject(i);
							SearchOption searchOption = new SearchOption();
							searchOption.setStype(option.getString("sType"));
							searchOption.setStatus(option.getString("sValue"));
							searchOption.setSearchOption(option.getString("sDescription"));
							takeoutsearchOptionList.add(searchOption);
						}
					}
				}
			} catch (JSONException e) {
				LogUtil.e("JSONExceptionerror==" + e.getMessage() + "=="+ ">>  @TakeOut.RefreshThread.setData()");
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
		try {
			new JSONObject(MyAsyncThreadPic.RESPONDING).getString("responseStatus");
			JSONObject mJSONObject = new JSONObject(MyAsyncThreadPic.RESPONDING);
			int mResponseStatus=mJSONObject.getInt("responseStatus");
			JSONObject settingButtons = mJSONObject.getJSONObject("settingButtons");
				quickSetting = settingButtons.getInt("quickSetting");
			    normalSetting = settingButtons.getInt("normalSetting");
			    countdown = settingButtons.getInt("countdown");
			    if (countdown >0) {
			    	initTimer(countdown);
				}
				setTitleButon();
			if (mResponseStatus == 200) {
				
				// A 200 reply resets the main loader's timeout flag.
				asyncThread.isTimeout = false;
			}
			if (mResponseStatus==201) {
				arrayList.clear();
				totalPage   = 0;
				currentPage = 0;
			}
			if (adapter == null) { 
				adapter = new TakeoutAdapterForFragment(TakeOutFragment.this,arrayList);
			} else {
				adapter.setItemList(arrayList);
			}
			listView.setAdapter(adapter);
			if (totalPage > currentPage) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(loadMoreView);
			} else {
				listView.removeFooterView(loadMoreView);
				currentPage = 0;
			}
			view_nodata.setVisibility(adapter == null? View.VISIBLE: adapter.getCount() == 0? View.VISIBLE: View.GONE);

			HomeActivity.msgCounts_puc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
			HomeActivity.msgCounts_tuc = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
			HomeActivity.msgCounts = HomeActivity.msgCounts_puc
					+ HomeActivity.msgCounts_tuc;
			getActivity().sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", HomeActivity.msgCounts_puc).putExtra("badge_tuc", HomeActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));

			} catch (JSONException e) {
				LogUtil.e("error2===>>>"+ e.getMessage() + "=="+ ">>  @TakeOut.RefreshThread.getData()");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes seconds and cancels any running timer first. Calling onTick with millisInFuture * 1000
	 * sets the button text right away; for example 1800 gives 1,800,000 ms and "00:30".
	 */
	private void initTimer(  long millisInFuture ){
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		countDownTimer = new MyCountDownTimer(millisInFuture);
		long mkey = millisInFuture * 1000; 
		countDownTimer.onTick(mkey);
		countDownTimer.start();
	}
	
	/**
	 * The constructor takes seconds, converts them to milliseconds and ticks every 60 s.
	 * Constructing one already sets isCountDown and the paused background, before start is called.
	 */
	class MyCountDownTimer extends CountDownTimer{
		private static final char TIME_SEPARATOR              = ':';
		private static final char TIME_PADDING                = '0';
		/**
		 * 1800 seconds, the 30-minute pause; the next two are 3600 and 7200 seconds.
		 */
		public  static final long TIME_HALF_AN_HOUR           =  1 * 3600 / 2;
		public  static final long TIME_AN_HOUR                =  1 * 3600;
		public  static final long TIME_TWO_HOURS              =  2 * 3600;
		public  static final long TIME_Interval               = 60;
		public MyCountDownTimer(long millisInFuture) {
			super(millisInFuture *  1000 , 1 * 60 * 1000 );
			isCountDown = true;
			btn_stopTakeout.setBackgroundResource(R.drawable.btn_stop_takeout);
		}

		/**
		 * Clears the paused flag and sends the resume request. setTitleButon runs at once with the
		 * last known settings, before the resume reply arrives.
		 */
		@Override
		public void onFinish() {
			
			isCountDown = false;
			//恢复营业
			new MyAsyncThread(getActivity(), new ResumeTasker()).execute();
			setTitleButon();
		}

		/**
		 * Converts milliseconds to seconds and shows them as HH:MM on the button.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("millisUntilFinished-->>"+millisUntilFinished/1000);
			
			btn_stopTakeout.setText(formatRemainingTime(mFormatBuilder, millisUntilFinished/1000));
		}
		
		/**
		 * Drops whole days, then splits off hours and minutes; leftover seconds are ignored. For
		 * example 5430 s gives 1 h 30 min (30 s dropped), which shows as "01:30".
		 */
		private String formatRemainingTime(StringBuilder recycle, long elapsedSeconds) {
		     long hours   = 0;
		     long minutes = 0;
		   
		     if (elapsedSeconds >= 86400L) {
		         long days = elapsedSeconds / 86400L;
		         elapsedSeconds -= days * 86400L;
		     }
		   
		     if (elapsedSeconds >= 3600L) {
		         hours          = elapsedSeconds / 3600L;
		         elapsedSeconds -= hours * 3600L;
		     }
		     
		     if (elapsedSeconds >= 60L) {
		         minutes        = elapsedSeconds / 60L;
		         elapsedSeconds -= minutes * 60L;
		     }
		     return formatRemainingTime(recycle, hours, minutes);
		 }
		
		 /**
		  * Reuses mFormatBuilder, cleared with setLength(0). Hours are below 24 once days are
		  * removed, so two digits suffice. Zero hours and zero minutes show as 00:01, so under a
		  * minute never reads 00:00; for example 45 s shows "00:01".
		  */
		 private String formatRemainingTime(StringBuilder recycle, long hours, long minutes) {
		     StringBuilder formatBuilder = recycle;
		     if (formatBuilder == null) {
		         formatBuilder = new StringBuilder(8);
		     } else {
		         formatBuilder.setLength(0);
		     }
		     
		     if (hours < 10) {
		         formatBuilder.append(TIME_PADDING);
		     } else {
		         formatBuilder.append(toDigitChar(hours / 10));
		     }
		     formatBuilder.append(toDigitChar(hours % 10)).append(TIME_SEPARATOR);
		     
		     if(hours == 0 && minutes == 0) minutes = 1;
		     
		     if (minutes < 10) {
		         formatBuilder.append(TIME_PADDING);
		     } else {
		         formatBuilder.append(toDigitChar(minutes / 10));
		     }
		     formatBuilder.append(toDigitChar(minutes % 10));
		     
		     return formatBuilder.toString();
		 }
		 
		 /**
		  * Turns a single digit 0 to 9 into its character.
		  */
		 private char toDigitChar(long digit) {
		     return (char) ('0' + digit);
		 }
	}
	
	/**
	 * Asks for confirmation before resuming. CustomDialog is the content of a Dialog styled
	 * AliDialog, and only the confirm button sends ResumeTasker.
	 */
	public void resumeTakeout() {
		final Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(R.string.dialog_message_resume);
		customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//执行恢复
				new MyAsyncThread(getActivity(), new ResumeTasker()).execute();
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(R.string.cancel,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}
	/**
	 *打烊
	 * time 30分钟  60分钟  2小时
	 */
	class PauseTasker implements DataInterface {
		
		/**
		 * Pause length in seconds, taken from the TIME_* constants and sent as "time".
		 */
		long time;
		public PauseTasker(long time) {
			this.time = time;
		}
		
		@Override
		public void setData() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("time", time);
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/2.3/takeout/pause", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Needs alertMsg and data in the reply; either one missing throws and skips the UI update.
		 * A positive countdown starts the timer, and a non-empty alertMsg is shown.
		 */
		@Override
		public void getData() {
			try {
				JSONObject jsonObject = new JSONObject(MyAsyncThread.RESPONDING);
				String alertMsg=jsonObject.getString("alertMsg");
				JSONObject mObject=jsonObject.getJSONObject("data");
				
				quickSetting = mObject.getInt("quickSetting");
			    normalSetting = mObject.getInt("normalSetting");
			    countdown = mObject.getInt("countdown");
			    if (countdown >0) {
			    	initTimer(countdown);
				}
			    if (!TextUtils.isEmpty(alertMsg)) {
					AlertMeseage.showSure(getFragmentManager(), alertMsg);
				}
				setTitleButon();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 恢复
	 */
	class ResumeTasker implements DataInterface {

		@Override
		public void setData() {
			// The resume request carries an empty JSON body.
			JSONObject jsonObject = new JSONObject();
			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/2.3/takeout/resume", jsonObject);
			
		}

		@Override
		public void getData() {
			try {
				JSONObject jsonObject = new JSONObject(MyAsyncThread.RESPONDING);
				String alertMsg  = jsonObject.getString("alertMsg");
				int responseStatus = jsonObject.getInt("responseStatus");
				JSONObject mObject = jsonObject.getJSONObject("data");
				
				quickSetting = mObject.getInt("quickSetting");
			    normalSetting = mObject.getInt("normalSetting");
			    countdown = mObject.getInt("countdown");
			    // Only status 200 resets the button and cancels the timer; other statuses still
			    // update the settings and show alertMsg.
			    if (responseStatus ==200) {
			    	btn_stopTakeout.setText( R.string.takeout_countDown);
					btn_stopTakeout.setBackgroundResource(R.drawable.btn_null);
					// isCountDown is cleared here only when a timer existed; otherwise
					// setTitleButon decides it from the settings.
					if(countDownTimer != null){
						isCountDown = false;
						countDownTimer.cancel();
						countDownTimer = null;
					}
				}
			    setTitleButon();
				if (!TextUtils.isEmpty(alertMsg)) {
					AlertMeseage.showSure(getFragmentManager(), alertMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
