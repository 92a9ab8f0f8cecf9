/*
 * Shows a table's cart, received as a ShopCar under the "shopCar" extra, grouped into sections by
 * each dish's status. setValue rebuilds the layout from dishItemList and refreshes the count and
 * total. onResponse replaces the cart after getCart or order replies and calls setValue again. A
 * ticket print can be armed with printOnAccept; it runs only after the next order reply with
 * status 200 or 201, and an error reply disarms it.
 */
package com.dorvalix.app.dining;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvalix.app.MyBaseActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.printer.net.Print;
import com.dorvalix.app.widget.DiningEdit;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiningShopCar extends MyBaseActivity {

	public final static int NORMAL = 0;
	public final static int SURE = 1;
	public final static int GIVEUP1 = 2;
	public final static int GIVEUP2 = 3;
	public final static int UPDATE = 4;
	public final static int ENTERKITCH = 5;
	public final static int RECALL = 6;
	private TextView tv_total_number, tx_top_mid, tv_total_prcie;
	/**
	 * Reset to false by every setValue; while true, leaving asks for confirmation first.
	 */
	public boolean isCanHide = false;

	private LinearLayout linear_content;

	private List<DiningEdit> listDiningList;

	public ShopCar shopCar;

	public WidgetConfirm widgetConfirm;
	private WidgetNoConfirm widgetNoConfirm;
	private WidgetEnterKitch widgetEnterKitch;

	private Button btn_top_left;

	private Button btn_top_sure;

	private String title;

	public Integer tableId;

	private List<MeunsDishItem> dishItemList;

	private String areaName;

	private String name;

	/**
	 * Print job waiting for the next order reply, or null when nothing is armed.
	 */
	private Runnable printOnAccept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dining_shopcar);
		// The intent must carry a ShopCar; its table id, names and dish list are copied into
		// fields.
		shopCar = (ShopCar) getIntent().getSerializableExtra("shopCar");
		title = shopCar.getAreaName() + shopCar.getName();
		tableId = shopCar.getTableId();
		areaName = shopCar.getAreaName();
		name = shopCar.getName();
		dishItemList = shopCar.getDishes();
		init();
	}

	/*
	 * 设置不同购物车的样式
	 */
	public void setValue() {
		// Old state is cleared and the views are removed so a rebuild does not stack duplicate
		// sections.
		isCanHide = false;
		if (listDiningList == null) {
			listDiningList = new ArrayList<DiningEdit>();
		} else
			listDiningList.clear();
		widgetConfirm = null;
		widgetNoConfirm = null;
		widgetEnterKitch = null;
		linear_content.removeAllViews();
		for (MeunsDishItem item : dishItemList) {
			// Status 0 goes to the unconfirmed section, 1 to the confirmed one and 2 to the
			// kitchen one. Each section is created on the first dish with that status, so sections
			// with no dishes are never built; other statuses are skipped.
			switch (item.status) {
			case 0:
				if (widgetNoConfirm == null) {
					// 待确认
					widgetNoConfirm = new WidgetNoConfirm(this, linear_content);
				}
				widgetNoConfirm.addItem(item);
				break;
			case 1:
				if (widgetConfirm == null) {
					// 已确认 能够撤回的dish
					widgetConfirm = new WidgetConfirm(this, linear_content);
				}
				widgetConfirm.addItem(item);
				break;
			case 2:
				if (widgetEnterKitch == null) {
					// 已经进入后厨
					widgetEnterKitch = new WidgetEnterKitch(this, linear_content);
				}
				widgetEnterKitch.addItem(item);
				break;
			}
		}
		setBottom();

	}

	/*
	 * 设置购物车下面
	 */
	public void setBottom() {
		tv_total_number.setText("" + shopCar.getCount());
		setTotalPrice();
	}

	@Override
	public void initWidget() {
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setText(R.string.back);
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		tx_top_mid.setText(title);
		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
		btn_top_sure.setVisibility(View.GONE);
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		tv_total_number = (TextView) findViewById(R.id.tv_total_number);
		tv_total_prcie = (TextView) findViewById(R.id.tv_total_prcie);
	}

	@Override
	public void initData() {
		setValue();
	}

	/*
	 * 计算总价
	 */
	public void setTotalPrice() {
		// The total is rounded to two decimals with MathUnit.round, passed through
		// MathUnit.dealZero, and prefixed with the app's currency.
		tv_total_prcie
				.setText(new StringBuilder(String.valueOf(UIApplication
						.getInstance().getCurrecy())).append(
						MathUnit.dealZero(MathUnit.round(shopCar.getTotalPrice()
								.doubleValue(), 2), 1)).toString());
	}

	@Override
	public void setListener() {
		// The dish list is built here, before the back button listener is set.
		initData();
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideConfirm();
			}
		});
	}

	@Override
	public void onResponse(JSONObject response) {
	    super.onResponse(response);
	    try {
		String url = response.getString("url");
		MyResponse myResponse = MyResponse.getResponse(response);
		// Any non-empty description is shown for every reply, whatever its url or status.
		if (!TextUtils.isEmpty(myResponse.getDesc())) {
		    AlertMeseage.showSure(this.getSupportFragmentManager(),
			    myResponse.getDesc());
		}
		if (url.equals("https://mobile.dining.example/2.3//diningtable/getCart")) {
		    // 获取购物车信息
		    if (myResponse.getStatus() == 200) {
			shopCar = ShopCar.readyShopCar(myResponse.getData());
			// shopCar is replaced before this check, so an empty cart keeps the old sections on
			// screen.
			if (shopCar.getDishes() != null
				&& shopCar.getDishes().size() != 0) {
			    dishItemList = shopCar.getDishes();
			    setValue();
			}
		    }
		} else if (url.equals("https://mobile.dining.example/2.3//diningtable/order")) {
		    // 改变菜品状态信息
		    Runnable ticket = printOnAccept;
		    // The armed print is taken and cleared before the status is checked, so each print job
		    // is used by one order reply at most and is dropped if that reply is rejected.
		    printOnAccept = null;
		    if (myResponse.getStatus() == 200
			    || myResponse.getStatus() == 201) {
			// Printing starts before the cart is refreshed from the reply.
			if (ticket != null)
			    ticket.run();
			// Data of "{}" means the reply carries no cart, so the current display is kept.
			if (!myResponse.getData().toString().equals("{}")) {
			    shopCar = ShopCar.readyShopCar(myResponse.getData());
			    if (shopCar.getDishes() != null) {
				dishItemList = shopCar.getDishes();
				setValue();
			    }
			}
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// An error reply disarms the pending print, so a later order reply cannot print a stale
		// ticket.
		printOnAccept = null;
	}

	/** Prints the ticket once the order request sent with it is accepted. */
	public void printOnAccept(final int type,final String title,final String time,final ArrayList<MeunsDishItem> dishItems){
		// Captures the ticket details; a later call replaces any job that has not run yet.
		printOnAccept = new Runnable() {
			@Override
			public void run() {
				print(type, title, time, dishItems);
			}
		};
	}

	public void print(final int type,final String title,final String time,final ArrayList<MeunsDishItem> dishItems){
		// Each print runs the printer call on a new background thread, and its exceptions are only
		// logged.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Print.getInstance().printDiningTable(type, title, DiningShopCar.this, dishItems, areaName, name, time);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void hideConfirm() {
		// While isCanHide is set, the data_change prompt is shown: confirm closes the screen and
		// cancel only closes the dialog.
		if (isCanHide) {
			Bundle bundle = new Bundle();
			bundle.putString("content", getResources().getString(R.string.data_change));
			ListenerInfo listenerInfo = new ListenerInfo();
			listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {
				
				@Override
				public void onClick(Dialog dialog) {
					finish();
					dialog.dismiss();
				}
			};
			listenerInfo.dialogOnCancelListener = new MyDialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
				}
			};
			AlertMeseage.showSureAndCancle(this.getSupportFragmentManager(), bundle, listenerInfo);
		} else {
			finish();
		}
	}
}
