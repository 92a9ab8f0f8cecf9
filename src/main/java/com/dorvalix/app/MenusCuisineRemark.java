/*
 * Lets the user edit each cuisine's list of remarks. The cuisine list is fetched by POST, each
 * cuisine becomes a tab, and the selected tab's remarks fill a drag-sort list whose rows can be
 * reordered. New remarks are appended to the current adapter with id 0 after a duplicate check.
 * The confirm button serialises every cuisine held in cuisineRemarkInfo into a save request, and
 * the screen closes on status 200. mId carries the selected cuisine id across tab rebuilds.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dorvalix.adapter.MenusCuisineRemarkAdatper;
import com.dorvalix.app.widget.SingleTabWidget;
import com.dorvalix.model.GetJsonBody;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.menus.CuisineRemark;
import com.dorvalix.model.menus.CuisineRemarkInfo;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.CompareName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单分类备注
 */
public class MenusCuisineRemark extends Activity{

	/**
	 * Built by buildController from the public flags below and installed as the list's touch
	 * listener, so those flags must hold their values before onCreate reaches that call.
	 */
	private DragSortController mController;
	
	//DragSortController配置
	public int dragStartMode = DragSortController.ON_DOWN;
	/**
	 * With removal disabled, the fling remove mode has no effect and rows can only be reordered.
	 */
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	
	private SingleTabWidget tabWidget;
	
