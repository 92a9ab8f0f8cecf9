/*
 * Shows takeout orders from a remote order-list service, with paging, date and keyword search,
 * pull-to-refresh and updates driven by broadcasts. There are four DataInterface implementations:
 * the activity itself for the main load, AsycnTasks for pull-to-refresh, RefreshThread, and
 * LoadAsyncTask for the next page. Each builds a request from the same takeOut* search fields and
 * posts it. Each setData passes the reply to its getData through a static RESPONDING string, so
 * getData must run after its setData. They share arrayList, the paging counters and one adapter.
 * After a page-1 load, getData stores the puc and tuc counts on MainActivity or MainActivity2,
 * chosen by the openFuntionNum preference, and broadcasts them.
 */
package com.dorvalix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.dorvalix.adapter.TakeoutAdapter;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.SearchBar;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.SearchOption;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.thread.async.MyAsyncThreadTakeout;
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

public class TakeOut extends BaseFragmentActivity implements DataInterface,
		OnScrollChangeListener {

	/**
	 * Items from the most recent parsed reply. A full load replaces it with page 1, and
	 * LoadAsyncTask replaces it with just the page it fetched. sendTakeoutDetailRefresh searches
	 * it.
	 */
	public ArrayList<DinnerAndTakeoutInfo> arrayList;
	/**
	 * Request codes for onActivityResult: 01 reloads the list after an add returns RESULT_OK, 02
	 * only redraws the current rows.
	 */
	public static final int REQUEST_CODE01 = 0x001;
	public static final int REQUEST_CODE02 = 0x002;
	/**
	 * The only action TakeoutDataReceiver is registered for; senders pick the behaviour with the
	 * int extra "type".
	 */
	public static String BroadcastReceiverTakeOutTag ="com.dorvalix.app.TakeOut";
	/**
	 * Kept current by onScrollChange so that LoadAsyncTask.getData can restore the scroll position
	 * after it resets the adapter.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	private View loadMoreView;
	private TextView loadMoreButton;
	
	 public MyListView listView;
    private TakeoutAdapter adapter;
	/** 总行数 */
	private int totalRow;
	/** 总页数 */
	private int totalPage;
	/**每请求50条**/
	private final int pageSize = 50;
	/** 当前页数 */
	private int currentPage = 1;
	/** 更多弹出控件 */
	public PopupWindow popupWindow;
	/** 搜索输入框 */
	public EditText et_search;
	/** 自定义标题控件 */
	 public TitleBar titleBar;
	/**搜索**/
	 private SearchBar searchBar;
	
     /**
      * Static, so it survives this instance. It is set to null whenever a parsed page-1 reply has
      * totalRow but no cancelReasonOptions array.
      */
     public  static   JSONArray cancelReasonOptionsList;
	 /**
	  * Rebuilt from the reply's searchOption array on every successful parse, so it always
	  * reflects the last response only.
	  */
	 private  ArrayList<SearchOption> takeoutsearchOptionList;
	
/**for searchoption**/
	private String takeOutsearchType="";
	/**
	 * These fields are copied into every request body as sType, sValue, sDate, timeLevel and
	 * keyword, so all four loaders query with the same filters.
	 */
	private String takeOutsearchStatus="";
	private String takeOutSearchDate="";
	/**
	 * -1 until the search bar reports a date period id.
	 */
	private int    takeOutTimeLevel=-1;
	private String takeOutSubtitle="";
	private String takeOutkeyWord="";
	/**
	 * Set to 1 when the title shows a date and 0 when it shows a keyword. This is the reverse of
	 * the flag onTitileListener receives.
	 */
	private int    takeOutFlag =-1;
	
   /**
    * Main loader, run with this activity as its DataInterface. Search, the handler, the receiver
    * and onActivityResult all reuse this one instance.
    */
   public MyAsyncThreadTakeout asyncThread;
   
   // 广播接收
 	 private TakeoutDataReceiver takeoutReceiver;
	/**
	 * Order matters here: getWidget must run before the first load, because getData writes to
	 * listView, titleBar and loadMoreView. The receiver is registered last and unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout);
		getWidget();//初始化所有控件；
	
		asyncThread = new MyAsyncThreadTakeout(this,this);
		asyncThread.execute();
		// This loader is created but is started nowhere in this class.
		refreshAsyncThread = new MyAsyncThreadPic(this, new RefreshThread());
		
		
		// 创建广播接收器
		takeoutReceiver = new TakeoutDataReceiver();
		// 创建过滤器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastReceiverTakeOutTag);
		// 注册广播接收器
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the flag-taking overload is used, and RECEIVER_NOT_EXPORTED keeps
			// broadcasts from other apps from reaching this receiver.
			registerReceiver(takeoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(takeoutReceiver, intentFilter);
		}
		
				
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A stored "num" of 5 or less selects MainActivity's counters, anything larger selects
		// MainActivity2's. The same test recurs wherever badge counts are read or written.
		if ( getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num",0)<=5) {
			 
			// A pending tuc count triggers a pull-to-refresh on every resume, which runs
			// AsycnTasks and updates the counts again.
			if(MainActivity.msgCounts_tuc>0){
				listView.onRefresh();
			}
		}else {
			if(MainActivity2.msgCounts_tuc>0){
				listView.onRefresh();
			}
	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(takeoutReceiver);
	}
	
	
	 /**
	  * Binds the list, title bar, search bar, pull-to-refresh and load-more footer. It also
	  * creates the empty arrayList that the first getData may clear.
	  */
	 public void getWidget(){
		 	listView =(MyListView) findViewById(R.id.schedule_listView);
			titleBar =(TitleBar)findViewById(R.id.schedule_titleBar);
			
			titleBar.setTitle(R.string.bar_title14);//置标题
			// The left title button is hidden and the right one opens the popup menu from
			// popupMini.
			titleBar.setVisibility(View.INVISIBLE, titleBar.btn_left);// 左侧按钮 
			titleBar.setBackground(R.drawable.btn_more, titleBar.btn_right);// 右侧按钮 
			
			titleBar.setNumberColor(getResources().getColor(R.color.coclo_light_gray));//标题颜色
			titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
				@Override
				public void onClick() {
					popupMini();//显示更多控件
					
				}
			});
			
	  searchBar =(SearchBar) findViewById(R.id.searchBar1);
	  et_search =(EditText)findViewById(R.id.schedule_et_search);//keyword获取;
	  searchBar.setSearchBarCallbackListener(new SearchBar.SearchBarCallbackListener() {
		@Override
		public void onCallbackListener(String first, String second, String keyWord) {
			// The bar now gives a date range; the old search takes its start date.
			onCallbackListener(first, first, takeOutTimeLevel, keyWord);
		}

		// Stores the date, period and keyword for later requests. It pauses the calling thread 300
		// ms, then posts message 0 so that mHandler reruns the main load with the new filters.
		public void onCallbackListener(String date, String dateUpload, int datePeriodId, String keyWord) {
			takeOutSearchDate=dateUpload;
			takeOutTimeLevel=datePeriodId;
			takeOutkeyWord=keyWord;
			try {
	            Thread.sleep(300);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			mHandler.sendEmptyMessage(0);
		}
		
		// flag 0 means the subtitle shows the date; any other flag shows the keyword instead.
		public void onTitileListener(String date, int datePeriodId, String keyWord,int flag) {
			if(flag==0){
				titleBar.setNumber(date);
				takeOutSubtitle=date;
				takeOutFlag=1;
			}else{
				titleBar.setNumber(keyWord);
				takeOutFlag=0;
				takeOutSubtitle=keyWord;
			}
		}
	});
	  
	listView.setonRefreshListener(new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Each pull creates a new MyAsyncThreadPic, so a pull can start even while another
			// loader is still running.
			new  MyAsyncThreadPic(TakeOut.this, new AsycnTasks()).execute();
		}
	});
	
	// Inflated once and reused. The loaders remove it before adding it so that the list never
	// carries two footers.
	loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
	loadMoreButton = (TextView) loadMoreView.findViewById(R.id.loadMoreButton);
	loadMoreButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap fetches the next page through a new LoadAsyncTask. It does nothing when
			// currentPage has already reached totalPage.
			new MyAsyncThreadPic(TakeOut.this, new LoadAsyncTask()).execute();
		}
	});
	// Scroll positions reported here feed visibleLastIndex and visibleItemCount.
	listView.setScrollChangeListener(this);
	arrayList = new ArrayList<DinnerAndTakeoutInfo>();
		}
	 
		// 处理每个Item的所有点击事件
		public void onClickListener(View v) {
			switch (v.getId()) {
			case R.id.schedule_btn_search_clear://清除所有搜索项;
				et_search.setText("");
				// A new adapter over the current arrayList is set before the search below runs.
				adapter =new TakeoutAdapter(TakeOut.this, arrayList);
				listView.setAdapter(adapter);
				// 清除后继续执行搜索
			case R.id.schedule_img_search://搜索
				asyncThread.execute();
			break;
			}
		}
		
		/**
		 * Created without a Looper on the thread that builds the activity. Any message, whatever
		 * its what, reruns the main load, ends the refresh header and hides the keyboard.
		 */
		Handler mHandler = new Handler() {
			 public void handleMessage(Message msg) {
				 asyncThread.execute();
				 listView.onRefreshComplete();
				 Hidden();
				 super.handleMessage(msg);
			 }
		};
		 
		/**
		 * Changes the window's soft-input mode and also closes the keyboard at once through the
		 * search box's window token.
		 */
		private void Hidden(){
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		}
		
		//点击更多按钮
		public void popupMini() {
			final String[] arr = getResources().getStringArray(R.array.arrays_schedule_takeout);
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = null;
			for (int i = 0; i < arr.length; i++) {
				map = new HashMap<String, Object>();
				map.put("text", arr[i]);
				data.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(TakeOut.this, data,
					R.layout.list_item_more, new String[] { "text" },
					new int[] { R.id.list_more_tv });
			View view = LayoutInflater.from(TakeOut.this).inflate(R.layout.list_view, null);
			ListView listView = (ListView) view.findViewById(R.id.listView);
			listView.setAdapter(adapter);

			// 为ListView设置Item的点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The popup is dismissed before any action, so a started activity never opens
					// over it.
					popupWindow.dismiss();
					switch (position) {
					
					case -9999:
						startActivityForResult(new Intent(TakeOut.this, TakeoutAdd.class), REQUEST_CODE01);
						break;
					
					case 0:
						startActivity(new Intent(TakeOut.this, RegulationTakeout.class));
						break;
					}
				}
			});

			// Width is two sevenths of the screen: a 1080 px screen gives 1080*2/7 = 308 px. The
			// last argument makes it focusable.
			popupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth() * 2 / 7, LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that outside touches can dismiss the window.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);// 点击四周消失
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
					}
					// Returning false lets the popup's own touch handling continue after an
					// outside touch closes it.
					return false;
				}
			});
			
			// The x offset is the screen width minus the right button width minus 2: with 1080 px
			// and a 120 px button, the offset is 958.
			popupWindow.showAsDropDown(titleBar, UIApplication
					.getInstance().getScreenWidth()
					- titleBar.getRightButtonWidth() - 2, 0);
		}
		
		
		/**
		 * Fetches the page after currentPage and appends it to the adapter. nextpage records
		 * whether a page was requested.
		 */
		public class LoadAsyncTask implements DataInterface {
			boolean nextpage = true;

			public void setData() {
				// Example: currentPage 2 and totalPage 4 requests page 3. When currentPage equals
				// totalPage, no request is made.
				if (currentPage < totalPage) {
					nextpage = true;
					currentPage++;
					boolean pageLoaded = false;
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("page", currentPage);
						jsonObject.put("timeLevel", takeOutTimeLevel);
						jsonObject.put("sDate", takeOutSearchDate);
						jsonObject.put("keyword", takeOutkeyWord);
						jsonObject.put("orderType", 2);//查询的那种类型；
						
						jsonObject.put("sType", takeOutsearchType);
						jsonObject.put("sValue",takeOutsearchStatus);
						
						// The reply goes into a static field that getData reads next; other
						// loaders on MyAsyncThreadPic write to the same field.
						MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.orders.example/1.7/OrderList", jsonObject);
						totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
						totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
						arrayList = (ArrayList) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,"data"))).getLists();
						// The server's currentPage overwrites the local increment, so the next
						// request follows the server's numbering.
						currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,"currentPage"));
						// Marks the point after which the page counts as applied, so later parse
						// errors no longer roll back the page number.
						pageLoaded = true;
						adapter.addItemList(arrayList);
						takeoutsearchOptionList =new ArrayList<SearchOption>();
						JSONObject reply = new JSONObject((MyAsyncThreadPic.RESPONDING));
						if (reply.has("searchOption")) {
							JSONArray  searchOptions=reply .getJSONArray("searchOption");
							int len=searchOptions.length();
							for(int i=0;i<len;i++ ){
								JSONObject option=searchOptions.getJSONObject(i);
								SearchOption info=new SearchOption();
								info.setStype(option.getString("sType"));
								info.setStatus( option.getString("sValue"));
								info.setSearchOption(option .getString("sDescription"));
								takeoutsearchOptionList.add(info);
							}
						}
					} catch (JSONException e) {
						// Undoes the increment when parsing failed before the page was applied: a
						// failed request for page 3 returns currentPage to 2, so the next tap asks
						// for page 3 again.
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
				try {
					// The list is touched only when FeedbackStatus accepts the reply's
					// responseStatus; otherwise the screen is left as it was.
					if (FeedbackStatus.orderList(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,"responseStatus"))) {
						listView.setAdapter(adapter);
						// Resetting the adapter jumps to the top, so this reselects the first row
						// that was visible. With the last visible index at 12 and 8 rows showing,
						// it selects 12 - 8 + 1 = 5.
						listView.setSelection(visibleLastIndex - visibleItemCount + 1);// 设置选中项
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
		 * Updates the list from in-app broadcasts chosen by the "type" extra. Type 0, the default,
		 * and any unlisted value do nothing.
		 */
		public class TakeoutDataReceiver extends BroadcastReceiver{
			private DinnerAndTakeoutInfo information;
			private int position;
			@Override
			public void onReceive(Context ctx, Intent intent) {
				int tag_type = intent.getIntExtra("type", 0);
				switch(tag_type){
				 case 1:
					 // Type 1 reloads only while the selected main activity reports IS_HOME. It
					 // always records a pending detail refresh for a numeric "oid".
					 if ( ctx.getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num",0)<=5) {
							if (MainActivity.IS_HOME) {
								if (asyncThread!=null) {
									asyncThread.execute();
								}
							}
						}else {
							if (MainActivity2.IS_HOME) {
								if (asyncThread!=null) {
									asyncThread.execute();
								}
							}
						}
						if (intent != null) {
							if (intent.getExtras() != null) {
								if (intent.getExtras().getString("oid")!=null&&!"".equals(intent.getExtras().getString("oid").trim())){
									try {
										// Stored for the next main getData, which broadcasts that
										// order's details and then clears the flag. A non-numeric
										// oid is only logged.
										changedTakeoutID = Integer.parseInt(intent.getExtras().getString("oid").trim());
										sendTakeoutDetailRefreshFlag = true;
									} catch (NumberFormatException e) {
										LogUtil.e("oid error==" + e.getMessage() + "==>>  @TakeOut.TakeoutDataReceiver.onReceive()");
									}
								}
							}
						}
					 
					 break; 
				
				 case 2:
					 Object extra = intent.getSerializableExtra("information");
					 // Anything other than a DinnerAndTakeoutInfo becomes null and is then
					 // ignored.
					 information = extra instanceof DinnerAndTakeoutInfo ? (DinnerAndTakeoutInfo) extra : null;
					 position = intent.getIntExtra("position", 0);
					 // Type 2 replaces one row in place without a reload. The position defaults to
					 // 0 when missing and must lie inside the adapter's list.
					 if(isValidPosition(position)&&information!=null){
						 TakeOut.this.adapter.getList().set(position, information);
						 TakeOut.this.adapter.notifyDataSetChanged();
					 }
					 break;
				 
				 case 4:
					 String date = intent.getStringExtra("date");
					 String et_address = intent.getStringExtra("et_address");
					 position = intent.getIntExtra("position", 0);
					 // Type 4 edits the meal time and address of an existing row and redraws the
					 // list.
					 if (isValidPosition(position)) {
						 TakeOut.this.adapter.getList().get(position).setMealTimes(date);
						 TakeOut.this.adapter.getList().get(position).setTakeoutAddress(et_address);
						 TakeOut.this.adapter.notifyDataSetChanged();
					 }
					 break;
					 
				 // Type 5 reloads whatever the home state is.
				 case 5 :
					 if (asyncThread != null) {
						 asyncThread.execute();
					 }
					 break;
				}
			}

			/**
			 * Example: with 3 rows, indexes 0 to 2 pass and 3 or -1 fail. It also fails while no
			 * adapter exists yet.
			 */
			private boolean isValidPosition(int index) {
				return TakeOut.this.adapter != null && TakeOut.this.adapter.getList() != null
						&& index >= 0 && index < TakeOut.this.adapter.getList().size();
			}
		}
		
		/** 刷新线程*/
		public MyAsyncThreadPic refreshAsyncThread;
		/**
		 * Page-1 loader that parses the reply in setData and binds it in getData, using the same
		 * rules as the main load.
		 */
		class RefreshThread implements DataInterface {
			@Override
			public void setData() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("page", 1);
					jsonObject.put("orderType", 2);
				

					jsonObject.put("sType", takeOutsearchType);
					jsonObject.put("sValue",takeOutsearchStatus);

					jsonObject.put("timeLevel", takeOutTimeLevel);
					jsonObject.put("sDate", takeOutSearchDate);
					jsonObject.put("keyword", takeOutkeyWord);
					
					MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult(
							"https://mobile.orders.example/1.7/OrderList", jsonObject);
					JSONObject jsonObject2 = new JSONObject(MyAsyncThreadPic.RESPONDING);
					// A reply without totalRow empties the list but keeps the previous totalPage
					// and currentPage, which the footer test below still uses.
					if (!jsonObject2.has("totalRow")) {
						totalRow = 0;
						arrayList.clear();
					} else {
						totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
						totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
						currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
						arrayList = (ArrayList) new JsonListResolver(
								new JsonParse_orderAndTakeout(
										Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,
												"data"))).getLists();
						cancelReasonOptionsList=jsonObject2.has("cancelReasonOptions")?jsonObject2.getJSONArray("cancelReasonOptions"):null;
						
						
						takeoutsearchOptionList =new ArrayList<SearchOption>();
						JSONObject reply = new JSONObject((MyAsyncThreadPic.RESPONDING));
						if (reply.has("searchOption")) {
							
							JSONArray  searchOptions=reply .getJSONArray("searchOption");
							int len=searchOptions.length();
							for(int i=0;i<len;i++ ){
								JSONObject option=searchOptions.getJSONObject(i);
								SearchOption info=new SearchOption();
								info.setStype(option.getString("sType"));
								info.setStatus( option.getString("sValue"));
								info.setSearchOption(option .getString("sDescription"));
								takeoutsearchOptionList.add(info);
							}
						}
					}
				} catch (JSONException e) {
					LogUtil.e("JSONExceptionerror==" + e.getMessage()+ "==>>  @TakeOut.RefreshThread.setData()");
					e.printStackTrace();
				}

			}

			@Override
			public void getData() {
				try {
					JSONObject jsonObject2 = new JSONObject(MyAsyncThreadPic.RESPONDING);
					// A text match, so any responseStatus containing "200" clears the main
					// loader's timeout flag.
					if (jsonObject2.getString("responseStatus").contains("200")) {
						asyncThread.isTimeout = false;
					}
					
					// Status 201 means no orders: the list is emptied and both page counters are
					// zeroed, so the footer is removed.
					if (Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,
							"responseStatus")) == 201) {
						Util_G.DisplayToast(getString(R.string.have_no_order),
								Toast.LENGTH_SHORT);
						arrayList.clear();
						totalPage = 0;
						currentPage = 0;
					}
					// The adapter is created on first use and refilled afterwards, so every loader
					// shares one adapter instance.
					if (adapter == null) {
						adapter = new TakeoutAdapter(TakeOut.this, arrayList);
					} else {
						adapter.setItemList(arrayList);
					}
					listView.setAdapter(adapter);
					// Example: totalPage 3 and currentPage 1 shows the footer. totalPage 1 and
					// currentPage 1 removes it and resets currentPage to 0.
					if (totalPage > currentPage) {
						listView.removeFooterView(loadMoreView);
						listView.addFooterView(loadMoreView);
					} else {
						listView.removeFooterView(loadMoreView);
						currentPage = 0;
					}
					if ( getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num",0)<=5) {
						MainActivity.msgCounts_puc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
						MainActivity.msgCounts_tuc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
						// The badge total is puc plus tuc, so 3 and 4 give 7. The broadcast
						// carries both parts with type 2 and ISFROM "SCHEDULE".
						MainActivity.msgCounts = MainActivity.msgCounts_puc+MainActivity.msgCounts_tuc;
						 sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity.msgCounts_puc).putExtra("badge_tuc", MainActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
					}else {
						MainActivity2.msgCounts_puc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
						MainActivity2.msgCounts_tuc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
						MainActivity2.msgCounts = MainActivity2.msgCounts_puc+MainActivity2.msgCounts_tuc;
						 sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity2.msgCounts_puc).putExtra("badge_tuc", MainActivity2.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
						
						
					}
					
				} catch (JSONException e) {
					LogUtil.e("error2===>>>" + e.getMessage()+ "==>>  @TakeOut.RefreshThread.getData()");
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Pull-to-refresh loader. setData only posts the request; all parsing, binding and badge
		 * updates happen in getData.
		 */
		class AsycnTasks implements DataInterface {

			@Override
			public void setData() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("page", 1);
					jsonObject.put("orderType", 2);
				

					jsonObject.put("sType", takeOutsearchType);
					jsonObject.put("sValue",takeOutsearchStatus);

					jsonObject.put("timeLevel", takeOutTimeLevel);
					jsonObject.put("sDate", takeOutSearchDate);
					jsonObject.put("keyword", takeOutkeyWord);
					
					MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult(
							"https://mobile.orders.example/1.7/OrderList", jsonObject);
				} catch (JSONException e) {
					LogUtil.e("error==" + e.getMessage()+ "==>>  @TakeOut.AsycnTasks.setData()");
					e.printStackTrace();
				}
			}

			@Override
			public void getData() {
				// Ends the pull animation first, so it stops even if parsing below fails.
				listView.onRefreshComplete();
				try {
					// The raw reply is handed to UpdateDialog before it is parsed.
					UpdateDialog.newInstance().show(TakeOut.this, MyAsyncThreadPic.RESPONDING);
					JSONObject jsonObject2 = new JSONObject(MyAsyncThreadPic.RESPONDING);
					if (!jsonObject2.has("totalRow")) {
						totalRow = 0;
						arrayList.clear();
					} else {
						totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalRow"));
						totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "totalPage"));
						 currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "currentPage"));
						arrayList = (ArrayList) new JsonListResolver(
								new JsonParse_orderAndTakeout(
										Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,
												"data"))).getLists();
						
						
						cancelReasonOptionsList=jsonObject2.has("cancelReasonOptions")?jsonObject2.getJSONArray("cancelReasonOptions"):null;
						
						takeoutsearchOptionList =new ArrayList<SearchOption>();
						JSONObject reply = new JSONObject((MyAsyncThreadPic.RESPONDING));
						if (reply.has("searchOption")) {
							
							JSONArray  searchOptions=reply .getJSONArray("searchOption");
							int len=searchOptions.length();
							for(int i=0;i<len;i++ ){
								JSONObject option=searchOptions.getJSONObject(i);
								SearchOption info=new SearchOption();
								info.setStype(option.getString("sType"));
								info.setStatus( option.getString("sValue"));
								info.setSearchOption(option .getString("sDescription"));
								takeoutsearchOptionList.add(info);
							}
						}
					
					}
					if (Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING,
							"responseStatus")) == 201) {
						Util_G.DisplayToast(getString(R.string.have_no_order),
								Toast.LENGTH_SHORT);
						arrayList.clear();
						totalPage = 0;
						currentPage = 0;
					}
					if (adapter == null) {
						adapter = new TakeoutAdapter(TakeOut.this, arrayList);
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
					
					if ( getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num",0)<=5) {
						MainActivity.msgCounts_puc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
						MainActivity.msgCounts_tuc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
						MainActivity.msgCounts = MainActivity.msgCounts_puc+MainActivity.msgCounts_tuc;
						 sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity.msgCounts_puc).putExtra("badge_tuc", MainActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
					}else {
						MainActivity2.msgCounts_puc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "puc"));
						MainActivity2.msgCounts_tuc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "tuc"));
						MainActivity2.msgCounts = MainActivity2.msgCounts_puc+MainActivity2.msgCounts_tuc;

						
						 sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity2.msgCounts_puc).putExtra("badge_tuc", MainActivity2.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
					}
					
				} catch (JSONException e) {
					LogUtil.e("JSONExceptionerror2===>>>" + e.getMessage()+ "==>>  @TakeOut.AsycnTasks.getData()");
					e.printStackTrace();
				}
			}

		}
		
		@Override
		public void onScrollChange(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible row 5 with 8 rows showing makes visibleLastIndex 5 + 8 - 1 =
			// 12.
			this.visibleItemCount = visibleItemCount;
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = (adapter == null ? 0 : adapter.getCount()) - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		}
		/** 解析取得数据 */
		@Override
		public void setData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("page", 1);
				jsonObject.put("orderType", 2);
				 jsonObject.put("sType", takeOutsearchType);
					jsonObject.put("sValue",takeOutsearchStatus);

				jsonObject.put("timeLevel", takeOutTimeLevel);
				jsonObject.put("sDate", takeOutSearchDate);
				jsonObject.put("keyword", takeOutkeyWord);
				MyAsyncThreadTakeout.RESPONDING = new Util_HttpClient().getPostResult(
						"https://mobile.orders.example/1.7/OrderList", jsonObject);
				JSONObject jsonObject2 = new JSONObject(MyAsyncThreadTakeout.RESPONDING);
				// When totalRow is missing, the list is cleared and the other counters keep their
				// previous values.
				if (!jsonObject2.has("totalRow")) {
					totalRow = 0;
					arrayList.clear();
				} else {
			 totalRow = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "totalRow"));
              totalPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "totalPage"));
              currentPage = Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "currentPage"));
			arrayList = (ArrayList) new JsonListResolver(new JsonParse_orderAndTakeout(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING,"data"))).getLists();
					
					cancelReasonOptionsList=jsonObject2.has("cancelReasonOptions")?jsonObject2.getJSONArray("cancelReasonOptions"):null;
					
					takeoutsearchOptionList =new ArrayList<SearchOption>();
					JSONObject reply = new JSONObject((MyAsyncThreadTakeout.RESPONDING));
					if (reply.has("searchOption")) {
						
						JSONArray  searchOptions=reply .getJSONArray("searchOption");
						int len=searchOptions.length();
						for(int i=0;i<len;i++ ){
							JSONObject option=searchOptions.getJSONObject(i);
							SearchOption info=new SearchOption();
							info.setStype(option.getString("sType"));
							info.setStatus( option.getString("sValue"));
							info.setSearchOption(option .getString("sDescription"));
							takeoutsearchOptionList.add(info);
						}
					}
				
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		/** 给取得数据编辑Adapter */
		@Override
		public void getData() {
			if (sendTakeoutDetailRefreshFlag) {
				sendTakeoutDetailRefresh(changedTakeoutID);
			}
			try { 
				UpdateDialog.newInstance().show(TakeOut.this, MyAsyncThreadTakeout.RESPONDING);
				if (Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING,
						"responseStatus")) == 201) {
					if(!isFinishing()){
						Util_G.DisplayToast(getString(R.string.have_no_order),
								Toast.LENGTH_SHORT);
					}
					arrayList.clear();
					totalPage = 0;
					currentPage = 0;
				}
				
				// The adapter is attached to the list only when it is first created; later loads
				// refill it through setItemList.
				if (adapter==null) {
					adapter = new TakeoutAdapter(TakeOut.this, arrayList);
					listView.setAdapter(adapter);
				}else {
					adapter.setItemList(arrayList);
				}
				
				if(totalPage>currentPage){
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				}else{
					listView.removeFooterView(loadMoreView);
					currentPage=0;
				}
				// Restores the plain title after a load that may follow a search.
				titleBar.setTitle(R.string.bar_title14);//置标题
				
				if ( getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num",0)<=5) {
					MainActivity.msgCounts_puc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "puc"));
					MainActivity.msgCounts_tuc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "tuc"));
					MainActivity.msgCounts = MainActivity.msgCounts_puc+MainActivity.msgCounts_tuc;
						 sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity.msgCounts_puc).putExtra("badge_tuc", MainActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
				}else {
					 MainActivity2.msgCounts_puc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "puc"));
							MainActivity2.msgCounts_tuc=Integer.valueOf(Util_JsonParse.getSingleObj(MyAsyncThreadTakeout.RESPONDING, "tuc"));
							MainActivity2.msgCounts = MainActivity2.msgCounts_puc+MainActivity2.msgCounts_tuc;
								
							 sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity2.msgCounts_puc).putExtra("badge_tuc", MainActivity2.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));	
				}
				
			} catch (JSONException e) {
				LogUtil.e("error2===>>>" + e.getMessage()+ "==>>  @TakeOut.getData()");
				e.printStackTrace();
			}
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			// 添加
			case REQUEST_CODE01:
				if (resultCode == RESULT_OK) {
					asyncThread.execute();
					
				}
				break;
			case REQUEST_CODE02:
				if (resultCode == RESULT_OK) {
					// REQUEST_CODE02 redraws rows without a new request, so it relies on the
					// shared list already holding the edits.
					adapter.notifyDataSetChanged();
					
				}
				break;
			default:
				break;

			}
			if ( getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num",0)<=5) {
				sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity.msgCounts_puc).putExtra("badge_tuc", MainActivity.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
			}else {
				sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("badge_puc", MainActivity2.msgCounts_puc).putExtra("badge_tuc", MainActivity2.msgCounts_tuc).putExtra("type", 2).putExtra("ISFROM", "SCHEDULE"));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	/**
	 * -1 until the receiver parses an "oid". It is only read when sendTakeoutDetailRefreshFlag is
	 * set.
	 */
	int changedTakeoutID = -1;
	private boolean sendTakeoutDetailRefreshFlag = false;
	/**
	 * Clears the flag first so that each pending oid is sent once. It broadcasts "tag_update_page"
	 * for every row whose order id matches: none if there is no match, two if the list holds the
	 * id twice.
	 */
	private void sendTakeoutDetailRefresh(int oid) {
		sendTakeoutDetailRefreshFlag = false;
		if (arrayList != null && arrayList.size() > 0) {
			for (DinnerAndTakeoutInfo takeout : arrayList) {
				if (oid == takeout.getOrderId()) {
					sendBroadcast(new Intent("tag_update_page").putExtra("tag_updated_id", takeout));
				}
			}
		}
	}

}
