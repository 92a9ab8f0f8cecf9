/*
 * Shows a paged list of call-service records fetched as JSON from a remote list endpoint, lets the
 * user change a record's status from a centered popup, and sends the unTreatedNum count in a
 * MESSAGE_BROADCAST after each load. Four loaders share the page counters, the static
 * unTreatedNum, the item lists, the adapter, the empty-tip layout and the load-more footer: the
 * initial loader (setData then getData), pull-to-refresh (AsycnTasks), the footer's load-more
 * (NextPageDataThread) and a broadcast-triggered reload (PushThread). Each parses the same
 * response shape, shows the footer only while totalPage exceeds currentPage, and shows the tip
 * layout when nothing was loaded. A status change posts contentId and statusValue through
 * UpdataAsycn and replaces the adapter's list with the list returned. CallDataReceiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.dorvalix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.adapter.InteractionTwocodeAdapter;
import com.dorvalix.adapter.InteractionTwocodeAdapter.ViewHolder;
import com.dorvalix.adapter.InteractionTwocodeAdapter.onCallback;
import com.dorvalix.app.service.TwoDimensionalCode;
import com.dorvalix.app.widget.ChangePswDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.MyListView.OnRefreshListener;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.CallServicesInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadInteractionTwoCode;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own DataInterface for the loader started in onCreate and as the list's scroll
 * listener.
 */
