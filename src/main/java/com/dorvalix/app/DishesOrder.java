/*
 * Runs the dish-ordering screen: the user browses dishes in a grouped expandable list, searches
 * them by text, and opens a list of already chosen dishes under a clickable header. onCreate reads
 * the group list, child lists, chosen list and takeout flag from the launching intent, and
 * getWidget builds the views and adapters from them. Done returns the adapters' current lists with
 * RESULT_OK, while Cancel and the back key return the lists read in onCreate with RESULT_CANCELED.
 * The flags isShow, isSearch and show are shared by onClick and the text watcher and decide which
 * of the three panels is visible.
 */
package com.dorvalix.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.adapter.DinnerOptionsAdapter;
import com.dorvalix.adapter.DishesSearchAdapter;
import com.dorvalix.adapter.MyExpandableListAdapter;
import com.dorvalix.app.widget.IphoneExpandableList;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.util.Util_G;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class DishesOrder extends BaseFragmentActivity implements View.OnClickListener {
	//接收
	public boolean isallowtakeout;
	/**
	 * A static reference to the most recently created screen; it is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static DishesOrder instance;
	private TitleBar titleBar;
	/**
	 * True while the chosen-dishes list is expanded and no search is active.
	 */
	private boolean isShow = false;
	/**
	 * Set by the text watcher while the search box holds non-whitespace text; it switches how a
	 * header click behaves.
	 */
	private boolean isSearch = false;
	/**
	 * Toggle state for header clicks made while a search is active.
	 */
	private boolean show = false;
	private RelativeLayout layout_expandableListView,layout_options;
	private LinearLayout layout_search;
	private ImageButton btn_search_clear;
	private ImageView img_search,order_iw_arrow;
	private EditText et_search;
	private ListView listView;
	public ListView listOptions;
	public MyExpandableListAdapter mAdapter;
	public ExpandableListView expandableListView;
	public IphoneExpandableList iphoneExpandableList;
	private ArrayList<ArrayList<DishesInfo>> childList;
	private ArrayList<DishesInfo> GroupList ;
	private ArrayList<DishesInfo> chooseList;
	public DinnerOptionsAdapter dOptionsAdapter;
	public  TextView order_tv_options;
	
	
	/**
	 * Checked in onActivityResult, and also used as the result code when the dish adapter fails to
	 * initialise.
	 */
	public static final int REQUEST_CODE01 = 1;
	
	public enum DishesType{
		DISHES_UNSELECTED_TYPE, DISHES_SELECTED_TYPE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.order_dishes_layout);
		//接收上个界面传递过来的值
		isallowtakeout = this.getIntent().getBooleanExtra("isallowtakeout", false);
		// Each extra may be missing and then yields null; a null chooseList means no options
		// adapter and no header summary are created.
		chooseList = (ArrayList<DishesInfo>) this.getIntent().getSerializableExtra("chooseList");
		GroupList = (ArrayList<DishesInfo>) this.getIntent().getSerializableExtra("GroupList");
		childList = (ArrayList<ArrayList<DishesInfo>>) this.getIntent().getSerializableExtra("childList");
		instance = DishesOrder.this;
		this.getWidget();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this screen, so a newer screen's reference survives
		// an older one being destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public void getWidget() {
		layout_expandableListView = (RelativeLayout) this.findViewById(R.id.od_relative_expandable);
		layout_search = (LinearLayout) this.findViewById(R.id.od_relative_search);
		layout_options = (RelativeLayout)this.findViewById(R.id.od_relative_title);
		layout_options.setOnClickListener(this);
		listOptions = (ListView)this.findViewById(R.id.od_listView_result);
		order_tv_options = (TextView)this.findViewById(R.id.od_tv_options);
		order_iw_arrow = (ImageView)this.findViewById(R.id.od_iw_arrow);
		btn_search_clear = (ImageButton) this.findViewById(R.id.od_btn_search_clear);
		btn_search_clear.setOnClickListener(this);
		img_search = (ImageView) this.findViewById(R.id.od_img_search);
		img_search.setOnClickListener(this);
		et_search = (EditText) this.findViewById(R.id.od_et_search);
		et_search.addTextChangedListener(new EditTextWatcher());
		
		
		titleBar = (TitleBar) findViewById(R.id.od_titleBar);
		titleBar.setTitle(R.string.bar_title07);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setBackground(R.string.cancel, titleBar.btn_left);
		titleBar.setBackground(R.string.done, titleBar.btn_right);
		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				// Cancel returns the same list objects read in onCreate, not the adapter's copies.
				if(mAdapter!=null){
					intent.putExtra("chooseList", chooseList);
					intent.putExtra("GroupList", GroupList);
					intent.putExtra("childList", childList);
				}
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				if(mAdapter!=null){
					// dOptionsAdapter exists only when a chooseList extra was supplied, so its
					// values are sent only when it is present.
					if(dOptionsAdapter!=null){
						intent.putExtra("quantity", dOptionsAdapter.getQuantity());
						intent.putExtra("total", dOptionsAdapter.getTotal());
						intent.putExtra("chooseList", dOptionsAdapter.getCurrentList());
					}
					// Done returns the lists as the expandable adapter currently holds them.
					intent.putExtra("GroupList", mAdapter.getGroupList());
					intent.putExtra("childList", mAdapter.getChildLists());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		iphoneExpandableList = (IphoneExpandableList)this.findViewById(R.id.od_iphoneExpandableList);
		expandableListView = iphoneExpandableList.getExpandableListView();
		// The adapter reports through the listener whether its initialisation ended; the
		// expandable list receives the adapter only on success.
		mAdapter = new MyExpandableListAdapter(this, GroupList, childList, isallowtakeout,iphoneExpandableList
				, new MyExpandableListAdapter.OnClickInitializedEndListener() {
					@Override
					public void onInitializedEnd(boolean isEnd) {
						if (isEnd) {
							iphoneExpandableList.setExpandableListViewAdapter(mAdapter);
							iphoneExpandableList.setExpandableListViewOnScrollListener();
							expandableListView.setGroupIndicator(null);
							// The search results ListView is looked up only here, after successful
							// initialisation.
							listView = (ListView) DishesOrder.this.findViewById(R.id.od_listView_search);
						}else{
							Util_G.DisplayToast(R.string.alert_12, Toast.LENGTH_LONG);
							// Result code 1 tells the caller the screen closed because the dishes
							// could not be initialised.
							setResult(REQUEST_CODE01);
							finish();
						}
					}
				});
		
		//listview 界面展示
		if(chooseList!=null){
			// The callback rebuilds the header text from the adapter's own quantity and total
			// whenever the adapter reports a change.
			dOptionsAdapter = new DinnerOptionsAdapter(DishesOrder.this, chooseList,isallowtakeout,new DinnerOptionsAdapter.OnCallbackLisener() {
				@Override
				public void onCallbackLisener() {
					Spanned spanned =  Html.fromHtml(dOptionsAdapter.getGroupTitle(getResources().getString(R.string.dishes_carte),
							dOptionsAdapter.getQuantity(), dOptionsAdapter.getTotal()));
				    order_tv_options.setText(spanned);
				}
			});
			listOptions.setAdapter(dOptionsAdapter);
			
			// Initial header summary: only dishes with a positive quantity count, for example 2 at
			// "3.5" plus 1 at "10" gives quantity 3 and total 17. A price that fails to parse is
			// logged and adds nothing to the total, but its quantity is still counted.
			int quantity = 0;
			float total = 0;
			int categorysCounts = 0;
			for (DishesInfo dishes : chooseList) {
				if(dishes.getQuantity() > 0){
					quantity += dishes.getQuantity();
					categorysCounts += 1;
					try {
						total += dishes.getQuantity() * Float.valueOf(dishes.getShowPrice());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Spanned spanned =  Html.fromHtml(dOptionsAdapter.getGroupTitle(getResources().getString(R.string.dishes_carte), quantity, total));
			order_tv_options.setText(spanned);
		}
	}
	// 重写OnClick（）方法
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.od_btn_search_clear:
				et_search.setText("");
				break;
			case R.id.od_relative_title:
				// Outside a search the header switches between the chosen-dishes list and the
				// expandable list. During a search it switches between the search results and the
				// chosen-dishes list, and the expandable list stays hidden.
				if(!isSearch){
					if (!isShow) {
						order_iw_arrow.setImageResource(R.drawable.ic_arrow_down);
						listOptions.setVisibility(View.VISIBLE);
						layout_expandableListView.setVisibility(View.GONE);
						isShow = true;
					}else{
						order_iw_arrow.setImageResource(R.drawable.ic_arrow_right);
						listOptions.setVisibility(View.GONE);
						layout_expandableListView.setVisibility(View.VISIBLE);
						isShow = false;
					}
				}else{
					if (!show) {
						layout_search.setVisibility(View.VISIBLE);
						layout_expandableListView.setVisibility(View.GONE);
						order_iw_arrow.setImageResource(R.drawable.ic_arrow_right);
						listOptions.setVisibility(View.GONE);
						show = true;
					}else{
						layout_search.setVisibility(View.GONE);
						layout_expandableListView.setVisibility(View.GONE);
						order_iw_arrow.setImageResource(R.drawable.ic_arrow_down);
						listOptions.setVisibility(View.VISIBLE);
						show = false;
					}
				}
				break;
			default:
				break;
			}
		}

	// 重写TextWatcher（）方法
	class EditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// matches() tests the whole string, so text made only of whitespace hides the search
			// panel, while empty text does not match and falls to the length check below.
			Matcher m = Pattern.compile("\\s+").matcher(et_search.getText().toString());
			if (!m.matches()){			// 不能为全部为空格
				if (et_search.getText().toString().length() > 0) {
					layout_search.setVisibility(View.VISIBLE);
					layout_expandableListView.setVisibility(View.GONE);
					order_iw_arrow.setImageResource(R.drawable.ic_arrow_right);
					listOptions.setVisibility(View.GONE);
					// A new search adapter is built on every text change. Its results come from
					// the expandable adapter's getSearchResult.
					DishesSearchAdapter adapter = new DishesSearchAdapter(DishesOrder.this,
									mAdapter.getSearchResult(et_search.getText().toString().replaceAll("\\s*", "")),isallowtakeout);
					listView.setAdapter(adapter);
					isSearch = true;
				} else {
					layout_search.setVisibility(View.GONE);
					layout_expandableListView.setVisibility(View.VISIBLE);
					isSearch = false;
				}
			}else{
				layout_search.setVisibility(View.GONE);
				layout_expandableListView.setVisibility(View.VISIBLE);
				isSearch = false;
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
	
	//监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so a held key's repeats are ignored. The screen then
		// finishes with the same cancel result as the left title button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			if(mAdapter!=null){
				intent.putExtra("chooseList", chooseList);
				intent.putExtra("GroupList", GroupList);
				intent.putExtra("childList", childList);
			}
			setResult(RESULT_CANCELED, intent);
			finish();
			// The event is reported as not consumed, even though the screen has already finished.
			return false;
		}else return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (REQUEST_CODE01):
			if(resultCode == RESULT_OK){
				// A successful return for request code 1 only refreshes the chosen-dishes list;
				// any data in the returned intent is not read.
				dOptionsAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
