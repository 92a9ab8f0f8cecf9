/*
 * Shows a table's dishes as read-only rows with one button that reprints the kitchen ticket. The
 * constructor inflates the layout, attaches it to the parent and wires the button. Each addItem
 * call adds a row plus its dish item, and the re-print handler passes every item added so far to
 * the shop car's print.
 */
package com.dorvalix.app.dining;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.DiningNoEdit;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.model.dining.menus.MeunsDishItem;

import java.util.ArrayList;

public class WidgetEnterKitch{
	private Context mContext; 
	private LinearLayout mLinear_parent;
	private LinearLayout mLinear_enterkitch_content;
	private DiningShopCar mFragmentShopCar;
	private Button btn_re_print;
	/**
	 * Rows are kept here but nothing in this class reads them back; only dishItems feeds printing.
	 */
	private ArrayList<DiningNoEdit> mArrayList;
	private ArrayList<MeunsDishItem> dishItems;
	
	public WidgetEnterKitch(DiningShopCar fragmentShopCar,LinearLayout linear_parent){
		mLinear_parent=linear_parent;
		mFragmentShopCar=fragmentShopCar;
		mContext=fragmentShopCar;
		mArrayList=new ArrayList<DiningNoEdit>();
		dishItems=new ArrayList<MeunsDishItem>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_enter_kitch, null);
		init(view);
	}
	
	public void addItem(MeunsDishItem item){
		DiningNoEdit diningNoEdit=new DiningNoEdit(item, mContext);
		mArrayList.add(diningNoEdit);
		dishItems.add(item);
		mLinear_enterkitch_content.addView(diningNoEdit);
	}
	public void init(View view){
		initWidget(view);
		// setListener needs btn_re_print, which initWidget looks up, so this order is required.
		setListener();
	}
	public void initWidget(View view){ 
		mLinear_parent.addView(view); 
		btn_re_print=(Button)view.findViewById(R.id.btn_re_print);
		mLinear_enterkitch_content=(LinearLayout)view.findViewById(R.id.linear_enterkitch_content);
	}
	public void setListener(){
		btn_re_print.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Prints with the KITCH type and no server request, using the items in the order
				// they were added.
				mFragmentShopCar.print(PrintMessage.KITCH,mFragmentShopCar.getResources().getString(R.string.re_print_kitch_order),mFragmentShopCar.shopCar.getTicketTime(),dishItems);
			}
		});
	}
}
