/*
 * Shows the members of one set-menu choice group as checkable cells. Each member is a tuple of
 * name (A), extra price (B) and selected flag (C, 1 or 0). With choice type 0 every member is
 * forced selected and no listener is attached. Otherwise a check sets C and reports plus or minus
 * B to the PageItemPriceChange listener, and type 1 undoes a check that pushes the selected count
 * past getChoiceNum. The price listener must be set before a priced cell is toggled.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.PageItemPriceChange;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;
import com.dorvalix.util.MathUnit;

import java.util.List;

public class PageAdatper extends BaseAdapter {

	private MeunsDishItemPage menusDishItemPage;
	private List<MobleThreeTuple<String, Double, Integer>> mMember;
	private Context mContext;

	private PageItemPriceChange pageItemPriceChange;

	public void setPageItemPriceChange(PageItemPriceChange pageItemPriceChange) {
		this.pageItemPriceChange = pageItemPriceChange;
		
	}

	public PageAdatper(MeunsDishItemPage menusDishItemPage, Context mContext) {
		this.menusDishItemPage = menusDishItemPage;
		// The page's own member list, so setC writes go straight into the page model.
		this.mMember = menusDishItemPage.getMember();
				
		this.mContext = mContext;

	}

	@Override
	public int getCount() {

		return mMember.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the tuple.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MobleThreeTuple<String, Double, Integer> tuple = mMember.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.page_grid_item, null);
		}

		CheckBox cb_page = (CheckBox) convertView.findViewById(R.id.cb_page);

		//判断选择组选择类型是 可选或者全选设置页码的样式
		switch (menusDishItemPage.getChoiceType()) {

		case 0:
			//全选

			cb_page.setButtonDrawable(R.drawable.check_no_bg);
			// Marks the member selected on every bind without reporting a price.
			tuple.setC(1);
			cb_page.setOnCheckedChangeListener(null);

			break;
		default:

			//可选
			cb_page.setButtonDrawable(R.drawable.page_bg);
			// Cleared before setChecked so restoring a recycled cell's state does not fire the
			// listener of the row it last showed.
			cb_page.setOnCheckedChangeListener(null);
			cb_page.setChecked(tuple.getC() == 1);
			
			cb_page.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if(isChecked){
						
						tuple.setC(1);
						
						
						 if(tuple.getB() != 0){
								pageItemPriceChange.pageItemPriceChange(tuple.getB());

						 }

					}else{
						
						tuple.setC(0);
						
						 if(tuple.getB() != 0){
							 pageItemPriceChange.pageItemPriceChange(-tuple.getB());
						 }
						
					}
					
					// For example, with a limit of 2 and two cells checked, checking a third makes
					// the count 3, so a toast is shown and the cell is unchecked again.
					if(menusDishItemPage.getChoiceType() ==1){
					
						if(menusDishItemPage.getChoiceNum() < getSelectCount(menusDishItemPage.getMember())){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.only_select_count)+menusDishItemPage.getChoiceNum()+mContext.getResources().getString(R.string.order_unit10), Toast.LENGTH_SHORT).show();
			
							cb_page.setChecked(false);
							tuple.setC(0);
							
							 if(tuple.getB() != 0){
								 pageItemPriceChange.pageItemPriceChange(-tuple.getB());
								 
							 }
							
						}
						
					}
					
				}

			});


			break;
		}

		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(tuple.getA());

		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		// The extra price is shown only when it is non-zero, as plus, the price from
		// MathUnit.dealZero with 2, and the unit in parentheses.
		if(tuple.getB()!= 0){
			
			tv_price.setVisibility(View.VISIBLE);
			tv_price.setText("("+mContext.getResources().getString(R.string.common_plus)+MathUnit.dealZero(tuple.getB(), 2)+mContext.getResources().getString(R.string.order_unit1)+")");
		}
		else{
			
			tv_price.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Counts the members whose C is 1 in the list that is passed in.
	 */
	public int getSelectCount(List<MobleThreeTuple<String, Double, Integer>> mMember){
		
		int selectCount =0;
		
		for(int i = 0 ;i<mMember.size();i++){
			
			MobleThreeTuple<String, Double, Integer> tuple=mMember.get(i);
			
			if(tuple.getC() == 1){
				
				selectCount++;
				
			}
		}
		
		return selectCount;
		
	}
}
