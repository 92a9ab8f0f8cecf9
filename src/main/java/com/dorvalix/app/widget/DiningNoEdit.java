/*
 * Shows one dish in the cart as a read-only row: its name and style, unit price, a total-copies
 * label, package info and one line per saved remark. Name, copies and price are coloured by the
 * dish's status. setValue runs once from the constructor and reads everything from mDishItem.
 * getSingleJson also serialises straight from mDishItem, adding status and choiceNum. It makes no
 * required-choice check, so it returns the built object unless a JSONException is thrown.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;
import com.dorvalix.util.MathUnit;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningNoEdit extends LinearLayout {

	private TextView tv_copy;
	private TextView tv_price;
	private TextView tv_name;
	private TextView tv_pageinfo;
	private LinearLayout linear_remark_content;
	private MeunsDishItem mDishItem;
	private Context mContext;



	public DiningNoEdit(MeunsDishItem mDishItem, Context context) {
		super(context);
		this.mDishItem = mDishItem;
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dining_no_edit, this);
		tv_copy = (TextView) view.findViewById(R.id.tv_copy);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_pageinfo = (TextView) view.findViewById(R.id.tv_pageinfo);
		linear_remark_content = (LinearLayout) view.findViewById(R.id.linear_remark_content);
		setValue();
	}

	public void setValue() {
		Resources res = mContext.getResources();
		// 0 stands for no colour: statuses other than 0, 1 and 2 leave color at 0, and setColor
		// then keeps the layout's own colours.
		int color = 0;
		// 按菜品状态设置文字颜色
		switch (mDishItem.status) {
			case 0: {
				color = res.getColor(R.color.colorDAA520);
			}

			break;
			case 1: {
				color = res.getColor(R.color.color5050DE);
			}

			break;
			case 2: {
				color = res.getColor(R.color.color000000);
			}

			break;
			default:
				break;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(mDishItem.getName());
		if (mDishItem.getIsMultiStyle() == 1 && !TextUtils.isEmpty(mDishItem.getCurrentStyle())) {
			sb.append("(" + mDishItem.getCurrentStyle() + ")");
		}
		tv_name.setText(sb.toString());
		setSinglePrice();
		// The copies label comes from a string resource formatted with the item's quantity.
		tv_copy.setText(mContext.getResources().getString(R.string.common_total_copy,
				mDishItem.getQuantity()));
		if (mDishItem.getPackageitem().size() != 0) {
			tv_pageinfo.setText(mDishItem.getPageInfo());
		}
		List<MobleTwoTuple<String[], Integer>> currentRemark = mDishItem.getCurrentRemark();
		for (int i = 0; i < currentRemark.size(); i++) {
			MobleTwoTuple<String[], Integer> mobleTwoTuple = currentRemark.get(i);
			addItem(mobleTwoTuple);
		}
		// The colour is applied last, and only to the name, copies and price; remark lines keep
		// their own colours.
		setColor(color);

	}

	public void setColor(int color) {
		if (color != 0) {
			tv_name.setTextColor(color);
			tv_copy.setTextColor(color);
			tv_price.setTextColor(color);
		}
	}

	/**
	 * Joins the remark options with "/". For example, ["Spicy","No onion"] becomes "Spicy/No
	 * onion". An empty join gets a blank drawable instead of the highlight background, and the
	 * remark's count goes in the number view.
	 */
	public void addItem(MobleTwoTuple<String[], Integer> moble) {
		View view2 = LayoutInflater.from(mContext).inflate(R.layout.shop_car_remark_item, null);
		TextView tx = (TextView) view2.findViewById(R.id.remarkt_item_content);
		TextView number = (TextView) view2.findViewById(R.id.number);
		StringBuilder sbBuilder = new StringBuilder();
		String[] remark = moble.getA();
		for (int i = 0; i < remark.length; i++) {
			if (i == 0) {
				sbBuilder.append(remark[i]);
			} else {
				sbBuilder.append("/" + remark[i]);
			}
		}
		tx.setText(sbBuilder.toString());
		if (tx.getText().toString().equals("")) {
			tx.setBackgroundDrawable(new BitmapDrawable());
		} else {
			tx.setBackgroundResource(R.drawable.remark_select_bg);
		}
		// The count comes from the tuple's Integer, turned into text before display.
		number.setText("" + String.valueOf(moble.getB()));
		linear_remark_content.addView(view2);

	}


	public void setSinglePrice() {
		tv_price.setText(UIApplication.getInstance().getCurrecy() + MathUnit.dealZero(mDishItem.getCurrentPrice(), 2));
	}

	/**
	 * Unlike the editable row, each currentRemark entry here is built from the item itself as
	 * {num, item:[options]}.
	 */
	public JSONObject getSingleJson() throws JSONException {
		JSONObject dishObj = new JSONObject();
		dishObj.put("status", mDishItem.status);
		dishObj.put("name", mDishItem.getName());
		dishObj.put("quantity", mDishItem.getQuantity());
		dishObj.put("isMultiStyle", mDishItem.getIsMultiStyle());
		JSONArray currentRemark = new JSONArray();
		// Each remark becomes an object holding its count under "num" and its options, in order,
		// under "item".
		for (int i = 0; i < mDishItem.getCurrentRemark().size(); i++) {
			JSONObject jb = new JSONObject();
			MobleTwoTuple<String[], Integer> currentRemarkl = mDishItem.getCurrentRemark().get(i);
			JSONArray jsonAr = new JSONArray();
			for (int m = 0; m < currentRemarkl.getA().length; m++) {
				jsonAr.put(currentRemarkl.getA()[m]);
			}
			jb.put("num", currentRemarkl.getB());
			jb.put("item", jsonAr);
			currentRemark.put(jb);
		}
		dishObj.put("currentRemark", currentRemark);
		//		添加备注列表
		JSONArray remark = new JSONArray();
		String[] remarkStr = mDishItem.getRemark();
		for (int i = 0; i < remarkStr.length; i++) {
			remark.put(remarkStr[i]);
		}
		dishObj.put("remark", remark);

		dishObj.put("currentStyle", mDishItem.getCurrentStyle());
		dishObj.put("currentPrice", mDishItem.getCurrentPrice());
		//		添加参考价格表
		JSONArray priceObjArray = new JSONArray();
		List<MobleTwoTuple<String, Double>> priceList = mDishItem.getPrice();
		for (MobleTwoTuple<String, Double> moblePrice : priceList) {
			JSONObject priceObj = new JSONObject();
			priceObj.put("style", moblePrice.getA());
			priceObj.put("price", moblePrice.getB());
			priceObjArray.put(priceObj);
		}
		dishObj.put("price", priceObjArray);
		//		添加套餐
		JSONArray packageObjArray = new JSONArray();
		List<MeunsDishItemPage> packageitemPageList = mDishItem.getPackageitem();
		for (MeunsDishItemPage dishItemPage : packageitemPageList) {
			JSONObject packageItemObj = new JSONObject();
			packageItemObj.put("itemName", dishItemPage.getItemName());
			packageItemObj.put("choiceType", dishItemPage.getChoiceType());
			// choiceNum is included for every package group, whatever its choiceType.
			packageItemObj.put("choiceNum", dishItemPage.getChoiceNum());
			List<MobleThreeTuple<String, Double, Integer>> member = dishItemPage.getMember();
			JSONArray memberObjArray = new JSONArray();
			for (int i = 0; i < member.size(); i++) {
				MobleThreeTuple<String, Double, Integer> moble = member.get(i);
				JSONObject memberObj = new JSONObject();
				memberObj.put("name", moble.getA());
				memberObj.put("price", moble.getB());
				memberObj.put("checked", moble.getC());
				memberObjArray.put(memberObj);
			}
			packageItemObj.put("member", memberObjArray);
			packageObjArray.put(packageItemObj);
		}
		dishObj.put("package", packageObjArray);
		return dishObj;
	}

	/**
	 * Counts the members whose checked value is 1; an empty list gives 0.
	 */
	public int getSelectCount(List<MobleThreeTuple<String, Double, Integer>> member) {
		int selectCount = 0;
		for (int i = 0; i < member.size(); i++) {
			MobleThreeTuple<String, Double, Integer> moble = member.get(i);
			if (moble.getC() == 1) {
				selectCount++;
			}
		}
		return selectCount;
	}
}
