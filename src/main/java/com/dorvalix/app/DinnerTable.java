/*
 * Shows the dining tables of a restaurant as a grid, one seating area at a time, with an optional
 * status filter. The activity itself is the first DataInterface: setData posts to the DiningTable
 * endpoint and stores the reply in the static MyAsyncThreadDinnerTable.RESPONDING, and getData,
 * which needs that reply, parses it into groupLists (areas) and childLists (tables per area) and
 * rebinds the grid. Pull-to-refresh runs the same parse through AsycnTasks and
 * MyAsyncThreadPic.RESPONDING. A side panel sets seatsAreaId and statusId, which later reloads
 * reapply. A broadcast, or a successful password-checked reset, re-runs asyncThread to reload.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dorvalix.adapter.DiningTableAdapter;
import com.dorvalix.adapter.PopTableOptionExpandableListAdapter;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyGridView;
import com.dorvalix.app.widget.PopupTableOption;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_dinnerTables;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThreadDinnerTable;
import com.dorvalix.thread.async.MyAsyncThreadPic;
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

public class DinnerTable extends BaseFragmentActivity implements DataInterface{

	private MyGridView gridView;
	private EditText et_password;
	/**
	 * Set back to false whenever an area and status are picked in the side panel.
	 */
	public  boolean editMode = false;//区分桌台编辑模式

	/**
	 * Index i holds the tables of the area at index i of groupLists; both lists are cleared and
	 * refilled together on every parse, so the indexes stay paired.
	 */
	public ArrayList<ArrayList<DiningTableInfo>> childLists;// 桌台dataList	
	public ArrayList<DiningTableInfo> groupLists;//区域dataList	
	public DiningTableAdapter mAdapter;
	/**
	 * The right-button "more" menu built in popupMiniInit.
	 */
	public PopupWindow popupWindow;
	/**
	 * Side panel for choosing area and status, built in popupTableInit and opened by the left
	 * title button.
	 */
	private PopupWindow window_table;
	private TitleBar titleBar;
	/**
	 * Kept so the reset handler and the broadcast receiver can start a reload with it.
	 */
	public MyAsyncThreadDinnerTable asyncThread;
	private LinearLayout head;
	/**
	 * onActivityResult only applies a returned DiningTableInfo when the request used this code.
	 */
	public static int REQUEST_CODE01 = 1;

	private DinnerDataReceiver dinnerDataReceiver;
	/**
	 * The receiver registered in onCreate reloads the tables whenever a broadcast carries this
	 * action.
	 */
	public static String BroadcastReceiverDinnerTableTag = "com.dorvalix.app.DinnerTable";//区分推送信息，桌台信息推送标示

	/**
	 * Together with statusId, -1 means no filter; reloads reapply a filter only when both differ
	 * from -1.
	 */
	private int seatsAreaId = -1;
	private int statusId = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getWidget runs before the first load because it creates the empty lists that getData
		// clears and fills; the receiver registered here is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dinnertable_layout);
		
		getWidget();
		popupMiniInit();
		popupTableInit();
		// The activity is passed as its own DataInterface, so its setData and getData drive the
		// first load.
		asyncThread = new MyAsyncThreadDinnerTable(this, this);
		asyncThread.execute();
		
		dinnerDataReceiver = new DinnerDataReceiver();
		IntentFilter intentFilter1 = new IntentFilter();
		// 设置接收广播的类型
		intentFilter1.addAction(BroadcastReceiverDinnerTableTag);
		// 动态注册广播接收器
		this.registerReceiver(dinnerDataReceiver, intentFilter1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(dinnerDataReceiver);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	enum LoadType{
		DEFAULT_TYPE,ASYCN_TYPE
	}

	/**
	 * Wires the title bar buttons, places the grid view in the head layout, hooks pull-to-refresh,
	 * and creates the empty area and table lists.
	 */
	public void getWidget() {
		gridView = (MyGridView) findViewById(R.id.dinnertable_gridView);
		titleBar = (TitleBar) findViewById(R.id.dinnertable_titleBar);
		titleBar.setTitle(getString(R.string.bar_title16));
		titleBar.setVisibility(View.VISIBLE, titleBar.btn_right);

		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setButtonText(this.getString(R.string.common_switch), titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_more, titleBar.btn_right);

		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {

			@Override
			public void onClick() {
				// Opens the side panel only if it is not already showing, anchored to the
				// bottom-left of the main layout.
				if(!window_table.isShowing()){
					int array[] = new int[2];
					findViewById(R.id.dinnertable_layout_main).getLocationOnScreen(
							array);
					window_table.showAtLocation(
							(View) findViewById(R.id.dinnertable_layout_main),
							Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				}
			}
		});
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {

			@Override
			public void onClick() {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// Width is recomputed on each open, replacing the 3/7 given at construction;
				// multiplication comes first, so a 1080 px screen gives 2160 / 7 = 308 px.
				popupWindow.setWidth(UIApplication.getInstance().getScreenWidth() * 2/7);
				// The x offset puts the menu near the right edge under the title bar: with a 1080
				// px display and a 100 px right button it is 1080 - 100 - 2 = 978.
				popupWindow.showAsDropDown(titleBar, metric.widthPixels - titleBar.getRightButtonWidth() -2, 0);
			}
		});
		
		head = (LinearLayout) findViewById(R.id.dinnertable_head);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		head.addView(gridView.getView(),p);
		
		// Refresh uses a separate task, AsycnTasks, whose results land in
		// MyAsyncThreadPic.RESPONDING rather than the first-load field.
		gridView.setonRefreshListener(new MyGridView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				MyAsyncThreadPic asyncThread = new MyAsyncThreadPic(DinnerTable.this,new AsycnTasks());
				asyncThread.execute();
			}
		});
		childLists = new ArrayList<ArrayList<DiningTableInfo>>();// 第二级默认数据
		groupLists = new ArrayList<DiningTableInfo>();// 第一级默认数据
	}

	@Override
	public void setData() {
		// Posts an empty JSON body; the reply string is left in the shared static field for
		// getData.
		MyAsyncThreadDinnerTable.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.server.example/1.7/DiningTable", new JSONObject());
	}

	@Override
	public void getData() {
		try {
			String data = Util_JsonParse.getSingleObj(MyAsyncThreadDinnerTable.RESPONDING, "data");
			JSONArray jsonArray = new JSONArray(data);
			childLists.clear();
			groupLists.clear();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject object = jsonArray.getJSONObject(i);
				DiningTableInfo groupInfo = new DiningTableInfo();
				groupInfo.setSeatsId(object.getInt("seatsAreaId"));
				groupInfo.setSeatsName(object.getString("seatsAreaName"));
				childLists.add((ArrayList) new JsonListResolver(new JsonParse_dinnerTables(object.getString("diningTableList"))).getLists());
				groupLists.add(groupInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			UpdateDialog.newInstance().show(this,MyAsyncThreadDinnerTable.RESPONDING);
			// First load shows area 0 unfiltered; if no area was parsed, get(0) throws and the
			// catch below shows the data-error toast.
			if (mAdapter == null) {
				mAdapter = new DiningTableAdapter(this, childLists.get(0),groupLists.get(0).getSeatsName());
				gridView.setAdapter(mAdapter);
				titleBar.setTitle(groupLists.get(0).getSeatsName()+getString(R.string.bar_title17));
			} else {
				// Rebuilds the adapter for the remembered area; status 10 shows all its tables,
				// any other status keeps only tables with exactly that status. Unlike the
				// side-panel handler, tables with orderFlag 1 are not added for status 5 here.
				if((seatsAreaId!=-1)&& (statusId!=-1)){
					for(DiningTableInfo diningTableInfo : groupLists){
						if(diningTableInfo.getSeatsId()==seatsAreaId){
							titleBar.setTitle(diningTableInfo.getSeatsName()+" - "+getStatus(statusId));
							if(statusId!=10){
								ArrayList<DiningTableInfo> curList = new ArrayList<DiningTableInfo>();
								for(DiningTableInfo dInfo : childLists.get(groupLists.indexOf(diningTableInfo))){
									if(dInfo.getStatus()==statusId){
										curList.add(dInfo);
									}
								}
								mAdapter = new DiningTableAdapter(this,curList,diningTableInfo.getSeatsName());
							}else{
								mAdapter = new DiningTableAdapter(this,childLists.get(groupLists.indexOf(diningTableInfo)),diningTableInfo.getSeatsName());
							}
						}
					}
					// If no area matches seatsAreaId, the previous adapter is set again unchanged.
					gridView.setAdapter(mAdapter);
				}else{
					// With no filter the existing adapter is kept and only its list is swapped for
					// area 0's tables.
					mAdapter.setItemList(childLists.get(0));
				}
				
			}
		} catch (Exception e) {
			Util_G.DisplayToast(
					getString(R.string.dialog_message_data_exception), Toast.LENGTH_LONG);
		}
	}
	
	public void setSeatsAreaId(int seatsAreaId){
		this.seatsAreaId = seatsAreaId;
	}
	/**
	 * @param status 桌台信息
	 */
	public String getStatus(int status) {
		String str="";
		//0：空台 1：在用 5：已订座 10：全部
		switch(status){
		case 0:
			str = this.getString(R.string.empty_table);
			break;
		case 1:
			str = this.getString(R.string.in_using);
			break;
		case 5:
			str = this.getString(R.string.have_booked);
			break;
		case 10:
			str = this.getString(R.string.all_in_dinner_table);
			break;
		}
		return str;
	}

	/**
	 * Builds the "more" menu from the arrays_table_more strings, each put in a map under "text"
	 * and shown in list_more_tv; every tap closes the menu and only the first entry acts, by
	 * starting the reset dialog.
	 */
	public void popupMiniInit() {
		String[] arr = getResources()
				.getStringArray(R.array.arrays_table_more);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < arr.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", arr[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });
		View view = LayoutInflater.from(this).inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				popupWindow.dismiss();
				switch(position){
				case 0:resetDinnerTable();break;
				}
			}
		});

		// Created focusable, at 3/7 of the screen width, which the right button later overrides.
		popupWindow = new PopupWindow(view,
				UIApplication.getInstance().getScreenWidth() *3/ 7,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				// Returning false lets the popup go on handling the touch itself.
				return false;
			}
		});
	}
	
	/**
	 * Builds the side panel; a tap gives an area id and a status, which are stored so later
	 * reloads reapply them, and the grid gets a new adapter for that area's matching tables.
	 */
	public void popupTableInit() {
		PopupTableOption popupTable = new PopupTableOption(this);
		popupTable.setOnItemTapClickListener(new PopTableOptionExpandableListAdapter.OnItemTapClickListener() {
			
			@Override
			public void onClick(int groupId,final int values) {
				statusId = values;
				seatsAreaId = groupId;
				for(DiningTableInfo diningTableInfo : groupLists){
					if(diningTableInfo.getSeatsId()==groupId){
						titleBar.setTitle(diningTableInfo.getSeatsName()+" - "+getStatus(values));
						if(values!=10){
							ArrayList<DiningTableInfo> curList = new ArrayList<DiningTableInfo>();
							for(DiningTableInfo dInfo : childLists.get(groupLists.indexOf(diningTableInfo))){
								if(dInfo.getStatus()==values){
									curList.add(dInfo);
								}
								else if(values==5 && dInfo.getOrderFlag()==1){//订座状态下也列出被扫描的桌台
									curList.add(dInfo);
								}
							}
							mAdapter = new DiningTableAdapter(DinnerTable.this,curList,diningTableInfo.getSeatsName());
						}else{
							mAdapter = new DiningTableAdapter(DinnerTable.this,childLists.get(groupLists.indexOf(diningTableInfo)),diningTableInfo.getSeatsName());
						}
					}
				}
				
				gridView.setAdapter(mAdapter);
				window_table.dismiss();
				editMode = false;
			}
		});
		
		// Takes 3/7 of the screen width and the full height, and slides in using the platform
		// input-method animation.
		window_table = new PopupWindow(popupTable, UIApplication.getInstance()
				.getScreenWidth() * 3 / 7, LinearLayout.LayoutParams.MATCH_PARENT, true);
		window_table.setOutsideTouchable(true);
		Drawable back = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_pop_menu02));
		window_table.setBackgroundDrawable(back);
		window_table.setAnimationStyle(android.R.style.Animation_InputMethod);
		window_table.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window_table.dismiss();
				}
				return false;
			}
		});
	}
	
	/**
	 * Asks for a password before resetting the tables; confirm with an empty field only shows a
	 * toast and keeps the dialog open, otherwise it starts the reset task and closes the dialog.
	 */
	public void resetDinnerTable(){
		final Dialog dialog = new Dialog(this,R.style.AliDialogInput);
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(R.string.activity_dinnertable_reset_dialog_content);
		customDialog.setMessage(R.string.activity_dinnertable_reset_dialog_et_password);
		customDialog.setEditMessage(R.id.activity_dinnertable_reset_et_ps);//设置第一个输入框
		// Kept in a field because ResetDinnerTableThread.setData reads the password later, outside
		// this method.
		et_password = (EditText) customDialog.findViewById(R.id.activity_dinnertable_reset_et_ps);
		et_password.setTextColor(Color.BLACK);
		
		customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String ps = et_password.getText().toString();
				if(ps==null || ps.length()==0){
					Toast.makeText(getApplicationContext(), R.string.activity_login_toast_passwordisnull,
							Toast.LENGTH_SHORT).show();
				}else{
					// The reset reply is written to the same static RESPONDING field the table
					// load uses.
					MyAsyncThreadDinnerTable asyncThreadDinnerTable = new MyAsyncThreadDinnerTable(DinnerTable.this, new ResetDinnerTableThread());
					asyncThreadDinnerTable.execute();	

					dialog.dismiss();
				}
			}
		});
		customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// CustomDialog is only the content view; both buttons dismiss the outer Dialog.
		dialog.setContentView(customDialog);
		dialog.show();
	}
	
