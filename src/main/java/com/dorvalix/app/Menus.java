/*
 * Shows a store's dishes grouped by cuisine in an expandable list. The data is loaded by posting
 * to a menu service and parsed into a group list plus a parallel list of child dish lists whose
 * indexes match. The loader is given a DataInterface: setData fills the two lists, and getData
 * binds them to the shared adapter. The Refresh subclass clears the lists first and then scrolls
 * to a pending group. Typing in the search field swaps the expandable list for a flat result list,
 * and a RESULT_OK return from either started screen reloads and jumps to the returned group.
 */
package com.dorvalix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dorvalix.adapter.MenusExpandableListAdapter;
import com.dorvalix.adapter.MenusSearchAdapter;
import com.dorvalix.app.widget.MenusIphoneExpandableList;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MenusInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_menus;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThreadMenus;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********************
 * 商品列表
 */
public class Menus extends BaseFragmentActivity implements View.OnClickListener
{
	/**
	 * Used both as a request code and, when the adapter reports a failed initialisation, as the
	 * result code this screen returns to its caller.
	 */
	public static final int REQUEST_CODE01 = 1;
	/**
	 * Request code for the cuisine settings screen opened from the popup; its RESULT_OK return
	 * triggers a reload exactly as REQUEST_CODE01 does.
	 */
	public static final int REQUEST_CODE02 = 2;
	public MenusIphoneExpandableList iphoneExpandableList;

