/*
 * Shows a menu of dishes grouped by cuisine in a pull-to-refresh expandable list, with a search
 * box that swaps that list for a flat result list. Loading goes through MyAsyncThreadMenus with a
 * DataInterface: setData posts a request and parses the JSON into the parallel GroupList and
 * childList, and getData then hands them to the shared adapter. The first load starts in
 * onActivityCreated with DishesDataThread, which appends to the lists made in onCreate. Later
 * reloads use Refresh, which swaps in new lists and jumps to defaultGroupPosition. onCreate and
 * getWidget must run before setmAdapter, because the adapter is built from the lists and the list
 * widget they create.
 */
package com.dorvalix.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvalix.adapter.MenusExpandableListAdapterForFragment;
import com.dorvalix.adapter.MenusSearchAdapter;
import com.dorvalix.app.MenusCuisineRemark;
import com.dorvalix.app.MenusCuisinesSet;
import com.dorvalix.app.R;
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

public class MenuFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Request codes checked in onActivityResult; a RESULT_OK for either one sets the target group
	 * and reloads the menu, and the popup's first entry uses REQUEST_CODE02.
	 */
	public static final int REQUEST_CODE01 = 1;
	public static final int REQUEST_CODE02 = 2;

	public  ExpandableListView expandableListView;
	public MenusIphoneExpandableList iphoneExpandableList;
	public  MenusExpandableListAdapterForFragment mAdapter;
	/**
	 * Copied into the adapter when setmAdapter runs, so a later change reaches only the search
	 * adapters built afterwards.
	 */
	public boolean isallowtakeout ;
	
	/**
	 * Kept parallel with childList: the dishes of group i are at childList index i.
	 */
	private ArrayList<MenusInfo> GroupList ;
	private ArrayList<ArrayList<MenusInfo>> childList;
	/**
	 * Group to select after the next refresh; Refresh.getData resets it to 0, so it applies to one
	 * reload only.
	 */
	private  int defaultGroupPosition = 0;
	public PopupWindow popupWindow;
	private LayoutInflater inflater;
	
	
	/**
	 * Replaced by updateRefresh, so the title bar's left button re-executes whichever loader was
	 * stored last.
	 */
	private MyAsyncThreadMenus asyncThread;
	
	private TitleBar titleBar;
	
	private TextView id_more_tv_nodata;
	
	private ListView listView;
	
	//	search
	private LinearLayout layout_search ;
	private RelativeLayout layout_expandableListView;
	
	private EditText et_search ;
	private EditText et_search1 ;
	
	private ImageButton btn_search_clear;
	private ImageButton btn_search_clear1;
	
	private ImageView img_search1;
	
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		GroupList = new ArrayList<MenusInfo>();
		childList = new ArrayList<ArrayList<MenusInfo>>();
		// The lists must exist before onCreateView, since setmAdapter passes these references to
		// the adapter.
		asyncThread = new MyAsyncThreadMenus(getActivity(),new DishesDataThread());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// getWidget must precede setmAdapter because the adapter constructor receives
		// iphoneExpandableList, which getWidget assigns.
		View view = inflater.inflate(R.layout.menus_layout, null);
		id_more_tv_nodata = (TextView) view.findViewById(R.id.id_more_tv_nodata);
		getWidget(view);
		setmAdapter();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts the first load; the adapter already exists here, because onCreateView runs before
		// onActivityCreated.
		asyncThread.execute();
		super.onActivityCreated(savedInstanceState);
	}	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){//fragment is hidden, hide the keyboard of the search field
			hideSoftKeyboard(et_search1);
		}
		super.onHiddenChanged(hidden);
	}


	/**
	 * When the adapter reports that its initialization did not end, the user sees a long toast and
	 * the host activity's result is set to 1.
	 */
	public void setmAdapter(){
		mAdapter = new MenusExpandableListAdapterForFragment(
				this, GroupList, childList,
				isallowtakeout, iphoneExpandableList, new MenusExpandableListAdapterForFragment.OnClickInitializedEndListener() {
					
					@Override
					public void onInitializedEnd(boolean isEnd) {
						if(!isEnd)
						{
							Util_G.DisplayToast(R.string.alert_12, Toast.LENGTH_LONG);
							getActivity().setResult(1);
						}
					}
				});
	}
	public void getWidget(View view){
		titleBar = (TitleBar) view.findViewById(R.id.od_titleBar);
		titleBar .setTitle(R.string.bar_title19);
		// The left button is hidden but still labelled and wired as a refresh that re-runs
		// asyncThread with a loading message.
		titleBar.setVisibility(View.INVISIBLE,titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null,titleBar.btn_left);
		titleBar.setButtonText(this.getString(R.string.refresh),titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_more, titleBar.btn_right);	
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
		layout_expandableListView = (RelativeLayout) view.findViewById(R.id.od_relative_expandable);
		layout_search = (LinearLayout) view.findViewById(R.id.od_relative_search);
		btn_search_clear = (ImageButton) view.findViewById(R.id.id_search_bar_btn_clear);
		btn_search_clear.setOnClickListener(this);
		
		img_search1 = (ImageView) view.findViewById(R.id.od_img_search);
		img_search1.setOnClickListener(this);
		
		btn_search_clear1 = (ImageButton) view.findViewById(R.id.od_btn_search_clear);
		btn_search_clear1.setOnClickListener(this);
		et_search1 = (EditText) view.findViewById(R.id.od_et_search);
		listView = (ListView) view.findViewById(R.id.od_listView_search);
		et_search1.addTextChangedListener(new EditTextWatcher());
		UIApplication.getInstance().setEditTextHint(et_search1);
		
		iphoneExpandableList = (MenusIphoneExpandableList) view.findViewById(R.id.od_iphoneExpandableList);
		expandableListView = iphoneExpandableList.getExpandableListView();
		expandableListView.setVerticalScrollBarEnabled(false);
		iphoneExpandableList.getPullRefreshView().setLoadingDrawable (getResources().getDrawable(R.drawable.ic_pulltorefresh_arrow));
		iphoneExpandableList.getPullRefreshView().setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ExpandableListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ExpandableListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// While the user pulls or a refresh runs, the keyboard is closed and the floating
				// group header is hidden; any other state, such as the reset after a refresh,
				// shows the header again.
				if(state == PullToRefreshBase.State.PULL_TO_REFRESH || 
						state == PullToRefreshBase.State.RELEASE_TO_REFRESH ||
						state == PullToRefreshBase.State.REFRESHING)
				{
					hideSoftKeyboard(et_search1);
					iphoneExpandableList.getHeaderView().setVisibility(View.INVISIBLE);
				}
				else
				{
					iphoneExpandableList.getHeaderView().setVisibility(View.VISIBLE);
				}
			 }
			
		});
		iphoneExpandableList.getPullRefreshView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// The header stays hidden until Refresh.getData makes it visible again after the
				// reload.
				iphoneExpandableList.getHeaderView().setVisibility(View.INVISIBLE);
				updateRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Emptying the text fires EditTextWatcher, which restores the expandable list; only the
		// second clear button also closes the keyboard.
		switch (v.getId()) {
		case R.id.id_search_bar_btn_clear:
			et_search1.setText("");
			break;
		case R.id.od_btn_search_clear:
			et_search1.setText("");
			hideSoftKeyboard(et_search1);
			break;
	
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult");
		if (requestCode == REQUEST_CODE01 && resultCode == Activity.RESULT_OK) {
			// The "group_position" extra picks the group to jump to; with no data or extras the
			// position falls back to 0, the top group.
			defaultGroupPosition = (data != null && data.getExtras() != null) ? data.getExtras().getInt("group_position") : 0;
			updateRefresh();
		}
		if (requestCode == REQUEST_CODE02 && resultCode == Activity.RESULT_OK) {
			defaultGroupPosition = data != null && data.getExtras() != null ? data.getExtras().getInt("group_position") : 0;
			updateRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void popupMini(){
		
		// Each string in the array becomes one row, a map whose "text" key is bound to
		// list_more_tv.
		String[] arr = getResources().getStringArray(R.array.arrays_menus_more1);
		List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
		for(int i = 0;i < arr.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", arr[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(
				getActivity(),data , R.layout.list_item_more,
				new String[] { "text" },
				new int[] { R.id.list_more_tv });
		View view = inflater.inflate(R.layout.list_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The popup is dismissed before the chosen screen opens, so it is not left over
				// the fragment.
				popupWindow.dismiss();
				switch (position) {
				case 0:
					// The result arrives in onActivityResult and triggers a reload.
					startActivityForResult(new Intent(getActivity(), MenusCuisinesSet.class), REQUEST_CODE02);
					break;
				case 1:
					// Opened without a request code, so returning from this screen does not reload
					// the menu.
					startActivity(new Intent(getActivity(), MenusCuisineRemark.class));
				default:
					break;
				}
				
			}
		});
		// Width is 2/7 of the screen width, multiplied first so integer division loses less: 1080
		// * 2 = 2160, and 2160 / 7 = 308 pixels.
		popupWindow = new PopupWindow(view
				,UIApplication.getInstance().getScreenWidth()*2/7, 
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup reach it and can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// dismiss the popup when touched outside of it
		popupWindow.setTouchInterceptor(new View.OnTouchListener(){

		    @Override

		    public boolean onTouch(View v, MotionEvent event) {

		        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
		        	popupWindow.dismiss();

		        }

		        // Returning false lets the popup keep handling the event normally after an outside
		        // touch has dismissed it.
		        return false;

		    }

		});
		// The x offset puts the popup's left edge near the right button: with a 1080 screen and a
		// 120 button, 1080 - 120 - 2 = 958.
		popupWindow.showAsDropDown(titleBar,UIApplication.getInstance().getScreenWidth()-titleBar.getRightButtonWidth()-2, 0);
	}
	
	private void hideSoftKeyboard(EditText et) {
        // A null field, as before the view exists, is skipped. Otherwise the current activity's
        // window is set to keep the keyboard hidden, and the keyboard is closed for the field's
        // window.
        if (et != null) {
            AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
	/**
	 * Reuses DishesDataThread's request and parsing, but loads into new lists and restores scroll
	 * position and pull state afterwards.
	 */
	class Refresh extends DishesDataThread{
		Refresh(){
			super();
		}
		@Override
		public void setData() {
			// The base setData appends to both lists: it fills new ones, which getData hands to the
			// adapter on the UI thread.
			GroupList = new ArrayList<MenusInfo>();
			childList = new ArrayList<ArrayList<MenusInfo>>();
			super.setData();
		}
		@Override
		public void getData() {
			// The adapter gets the new lists first; super.getData then reattaches it and passes
			// the same lists to changeData before the jump to the chosen group.
			mAdapter.setData(GroupList, childList);
			super.getData();
			moveToGroupLocation(defaultGroupPosition);
			defaultGroupPosition = 0;
			iphoneExpandableList.getPullRefreshView().onRefreshComplete();
			iphoneExpandableList.getHeaderView().setVisibility(View.VISIBLE);
		}
	}
	private void updateRefresh(){	
			// A new loader is built on every call and stored, so later left-button refreshes also
			// run Refresh.
			asyncThread = new MyAsyncThreadMenus(getActivity(),new Refresh());
			asyncThread.setDialogContent(R.string.loading);
			asyncThread.execute();		
	}
	private void moveToGroupLocation(int groupPosition){
		// Accepts 0 to size - 1; with 3 groups, 0 to 2 pass and 3 is ignored. Negative values are
		// rejected, and a null GroupList skips the upper bound.
		if (groupPosition >= 0 && (GroupList == null || groupPosition <= GroupList.size() - 1)) {
			expandableListView.setSelectedGroup(groupPosition);
			if (iphoneExpandableList != null) {
				iphoneExpandableList.resetHeaderWidth();
			}
		}
	}
	
	/**
	 * setData posts an empty JSON object, keeps the raw reply in the static RESPONDING and reads
	 * imgBaseURL and list under "data". Each list entry becomes one group and its "cookbook"
	 * string becomes that group's dish list. A JSONException stops the loop and keeps the groups
	 * parsed so far. Each child list is added before its group, and nothing after that add can
	 * throw, so the two lists stay the same length.
	 */
	public class DishesDataThread implements DataInterface{
		
		@Override
		public void setData() {
			JSONObject jsonObj = new JSONObject();
			MyAsyncThreadMenus.RESPONDING = new Util_HttpClient().getPostResult(
					"https://mobile.menu-service.example/2.3/DishCard/dataList", jsonObj);
			try {
				JSONObject data = new JSONObject(MyAsyncThreadMenus.RESPONDING).getJSONObject("data");
				
				String imgBaseURL = data.getString("imgBaseURL");
				JSONArray jsonArray = data.getJSONArray("list");
				for(int i = 0;i < jsonArray.length();i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MenusInfo groupInfo = new MenusInfo();
					groupInfo.setImgBaseURL(imgBaseURL);
					groupInfo.setCuisineId(jsonObject.getInt("cuisineId"));
					groupInfo.setCuisineName(jsonObject.getString("cuisineName"));
					childList .add((ArrayList<MenusInfo>) new JsonListResolver(new JsonParse_menus(
								jsonObject.getString("cookbook"),imgBaseURL)).getLists());
					GroupList .add(groupInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			// Attaches the adapter and scroll listener on every load, then clears the default
			// group arrow before handing over the lists.
			iphoneExpandableList.setExpandableListViewAdapter(mAdapter);
			iphoneExpandableList.setExpandableListViewOnScrollListener();
			expandableListView.setGroupIndicator(null);
			mAdapter.changeData(GroupList, childList);
		}
		
	}

	    /**
	     * Only logs when a broadcast arrives; the menu data is not touched.
	     */
	    public class MenusDataReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            LogUtil.i("twocode", "onReceive");
	        }
	    }
	    /**
	     * Switches the screen between the grouped list and the search results each time the search
	     * text changes.
	     */
	    class EditTextWatcher implements TextWatcher{

			@Override
			public void afterTextChanged(Editable s) {
				// matches() needs the whole text to be whitespace, and an empty string fails it,
				// so the length test covers the empty case.
				Pattern p = Pattern.compile("\\s+");
				Matcher m = p.matcher(et_search1.getText().toString());
				if (m.matches() || et_search1.getText().toString().length() <= 0) {
					id_more_tv_nodata.setVisibility(View.INVISIBLE);
					layout_search.setVisibility(View.GONE);
					btn_search_clear.setVisibility(View.GONE);
					btn_search_clear1.setVisibility(View.GONE);
					layout_expandableListView.setVisibility(View.VISIBLE);
					
				} else {
					layout_search.setVisibility(View.VISIBLE);
					layout_expandableListView.setVisibility(View.GONE);
					btn_search_clear.setVisibility(View.VISIBLE);
					btn_search_clear1.setVisibility(View.VISIBLE);
					// The message quotes the raw text, spaces included, while the search itself
					// strips them.
					id_more_tv_nodata.setText(getResources().getString(R.string.cant_search_contain_word, "\"" + et_search1.getText().toString() + "\""));
					// All whitespace is removed before searching, so "beef  noodle" is looked up
					// as "beefnoodle"; the search runs on the fragment's grouped adapter.
					ArrayList<MenusInfo> listSearch1 = mAdapter.getSearchResult(et_search1.getText().toString().replaceAll("\\s*", ""));
					if (listSearch1.size() == 0) {
						id_more_tv_nodata.setVisibility(View.VISIBLE);
					} else {
						id_more_tv_nodata.setVisibility(View.INVISIBLE);
					}
					// This local adapter shadows the field; it gets a reference back to this
					// fragment and is rebuilt on each change.
					MenusSearchAdapter mAdapter = new MenusSearchAdapter(getActivity(), listSearch1, isallowtakeout);
					mAdapter.fragment = MenuFragment.this;
					listView.setAdapter(mAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		}
}