	private DragSortListView dslv_list;
	private MenusCuisineRemarkAdatper mAdatper;
	/**
	 * Moves a dropped row by removing it and reinserting it at the target index; for [A, B, C]
	 * dragged from 0 to 2 this gives [B, C] and then [B, C, A]. A drop back on the same row
	 * changes nothing.
	 */
	private DragSortListView.DropListener onDrop =
        new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                	MobleTwoTuple<Integer, String> item = mAdatper.getItem(from);
                	mAdatper.remove(item);
                	mAdatper.insert(item, to);
                }
            }
        };

    private DragSortListView.RemoveListener onRemove = 
        new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
            }
        };	
        
        
    /**
     * et_hide only takes focus and supplies the window token when the keyboard is hidden.
     */
    private EditText et_name,et_hide;
    private Button btn_top_sure,btn_top_left;
    
    private TextView tx_top_mid;
    private  int mId;  //当前选中的分类id
        
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menus_remark);
		et_hide = (EditText) findViewById(R.id.et_hide);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		tx_top_mid.setText(R.string.common_edit_remark);
		
		findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
		btn_top_sure.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A null from getSubmitJson means the cuisine list has not loaded, so no save
				// request is sent.
				try {
					if(getSubmitJson() != null){
						submitSaveRemark(getSubmitJson());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				// The name is trimmed, so a blank entry shows a toast and hides the keyboard
				// instead of adding a row.
				String cuisineName = et_name.getText().toString().trim();
				if(TextUtils.isEmpty(cuisineName)){
					hideSoftWindow(et_hide);
					Toast.makeText(MenusCuisineRemark.this, R.string.common_new_remark_null, Toast.LENGTH_SHORT).show();
					return;
				}
				if(mAdatper != null){
					// The remark is appended only when CompareName.compareNowIsEquals returns true
					// for the adapter's current data, and the input is then cleared. With no
					// adapter, as when there are no cuisines, the click does nothing past the
					// empty check.
					boolean flag = CompareName.compareNowIsEquals(MenusCuisineRemark.this, R.string.remark_cant_same, mAdatper.getData(), cuisineName, -1);
					if(flag){
						mAdatper.add(new MobleTwoTuple<Integer, String>(0, cuisineName));
						et_name.setText("");
					}
				}
			}
		});
		
		tabWidget = (SingleTabWidget) findViewById(R.id.tabs);
		try {
			submitCuisineRemarkList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		dslv_list = (DragSortListView) findViewById(R.id.dslv_list);
		mController = buildController(dslv_list);
		// The controller must also be the touch listener so it can start drags from the
		// drag_handle view.
		dslv_list.setOnTouchListener(mController);
        dslv_list.setDragEnabled(dragEnabled);
        dslv_list.setDropListener(onDrop);
        dslv_list.setRemoveListener(onRemove);
        
        
	}


	/**
	 * Creates a controller that starts drags from R.id.drag_handle and copies the remove, sort and
	 * drag-mode flags from this activity's fields.
	 */
	public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }
        
    
    /**
     * Model from the last successful load; it is null before that, which makes getSubmitJson
     * return null.
     */
    private CuisineRemarkInfo cuisineRemarkInfo;
	/**
	 * 获取该门店的菜品分类
	 * 
	 * @throws JSONException
	 */
	public void submitCuisineRemarkList() throws JSONException {

		// The request body is GetJsonBody's obj. On status 200 the data is parsed into
		// cuisineRemarkInfo and the tabs are rebuilt; any other status shows desc when it has
		// text, and unparsable data shows a data exception toast.
		GetJsonBody sj = new GetJsonBody();
		new NetWorkUnit(this,
				Request.Method.POST, "https://mobile.menuservice.example/2.3//cookbook/getRemarkList", sj.obj,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						try {
							MyResponse aug = MyResponse.getResponse(response);
							if (aug != null) {
								if (aug.status == 200) {
									cuisineRemarkInfo = CuisineRemarkInfo
											.getCuisineRemarkInfo(aug.data);
									initializeTabs(cuisineRemarkInfo
											.getCuisineList());
									
								} else if (!TextUtils.isEmpty(aug.desc)) {
									Toast.makeText(MenusCuisineRemark.this, aug.desc,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MenusCuisineRemark.this, R.string.dialog_message_data_exception,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {

					}
				});
	}
	
	/**
	 * Index of the selected tab; -1 means none has been chosen yet during a rebuild.
	 */
	private int indexSelect=-1;
	/**
	 * 初始化标签栏
	 */
	public void initializeTabs(final List<CuisineRemark> list) {
		// Every call rebuilds the tab bar from scratch and clears the old selection.
		tabWidget.removeAllViews();
		indexSelect=-1;
		tabWidget.setLayout(R.layout.single_tab_indicator);
		// With no cuisines, the adapter is dropped, the list emptied and the add area hidden, so
		// no remark can be added.
		if(list==null || list.size()<1){
			mAdatper=null;
			dslv_list.setAdapter(null);
			findViewById(R.id.activity_cuisines_add).setVisibility(View.INVISIBLE);
			return;
		}
		findViewById(R.id.activity_cuisines_add).setVisibility(View.VISIBLE);
		for (int i = 0; i < list.size(); i++) {
			CuisineRemark types = list.get(i);
			// The tab whose cuisine id equals mId is reselected; for mId 7 and ids [3, 7, 9],
			// indexSelect becomes 1. Duplicate ids leave the last match selected.
			if(mId == types.getCuisineId()){
				indexSelect = i;
			}
			tabWidget.addTab(R.drawable.single_tab_indicator_android_red_selector,
					types.getCuisineName());
		}
		// Without a match the first tab is shown and mId becomes -1; mId gets a real id only when
		// the user changes tabs.
		if(indexSelect == -1){
			indexSelect = 0;
			mId = -1;
		}
		tabWidget.setOnTabChangedListener(new SingleTabWidget.OnTabChangedListener() {
			
			@Override
			public void onTabChanged(int index) {
				// Switching tabs replaces the adapter with one for the new cuisine and stores its
				// id in mId.
				indexSelect = index;
				setAdatper(list.get(indexSelect));
				mId = list.get(indexSelect).getCuisineId();
			}
		});
		tabWidget.setCurrentTab(indexSelect);
		// The adapter for the initial tab is set here directly.
		setAdatper(list.get(indexSelect));
	}
	//设置adatper
	public void setAdatper(CuisineRemark cuisineRemark){
		// A new adapter is created per cuisine over its remark list, so additions and drags work
		// on the visible tab's cuisine.
		mAdatper = new MenusCuisineRemarkAdatper(cuisineRemark,this, R.layout.cuisine_remark_item, cuisineRemark.getRemark());
		dslv_list.setAdapter(mAdatper);
	}
	
	public JSONObject getSubmitJson() throws JSONException {
		// 分类列表尚未加载
		if(cuisineRemarkInfo == null){
			return null;
		}
		List<CuisineRemark> cuisineRemarkList = cuisineRemarkInfo.getCuisineList();
		
		JSONObject obj = new JSONObject();
		// The request is {head, body: {remarkList: [...]}}, with one entry per loaded cuisine in
		// list order, each holding cuisineId, cuisineName and a remark array of {id, name} built
		// from its tuples. For example, cuisine 3 with tuple (0, "less salt") yields
		// {"cuisineId":3,"cuisineName":...,"remark":[{"id":0,"name":"less salt"}]}.
		obj.put("head", JsonNecessary.getJsonHead());
	
		JSONObject body = new JSONObject();
		
		JSONArray remarkListObj = new JSONArray();
		for(int i=0;i<cuisineRemarkList.size();i++){
			JSONObject cuisineObj = new JSONObject();
			CuisineRemark cuisineRemark = cuisineRemarkList.get(i);
			cuisineObj.put("cuisineId", cuisineRemark.getCuisineId());
			cuisineObj.put("cuisineName", cuisineRemark.getCuisineName());
			JSONArray remarkObj = new JSONArray();
			List<MobleTwoTuple<Integer, String>> mobleList = cuisineRemark.getList();
			for(int j=0;j<mobleList.size();j++){
				MobleTwoTuple<Integer, String> moble = mobleList.get(j);
				JSONObject remarkMobleObj = new JSONObject();
				remarkMobleObj.put("id", moble.getA());
				remarkMobleObj.put("name", moble.getB());
				remarkObj.put(remarkMobleObj);
			}
			cuisineObj.put("remark", remarkObj);
			remarkListObj.put(cuisineObj);
		}
		body.put("remarkList", remarkListObj);
		
		obj.put("body", body);
		return obj;

	}
	

	/**
	 * 保存分类备注
	 */
	public void submitSaveRemark(JSONObject obj) {
		// Status 200 closes the screen, another status shows desc if it has text, and a network
		// error shows fail_save_remark; a parse error is only printed.
		new NetWorkUnit(this,
				Request.Method.POST, "https://mobile.menuservice.example/2.3//cookbook/saveRemarkList", obj,
				new Response.Listener<JSONObject>() {

					public void onResponse(JSONObject response) {
						try {
							MyResponse aug = MyResponse.getResponse(response);
							if (aug != null) {
								if (aug.status == 200) {
									finish();
								} else if (!TextUtils.isEmpty(aug.desc)) {
									Toast.makeText(MenusCuisineRemark.this, aug.desc,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Toast.makeText(MenusCuisineRemark.this, R.string.fail_save_remark,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * 隐藏指定的EditText
	 * 
	 * @param et_hide
	 *            要隐藏的EditText
	 */
	public void hideSoftWindow(EditText et_hide) {
		// Hides the keyboard with HIDE_NOT_ALWAYS, then moves focus to the given field.
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(et_hide.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		et_hide.requestFocus();
	}
}
