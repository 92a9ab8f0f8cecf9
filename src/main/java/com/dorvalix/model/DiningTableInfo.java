/*
 * Holds one seat's data: ids, names and area, two capacities, minimum-spend text, a window flag,
 * an occupancy status, a long order number, a dish list, price and quantity text and a boolean
 * check flag. Most fields are public and also have plain get/set pairs, so a direct write and a
 * setter call reach the same storage; currentPrice and quantity are reachable only through their
 * accessors. Being Serializable, writing an instance also writes its whole dish list, so every
 * element in it must be serializable too.
 */
package com.dorvalix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DiningTableInfo implements Serializable {

	/**
	 * Both names are plain string constants; nothing in this class reads or writes a file with
	 * them.
	 */
	public final static String fileName = "dinnerTable";// 记录桌位占用和人数
	public final static String fileName_mini = "dinnerTable_mini";// 远程单记录桌位占用和人数
	public final static String TAG_DiningTableInfo = "DiningTableInfo";
	public final static String TAG_SEATSAREANAME = "seatsAreaName";// 远程单桌位区域

	public int seatsId;// 桌位id
	public String seatsName;// 桌位名称
	public String serialNumber;
	public int seatsAreaId;// 桌位区域id
	public String seatsAreaName;// 区域名称
	public int capacity1;// 选人
	public int capacity2;// 满人
	public String limitLeast;// 最小消费人
	public String minimumConsumption;// 最小消费总额
	public int isNearWindow;// 是否靠窗 （0-否，1-是）
	public int status;// 0表示空闲，1表示占用，只用于瘦就餐接口
	public long repastNum;// 订单Id，只用于瘦就餐接口 ，主要在出单或就餐结束时使用。
	/**
	 * Null until setDishes is called or the field is assigned; the getter hands back this same
	 * list, so changes made through it show up here.
	 */
	public ArrayList<DishesInfo> dishes;// 菜品列表
	public String orderTime;
	public String maxCapacity;
	/**
	 * These two are held as text, while DinnerAndTakeoutInfo keeps its currentPrice and quantity
	 * as int, so moving values between them needs parsing or formatting.
	 */
	private String currentPrice;
	private String quantity;

	/**
	 * No code here changes this flag on its own; it only holds whatever a caller last set.
	 */
	public boolean check;// 自定义
	public int orderFlag;

	public int getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(int orderFlag) {
		this.orderFlag = orderFlag;
	}

	public String getMaxCapacity() {
		return maxCapacity;
	}

	public void setMaxCapacity(String maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public int getSeatsId() {
		return seatsId;
	}

	/**
	 * The parameter name differs, but the value is stored in seatsId, the same field getSeatsId
	 * reads.
	 */
	public void setSeatsId(int dtId) {
		this.seatsId = dtId;
	}

	public String getSeatsName() {
		return seatsName;
	}

	public void setSeatsName(String name) {
		this.seatsName = name;
	}

	public int getSeatsAreaId() {
		return seatsAreaId;
	}

	public void setSeatsAreaId(int seatsAreaId) {
		this.seatsAreaId = seatsAreaId;
	}

	public String getSeatsAreaName() {
		return seatsAreaName;
	}

	public void setSeatsAreaName(String seatsAreaName) {
		this.seatsAreaName = seatsAreaName;
	}

	public int getCapacity1() {
		return capacity1;
	}

	public void setCapacity1(int capacity1) {
		this.capacity1 = capacity1;
	}

	public int getCapacity2() {
		return capacity2;
	}

	public void setCapacity2(int capacity2) {
		this.capacity2 = capacity2;
	}

	public String getLimitLeast() {
		return limitLeast;
	}

	public void setLimitLeast(String limitLeast) {
		this.limitLeast = limitLeast;
	}

	public String getMinimumConsumption() {
		return minimumConsumption;
	}

	public void setMinimumConsumption(String minimumConsumption) {
		this.minimumConsumption = minimumConsumption;
	}

	public int getIsNearWindow() {
		return isNearWindow;
	}

	public void setIsNearWindow(int isNearWindow) {
		this.isNearWindow = isNearWindow;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public long getRepastNum() {
		return repastNum;
	}

	public void setRepastNum(long repastNum) {
		this.repastNum = repastNum;
	}

	public ArrayList<DishesInfo> getDishes() {
		return dishes;
	}

	public void setDishes(ArrayList<DishesInfo> dishes) {
		this.dishes = dishes;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Each value appears twice, once from the field and once through its getter; here both read
	 * the same storage, so the pairs always match. The dishes list is printed through
	 * ArrayList.toString, which calls each element's toString. Because hashCode and the trailing
	 * Object.toString are identity-based, two instances with equal fields still print different
	 * text.
	 */
	@Override
	public String toString() {
		return "DiningTableInfo [seatsId=" + seatsId + ", seatsName="
				+ seatsName + ", serialNumber=" + serialNumber
				+ ", seatsAreaId=" + seatsAreaId + ", seatsAreaName="
				+ seatsAreaName + ", capacity1=" + capacity1 + ", capacity2="
				+ capacity2 + ", limitLeast=" + limitLeast
				+ ", minimumConsumption=" + minimumConsumption
				+ ", isNearWindow=" + isNearWindow + ", status=" + status
				+ ", repastNum=" + repastNum + ", dishes=" + dishes
				+ ", check=" + check + ", currentPrice=" + currentPrice
				+ ", quantity=" + quantity + ", getSerialNumber()="
				+ getSerialNumber() + ", getCurrentPrice()="
				+ getCurrentPrice() + ", getQuantity()=" + getQuantity()
				+ ", getSeatsId()=" + getSeatsId() + ", getSeatsName()="
				+ getSeatsName() + ", getSeatsAreaId()=" + getSeatsAreaId()
				+ ", getSeatsAreaName()=" + getSeatsAreaName()
				+ ", getCapacity1()=" + getCapacity1() + ", getCapacity2()="
				+ getCapacity2() + ", getLimitLeast()=" + getLimitLeast()
				+ ", getMinimumConsumption()=" + getMinimumConsumption()
				+ ", getIsNearWindow()=" + getIsNearWindow() + ", getStatus()="
				+ getStatus() + ", isCheck()=" + isCheck() + ", getRepastNum()="
				+ getRepastNum() + ", getDishes()=" + getDishes()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}

}
