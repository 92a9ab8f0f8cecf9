/*
 * Shows a table's dishes as read-only rows with buttons to accept the order or give it up. The
 * constructor inflates the layout, attaches it to the parent and wires both buttons. Each addItem
 * call adds a row plus its dish item to two parallel lists. Both handlers build a body from the
 * rows' JSON with a status and the table id and pass it to the shop car's submit. Give up first
 * asks for confirmation in a dialog, while sure submits at once and then asks for a ticket through
 * printOnAccept.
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
import com.dorvalix.app.widget.DiningNoEdit;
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

public class WidgetNoConfirm {
	private Context mContext; 
	private Button btn_sure;
	private Button btn_give_up;
	private LinearLayout mLinear_parent;
	private LinearLayout mLinear_noconfirm_content;
	private DiningShopCar mFragmentShopCar;
	/**
	 * Kept in the same order as dishItems; submits use the rows' getSingleJson, printing uses
	 * dishItems.
	 */
	private ArrayList<DiningNoEdit> mArrayList;
	private ArrayList<MeunsDishItem> dishItems;
	
	public WidgetNoConfirm(DiningShopCar popfragmentShopCar,LinearLayout linear_parent){
		mLinear_parent=linear_parent;
		mFragmentShopCar=popfragmentShopCar;
		mContext=popfragmentShopCar;
		mArrayList=new ArrayList<DiningNoEdit>();
		dishItems=new ArrayList<MeunsDishItem>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_no_confirm, null);
		init(view); 
	}
	public void addItem(MeunsDishItem item){
		// Read-only rows get no ActionDone callback, so nothing here switches buttons after an
		// edit.
		DiningNoEdit diningNoEdit=new DiningNoEdit(item, mContext);
		dishItems.add(item);
		mArrayList.add(diningNoEdit);
		mLinear_noconfirm_content.addView(diningNoEdit);
	}
	public void init(View view){
		initWidget(view);
		setListener();
	}
	public void initWidget(View view){
		// The lookup runs on the inflated view itself, so it works before that view is added to
		// the parent.
		mLinear_noconfirm_content=(LinearLayout)view.findViewById(R.id.linear_noconfirm_content);
		mLinear_parent.addView(view); 
		btn_sure=(Button)view.findViewById(R.id.btn_sure);
		btn_give_up=(Button)view.findViewById(R.id.btn_give_up);
	}
	public void setListener(){
		btn_give_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle(); 
				bundle.putString("content", mFragmentShopCar.getResources().getString(R.string.sure_cancle));
				ListenerInfo info=new ListenerInfo();
				info.dialogOnClickListener=new MyDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(Dialog dialog) {
						// The dialog closes before the empty check, so an empty list closes it and
						// sends nothing.
						dialog.dismiss();
						RequesSubmitData data=new RequesSubmitData();
						JSONObject bodyObject=data.getBody();
						if(mArrayList==null||mArrayList.size()==0){
							return;
						}
						JSONArray jsonArray = null;
						try {
							jsonArray = new JSONArray();
							// Status 3 with one row object per dish; for example, two rows give a
							// dishes array of length 2.
							bodyObject.put("status", 3);
							bodyObject.put("tableId", mFragmentShopCar.tableId);
							for(int i=0;i<mArrayList.size();i++){
								DiningNoEdit diningEdit=mArrayList.get(i);
								JSONObject jsonObject=diningEdit.getSingleJson();
								jsonArray.put(jsonObject);
							}
							bodyObject.put("dishes", jsonArray);
						} catch (JSONException e) {
							// The exception is only printed, and the submit below still runs with
							// the fields put so far.
							e.printStackTrace();
						}
						mFragmentShopCar.submit(0, "https://mobile.dining.example/2.3//diningtable/order", data.getObj());
					}
				};
				info.dialogOnCancelListener=new MyDialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				};
				AlertMeseage.showSureAndCancle(mFragmentShopCar.getSupportFragmentManager(), bundle, info);
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequesSubmitData data=new RequesSubmitData();
				JSONObject bodyObject=data.getBody();
				// With no rows nothing is submitted or printed.
				if(mArrayList==null||mArrayList.size()==0){
					return;
				}
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray();
					// Status 1, sent without a confirm dialog, unlike give up.
					bodyObject.put("status", 1);
					bodyObject.put("tableId", mFragmentShopCar.tableId);
					for(int i=0;i<mArrayList.size();i++){
						DiningNoEdit diningEdit=mArrayList.get(i);
						JSONObject jsonObject=diningEdit.getSingleJson();
						jsonArray.put(jsonObject);
					}
					bodyObject.put("dishes", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is the only submit in these panels that passes 1 as its first argument. The
				// ticket prints once the order is accepted.
				mFragmentShopCar.submit(1, "https://mobile.dining.example/2.3//diningtable/order", data.getObj());
				// The ticket uses the SWITCH_SURE type and the added items, not the JSON that was
				// just sent.
				mFragmentShopCar.printOnAccept(PrintMessage.SWITCH_SURE,mFragmentShopCar.getResources().getString(R.string.sure_order),mFragmentShopCar.shopCar.getTicketTime(),dishItems);
			}
		});
	}
	 
}