	public PopupWindow popupWindow;
	public ExpandableListView expandableListView;
	private EditText et_search,et_search1;
	private ListView listView;
	public MenusExpandableListAdapter mAdapter;
	/**
	 * Group rows, one per cuisine; GroupList.get(i) owns the dishes in childList.get(i), so both
	 * lists are cleared and filled together.
	 */
	private ArrayList<MenusInfo> GroupList;//组对象
	private ArrayList<ArrayList<MenusInfo>> childList;//子对象list
	private RelativeLayout layout_expandableListView;
	private LinearLayout layout_search;
	private ImageView img_search1;
	private ImageButton btn_search_clear,btn_search_clear1;
	private MyAsyncThreadMenus asyncThread;
	public boolean isallowtakeout;
	private TitleBar titleBar;
	/**
	 * Group to scroll to after the next Refresh load; it is set from an activity result and reset
	 * to 0 once used.
	 */
	private int defaultGroupPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menus_layout);
		
		getWidget();
		
		GroupList = new ArrayList<MenusInfo>();
		childList = new ArrayList<ArrayList<MenusInfo>>();
		// The first load uses the plain DishesDataThread, so no group is scrolled to; later
		// reloads go through updateRefresh with Refresh.
		asyncThread = new MyAsyncThreadMenus(this,new DishesDataThread());
		// The adapter receives the still empty lists here; getData later passes the filled ones
		// through changeData.
		mAdapter = new MenusExpandableListAdapter(this, GroupList, childList,isallowtakeout,iphoneExpandableList,new MenusExpandableListAdapter.OnClickInitializedEndListener() {
			
			@Override
			public void onInitializedEnd(boolean isEnd) {
				// A false flag from the adapter shows a toast, returns REQUEST_CODE01 to the
				// caller and closes this screen.
				if(!isEnd){
					Util_G.DisplayToast(R.string.alert_12, Toast.LENGTH_LONG);
					Menus.this.setResult(REQUEST_CODE01);
					Menus.this.finish();
				}
			}
		});
		asyncThread.execute();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/****************************************
	 * 获得组件
	 */
	@SuppressWarnings("deprecation")
	public void getWidget() {
		titleBar = (TitleBar) findViewById(R.id.od_titleBar);
		titleBar.setTitle(R.string.bar_title19);
		titleBar.setVisibility(View.INVISIBLE, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setButtonText(getString(R.string.refresh), titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_more, titleBar.btn_right);
		
		// The left button is hidden but still wired as a refresh: a click would rerun the current
		// loader with a loading message.
		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			
			@Override
			public void onClick() {
				asyncThread.setDialogContent(R.string.loading);
				asyncThread.execute();
			}
		});
		
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			
			@Override
			public void onClick() {
				popupMini();
			}
		});
		layout_expandableListView = (RelativeLayout) findViewById(R.id.od_relative_expandable);
		layout_search = (LinearLayout) findViewById(R.id.od_relative_search);
		btn_search_clear = (ImageButton) findViewById(R.id.id_search_bar_btn_clear);
		btn_search_clear.setOnClickListener(this);
		img_search1 = (ImageView) findViewById(R.id.od_img_search);
		img_search1.setOnClickListener(this);
		btn_search_clear1 = (ImageButton) findViewById(R.id.od_btn_search_clear);
		btn_search_clear1.setOnClickListener(this);
		et_search1 = (EditText) findViewById(R.id.od_et_search);
		// Each edit of the search text runs EditTextWatcher, which chooses between the grouped
		// list and the search results.
		et_search1.addTextChangedListener(new EditTextWatcher());
		UIApplication.getInstance().setEditTextHint(et_search1);
		iphoneExpandableList = (MenusIphoneExpandableList) findViewById(R.id.od_iphoneExpandableList);
		// The inner ExpandableListView is taken from the custom widget so the scrollbar, group
		// indicator and group selection can be set on it directly.
		expandableListView = iphoneExpandableList.getExpandableListView();
		expandableListView.setVerticalScrollBarEnabled(false);
	}
	/***********************************
	 * 组件点击事件
	 */
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_search_bar_btn_clear:
			// Clearing the text fires the watcher, which hides the search results and clear
			// buttons and shows the grouped list again.
			et_search1.setText("");
			break;
		case R.id.od_btn_search_clear:
			et_search1.setText("");
			// This clear button also closes the soft keyboard.
			Hidden(et_search1);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult");
		if(requestCode == REQUEST_CODE01 && resultCode == RESULT_OK ){
			// Both request codes read the group position the same way; a missing intent or missing
			// extras fall back to 0, and getInt also gives 0 when the key is absent. For example,
			// group_position 3 makes the next reload scroll to the fourth group.
			defaultGroupPosition = data != null && data.getExtras() != null ? data.getExtras().getInt("group_position"):0;
			updateRefresh();
		}
		if(requestCode == REQUEST_CODE02 && resultCode == RESULT_OK ){
			defaultGroupPosition = data != null && data.getExtras() != null ? data.getExtras().getInt("group_position"):0;
			updateRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/****************************************
	 * 清空列表，重新访问网络
	 */
	private void updateRefresh(){
		// Lists are emptied here and again in Refresh.setData, so a reload never appends to the
		// previous groups.
		if(childList != null)
			childList.clear();
		if(GroupList != null)
			GroupList.clear();
		// A new loader object is created for each reload, using Refresh so the pending group
		// position is applied after binding.
		asyncThread = new MyAsyncThreadMenus(this,new Refresh());
		asyncThread.setDialogContent(R.string.loading);
		asyncThread.execute();
	}
	/***************************************************
 	 * 获取菜单列表信息
 	 */
 	public class DishesDataThread implements DataInterface{
 		
		/**
		 * Posts an empty JSON object, keeps the raw reply in the static
		 * MyAsyncThreadMenus.RESPONDING, and reads data.imgBaseURL and data.list. Each list entry
		 * becomes one group with its cuisine id and name, and its cookbook string is parsed into
		 * that group's dish list with the same image base URL. A JSONException is only printed, so
		 * groups parsed before the failing entry stay in the lists.
		 */
		public void setData() {
			
			JSONObject jsonObj = new JSONObject();
			MyAsyncThreadMenus.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.menuservice.example/2.3/DishCard/dataList", jsonObj);
			JSONObject json;
			try {
				json = new JSONObject(MyAsyncThreadMenus.RESPONDING).getJSONObject("data");
				String imgBaseURL = json.getString("imgBaseURL");
				JSONArray jsonArray = json.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MenusInfo groupInfo = new MenusInfo();
					groupInfo.setImgBaseURL(imgBaseURL);
					groupInfo.setCuisineId(jsonObject.getInt("cuisineId"));
					groupInfo.setCuisineName(jsonObject.getString("cuisineName"));
					String strCookbook = jsonObject.getString("cookbook");
					JsonListResolver listResolver = new JsonListResolver(new JsonParse_menus(strCookbook,imgBaseURL));
					
					// 子类信息
					ArrayList<MenusInfo> childInfo = (ArrayList<MenusInfo>) listResolver.getLists();
					// Child and group lists are appended in the same iteration, keeping index i of
					// both lists on the same cuisine.
					childList.add(childInfo);
					GroupList.add(groupInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		public void getData() {
			iphoneExpandableList.setExpandableListViewAdapter(mAdapter);
			iphoneExpandableList.setExpandableListViewOnScrollListener();
			expandableListView.setGroupIndicator(null);
			// The search result ListView is looked up here, so the watcher's listView field is set
			// once the first load has been bound.
			listView = (ListView) findViewById(R.id.od_listView_search);
			mAdapter.changeData(GroupList, childList);
		}
 	}
	
	class EditTextWatcher implements TextWatcher{
		
		
		/**
		 * Text that is empty or only whitespace restores the grouped list and hides both clear
		 * buttons; the length check is needed because "\\s+" does not match an empty string. Any
		 * other text shows the adapter's matches searched with all whitespace removed, so " fried
		 * rice " is looked up as "friedrice".
		 */
		public void afterTextChanged(Editable s) {  
			
			Pattern p = Pattern.compile("\\s+");  
		    Matcher m = p.matcher(et_search1.getText().toString());
			if(m.matches() ||  et_search1.getText().toString().length()<=0){
				layout_search.setVisibility(View.GONE);
				
				btn_search_clear.setVisibility(View.GONE);
				btn_search_clear1.setVisibility(View.GONE);
				layout_expandableListView.setVisibility(View.VISIBLE);
			}else{
				layout_search.setVisibility(View.VISIBLE);
				layout_expandableListView.setVisibility(View.GONE);
				
				btn_search_clear.setVisibility(View.VISIBLE);
				btn_search_clear1.setVisibility(View.VISIBLE);
				
				MenusSearchAdapter adapter = new MenusSearchAdapter(Menus.this,mAdapter.
						getSearchResult(et_search1.getText().toString().replaceAll("\\s*", "")),isallowtakeout);
				listView.setAdapter(adapter);
			}
		}
		 

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		       
	}
	/***************************************************
	 * 刷新数据
	 *
	 */
	class Refresh extends DishesDataThread
	{
		@Override
		public void setData() {
			if(GroupList != null)
				GroupList.clear();

			if(childList != null)
				childList.clear();
			super.setData();
		}
		
		@Override
		public void getData() {
			super.getData();
			// Runs after binding so the selection targets rows that exist; the position is then
			// reset so a later reload opens at the first group unless a new result sets it.
			moveToGroupLocation(defaultGroupPosition);
			defaultGroupPosition = 0;
		}
	}
	/**
	 * 显示更多菜单弹窗
	 */
	public void popupMini() {
		// Builds one popup row per entry of arrays_menus_more1, each map holding its label under
		// the "text" key that SimpleAdapter binds to list_more_tv.
		String[] arr = getResources().getStringArray(R.array.arrays_menus_more1);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();  
  
        for (int i = 0; i < arr.length; i++) {  
            Map<String, Object> map = new HashMap<String, Object>();  
            map.put("text", arr[i]);  
            data.add(map);  
        }  
        SimpleAdapter adapter =  new SimpleAdapter (
        		Menus.this, data, R.layout.list_item_more, 
        		new String[] {"text"},new int[]{R.id.list_more_tv});

		View view = LayoutInflater.from(Menus.this)
				.inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Row 0 opens cuisine settings for a REQUEST_CODE02 result; row 1 reloads with
				// Refresh; any other row only closes the popup.
				switch (position) {
				case 0:
					startActivityForResult(new Intent(Menus.this, MenusCuisinesSet.class), REQUEST_CODE02);
					break;
				case 1:
					updateRefresh();
					break;
				default:
					break;
				}
			}
		});
		// The popup is 2/7 of the screen width, e.g. 308 px on a 1080 px wide screen, and
		// focusable so it takes input while shown.
		popupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth() * 2 / 7, LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set so that the outside-touchable setting can dismiss the popup
		// on taps outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches dismiss the popup; returning false in both branches leaves every
				// touch unconsumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});

		// The x offset is screen width minus the right button width minus 2, e.g. 1080 - 120 - 2 =
		// 958, placing the popup near the right title button; y offset 0 puts it directly below
		// the title bar.
		popupWindow.showAsDropDown(titleBar,
				UIApplication.getInstance().getScreenWidth() - titleBar.getRightButtonWidth() -2, 0);
	}
	/****************************************
	 * 软键盘隐藏
	 * @param et
	 * @Method Hidden
	 */
	private void Hidden(EditText et) {
		// The soft input mode is set on AppManager's current activity, which need not be this one,
		// before the keyboard is hidden using the field's window token.
		AppManager.getAppManager().currentActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	private void moveToGroupLocation(final int groupPosition){
		// Positions outside 0..size-1 are ignored; with 5 groups, both 5 and -1 are skipped. If
		// GroupList is null, only the negative check applies.
		if(groupPosition < 0 || (GroupList != null && groupPosition > GroupList.size()-1))
			return;
		expandableListView.setSelectedGroup(groupPosition);
		if(iphoneExpandableList != null)
			iphoneExpandableList.resetHeaderWidth();
	}
	
	/**
	 * Logs each broadcast it receives and does nothing else.
	 */
	public class MenusDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("twocode", "onReceive");
		}
	}
}
