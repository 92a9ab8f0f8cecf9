/*
 * Shows one dish in the cart as a row the user can edit. The row shows the dish's name, price and
 * package info, and has a quantity stepper plus remark rows that split that quantity. The stepper
 * listener, the remark listeners and setClickChange keep the total of the remark counts from going
 * above the dish quantity. They enable the add-remark button only while part of the quantity is
 * still unassigned. A quantity of zero, or the delete control, calls remove, which drops the dish
 * from the cart and refreshes the cart; getSingleJson serialises the row and returns null when a
 * package group lacks required choices.
 */
package com.dorvalix.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.dining.DiningShopCar;
import com.dorvalix.app.service.ActionDone;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.model.dining.menus.MeunsDishItemPage;
import com.dorvalix.util.MathUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class DiningEdit extends LinearLayout{
	
	
	private TextView tv_price;
	private TextView tv_name;
	private TextView tv_pageinfo;
	private DeleteAndAdd delete_and_add;
	private LinearLayout linear_remark_content;
	private Button btn_add_remark;
	private Context mContext;
	private DiningShopCar mDiningShopCar;
	public MeunsDishItem mDishItem;
	private LinearLayout mLinear_parent;
	/**
	 * Remark rows in display order, kept in step with the children of linear_remark_content: every
	 * add or delete updates both. getRemarkCount, setClickChange and getSingleJson read it.
	 */
	private List<RemarkWidget> remarkWidgetsList;
	
	public interface CopyChange{
		void delete(DiningEdit diningEdit,MeunsDishItem mDishItem);
		void copyChange(MeunsDishItem mDishItem,int number);
	}
	/**
	 * Notified after user-driven changes; it may be null, so every call is guarded.
	 */
	public ActionDone actionDone;
	
	public void setActionDone(ActionDone actionDone) {
		this.actionDone = actionDone;
	}
	
	/**
	 * diningShopCar is both the Context and the cart this row edits, and linear is the parent that
	 * remove detaches the row from. The list field is still null at this point, so a new list is
	 * always created.
	 */
	public DiningEdit(MeunsDishItem dishItem,DiningShopCar diningShopCar,final LinearLayout linear) {
		super(diningShopCar);
		if(remarkWidgetsList == null){
			remarkWidgetsList = new ArrayList<RemarkWidget>();
		}else {
			remarkWidgetsList.clear();
		}
		mLinear_parent = linear;
		this.mDishItem = dishItem; 
		mContext = diningShopCar; 
		this.mDiningShopCar =diningShopCar;
		// Inflating with this as root attaches the layout to this row and returns this row, so
		// remove(view) takes the whole row out of its parent.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dining_edit, this);
		view.findViewById(R.id.delete_dish).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				remove(view);
			}
		});
		tv_price =  (TextView) view.findViewById(R.id.tv_price);
		tv_name =  (TextView) view.findViewById(R.id.tv_name);
		tv_pageinfo = (TextView) view.findViewById(R.id.tv_pageinfo);
		delete_and_add =  (DeleteAndAdd) view.findViewById(R.id.delete_and_add);
		linear_remark_content =  (LinearLayout) view.findViewById(R.id.linear_remark_content);
		btn_add_remark =  (Button) view.findViewById(R.id.btn_add_remark);
		btn_add_remark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(actionDone!=null){
					actionDone.done();
				}
				// A remark added by the button reports its deletion to actionDone. Its counter is
				// clamped, and it is removed when it reaches zero.
				final RemarkWidget remarkWidget = new RemarkWidget(mDishItem, mContext);
				remarkWidget.setDeleteRemark(new RemarkWidget.DeleteRemark() {
					@Override
					public void delete(RemarkWidget remarkWidget) {
						deleteChange(remarkWidget);
						if(actionDone != null){
							actionDone.done();
						}
					}
				});
				remarkWidget.setValueChange(new DeleteAndAdd.ValueChange() {
					@Override
					public void valueChange(DeleteAndAdd tv_number,int count) {
						// When the remark total goes above the dish quantity, this row is cut back
						// to what is left. For example, with quantity 5 and other rows totalling
						// 3, raising this row to 3 gives 6 > 5, so it is reset to 5 - 3 = 2.
						if(delete_and_add.getValue() < getRemarkCount()){
							tv_number.setValue(delete_and_add.getValue() - getRemarkDeleteValue(remarkWidget, count));
						}
						setClickChange();
						if(actionDone!=null){
							actionDone.done();
						}
						// The button state is refreshed first; a row at zero is then removed
						// entirely.
						if(count == 0){
							deleteChange(remarkWidget);
						}
					}
				});
				linear_remark_content.addView(remarkWidget);
				remarkWidgetsList.add(remarkWidget);
				setClickChange();
			}
		});
		delete_and_add.setValueChange(new DeleteAndAdd.ValueChange() {
			@Override
			public void valueChange(DeleteAndAdd tv_number,int number) {
				// The quantity cannot drop below the remark total. Lowering to 2 while remarks sum
				// to 3 puts the stepper back to 3 and stops there, so the item's quantity is not
				// stored and actionDone is not called.
				if(number < getRemarkCount()){
					tv_number.setValue(getRemarkCount());
				}else {
					if(mDishItem.getRemark().length == 0){
						btn_add_remark.setClickable(false);
						btn_add_remark.setTextColor(getResources().getColor(R.color.color727272));
					}
					mDishItem.setQuantity(number);
					setClickChange();
					if(actionDone!=null){
						actionDone.done();
					}
					// Zero quantity removes the row from the cart; otherwise only the cart's
					// bottom area is refreshed.
					if(mDishItem.getQuantity() == 0){
						remove(view);
					}else {
						mDiningShopCar.setBottom();
					}
				}
			}
		});
		setValue();
	}
	/**
	 * 设置数据
	 */
	public void setValue(){
		setSinglePrice();
		StringBuilder sb = new StringBuilder();
		sb.append(mDishItem.getName());
		// The style suffix is added only for a multi-style dish with a non-empty style, for
		// example "Noodles(Large)".
		if(mDishItem.getIsMultiStyle()==1&& !TextUtils.isEmpty(mDishItem.getCurrentStyle())){
			sb.append("("+mDishItem.getCurrentStyle()+")");
		}
		tv_name.setText(sb.toString());
		// The stepper must hold the real quantity before the remark rows are rebuilt, because
		// addRemark calls setClickChange, which compares against it.
		delete_and_add.setValue(mDishItem.getQuantity());
		List<MobleTwoTuple<String[],Integer>> currentRemark = mDishItem.getCurrentRemark();
		for (int i = 0; i < currentRemark.size(); i++) {
			MobleTwoTuple<String[], Integer> mobleTwoTuple = currentRemark.get(i);
			addRemark(mobleTwoTuple);
		}
		if(mDishItem.getRemark() != null && mDishItem.getRemark().length == 0){
			btn_add_remark.setClickable(false);
			btn_add_remark.setTextColor(getResources().getColor(R.color.color727272));
		}
		if(mDishItem.getPackageitem().size()!=0){
			tv_pageinfo.setText(mDishItem.getPageInfo());
		}
	}
	/**
	 * 添加备注
	 */
	public void addRemark(MobleTwoTuple<String[],Integer> mobleTwoTuple){
		final RemarkWidget remarkWidget = new RemarkWidget(mDishItem, mContext,mobleTwoTuple);
		remarkWidget.setDeleteRemark(new RemarkWidget.DeleteRemark() {
			@Override
			public void delete(RemarkWidget remarkWidget) {
				deleteChange(remarkWidget);
			}
		});
		remarkWidget.setValueChange(new DeleteAndAdd.ValueChange() {
			@Override
			public void valueChange(DeleteAndAdd tv_number,int count) {
				if(delete_and_add.getValue() < getRemarkCount()){
					tv_number.setValue(delete_and_add.getValue() - getRemarkDeleteValue(remarkWidget, count));
				}
				setClickChange();
			}
		});
		linear_remark_content.addView(remarkWidget);
		remarkWidgetsList.add(remarkWidget);
		setClickChange();
	}
	/**
	 * 设置单价
	 */
	public void setSinglePrice() {
		tv_price.setText(UIApplication.getInstance().getCurrecy() + MathUnit.dealZero(mDishItem.getCurrentPrice(),2));
	}
	/**
	 * 获取备注总数
	 */
	public int getRemarkCount(){
		// Sums the counts of all remark rows; with no rows it is 0.
		int count = 0;
		for (RemarkWidget remarkWidget : remarkWidgetsList) {
			count += remarkWidget.getValue();
		}
		return count;
	}
	/**
	 * 获取除当前备注外其他备注的数量总和
	 */
	public int getRemarkDeleteValue(RemarkWidget currentRemarkWidget,int count){
		int value = 0;
		for (RemarkWidget remarkWidget : remarkWidgetsList) {
			if(remarkWidget != currentRemarkWidget){
				value += remarkWidget.getValue();
			}
		}
		return value;
	}
	
	/**
	 * 删除
	 */
	public void remove(View view) {
		// The item is zeroed and removed from the cart's dish list before the cart's setValue, so
		// the cart recomputes without it. widgetConfirm is refreshed only when it exists.
		mDishItem.setQuantity(0);
		mDiningShopCar.shopCar.getDishes().remove(mDishItem);
		mLinear_parent.removeView(view);
		mDiningShopCar.setValue();
		if(mDiningShopCar.widgetConfirm != null){
			mDiningShopCar.widgetConfirm.setChange();
		}
		mDiningShopCar.isCanHide = true;
	}
	public void deleteChange(RemarkWidget remarkWidget){
		// Removing a row frees quantity, so the button state is checked again afterwards.
		linear_remark_content.removeView(remarkWidget);
		remarkWidgetsList.remove(remarkWidget);
		setClickChange();
	}
	
	public void setClickChange(){
		// The button is enabled only when the dish's remark options are not an empty array and the
		// quantity is strictly above the remark total. Quantity 3 with remarks 3 disables it;
		// quantity 4 enables it.
		if(mDishItem != null &&  mDishItem.getRemark() != null && mDishItem.getRemark().length == 0){
			btn_add_remark.setClickable(false);
			btn_add_remark.setTextColor(getResources().getColor(R.color.color727272));
		}else if (delete_and_add.getValue() <= getRemarkCount()) {
			btn_add_remark.setClickable(false);
			btn_add_remark.setTextColor(getResources().getColor(R.color.color727272));
		}else {
			btn_add_remark.setClickable(true);
			btn_add_remark.setTextColor(getResources().getColor(R.color.color92b348));
		}
	}
	/**
	 * 返回菜单json对象，套餐未选够必选数量时返回null
	 * {name:"name",quantity:number,isMultiStyle:getIsMultiStyle,currentRemark:[],remark:[],currentStyle:currentStyle,currentPrice:currentPrice,price:[{style:value,price:value},..],package:[{itemName:value,choiceType:value,member:[{name:value,price:value,checked:checked}]}]}
	 * @return
	 * @throws JSONException
	 */
	public JSONObject getSingleJson() throws JSONException{
		JSONObject dishObj = new JSONObject();
		dishObj.put("name", mDishItem.getName());
		// The quantity is read from the stepper, not from the dish item.
		dishObj.put("quantity", delete_and_add.getValue());
		dishObj.put("isMultiStyle", mDishItem.getIsMultiStyle()); 
//		添加当前备注的具体选项
		JSONArray currentRemark = new JSONArray(); 
		for (int i = 0; i < remarkWidgetsList.size(); i++) {
			// Each remark row serialises its own selection and count.
			currentRemark.put(remarkWidgetsList.get(i).getJsonObject());
		}
		dishObj.put("currentRemark", currentRemark);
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
			List<MobleThreeTuple<String, Double, Integer>> member = dishItemPage.getMember();
			// Only choiceType 1 groups are checked. With choiceNum 2 and one member checked, a
			// toast names the required count and null is returned, discarding the partial object,
			// so callers must handle null.
			switch (dishItemPage.getChoiceType()) {
			case 1:
				// 选中数量不足必选数量时提示
				if(dishItemPage.getChoiceNum() > getSelectCount(member)){
					Toast.makeText(mContext, getResources().getString(R.string.required_select)+dishItemPage.getChoiceNum()+getResources().getString(R.string.item), Toast.LENGTH_SHORT).show();
					return null;
				}
				break;
			default:
				break;
			}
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
	 * 获取被选中的个数
	 */
	public int getSelectCount(List<MobleThreeTuple<String, Double, Integer>> member){
		int selectCount = 0;
		for (int i = 0; i < member.size(); i++) {
			MobleThreeTuple<String, Double, Integer> moble = member.get(i);
			// A member counts as selected only when its third value equals 1.
			if(moble.getC() == 1){
				selectCount++;
			}
		}
		return selectCount;
	}
}
