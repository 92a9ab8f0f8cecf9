/*
 * Describes one dish line in an order: which dish, chosen style and price, quantity, discount and
 * remark, and for packages the nested DishesInfo_PackageList groups. Unlike DishesInfo, the dish
 * id here is a String and the original price an int, so moving values between the two needs
 * explicit parsing or formatting. Every member is a plain getter/setter pair without checks.
 */
package com.dorvalix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping members changes it, and older serialized DishesList bytes then fail to read back.
 */
public class DishesList implements Serializable {
	//是否多种样式(0不是 1是)
	private int isMultiStyle=0;
	public int getIsMultiStyle() {
		return isMultiStyle;
	}

	public void setIsMultiStyle(int isMultiStyle) {
		this.isMultiStyle = isMultiStyle;
	}

	// 菜品id
	private String dishesId;
	// 菜品名字
	private String dishesName;
	// 菜品单位
	private String dishesUnit;
	// 当前样式
	private String currentStyle;
	// 当前价格
	private String currentPrice;
	// 原价
	private int originalPrice;
	// 购买数量
	private int quantity;
	// 折扣
	private String discount;
	// 备注
	private String remark;
	// 是否是套餐
	private int isPackage;
	// 套餐列表
	private ArrayList<DishesInfo_PackageList> dishesInfo_PackageLists;

	/**
	 * 附加的菜的样式{多选的加到后面}
	 */
	private String subStyle;
	/**
	 * 附加的菜的价格
	 */
	private String subPrice;
	/**
	 * 附加的菜的价格类型
	 * 0  10元1份
	 * 1 超划
	 */
	private int priceType;
	
	/**
	 * Display text paired with priceType; each has its own setter and nothing keeps them in step,
	 * so callers must set both.
	 */
	private String priceTypeDesc;

	// 显示在右侧的介绍
	private String originalPriceTypeDesc;
	// 原价价格类型
	private int originalPriceType;


	public String getDishesId() {
		return dishesId;
	}

	public void setDishesId(String dishesId) {
		this.dishesId = dishesId;
	}

	public String getDishesName() {
		return dishesName;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	public String getDishesUnit() {
		return dishesUnit;
	}

	public void setDishesUnit(String dishesUnit) {
		this.dishesUnit = dishesUnit;
	}

	public String getCurrentStyle() {
		return currentStyle;
	}

	public void setCurrentStyle(String currentStyle) {
		this.currentStyle = currentStyle;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	/**
	 * The original price is a whole number, while currentPrice and subPrice are strings, so any
	 * fractional amount can only live in the string fields.
	 */
	public int getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsPackage() {
		return isPackage;
	}

	public void setIsPackage(int isPackage) {
		this.isPackage = isPackage;
	}

	/**
	 * Returns the stored list itself, or null until setDishesInfo_PackageLists runs; changes made
	 * through it change this object.
	 */
	public ArrayList<DishesInfo_PackageList> getDishesInfo_PackageLists() {
		return dishesInfo_PackageLists;
	}

	public void setDishesInfo_PackageLists(
			ArrayList<DishesInfo_PackageList> dishesInfo_PackageLists) {
		this.dishesInfo_PackageLists = dishesInfo_PackageLists;
	}

	public String getSubStyle() {
		return subStyle;
	}

	public void setSubStyle(String subStyle) {
		this.subStyle = subStyle;
	}

	public String getSubPrice() {
		return subPrice;
	}

	public void setSubPrice(String subPrice) {
		this.subPrice = subPrice;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public String getPriceTypeDesc() {
		return priceTypeDesc;
	}

	public void setPriceTypeDesc(String priceTypeDesc) {
		this.priceTypeDesc = priceTypeDesc;
	}

	public String getOriginalPriceTypeDesc() {
		return originalPriceTypeDesc;
	}

	public void setOriginalPriceTypeDesc(String originalPriceTypeDesc) {
		this.originalPriceTypeDesc = originalPriceTypeDesc;
	}

	public int getOriginalPriceType() {
		return originalPriceType;
	}

	public void setOriginalPriceType(int originalPriceType) {
		this.originalPriceType = originalPriceType;
	}

	/**
	 * dishesInfo_PackageLists comes last and expands through each group's own toString into its
	 * title and items, so package dishes print much longer lines.
	 */
	@Override
	public String toString() {
		return "DishesList [dishesId=" + dishesId + ", dishesName="
				+ dishesName + ", dishesUnit=" + dishesUnit
				+ ", currentStyle=" + currentStyle + ", currentPrice="
				+ currentPrice + ", originalPrice=" + originalPrice
				+ ", quantity=" + quantity + ", discount=" + discount
				+ ", remark=" + remark + ", isPackage=" + isPackage
				+ ", subStyle=" + subStyle + ", subPrice=" + subPrice
				+ ", priceType=" + priceType + ", priceTypeDesc="
				+ priceTypeDesc + ", originalPriceTypeDesc="
				+ originalPriceTypeDesc + ", originalPriceType="
				+ originalPriceType + ", dishesInfo_PackageLists="
				+ dishesInfo_PackageLists + "]";
	}

}
