/*
 * Carries one order as a mutable bean: guest details, meal time and party size, status code and
 * text, seat fields, dish and log text, takeout address, delivery, fee and discount fields,
 * totals, and lists of seats, search options and dish entries. Callers either pass nearly
 * everything to the long constructor or start from the no-arg one and fill fields with setters;
 * both paths write the same private fields. Getters return the stored list objects themselves, so
 * changes made through a returned list show up in this order. Being Serializable, writing an
 * instance also writes its seat, search-option and dish lists, so their elements must be
 * serializable too.
 */
package com.dorvalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DinnerAndTakeoutInfo implements Serializable {
	/**
	 * A fixed key string; the class itself never reads it.
	 */
	public static final String TAG_DINNERANDTAKEOUTINFO = "DinnerAndTakeoutInfo";
	private int orderId;// 订单Id
	private int orderType;// 订单类型 （0-就餐，1-外卖）
	private String guestName;// 客人姓名
	private int guestSex;// 客人性别 （0-保密，1-先生，2-女士）
	private String guestPhone;// 客人电话
	private String mealTimes;// 就餐时间
	private int peopleNum;// 就餐人数
	private int status;// 订单状态
	private String statusString;// 订单状态描述
	private int seatsAreaId;// 桌位区域Id
	private String seatsName;// 桌位名称
	private int seatsId;// 桌位Id
	private ArrayList<DiningTableInfo> seatsList;// 所有桌位
	/**
	 * Dishes are kept both as this text and as dishesListItem, and seat data both as
	 * seatsId/seatsName and as seatsList; nothing in this class keeps the two forms in step.
	 */
	private String dishesList;// 菜品列表
	private String logList;// 操作记录
	private String takeoutAddress;// 外卖地址
	private String remark;// 订单备注
	private String message;
	private ArrayList<SearchOption> searchOptionList;
	private ArrayList<DishesList> dishesListItem;
	/**
	 * An int here, while DiningTableInfo stores its price and quantity as String.
	 */
	private int currentPrice;// 订单总价
	private int quantity;// 菜品总数量
	/**
	 * The capital C keeps this field name distinct from the lowercase check parameters used by the
	 * setter and constructor.
	 */
	private int Check;// 是否选中（0-否，1-是）
	private String userName;// 流水号
	private String orderDate;// 订单日期
	private String takeoutDeliveryType;// 配送类型
	/**
	 * Held as a String rather than a boolean, so callers compare text to test it.
	 */
	private String isCarryfeeChanged; // 配送费是否变更
	/**
	 * byphone and onlinePaid are not constructor parameters; after either constructor they stay 0
	 * until their setters run.
	 */
	private int byphone;// 是否支持电话联系（1-支持，0-不支持）
	private int onlinePaid;// 是否支持在线支付（1-支持，0-不支持）
	private double takeoutDiscount;// 外卖折扣率
	/**
	 * The fee is text while takeoutDiscount and couponAmount are doubles, so arithmetic across
	 * them needs parsing first.
	 */
	private String carryfee; // 配送费
	private int takeoutTimeType; // 外卖配送时间类型(0-尽快送达，1-指定外卖配送时间)
	private String takeoutTimeTypeDesc; // 外卖配送时间类型描述
	private double couponAmount;// 优惠券
	private int invoicing;// 是否需要发票

	/**
	 * Also absent from the long constructor, so it is null until setPaymentWay is called.
	 */
	private List<String> paymentWay;

	public List<String> getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(List<String> paymentWay) {
		this.paymentWay = paymentWay;
	}

	public int getByphone() {
		return byphone;
	}

	public void setByphone(int byphone) {
		this.byphone = byphone;
	}

	public int getOnlinePaid() {
		return onlinePaid;
	}

	public void setOnlinePaid(int onlinePaid) {
		this.onlinePaid = onlinePaid;
	}

	public double getTakeoutDiscount() {
		return takeoutDiscount;
	}

	public void setTakeoutDiscount(double takeoutDiscount) {
		this.takeoutDiscount = takeoutDiscount;
	}

	public String getCarryfee() {
		return carryfee;
	}

	public void setCarryfee(String carryfee) {
		this.carryfee = carryfee;
	}

	public String getIsCarryfeeChanged() {
		return isCarryfeeChanged;
	}

	public void setIsCarryfeeChanged(String isCarryfeeChanged) {
		this.isCarryfeeChanged = isCarryfeeChanged;
	}

	public ArrayList<SearchOption> getSearchOptionList() {
		return searchOptionList;
	}

	public void setSearchOptionList(ArrayList<SearchOption> searchOptionList) {
		this.searchOptionList = searchOptionList;
	}

	public ArrayList<DishesList> getDishesListItem() {
		return dishesListItem;
	}

	public void setDishesListItem(ArrayList<DishesList> dishesListItem) {
		this.dishesListItem = dishesListItem;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public int getGuestSex() {
		return guestSex;
	}

	public void setGuestSex(int guestSex) {
		this.guestSex = guestSex;
	}

	public String getGuestPhone() {
		return guestPhone;
	}

	public void setGuestPhone(String guestPhone) {
		this.guestPhone = guestPhone;
	}

	public String getMealTimes() {
		return mealTimes;
	}

	public void setMealTimes(String mealTimes) {
		this.mealTimes = mealTimes;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}

	public int getSeatsAreaId() {
		return seatsAreaId;
	}

	public void setSeatsAreaId(int seatsAreaId) {
		this.seatsAreaId = seatsAreaId;
	}

	public String getSeatsName() {
		return seatsName;
	}

	public void setSeatsName(String seatsName) {
		this.seatsName = seatsName;
	}

	public int getSeatsId() {
		return seatsId;
	}

	public void setSeatsId(int seatsId) {
		this.seatsId = seatsId;
	}

	public ArrayList<DiningTableInfo> getSeatsList() {
		return seatsList;
	}

	public void setSeatsList(ArrayList<DiningTableInfo> seatsList) {
		this.seatsList = seatsList;
	}

	public String getDishesList() {
		return dishesList;
	}

	public void setDishesList(String dishesList) {
		this.dishesList = dishesList;
	}

	public String getLogList() {
		return logList;
	}

	public void setLogList(String logList) {
		this.logList = logList;
	}

	public String getTakeoutAddress() {
		return takeoutAddress;
	}

	public void setTakeoutAddress(String takeoutAddress) {
		this.takeoutAddress = takeoutAddress;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the flag as an int, not a boolean; callers test it against a number.
	 */
	public int getCheck() {
		return Check;
	}

	public void setCheck(int check) {
		// No "this." is needed because the field is Check and the parameter is check; renaming
		// either to match the other would make this line assign the parameter to itself.
		Check = check;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public int getTakeoutTimeType() {
		return takeoutTimeType;
	}

	public void setTakeoutTimeType(int takeoutTimeType) {
		this.takeoutTimeType = takeoutTimeType;
	}

	public String getTakeoutTimeTypeDesc() {
		return takeoutTimeTypeDesc;
	}

	public void setTakeoutTimeTypeDesc(String takeoutTimeTypeDesc) {
		this.takeoutTimeTypeDesc = takeoutTimeTypeDesc;
	}

	public double getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getTakeoutDeliveryType() {
		return takeoutDeliveryType;
	}

	public void setTakeoutDeliveryType(String takeoutDeliveryType) {
		this.takeoutDeliveryType = takeoutDeliveryType;
	}

	/**
	 * Leaves every int at 0, every double at 0.0 and every String and list at null; callers then
	 * fill the order with setters.
	 */
	public DinnerAndTakeoutInfo() {
		super();
	}

	/**
	 * The parameter order differs from the field order: mealTimes comes before guestPhone, seatsId
	 * before seatsName, and orderDate before userName. Since neighbouring parameters often share a
	 * type, swapped arguments still compile; passing ("name", 1, "12:00", "phone") for guestName,
	 * guestSex, mealTimes, guestPhone stores "12:00" in mealTimes. byphone, onlinePaid and
	 * paymentWay have no parameter here and keep their defaults.
	 */
	public DinnerAndTakeoutInfo(int orderId, int orderType, String guestName,
			int guestSex, String mealTimes, String guestPhone, int peopleNum,
			int status, String statusString, int seatsAreaId, int seatsId,
			String seatsName, ArrayList<DiningTableInfo> seatsList,
			String dishesList, String logList, String takeoutAddress,
			String remark, ArrayList<SearchOption> searchOptionList,
			ArrayList<DishesList> dishesListItem, int currentPrice,
			int quantity, int check, String orderDate, String userName,
			String message, double takeoutDiscount, String carryfeeChanged,
			String carryfee, int takeoutTimeType, String takeoutTimeTypeDesc,
			double couponAmount, String takeoutDeliveryType, int invoicing) {
		super();
		this.orderId = orderId;
		this.orderType = orderType;
		this.guestName = guestName;
		this.guestSex = guestSex;
		this.mealTimes = mealTimes;
		this.guestPhone = guestPhone;
		this.peopleNum = peopleNum;
		this.status = status;
		this.statusString = statusString;
		this.seatsAreaId = seatsAreaId;
		this.seatsId = seatsId;
		this.seatsName = seatsName;
		this.seatsList = seatsList;
		this.dishesList = dishesList;
		this.logList = logList;
		this.takeoutAddress = takeoutAddress;
		this.remark = remark;
		this.searchOptionList = searchOptionList;
		this.dishesListItem = dishesListItem;
		this.currentPrice = currentPrice;
		this.quantity = quantity;
		// The lowercase parameter is written into the capital-C field.
		this.Check = check;
		this.orderDate = orderDate;
		this.userName = userName;
		this.message = message;
		this.takeoutDiscount = takeoutDiscount;
		// The parameter is named carryfeeChanged but fills isCarryfeeChanged, the field that
		// getIsCarryfeeChanged returns.
		this.isCarryfeeChanged = carryfeeChanged;
		this.carryfee = carryfee;
		this.takeoutTimeType = takeoutTimeType;
		this.takeoutTimeTypeDesc = takeoutTimeTypeDesc;
		this.couponAmount = couponAmount;
		this.takeoutDeliveryType = takeoutDeliveryType;
		this.invoicing = invoicing;
	}

	public int getInvoicing() {
		return invoicing;
	}

	public void setInvoicing(int invoicing) {
		this.invoicing = invoicing;
	}

	/**
	 * The seat and dish-entry lists are printed through ArrayList.toString, so each element's own
	 * toString runs; each DiningTableInfo in seatsList then prints its own dishes, which can make
	 * the text very long.
	 */
	@Override
	public String toString() {
		return "DinnerAndTakeoutInfo [orderId=" + orderId + ", orderType="
				+ orderType + ", guestName=" + guestName + ", guestSex="
				+ guestSex + ", guestPhone=" + guestPhone + ", mealTimes="
				+ mealTimes + ", peopleNum=" + peopleNum + ", status=" + status
				+ ", statusString=" + statusString + ", seatsAreaId="
				+ seatsAreaId + ", seatsName=" + seatsName + ", seatsId="
				+ seatsId + ", seatsList=" + seatsList + ", dishesList="
				+ dishesList + ", logList=" + logList + ", takeoutAddress="
				+ takeoutAddress + ", remark=" + remark + ", message="
				+ message + ", userName=" + userName + ", orderDate="
				+ orderDate + ", Check=" + Check + ", quantity=" + quantity
				+ ", currentPrice=" + currentPrice + ", dishesListItem="
				+ dishesListItem + ", searchOptionList=" + searchOptionList
				+ "]";
	}

}
