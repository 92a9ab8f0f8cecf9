/*
 * Shows the dishes of one table as editable rows with buttons that send the order to the server
 * and print tickets. The constructor inflates the layout, attaches it to the given parent, finds
 * the buttons and wires their listeners. Each addItem call adds an editable row plus its dish item
 * to two parallel lists. The order handlers build a body from the rows and pass it to the shop
 * car's submit, and the print handlers pass the dish items to the shop car's print methods. When a
 * row reports an edit, the panel hides its kitchen and re-print buttons and shows sure and cancel
 * instead.
 */
package com.dorvalix.app.dining;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvalix.app.R;
import com.dorvalix.app.service.ActionDone;
import com.dorvalix.app.widget.DiningEdit;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetConfirm{
	private Context mContext; 
	private Button btn_ready_kitch;
	private Button btn_give_up;
	private Button btn_sure;
	private Button btn_cancle;
	private Button btn_re_print;
	private LinearLayout mLinear_parent;
	private LinearLayout mLinear_confirm_content;
	private DiningShopCar mDiningShopCar;
	/**
	 * Holds one row per addItem call, in the same order as dishItems, so index i in both lists is
	 * the same dish; submits read these rows, prints read dishItems.
	 */
	private ArrayList<DiningEdit> mArrayList;
	private ArrayList<MeunsDishItem> dishItems;
	
	public WidgetConfirm(DiningShopCar diningShopCar,LinearLayout linear_parent){
		mLinear_parent=linear_parent;
		mDiningShopCar=diningShopCar;
		// The shop car is passed in as the Context, so it must be an Android Context; it also
		// supplies resources, the fragment manager, tableId and submit.
		mContext=diningShopCar;
		mArrayList=new ArrayList<DiningEdit>();
		dishItems=new ArrayList<MeunsDishItem>();
		// With a null root the layout's own root layout parameters are not applied; initWidget
		// then attaches the view to mLinear_parent.
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_confirm, null);
		init(view); 
	} 
	/**
	 * Called from a row's ActionDone callback once that row is edited: while edits are pending,
	 * only the sure and cancel actions are offered.
	 */
	public void setChange(){
		mDiningShopCar.isCanHide=true; 
		btn_sure.setVisibility(View.VISIBLE);
		btn_cancle.setVisibility(View.VISIBLE);
		btn_ready_kitch.setVisibility(View.GONE);
		btn_re_print.setVisibility(View.GONE);
	}
	public void addItem(MeunsDishItem item){ 
		// The row gets the shop car and the content layout it is placed in, and its callback is
		// the only caller of setChange here.
		DiningEdit diningEdit=new DiningEdit(item,mDiningShopCar,mLinear_confirm_content);
		diningEdit.setActionDone(new ActionDone() {
			
			@Override
			public void done() {
				setChange();
			}
		});
		mLinear_confirm_content.addView(diningEdit);
		mArrayList.add(diningEdit);	
		dishItems.add(item);
	}
	public void init(View view){
		// initWidget must run first, because setListener sets listeners on the buttons that it
		// looks up.
		initWidget(view);
		setListener();
	}
	public void initWidget(View view){
		mLinear_parent.addView(view);
		mLinear_confirm_content=(LinearLayout) view.findViewById(R.id.linear_confirm_content);
		btn_ready_kitch=(Button) view.findViewById(R.id.btn_ready_kitch);
		btn_give_up=(Button) view.findViewById(R.id.btn_give_up);
		btn_sure=(Button) view.findViewById(R.id.btn_sure);
		btn_cancle=(Button) view.findViewById(R.id.btn_cancle);
		btn_re_print=(Button) view.findViewById(R.id.btn_re_print);
	} 
	public void setListener(){
		btn_give_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle(); 
				bundle.putString("content", mDiningShopCar.getResources().getString(R.string.sure_cancle));
				ListenerInfo info=new ListenerInfo();
				info.dialogOnClickListener=new MyDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						RequesSubmitData data=new RequesSubmitData();
						JSONObject bodyObject=data.getBody();
						// Reached after the dialog is dismissed; mArrayList is set in the
						// constructor, so only an empty list ends here, and then no request is
						// sent.
						if(mArrayList==null||mArrayList.size()==0){
							return;
						}
						JSONArray jsonArray = null;
						try {
							jsonArray = new JSONArray();
							// Sends status 4, the table id and one getSingleJson object per row in
							// row order; for example, three rows give a dishes array of length 3.
							bodyObject.put("status", 4);
							bodyObject.put("tableId", mDiningShopCar.tableId);
							for(int i=0;i<mArrayList.size();i++){
								DiningEdit diningEdit=mArrayList.get(i);
								JSONObject jsonObject=diningEdit.getSingleJson();
								jsonArray.put(jsonObject);
							}
							bodyObject.put("dishes", jsonArray);
						} catch (JSONException e) {
							// A JSONException only prints a trace; the submit below still runs
							// with whatever fields were put before the failure.
							e.printStackTrace();
						}
						mDiningShopCar.submit(0, "https://mobile.dining.example/2.3//diningtable/order", data.getObj());
					}
				};
				info.dialogOnCancelListener=new MyDialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				};
				// The give-up request is sent only from the dialog's confirm callback; cancel just
				// closes the dialog.
				AlertMeseage.showSureAndCancle(mDiningShopCar.getSupportFragmentManager(), bundle, info);
			}
			
		});
		btn_ready_kitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				RequesSubmitData data=new RequesSubmitData();
				JSONObject bodyObject=data.getBody();
				if(mArrayList==null||mArrayList.size()==0){
					return;
				}
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray();
					// Same body as give up but with status 2, sent without a confirm dialog.
					bodyObject.put("status", 2);
					bodyObject.put("tableId", mDiningShopCar.tableId);
					for(int i=0;i<mArrayList.size();i++){
						DiningEdit diningEdit=mArrayList.get(i);
						JSONObject jsonObject=diningEdit.getSingleJson();
						jsonArray.put(jsonObject);
					}
					bodyObject.put("dishes", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDiningShopCar.submit(0, "https://mobile.dining.example/2.3//diningtable/order", data.getObj());
				//先更改状态然后打印
				mDiningShopCar.printOnAccept(PrintMessage.KITCH,mDiningShopCar.getResources().getString(R.string.ready_kitch),mDiningShopCar.shopCar.getTicketTime(),dishItems);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequesSubmitData data=new RequesSubmitData();
				JSONObject jsonObject=data.getBody();
				try {
					// Unlike the other actions there is no empty check: the body holds only the
					// table id and goes to the getCart URL.
					jsonObject.put("tableId", mDiningShopCar.tableId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDiningShopCar.submit(0, "https://mobile.dining.example/2.3//diningtable/getCart", data.getObj());
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequesSubmitData data=new RequesSubmitData();
				JSONObject bodyObject=data.getBody();
				if(mArrayList==null||mArrayList.size()==0){
					return;
				}
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray();
					// Status 5 with the current row JSON, so edits made in the rows are what get
					// sent.
					bodyObject.put("status", 5);
					bodyObject.put("tableId", mDiningShopCar.tableId);
					for(int i=0;i<mArrayList.size();i++){
						DiningEdit diningEdit=mArrayList.get(i);
						JSONObject jsonObject=diningEdit.getSingleJson();
						jsonArray.put(jsonObject);
					}
					bodyObject.put("dishes", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDiningShopCar.submit(0, "https://mobile.dining.example/2.3//diningtable/order", data.getObj());
			}
		});
		btn_re_print.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Calls print directly, with no submit before it, unlike the ready-for-kitchen
				// handler that uses printOnAccept.
				mDiningShopCar.print(PrintMessage.SWITCH_SURE,mDiningShopCar.getResources().getString(R.string.re_print_sure_order),mDiningShopCar.shopCar.getTicketTime(),dishItems);
			}
		});
	}
}
