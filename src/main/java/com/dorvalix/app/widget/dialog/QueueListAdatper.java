/*
 * Adapter that renders each dish of a queued order as one row: the numbered name with an optional
 * style, then the currency, price and quantity. The first remark group of a dish appears as a
 * note. An item with an empty name is treated as a summary row, which shows the order-wide remark
 * and hides its price. Rows are recycled, so every branch sets visibility and text explicitly.
 */
package com.dorvalix.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.util.List;

public class QueueListAdatper extends BaseAdapter{
	private List<MeunsDishItem> mList;
	private Context mContext;
	private String mRemark;
	public QueueListAdatper(List<MeunsDishItem> list,Context context,String remark){
		mList = list;
		mRemark = remark;
		mContext =context;
	}
	@Override
	public int getCount() {
		// The list must be non-null, and the count includes any nameless summary entry.
		return	mList.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeunsDishItem meuns =mList.get(position);
		// Recycled views keep their old text and visibility, which is why every branch below
		// resets both.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.queue_order_child_item, null);
		
		}
		TextView tv_dish_name = (TextView) convertView.findViewById(R.id.tv_dish_name);
		if (!TextUtils.isEmpty(meuns.getName())){
			StringBuilder sb = new StringBuilder();
			// Numbering is one-based, so position 0 with name "Soup" gives "1.Soup"; a multi-style
			// dish then appends "(Large)" to make "1.Soup(Large)".
			sb.append(new StringBuilder(String.valueOf(position + 1)).append(".").append(meuns.getName()).toString());
			if (meuns.getIsMultiStyle() == 1){
				sb.append("("+meuns.getCurrentStyle()+")");
			}
			tv_dish_name.setText(sb.toString());
		}else{
			// The nameless row shows the remark passed to the constructor, or blank text if that
			// remark is empty.
			if (TextUtils.isEmpty(mRemark)){
				tv_dish_name.setText("");
			}else {
				tv_dish_name.setText(mContext.getResources().getString(R.string.total_remark,mRemark));
			}
		}
		TextView tv_dish_price = (TextView) convertView.findViewById(R.id.tv_dish_price);
		String price = MathUnit.dealZero(meuns.getCurrentPrice(), 2);
		if (TextUtils.isEmpty(meuns.getName())){
			tv_dish_price.setVisibility(View.GONE);
		}else{
			tv_dish_price.setVisibility(View.VISIBLE);
			// For example, currency "$", formatted price "12" and quantity 3 display as "$12x3".
			tv_dish_price.setText(new StringBuilder(String.valueOf(UIApplication.getInstance().getCurrecy())).append(price).append("x").append(meuns.getQuantity()).toString());
		}
		TextView tv_note = (TextView) convertView.findViewById(R.id.tv_note);
		StringBuilder sb  = new StringBuilder();
		List< MobleTwoTuple<String[], Integer>> list = meuns.getCurrentRemark();
		// Only the first remark tuple's strings are shown, each followed by a full-width
		// semicolon, so ["spicy","no onion"] becomes "spicy；no onion；". getCurrentRemark must be
		// non-null.
		if (list.size() != 0){
			MobleTwoTuple<String[], Integer> mobleTwoTuple = list.get(0);
			for (int  i =  0 ; i < mobleTwoTuple.getA().length ; i ++){
				sb.append(new StringBuilder(String.valueOf(mobleTwoTuple.getA()[i])).append("；").toString());
			}
			tv_note.setVisibility(View.VISIBLE);
			tv_note.setText(mContext.getString(R.string.note_more,sb.toString()));
		}else{
			tv_note.setVisibility(View.GONE);
		}
		return convertView;
	}

}