public class InteractionTwoCode extends BaseFragmentActivity implements DataInterface, OnScrollChangeListener {
	/**
	 * Only action in CallDataReceiver's filter; the MESSAGE_BROADCAST intents this class sends use
	 * a different action, so they never come back to this receiver.
	 */
	public static String BroadcastReceiverInteractionTwoCodeTag = "com.dorvalix.app.InteractionTwoCode";
	public static boolean typeChange_interaction = true;
	private boolean isFrist = false;
	private InteractionTwocodeAdapter adapter;
	static DisplayMetrics metrics;
	/**
	 * List built by the latest first-page load; the adapter receives the result of Util_G.deepCopy
	 * on it rather than this list itself.
	 */
	private LinkedList<CallServicesInfo>  itemList_services;
	private View loadMoreView;
	public MyListView mylistView;
	public MyAsyncThreadInteractionTwoCode asyncThread;
	public MyAsyncThreadPic pushAsyncThread;
	private CallDataReceiver msgReceiver;
	private LinearLayout tip_lt;
	/**
	 * Items parsed from one load-more response, appended to the adapter when a request was really
	 * sent.
	 */
	private LinkedList<CallServicesInfo>  itemListNextPage;
	/**
	 * Page count from the last successful response, compared with currentPage to decide whether
	 * the load-more footer stays.
	 */
	private int totalPage;
	public static TitleBar titlebar;
	public PopupWindow popupWindow;
	private Handler mHandler;
	public static LoadType loadType = LoadType.DEFAULT_TYPE;
	// 记录当前已经获取的页数
	private int currentPage = 1;
	private int visibleItemCount;
	private int visibleLastIndex = 0;
	/**
	 * Static count sent as the insignia extra; taken from each 200 response, set to zero on most
	 * other results, lowered locally for two of the three status options, and checked in onResume.
	 */
	public static int unTreatedNum = 0;
	private TextView loadMoreButton;
	public InteractionTwocodeAdapter.ViewHolder viewHolder;
	private PopupWindow myPopupWindow;
	/**
	 * Row index saved by the adapter callback; the status popup and UpdataAsycn read the item at
	 * this index.
	 */
	private int selectePosition;
	/**
	 * contentId and statusValue hold the chosen record's id and new status, set on the UI thread
	 * before UpdataAsycn starts and read from its background method.
	 */
	private int contentId;
	private int statusValue;
	/**
	 * List handed to the adapter; when Util_G.deepCopy throws, it keeps whatever was assigned to
	 * it before the call.
	 */
	private LinkedList<CallServicesInfo> contaner;
	/**
	 * Receives the list returned by a status update; replaced by a fresh list before each update
	 * starts.
	 */
	private LinkedList<CallServicesInfo> itemList_Update;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_interactiontwocode_main);
		// Views and both popups are set up before the loader starts because getData uses
		// mylistView, tip_lt, loadMoreView, and the adapter callback opens myPopupWindow.
		getWidget();
		initMiniPop();
		initPopUpWindows();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mHandler = new Handler();
		// The activity is passed as both context and DataInterface; setData stores the response in
		// the static RESPONDING field that getData then parses, so getData depends on setData
		// having run first.
		asyncThread = new MyAsyncThreadInteractionTwoCode(this, this);
		asyncThread.execute();
		
		// Created here but not started; CallDataReceiver runs it when a type 1 broadcast arrives.
		pushAsyncThread = new MyAsyncThreadPic(this,new PushThread());

		msgReceiver = new CallDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastReceiverInteractionTwoCodeTag);
		registerReceiver(msgReceiver, intentFilter);

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// A positive count, for example 3 left from the last response, asks the list to refresh
		// each time the screen returns to the front.
		if(unTreatedNum>0)
		{
			mylistView.onRefresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Builds the title bar's dropdown menu from the arrays_acteraction_twocode string array, one
	 * "text" map per entry.
	 */
	public void initMiniPop(){
		//设置菜单选项
   	    String[] iteams = getResources().getStringArray(R.array.arrays_acteraction_twocode);
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < iteams.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", iteams[i]);
            list.add(map);
       }
        SimpleAdapter popAdapter = new SimpleAdapter(this, list, R.layout.list_item_more,
      		 								new String[]{"text"}, new int[]{R.id.list_more_tv});
        
        
        //创建菜单
        View view = LayoutInflater.from(this).inflate(R.layout.list_view, null);
        ListView listViewmini = (ListView) view.findViewById(R.id.listView);
   	    listViewmini.setAdapter(popAdapter);	//listView载入数据
   	    
   	    //选项点击监听
   	    listViewmini.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup closes on every pick; only the first entry (position 0) does anything,
				// opening the TwoDimensionalCode screen.
				popupWindow.dismiss();
				switch (position) {
				case 0:
					//转向二维码界面
					Intent mintent = new Intent(InteractionTwoCode.this,TwoDimensionalCode.class);
					startActivity(mintent);
					break;

				default:
					break;
				}
			}
		});
   	    //弹出窗口
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because, on older platform versions, a PopupWindow without
        // one does not dismiss on outside touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				// Returning false lets the popup handle the event normally after the outside-touch
				// check.
				return false;
			}
		});
	}
	/**
	 * Finds the views, hides the title bar's left button, and wires the right button,
	 * pull-to-refresh and the load-more footer.
	 */
	public void getWidget(){
		tip_lt = (LinearLayout) findViewById(R.id.lazy_layout_lt);

		mylistView = (MyListView) findViewById(R.id.queue_listView);
		titlebar = (TitleBar)findViewById(R.id.interaction_titleBar);
		titlebar.setTitle(R.string.interaction_title_twocode);
		titlebar.setImageNotificationVisible(View.INVISIBLE);
		titlebar.setVisibility(View.INVISIBLE, titlebar.btn_left);
		titlebar.setBackground(R.drawable.btn_more, titlebar.btn_right);
		titlebar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {

			@Override
			public void onClick() {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				TextView tv = new TextView(InteractionTwoCode.this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_16));
				// The dropdown width is the measured pixel width of a fixed sample label drawn at
				// the textsize_16 dimension, so it follows the font size rather than a fixed
				// number.
				int popupWindow_width = (int) tv.getPaint().measureText("打开网络打印" );
				popupWindow.setWidth(popupWindow_width);
		        // The x offset lines the menu up under the right button, for example 1080 - 120 -
		        // 2 = 958 pixels on a 1080-pixel-wide screen with a 120-pixel button.
		        popupWindow.showAsDropDown(titlebar, metrics.widthPixels - titlebar.getRightButtonWidth() -2, 0);
			}
		});
		mylistView.setonRefreshListener(new OnRefreshListener()
		{
			
			@Override
			public void onRefresh() {
				// A new task each time, since an AsyncTask instance can run only once.
				new AsycnTasks().execute();
			}
		});
		// Inflated once and reused; every loader removes it and re-adds it only while more pages
		// remain.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);

		loadMoreButton = (TextView)loadMoreView.findViewById(R.id.loadMoreButton);

		loadMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts a new MyAsyncThread wrapping a new NextPageDataThread, whose
				// setData decides whether a request is needed at all.
				new MyAsyncThread(InteractionTwoCode.this, new NextPageDataThread()).execute();
			}
		});
		mylistView.setScrollChangeListener(this);

	}

	@Override
	public void setData() {
		currentPage = 1;
		 itemList_services = new LinkedList<CallServicesInfo> ();
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("page", currentPage);
			} catch (JSONException e1) {
				LogUtil.e("MyAsyncThreadInteractionTwoCode", "exception=" + e1.getMessage());
				e1.printStackTrace();
			}
			MyAsyncThreadInteractionTwoCode.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.service.example/1.7/CallServiceList", jObj);	
	}
	@Override
	public void getData() {
		try {
			// The raw response text is handed to UpdateDialog before it is parsed.
			UpdateDialog.newInstance().show(this, MyAsyncThreadInteractionTwoCode.RESPONDING);
			JSONObject object = new JSONObject(MyAsyncThreadInteractionTwoCode.RESPONDING);

			//---------------获取Status状态---------------------
			final String responseStatus = object.getString("responseStatus");
			final String msg = object.getString("alertMsg");
			// Status strings are matched with contains, so "200" is found anywhere in the value.
			if (responseStatus.contains("200")) {
				totalPage = object.getInt("totalPage");	
				currentPage = object.getInt("currentPage");
				unTreatedNum = object.getInt("unTreatedNum");
				//--------------获取data列表信息[JSONArray]----
				JSONArray jsonArray = new JSONArray(object.getString("data"));
				for (int i = 0; i < jsonArray.length(); i++) {
					final CallServicesInfo info = new CallServicesInfo();
					JSONObject object2 = (JSONObject) jsonArray.get(i);
					info.setCallTime(object2.getString("callTime"));
					info.setCallContent(object2.getString("callContent"));
					info.setSeatsName(object2.getString("seatsName"));
					info.setContentId(object2.getInt("contentId"));
					info.setStatusValue(object2.getInt("statusValue"));
					itemList_services.add(info);
				}
				// With totalPage 3 and currentPage 1 the footer is removed and re-added, which
				// keeps exactly one copy because each addFooterView call adds another footer; with
				// 3 and 3 it is only removed.
				if (totalPage > currentPage) {
					mylistView.removeFooterView(loadMoreView);
					mylistView.addFooterView(loadMoreView);
				} 
				else {
					mylistView.removeFooterView(loadMoreView);
				}
			}
			else if(responseStatus.contains("201"))
			{
				Util_G.DisplayToast(msg+"！", Toast.LENGTH_SHORT);
				unTreatedNum = 0;
			}
			else {
				Util_G.DisplayToast(msg+"！", Toast.LENGTH_SHORT);
				unTreatedNum = 0;
			}

		}
		catch (JSONException e) {
			LogUtil.e("error=" + e.getMessage());
			e.printStackTrace();
			// A malformed response shows the tip layout but leaves unTreatedNum at its previous
			// value.
			tip_lt.setVisibility(View.VISIBLE);
		}

		// Sent after every outcome, success or failure, so listeners always get the current count.
		sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
		if (itemList_services != null && itemList_services.size() > 0) {
			
			try {
				// If deepCopy throws, contaner stays the empty list created just before it, and
				// the adapter shows no rows.
				contaner = new LinkedList<CallServicesInfo>();
				contaner = (LinkedList<CallServicesInfo>) Util_G.deepCopy(itemList_services);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// The adapter is created only on the first non-empty load; later loads swap its data
			// with resetList so the callback and list binding are kept.
			if (adapter == null) {
				adapter = new InteractionTwocodeAdapter(InteractionTwoCode.this, contaner);
				adapter.setCallback(new onCallback() {
					
					@Override
					public void callBack(int position, ViewHolder viewHolder) {
						// The callback stores the tapped row and its holder before opening the
						// status popup centered on the R.id.top view; UpdataAsycn later uses that
						// holder's progress bar.
						selectePosition = position;
						InteractionTwoCode.this.viewHolder = viewHolder;
						myPopupWindow.showAtLocation((View) InteractionTwoCode.this.findViewById(R.id.top), Gravity.CENTER, 0, 0);
					}
				});
				mylistView.setAdapter(adapter);
			} else {
				adapter.resetList(contaner);

			}
			tip_lt.setVisibility(View.GONE);
		} else {
			// An empty list shows the tip layout and leaves the adapter's current data as it was.
			tip_lt.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Builds the status-choice popup from the arrays_twocode_pop string array; a pick sends the
	 * new status for the row saved in selectePosition.
	 */
	public void initPopUpWindows(){
		String[] args = getResources().getStringArray(R.array.arrays_twocode_pop);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < args.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", args[i]);
            list.add(map);
       }
        SimpleAdapter popAdapter = new SimpleAdapter(this, list, R.layout.list_item_twocode_pop,
      		 								new String[]{"text"}, new int[]{R.id.twocode_pop_tv_options});
        //创建菜单
        View view = LayoutInflater.from(this).inflate(R.layout.list_view_pop, null);
        ListView listViewmini = (ListView) view.findViewById(R.id.listView);
        // Removing the divider leaves the popup rows without separator lines.
        listViewmini.setDivider(null);
   	    listViewmini.setAdapter(popAdapter);	//listView载入数据
   	    listViewmini.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myPopupWindow.dismiss();
				CallServicesInfo info = (CallServicesInfo) adapter.getItem(selectePosition);
				CallServicesInfo call = null;
				try {
					// The new status is set on the value returned by info.deepCopy() instead of on
					// the adapter's item, so the shown list only changes when UpdataAsycn receives
					// the server's list.
					call = (CallServicesInfo) info.deepCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Positions 0, 1 and 2 send status values 2, 1 and 3; positions 0 and 2 also lower
				// the count and broadcast at once, for example 4 becomes 3 before the server
				// answers, and a later 200 reply overwrites it with the server's count.
				switch (position) {
				case 0:
					call.setStatusValue(2);
					unTreatedNum--;
					sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
					break;
				case 1:
					call.setStatusValue(1);
					break;
				case 2:
					call.setStatusValue(3);
					unTreatedNum--;
					sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
					break;
				default:
					break;
				}
				// Copied into fields because the background request reads them after this handler
				// returns.
				contentId = call.getContentId();
				statusValue = call.getStatusValue();
				// A fresh list per update, so rows from an earlier update are not mixed into the
				// new result.
				itemList_Update = new LinkedList<CallServicesInfo> ();
				new UpdataAsycn().execute();
			}
		});
   		// Width is five sevenths of the screen, for example 1080 * 5 / 7 = 771 pixels after
   		// integer division.
   		myPopupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth()*5/7, LayoutParams.WRAP_CONTENT , true);
   		myPopupWindow.setOutsideTouchable(true);
	    // An opaque white background gives the popup its look and lets outside touches dismiss it.
	    ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
	    myPopupWindow.setBackgroundDrawable(dw);
   		myPopupWindow.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					myPopupWindow.dismiss();
				}
				return false;
			}
		});
   		myPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Records the visible range; for example, firstVisibleItem 3 with 5 visible rows gives
		// visibleLastIndex 3 + 5 - 1 = 7.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}
	/**
	 * Load modes kept in the static loadType; the shown code only ever sets DEFAULT_TYPE.
	 */
	public enum LoadType {
		DEFAULT_TYPE, ORDER_TYPE;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = (adapter == null ? 0 : adapter.getCount()) - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

	}
	/**
	 * Reruns a loader when a broadcast for this screen's action arrives, only while the matching
	 * home screen's IS_HOME flag is set.
	 */
	public class CallDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The type extra selects the loader: 2 reruns asyncThread, 1 runs pushAsyncThread, and
			// a missing extra (default 0) matches no case.
			int type = intent.getIntExtra("type", 0);
			switch (type)
			{
				case 2:{
					// The stored "num" preference picks which home screen's static flags to read:
					// 5 or less, including the default 0 when unset, uses MainActivity, larger
					// values use MainActivity2.
					if(InteractionTwoCode.this.getSharedPreferences("openFuntionNum",MODE_PRIVATE).getInt("num",0) <=5){
						if (MainActivity.IS_HOME)
						{
							loadType = LoadType.DEFAULT_TYPE;
							if(asyncThread!=null){
								asyncThread.execute();
							}
						}
					}else{
						if (MainActivity2.IS_HOME)
						{
							loadType = LoadType.DEFAULT_TYPE;
							if(asyncThread!=null){
								asyncThread.execute();
							}
						}
					}
				}
				break;
				case 1:
				{
					if(InteractionTwoCode.this.getSharedPreferences("openFuntionNum",MODE_PRIVATE).getInt("num",0) <=5){
						if(MainActivity.IS_HOME)
						{
							// Both branches of this position check set DEFAULT_TYPE and run
							// pushAsyncThread, so the position does not change the outcome.
							if (MainActivity.POSITION_HOME == 4)
							{
								loadType = LoadType.DEFAULT_TYPE;
								if(pushAsyncThread!=null){
									pushAsyncThread.execute();
								}
							}
							else
							{
								loadType = LoadType.DEFAULT_TYPE;
								if(pushAsyncThread!=null){
									pushAsyncThread.execute();}
							}
						}
					}else{
						if(MainActivity2.IS_HOME)
						{
							// The MainActivity2 side checks position 5 and closeFuntion07, yet
							// both branches again do the same work.
							if (MainActivity2.POSITION_HOME == 5&&!MainActivity2.closeFuntion07)
							{
								loadType = LoadType.DEFAULT_TYPE;
								if(pushAsyncThread!=null){
									pushAsyncThread.execute();
								}
							}
							else
							{
								loadType = LoadType.DEFAULT_TYPE;
								if(pushAsyncThread!=null){
									pushAsyncThread.execute();}
							}
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Reloads page 1 for CallDataReceiver; setData stores the response in
	 * MyAsyncThreadPic.RESPONDING and getData rebuilds the list, adapter and tip layout from it.
	 */
	public class PushThread implements DataInterface{

		@Override
		public void setData() {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("page", 1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.service.example/1.7/CallServiceList", jObj);	

		}

		@Override
		public void getData() {
			// The list is reset here rather than in setData, so any failure below leaves it empty
			// and the tip layout is shown.
			itemList_services = new LinkedList<CallServicesInfo> ();
			try {

				JSONObject object = new JSONObject(MyAsyncThreadPic.RESPONDING);
				String responseStatus = object.getString("responseStatus");	//获取status状态
				final String msg = object.getString("alertMsg");	
				if (responseStatus.contains ("200")) {
					totalPage = object.getInt("totalPage");			//总页数
					currentPage = object.getInt("currentPage");		//当前页数
					unTreatedNum = object.getInt("unTreatedNum");
					//获取data列表信息[JSONArray]
					JSONArray jsonArray = new JSONArray(object.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						CallServicesInfo info   = new CallServicesInfo();
								
						JSONObject object2 = (JSONObject) jsonArray.get(i);
						info.setCallTime(object2.getString("callTime"));
						info.setCallContent(object2.getString("callContent"));
						info.setSeatsName(object2.getString("seatsName"));
						info.setContentId(object2.getInt("contentId"));
						info.setStatusValue(object2.getInt("statusValue"));
						itemList_services.add(info);
					}
					// 还有下一页时显示加载更多
					if (totalPage > currentPage) {
						mylistView.removeFooterView(loadMoreView);
						mylistView.addFooterView(loadMoreView);
					} 
					else {
						mylistView.removeFooterView(loadMoreView);
					}
					// The isTimeout flag on the main loader is cleared only after a 200 reply.
					asyncThread.isTimeout = false;
				}
				else if(responseStatus.contains ("201"))
				{
					unTreatedNum = 0;
				}
				
				else{
					unTreatedNum = 0;
					Util_G.DisplayToast(msg, Toast.LENGTH_SHORT);
				}


			} catch (JSONException e) {
				System.out.println("error=" + e.getMessage());
				// Unlike the first-page loader, a parse error here also sets the count to zero
				// before it is broadcast.
				unTreatedNum = 0;
				e.printStackTrace();
			}
			System.out.println("收到推送unTreatedNum==>>" + unTreatedNum);

			sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
			if (itemList_services != null) {
				try {
					// As in the first-page path, a failed copy leaves contaner as this new empty
					// list.
					contaner= new LinkedList<CallServicesInfo>();
					contaner = (LinkedList<CallServicesInfo>) Util_G.deepCopy(itemList_services);
				} catch (IOException e) {
					
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					
					e.printStackTrace();
				}
				if (adapter == null) {
					adapter = new InteractionTwocodeAdapter(InteractionTwoCode.this, contaner);
					adapter.setCallback(new onCallback() {
						
						@Override
						public void callBack(int position, ViewHolder viewHolder) {
							selectePosition = position;
							InteractionTwoCode.this.viewHolder = viewHolder;
							myPopupWindow.showAtLocation((View) InteractionTwoCode.this.findViewById(R.id.top), Gravity.CENTER, 0, 0);
						}
					});
					mylistView.setAdapter(adapter);
				} else {
					adapter.resetList(contaner);

				}
			}
			if (itemList_services.size() > 0) {

				// Visibility is changed only when it differs from the wanted state.
				if (tip_lt.getVisibility() == View.VISIBLE) {
					tip_lt.setVisibility(View.GONE);
				}
			} else {
				if (tip_lt.getVisibility() == View.GONE) {
					tip_lt.setVisibility(View.VISIBLE);
				}
			}
		
		
		}
	
	}
	// --------------------------------------------------- 加载更多，异步查询---------------------------------------------------
	public class NextPageDataThread implements DataInterface {
		/**
		 * Tells getData whether setData actually sent a request; false means the last page was
		 * already loaded.
		 */
		boolean nextpage = true;
		@Override
		public void setData() {
			// The tip layout is hidden as soon as loading more begins.
			if (tip_lt.getVisibility() == View.VISIBLE) {
				tip_lt.setVisibility(View.GONE);
			}
			itemListNextPage = new LinkedList<CallServicesInfo> ();
			// With currentPage 2 and totalPage 3 the counter moves to 3 and page 3 is requested;
			// with currentPage 3 and totalPage 3 nothing is sent.
			if (currentPage < totalPage) {
				nextpage = true;
				currentPage = currentPage + 1;
				JSONObject jObj = new JSONObject();
				try {
					jObj.put("page", currentPage);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.service.example/1.7/CallServiceList", jObj);
			} else {
				// No request is sent; getData still parses whatever MyAsyncThread.RESPONDING
				// holds, but with nextpage false none of it is appended.
				nextpage = false;

			}
		}
		@Override
		public void getData() {
			//------------始终解析数据-----
			try {
				JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");	//获取status状态
				final String msg = object.getString("alertMsg");	
				if (responseStatus.contains("200")) {
					totalPage = object.getInt("totalPage");
					// The server's currentPage replaces the local increment made in setData.
					currentPage = object.getInt("currentPage");
					unTreatedNum = object.getInt("unTreatedNum");
					//获取data列表信息[JSONArray]
					JSONArray jsonArray = new JSONArray(object.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						CallServicesInfo info   = new CallServicesInfo();
								
						JSONObject object2 = (JSONObject) jsonArray.get(i);
						info.setCallTime(object2.getString("callTime"));
						info.setCallContent(object2.getString("callContent"));
						info.setSeatsName(object2.getString("seatsName"));
						info.setContentId(object2.getInt("contentId"));
						info.setStatusValue(object2.getInt("statusValue"));
						itemListNextPage.add(info);
					}
					if (totalPage > currentPage) {
						mylistView.removeFooterView(loadMoreView);
						 mylistView.addFooterView(loadMoreView);
					} 
					else {
						mylistView.removeFooterView(loadMoreView);
					}
				}
				
				else if (responseStatus.contains("201")) {
					Util_G.DisplayToast(msg+"！", Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				LogUtil.e("error=" + e.getMessage());
				e.printStackTrace();
			}


			// Only a page that was really requested is appended; otherwise the footer is removed
			// and a last-page toast is shown.
			if (nextpage) {
				sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
				// Appends to the adapter's existing rows instead of replacing them, unlike the
				// first-page loaders.
				adapter.addLinkedLinst(itemListNextPage);
			} else {
				 mylistView.removeFooterView(loadMoreView);
				 Util_G.DisplayToast(getString(R.string.this_is_the_last_page), Toast.LENGTH_SHORT);
			}

		}
	}
	
	/**
	 * ---------------------内部类，异步请求更新数据---------------------------------
	 */
	class UpdataAsycn extends AsyncTask<String, Integer, String>{

		/**
		 * Raw update response, or "error" when building or sending the request threw.
		 */
		private String respone;

		@Override
		protected void onPreExecute() {
			// Marks the chosen item and shows the progress bar of the row holder saved by the
			// adapter callback, which onPostExecute hides again.
			CallServicesInfo info = (CallServicesInfo) adapter.getItem(selectePosition);
			info.setCheck(true);
			viewHolder.pBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Reads the snapshot fields set by the popup click, so that handler must set them
				// before this task starts.
				jsonObject.put("contentId", contentId);
				jsonObject.put("statusValue", statusValue);
				respone = new Util_HttpClient().getPostResult ("https://mobile.service.example/1.7/CallServiceStatusUpadte", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
				// The "error" text is not valid JSON, so onPostExecute fails to parse it and ends
				// in its catch block, which hides the progress bar.
				respone = "error";
			}
			return  respone;
		}
		@Override
		protected void onPostExecute(String result) {
			CallServicesInfo info = (CallServicesInfo) adapter.getItem(selectePosition);
			// The mark is cleared whatever the result, before the response is checked.
			info.setCheck(false);
			if (result != null && !result.equals("")) {
				try {
					JSONObject object = new JSONObject(result);
					String responseStatus = object.getString("responseStatus");
					String alertMsg = object.getString("alertMsg");
					// A 200 reply carries the whole refreshed list and counters, so the adapter is
					// reset from it rather than edited in place.
					if (responseStatus.contains("200")) {
						totalPage = object.getInt("totalPage");
						currentPage = object.getInt("currentPage");
						unTreatedNum = object.getInt("unTreatedNum");
						JSONArray jsonArray = new JSONArray(object.getString("data"));
						for (int i = 0; i < jsonArray.length(); i++) {
							CallServicesInfo servicesInfo = new CallServicesInfo();
							JSONObject object2 = (JSONObject) jsonArray.get(i);
							servicesInfo.setCallTime(object2.getString("callTime"));
							servicesInfo.setCallContent(object2.getString("callContent"));
							servicesInfo.setSeatsName(object2.getString("seatsName"));
							servicesInfo.setContentId(object2.getInt("contentId"));
							servicesInfo.setStatusValue(object2.getInt("statusValue"));
							itemList_Update.add(servicesInfo);
						}
						// An empty returned list leaves the adapter's current rows in place.
						if (itemList_Update != null && itemList_Update.size() > 0) {
							adapter.resetList(itemList_Update);
						}
						sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
					} else if (responseStatus.contains("201")) {
						Util_G.DisplayToast(alertMsg + "！", Toast.LENGTH_SHORT);
					} else if (responseStatus.contains("202")) {
						Util_G.DisplayToast(alertMsg + "！", Toast.LENGTH_SHORT);
						// For 202, 203 and 205 the message is shown and the list reloads from page
						// 1 through a new AsycnTasks.
						new AsycnTasks().execute();
					} else if (responseStatus.contains("203")) {
						Util_G.DisplayToast(alertMsg + "！", Toast.LENGTH_SHORT);
						new AsycnTasks().execute();
					} else if (responseStatus.contains("205")) {
						Util_G.DisplayToast(alertMsg + "！", Toast.LENGTH_SHORT);
						new AsycnTasks().execute();
					} else if(responseStatus.contains("102")) {
						// A 102 reply stops push work, opens Login with FLAG_ACTIVITY_CLEAR_TOP,
						// finishes this screen and shows the alert_41 message.
						PushManager.stopWork(InteractionTwoCode.this);
						Intent intent = new Intent(InteractionTwoCode.this,Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						InteractionTwoCode.this.finish();
						Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
					}
					else {
						Util_G.DisplayToast(alertMsg + "！", Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					System.out.println("error=" + e.getMessage());
					viewHolder.pBar.setVisibility(View.GONE);
				}
				// The progress bar is hidden after every parsed reply; the later check hides it
				// again if it is still visible.
				viewHolder.pBar.setVisibility(View.GONE);
			} else {
				viewHolder.pBar.setVisibility(View.GONE);
			}
			if (viewHolder.pBar.getVisibility() == View.VISIBLE ) {
				viewHolder.pBar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		
		
	}
	// --------------------------------------------------- 下拉刷新，异步查询---------------------------------------------------
	public class AsycnTasks extends AsyncTask<String, Integer, String>
	{
		/**
		 * Response text from doInBackground; onPostExecute receives the same value as its
		 * argument.
		 */
		String result;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Hides the tip layout before the request so it reappears only if this load comes back
			// empty.
			if (tip_lt.getVisibility() == View.VISIBLE) {
				tip_lt.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Resets to page 1 on the background thread; a 200 reply then replaces it with the
			// server's currentPage.
			currentPage = 1;
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("page", currentPage);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result = new Util_HttpClient().getPostResult ("https://mobile.service.example/1.7/CallServiceList", jObj);
			return  result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Ends the refresh indicator before parsing, so it stops even when the response is
			// bad.
			mylistView.onRefreshComplete();
			itemList_services = new LinkedList<CallServicesInfo> ();
			
			try
			{
				UpdateDialog.newInstance().show (InteractionTwoCode.this, result);

				JSONObject object = new JSONObject(result);
				String responseStatus = object.getString("responseStatus");	//获取status状态
				final String msg = object.getString("alertMsg");	
				if (responseStatus.contains("200")) {
					totalPage = object.getInt("totalPage");			//总页数
					currentPage = object.getInt("currentPage");		//当前页数
					unTreatedNum = object.getInt("unTreatedNum");
					//---------------获取data列表信息[JSONArray]------
					JSONArray jsonArray = new JSONArray(object.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						CallServicesInfo info   = new CallServicesInfo();
						JSONObject object2 = (JSONObject) jsonArray.get(i);
						info.setCallTime(object2.getString("callTime"));
						info.setCallContent(object2.getString("callContent"));
						info.setSeatsName(object2.getString("seatsName"));
						info.setContentId(object2.getInt("contentId"));
						info.setStatusValue(object2.getInt("statusValue"));
						itemList_services.add(info);
					}
					if (totalPage > currentPage) {
						mylistView.removeFooterView(loadMoreView);
						mylistView.addFooterView(loadMoreView);
					} 
					else {
						mylistView.removeFooterView(loadMoreView);
					}
				} 
				else if(responseStatus.contains("201"))
				{
					unTreatedNum = 0;
					Util_G.DisplayToast(msg+"！", Toast.LENGTH_SHORT);
				}
				else if(responseStatus.contains ("102"))
				{
					// Here a 102 reply opens ChangePswDialog, while UpdataAsycn reacts to 102 by
					// going to the Login screen.
					ChangePswDialog.openDialog(InteractionTwoCode.this);
				}
				else{
					unTreatedNum = 0;
					Util_G.DisplayToast(msg+"！", Toast.LENGTH_SHORT);
				}
			} 
			catch (JSONException e) {
				LogUtil.e("error=" + e.getMessage());
				e.printStackTrace();
				tip_lt.setVisibility(View.VISIBLE);
			}
			sendBroadcast(new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra("insignia", unTreatedNum).putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
			if (itemList_services.size() > 0) {
				try {
					// No empty list is assigned first, so a failed copy leaves contaner holding
					// the list from the previous load.
					contaner = (LinkedList<CallServicesInfo>) Util_G.deepCopy(itemList_services);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (adapter == null) {
					adapter = new InteractionTwocodeAdapter(InteractionTwoCode.this,contaner);
					adapter.setCallback(new onCallback() {
						
						@Override
						public void callBack(int position, ViewHolder viewHolder) {
							selectePosition = position;
							InteractionTwoCode.this.viewHolder = viewHolder;
							myPopupWindow.showAtLocation((View) InteractionTwoCode.this.findViewById(R.id.top), Gravity.CENTER, 0, 0);
						}
					});
					mylistView.setAdapter(adapter);
				} 
				else {
					adapter.resetList(contaner);
				}
			} 
			else {
				// An empty result gives the adapter itemList_services itself, so the rows are
				// cleared and the tip layout is shown.
				System.out.println("itemList_services="+itemList_services);
				if (adapter == null) {
					adapter = new InteractionTwocodeAdapter(InteractionTwoCode.this,itemList_services);
					adapter.setCallback(new onCallback() {
						
						@Override
						public void callBack(int position, ViewHolder viewHolder) {
							selectePosition = position;
							InteractionTwoCode.this.viewHolder = viewHolder;
							myPopupWindow.showAtLocation((View) InteractionTwoCode.this.findViewById(R.id.top), Gravity.CENTER, 0, 0);
						}
					});
					mylistView.setAdapter(adapter);
				} 
				else {
					adapter.resetList(itemList_services);
				}
				tip_lt.setVisibility(View.VISIBLE);
			}
		}
	}
}
