/*
 * Represents one queued order, built only by getQueueOrderInfo because the constructor is private.
 * The factory reads the queue fields, turns each JSON dish into a MeunsDishItem, and appends one
 * extra item carrying the summed price, so getDishes always has one more entry than the JSON
 * dishes array. isChecked and remark are set after construction, remark only when the JSON
 * contains it.
 */
package com.dorvalix.model;

import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueOrderInfo implements Serializable {

	private static final long serialVersionUID = 2823284795906260760L;

	private QueueOrderInfo(int queueId, String table, String number,
			int people, int exceeded, String mobile, List<MeunsDishItem> dishes) {
		super();
		this.queueId = queueId;
		this.table = table;
		this.number = number;
		this.people = people;
		this.exceeded = exceeded;
		this.mobile = mobile;
		this.dishes = dishes;
	}

	/**
	 * 是否选中
	 */
	private boolean isChecked = false;

	private int queueId;
	/**
	 * 包厢名
	 */
	private String table;
	/**
	 * 当前排队号
	 */
	private String number;
	/**
	 * 桌台人数
	 */
	private int people;
	/**
	 * 超过时间
	 */
	private int exceeded;
	/**
	 * 手机号
	 */
	private String mobile;
	private String remark;

	public String getRemark() {
		return remark == null ? "" : remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 菜品列表
	 */
	private List<MeunsDishItem> dishes;

	public int getQueueId() {
		return queueId;
	}

	public void setQueueId(int queueId) {
		this.queueId = queueId;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public int getExceeded() {
		return exceeded;
	}

	public void setExceeded(int exceeded) {
		this.exceeded = exceeded;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<MeunsDishItem> getDishes() {
		return dishes;
	}

	public void setDishes(List<MeunsDishItem> dishes) {
		this.dishes = dishes;
	}

	/**
	 * Reads queueId, table, number, people, exceeded, mobile and dishes with get methods, so any
	 * missing or mistyped key throws JSONException before an object is built.
	 */
	public static QueueOrderInfo getQueueOrderInfo(JSONObject obj)
			throws JSONException {
		int queueId = obj.getInt("queueId");
		String table = obj.getString("table");
		String number = obj.getString("number");
		int people = obj.getInt("people");
		int exceeded = obj.getInt("exceeded");
		String mobile = obj.getString("mobile");
		JSONArray dishsArray = obj.getJSONArray("dishes");
		List<MeunsDishItem> dishes = new ArrayList<MeunsDishItem>();
		MeunsDishItem dishItem = null;
		double totalPrice = 0;
		double count = 0;
		for (int i = 0; i < dishsArray.length(); i++) {
			dishItem=MeunsDishItem.readyMeunsDishItemShopCar(dishsArray.getJSONObject(i));
			dishes.add(dishItem);
			// Running total of quantity times current price; for example, dishes of quantity 2 at
			// 10.5 and quantity 1 at 3 sum to 24.0.
			totalPrice = MathUnit.add(
					MathUnit.mul(dishItem.getQuantity(),
							dishItem.getCurrentPrice()), totalPrice);
			count = MathUnit.add(count, dishItem.getQuantity());
		}

		// 末尾追加一条合计总价的条目
		dishItem = new MeunsDishItem("", totalPrice);
		dishes.add(dishItem);
		QueueOrderInfo queueOrderInfo = new QueueOrderInfo(queueId, table,
				number, people, exceeded, mobile,dishes);
		// remark is optional; without it the field stays null, and getRemark then returns an empty
		// string.
		if (obj.has("remark")) {
			String remark = obj.getString("remark");
			queueOrderInfo.setRemark(remark);
		}
		return queueOrderInfo;
	}
}
