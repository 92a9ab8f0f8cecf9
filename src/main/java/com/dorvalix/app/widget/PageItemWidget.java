/*
 * Builds one titled grid block for a menu dish page. The constructor inflates page_item into this
 * view, sets the heading from the page's choice type, and fills the grid with a PageAdatper built
 * from the same page. A price-change listener given later is handed on to that adapter, so this
 * view keeps no price state of its own.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.adapter.PageAdatper;
import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.PageItemPriceChange;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;

public class PageItemWidget extends LinearLayout{
	private MeunsDishItemPage mDishItemPage;
	private Context mContext;
	private TextView tv_name;
	private GridView gv_page;
	private PageAdatper mAdatper;
	
	
	
	
	
	public void setPageItemPriceChange(PageItemPriceChange pageItemPriceChange) {
		// mAdatper is assigned at the end of the constructor, so a listener set after construction
		// always reaches the adapter.
		if(mAdatper!=null)
			mAdatper.setPageItemPriceChange(pageItemPriceChange);
	}

	public PageItemWidget(MeunsDishItemPage p,Context context) {
		super(context);
		this.mContext=context;
		this.mDishItemPage=p;
		View view=LayoutInflater.from(mContext).inflate(R.layout.page_item,this);
		//获得TextView对象
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		//分类型处理数据	
		switch (p.getChoiceType()) {
		//不是必点项，只需要设置不同的界面就可以了。
		case 0:
			tv_name.setText(p.getItemName());	
			break;
		//必点项	
		case 1:

			// Choice type 1 adds the must-select text and the choice count, e.g. name N with count
			// 2 reads N(<must select>2<unit>).
			tv_name.setText(p.getItemName()+"("+context.getResources().getString(R.string.common_must_select)+p.getChoiceNum()+context.getResources().getString(R.string.unit_1)+")");
			break;
		//任意项	
		case 2:

			tv_name.setText(p.getItemName()+"("+context.getResources().getString(R.string.common_select)+")");
			break;
		// Any other choice type leaves the heading text as the layout supplies it.
		default:
			break;
		}
		//获得GridView
		gv_page=(GridView) view.findViewById(R.id.gv_page);
		//适配器
		mAdatper=new PageAdatper(p, context);
		//设置适配器
		gv_page.setAdapter(mAdatper);
	}
	
	
}
