/*
 * Shows a table's menu categories in a pull-to-refresh grid and a side drawer, and handles leaving
 * the table. initWidget reads the table from the intent and requests either the open endpoint or
 * the cookbook endpoint, and onResponse routes every reply by its url and tag. Tapping a category
 * starts DiningDish for a result with the table, the category and the whole menu, and the menu it
 * returns replaces the current one. Leaving by the back key or the back button fetches the cart
 * with tag FINISH: an empty cart, or a 201 status, asks whether to clear the table, and otherwise
 * the screen closes.
 */
package com.dorvalix.app.dining;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorvalix.adapter.DiningMenuAdatper;
import com.dorvalix.adapter.LeftDrawAdatper;
import com.dorvalix.app.MyBaseActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.TableHouseEntity;
import com.dorvalix.model.dining.TableInfoEntity;
import com.dorvalix.model.dining.TwoTuple;
import com.dorvalix.model.dining.menus.Menus;
import com.dorvalix.model.dining.menus.MenusCuisine;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningMenu extends MyBaseActivity {

	/**
	 * Request tags passed to submit and read back from the response's tag. NORMAL keeps the screen
	 * open, while FINISH marks a cart fetch made on the way out and also stops the server's
	 * message dialog from showing.
	 */
	private static final int NORMAL = -1;
	private static final int FINISH = 0;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridview;
	private Menus menus;
	private DiningMenuAdatper mAdatper;
	private LeftDrawAdatper mDrawAdatper;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawer;
	private Button btn_top_left;
	private TextView tx_top_mid;
	private Button btn_top_sure;
	private String title;
	private Integer tableId;

	private TwoTuple<TableInfoEntity, TableHouseEntity> twoTuple;
	/**
	 * Second element of the intent's tuple; its status is set to 3 locally once the open request
	 * succeeds.
	 */
	private TableHouseEntity houseEntity;

	private String areaName;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dining_menu);
		init();
	}

	/*
	 * 处理菜系菜谱的json信息
	 */
	public void dealWithCookBook(MyResponse response) throws JSONException {
		// The refresh indicator is stopped even when the status is not 200, so a failed load does
		// not leave it spinning.
		mPullRefreshGridView.onRefreshComplete();
		if (response.status == 200) {
			menus = Menus.readyMenus(response.data);
			setAdapter(menus.getList());
			// A non-empty queue list starts ShowQueueOrder for this table, right after the grid
			// has been filled.
			if (menus.getqList().size() != 0) {
				ShowQueueOrder mThread = new ShowQueueOrder(this, menus
						.getqList(), tableId);
				mThread.showQueueOrder();
			}
		}
	}

	/**
	 * 设置菜系集合
	 * 
	 * @param list
	 */
	public void setAdapter(List<MenusCuisine> list) {
		// Both the grid and the drawer get fresh adapters over the same list and share the
		// goToNext listener, so a tap in either opens the same category screen.
		mAdatper = new DiningMenuAdatper(DiningMenu.this, list);
		mAdatper.setGoToNext(goToNext);
		gridview.setAdapter(mAdatper);
		mDrawAdatper = new LeftDrawAdatper(DiningMenu.this, list);
		mDrawAdatper.setGoToNext(goToNext);
		mDrawer.setAdapter(mDrawAdatper);
	}

	private GoToNext<MenusCuisine> goToNext = new GoToNext<MenusCuisine>() {

		@Override
		public void goToNext(MenusCuisine t) {
			// The inner tuple carries the table id, area name and table name. The outer tuple adds
			// the tapped category and the whole Menus, which DiningDish can send back under the
			// same "data" key with request code 100.
			MobleThreeTuple<Integer, String, String> mobleThreeTuple = new MobleThreeTuple<Integer, String, String>();
			mobleThreeTuple.a = tableId;
			mobleThreeTuple.b = areaName;
			mobleThreeTuple.c = name;
			MobleThreeTuple<MobleThreeTuple<Integer, String, String>, MenusCuisine, Menus> threeTuple = new MobleThreeTuple<MobleThreeTuple<Integer, String, String>, MenusCuisine, Menus>();
			threeTuple.a = mobleThreeTuple;
			threeTuple.b = t;
			threeTuple.c = menus;
			Intent intent = new Intent(DiningMenu.this, DiningDish.class);
			intent.putExtra("data", threeTuple);
			startActivityForResult(intent, 100);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled. The third element of the returned tuple replaces
		// menus, and both adapters are rebuilt from it.
		if (requestCode == 100) {
			MobleThreeTuple<MobleThreeTuple<Integer, String, String>, MenusCuisine, Menus> threeTuple = (MobleThreeTuple<MobleThreeTuple<Integer, String, String>, MenusCuisine, Menus>) data
					.getSerializableExtra("data");
			if (threeTuple != null) {
				menus = threeTuple.c;
				setAdapter(menus.getList());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does not close the screen here: returning true consumes it, and closing
		// happens in onResponse once the FINISH cart fetch has been checked.
		boolean isGoOut = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			RequesSubmitData requesSubmitData = new RequesSubmitData();
			try {
				requesSubmitData.getBody().put("tableId", tableId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			submit(FINISH, "https://api.dining.example/2.3//diningtable/getCart", requesSubmitData
					.getObj());
			break;
		default:
			isGoOut = super.onKeyDown(keyCode, event);
			break;
		}
		return isGoOut;
	}

	@Override
	public void initWidget() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawer = (ListView) findViewById(R.id.start_drawer);

		// The intent must carry a TwoTuple under "data"; only its second element, the table, is
		// used.
		twoTuple = (TwoTuple<TableInfoEntity, TableHouseEntity>) getIntent()
				.getSerializableExtra("data");
		houseEntity = twoTuple.b;
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setText(R.string.back);
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		areaName = houseEntity.areaName;
		name = houseEntity.name;
		// Area name and table name are joined with no separator, for example "A" and "3" give the
		// title "A3".
		title = houseEntity.areaName + houseEntity.name;
		tableId = houseEntity.id;
		tx_top_mid.setText(title);
		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
		btn_top_sure.setText(R.string.common_shop_car);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

		gridview = mPullRefreshGridView.getRefreshableView();
		// A fully transparent ColorDrawable(0) removes the grid's tap highlight.
		gridview.setSelector(new ColorDrawable(0));

		try {
			RequesSubmitData requesSubmitData = new RequesSubmitData();
			// A table with status 0 or 2 is opened with its id in the body, and any other status
			// fetches the cookbook with an empty body. Both replies are parsed by
			// dealWithCookBook.
			if (houseEntity.status == 0 || houseEntity.status == 2) {
				requesSubmitData.getBody().put("tableId", houseEntity.id);
				submit(NORMAL, "https://api.dining.example/2.3//diningtable/open", requesSubmitData
						.getObj());
			} else {
				submit(NORMAL, "https://api.dining.example/2.3//diningtable/cookbook",
						requesSubmitData.getObj());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequesSubmitData requesSubmitData = new RequesSubmitData();
				try {
					requesSubmitData.getBody().put("tableId", tableId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				submit(FINISH, "https://api.dining.example/2.3//diningtable/getCart",
						requesSubmitData.getObj());
			}
		});
		// The shop-car button fetches the cart with tag NORMAL, so the reply opens DiningShopCar
		// instead of leaving.
		btn_top_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequesSubmitData requesSubmitData = new RequesSubmitData();
				try {
					requesSubmitData.getBody().put("tableId", tableId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				submit(NORMAL, "https://api.dining.example/2.3//diningtable/getCart",
						requesSubmitData.getObj());
			}
		});
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pulling down refetches the cookbook with an empty body; pulling up does
						// nothing.
						RequesSubmitData requesSubmitData = new RequesSubmitData();
						submit(NORMAL, "https://api.dining.example/2.3//diningtable/cookbook",
								requesSubmitData.getObj());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});

	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		// Completed on every reply, whether or not a pull started the request.
		mPullRefreshGridView.onRefreshComplete();
		try {
			String url = response.getString("url");
			int tag = response.getInt("tag");
			MyResponse myResponse = MyResponse.getResponse(response);
			// The server's description is shown unless the tag is FINISH, so the exit path does
			// not pop up a message before closing or asking to clear.
			if (myResponse.getDesc().length() != 0 && tag != FINISH) {
				AlertMeseage.showSure(getSupportFragmentManager(), myResponse
						.getDesc());
			}
			if (myResponse.getStatus() == 200) {
				if (url.equals("https://api.dining.example/2.3//diningtable/open")) {
					// The open reply carries the same menu data as the cookbook reply, so it is
					// parsed the same way after the table is marked open.
					houseEntity.status = 3;
					dealWithCookBook(myResponse);
				} else if (url.equals("https://api.dining.example/2.3//diningtable/cookbook")) {
					dealWithCookBook(myResponse);
				} else if (url.equals("https://api.dining.example/2.3//diningtable/getCart")) {
					if (tag == NORMAL) {
						// The table id and names are copied onto the ShopCar because DiningShopCar
						// takes its title and table id from it.
						ShopCar shopCar = ShopCar.readyShopCar(myResponse.data);
						shopCar.setTableId(tableId);
						shopCar.setAreaName(areaName);
						shopCar.setName(name);
						Intent intent = new Intent(DiningMenu.this,
								DiningShopCar.class);
						intent.putExtra("shopCar", shopCar);
						startActivity(intent);
					} else {
						// On the exit path, a null or empty dish list leads to the clear-table
						// prompt, and any dishes close the screen at once.
						ShopCar shopCar = ShopCar.readyShopCar(myResponse.data);
						if (shopCar.getDishes() == null
								|| shopCar.getDishes().size() == 0) {
							clearTable();
						} else {
							finish();
						}
					}
				} else if (url
						.equals("https://api.dining.example/2.3/diningtable/updateStatus")) {
					// A successful table status update, sent from the clear-table dialog, closes
					// the screen.
					finish();
				}
			} else if(myResponse.status ==201 && url.equals("https://api.dining.example/2.3//diningtable/getCart")
					&& tag == FINISH){
				// A 201 status on the exit cart fetch is handled like an empty cart.
				clearTable();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		mPullRefreshGridView.onRefreshComplete();
	}

	/**
	 * Asks with a yes/no dialog whether to clear the table. Cancel closes the screen without
	 * changes. Confirm sends updateStatus with operationType "clearing" and a one-element
	 * tableInfo array {id: tableId, status: 3}, and its successful reply closes the screen in
	 * onResponse.
	 */
	public void clearTable() {
		Bundle bundle = new Bundle();
		bundle.putString("content", "是否清台");
		ListenerInfo listenerInfo = new ListenerInfo();
		listenerInfo.dialogOnCancelListener = new MyDialogInterface.OnCancelListener() {

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
				finish();
			}
		};
		listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {

			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
				RequesSubmitData requesSubmitData = new RequesSubmitData();
				try {
					JSONArray jsonArray = new JSONArray();
					JSONObject houseJson = new JSONObject();
					houseJson.put("id", tableId);
					houseJson.put("status", 3);
					jsonArray.put(houseJson);
					requesSubmitData.getBody().put("operationType", "clearing");
					requesSubmitData.getBody().put("tableInfo", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				submit(NORMAL, "https://api.dining.example/2.3/diningtable/updateStatus",
						requesSubmitData.getObj());
			}
		};
		AlertMeseage.showYesAndNo(getSupportFragmentManager(), bundle,
				listenerInfo);
	}
}