/**********************************服务器请求*****************************************/
	//还原桌台
	class ResetDinnerTableThread implements DataInterface{
		@Override
		public void setData() {
			// Sends {"password": "<entered text>"}; if put throws, the request still goes out with
			// an empty object.
			JSONObject passwordjs = new JSONObject();
			try {
				String ps = et_password.getText().toString();
				if(ps==null){
					Toast.makeText(getApplicationContext(), R.string.activity_login_toast_passwordisnull,
							Toast.LENGTH_SHORT).show();
					return;
				}
				passwordjs.put("password", ps);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyAsyncThreadDinnerTable.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.server.example/1.7/DiningTableReset", passwordjs);
		}
		@Override
		public void getData() {
			if(MyAsyncThreadDinnerTable.RESPONDING!=null){
				try {
					JSONObject object = new JSONObject(MyAsyncThreadDinnerTable.RESPONDING);
					int resetCode = object.getInt("responseStatus");//还原状态 200：还原成功  201：密码错误 202：还原失败
					switch (resetCode) {
					case 200:
						handler.sendEmptyMessage(0);
						Toast.makeText(DinnerTable.this, getString(R.string.alert_34),
								Toast.LENGTH_SHORT).show();
						break;
						
					case 201:
						Toast.makeText(DinnerTable.this, getString(R.string.alert_35),
								Toast.LENGTH_SHORT).show();
						break;
					case 202:
						Toast.makeText(DinnerTable.this, getString(R.string.alert_36),
								Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Overrides dispatchMessage, so every message, whatever its what value, re-runs asyncThread;
	 * it is created with the activity, so messages are handled on the thread that created the
	 * activity.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			asyncThread.execute();
			super.dispatchMessage(msg);
		}
	};
	
/***************************************按钮监听****************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs both the matching request code and RESULT_OK; the returned table is handed to the
		// adapter's checkObj.
		if(requestCode==REQUEST_CODE01&&resultCode == Activity.RESULT_OK){
			DiningTableInfo tableInfo = (DiningTableInfo) data.getSerializableExtra("DiningTableInfo");
			mAdapter.checkObj(tableInfo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
/*****************************************************************************************/
	//下拉刷新
	class AsycnTasks implements DataInterface{
		@Override
		public void setData() {
			MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.server.example/1.7/DiningTable", new JSONObject());
		}
		@Override
		public void getData() {
			// Called first so the indicator stops even when parsing or display fails.
			gridView.onRefreshComplete();
			try {
				String data = Util_JsonParse.getSingleObj(MyAsyncThreadPic.RESPONDING, "data");
				JSONArray jsonArray = new JSONArray(data);
				
				childLists.clear();
				groupLists.clear();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					DiningTableInfo groupInfo = new DiningTableInfo();
					groupInfo.setSeatsId(object.getInt("seatsAreaId"));
					groupInfo.setSeatsName(object.getString("seatsAreaName"));
					childLists.add((ArrayList) new JsonListResolver(new JsonParse_dinnerTables(object.getString("diningTableList"))).getLists());
					groupLists.add(groupInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (mAdapter == null) {
					mAdapter = new DiningTableAdapter(DinnerTable.this, childLists.get(0),groupLists.get(0).getSeatsName());
					gridView.setAdapter(mAdapter);
					// Only seatsAreaId is set; statusId stays -1, so later reloads keep the
					// unfiltered branch until a status is picked.
					setSeatsAreaId(2);
					titleBar.setTitle(groupLists.get(0).getSeatsName()+getString(R.string.bar_title17));
				} else {
					if((seatsAreaId!=-1)&& (statusId!=-1)){
						for(DiningTableInfo diningTableInfo : groupLists){//按区域查找
							if(diningTableInfo.getSeatsId()==seatsAreaId){
								titleBar.setTitle(diningTableInfo.getSeatsName()+" - "+getStatus(statusId));
								if(statusId!=10){
									ArrayList<DiningTableInfo> curList = new ArrayList<DiningTableInfo>();
									for(DiningTableInfo dInfo : childLists.get(groupLists.indexOf(diningTableInfo))){//按状态查找
										if(dInfo.getStatus()==statusId){
											curList.add(dInfo);
										}
									}
									mAdapter = new DiningTableAdapter(DinnerTable.this,curList,diningTableInfo.getSeatsName());
								}else{
									mAdapter = new DiningTableAdapter(DinnerTable.this,childLists.get(groupLists.indexOf(diningTableInfo)),diningTableInfo.getSeatsName());
								}
							}
						}
						gridView.setAdapter(mAdapter);
					}else{
						mAdapter.setItemList(childLists.get(0));
					}
					
				}
			} catch (Exception e) {
				gridView.onRefreshComplete();
				Util_G.DisplayToast(
						getString(R.string.dialog_message_data_exception), Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Reloads tables on push broadcasts, but only while the matching home screen flag is set.
	 */
	public class DinnerDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 判断是否是租赁版还是独立版本
			 */
			if (getSharedPreferences("openFuntionNum", MODE_PRIVATE).getInt("num", 0) <= 5) {// 独立版本
						if(asyncThread!=null && MainActivity.IS_HOME){
							asyncThread.execute();
						}
						
					} else {// 租赁版本
						if(asyncThread!=null && MainActivity2.IS_HOME){
							asyncThread.execute();
						}
					}
		}
		
	}
}
