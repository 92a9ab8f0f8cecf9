/*
 * Holds one dish's menu data as read from JSON, plus the cart state kept with it: quantity, chosen
 * price and package selections. Nearly every member is a plain getter/setter pair with no checks.
 * Flags are ints using 1/0, except isMultiPrice, which is a boolean. Prices, styles and package
 * lists are kept as strings, some holding JSON text, and nothing here parses them. There are two
 * ways to copy: NewInstance copies a chosen subset of fields through the setters, while deepCopy
 * round-trips the whole object through Java serialization.
 */
package com.dorvalix.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DishesInfo implements Serializable {

	/**
	 * Java serialization checks this value when reading, and bytes written under a different value
	 * are rejected with InvalidClassException, so keep it unless previously serialized dishes may
	 * be discarded.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TAG_DishesInfo = "DishesInfo";

	public static final String DISHINFO_ITEM_TAG = "DishesTag";
	public static final String fileName = "dishes";
	
	// ----------------------------获取json时用到的属性------------------------------
	// 菜品id
	private int dishesId; // 0 Int 菜品id
	// 菜品名字
	private String dishesName; // 1 Varchar 菜品名字
	// 菜品单位
	private String dishesUnit; // 1 Varchar 菜品单位
	// 单选样式
	private String style; // 1 Varchar 单选样式
	// 是否是多种样式
	private int isMoreStyle; // 1 Tinyint 是否是多种样式 1 - 是 0 - 否
	// 是否沽清
	private int isSoldOut; // 1 Tinyint 是否沽清 1 - 沽清 0 - 不沽清
	// 是否是特产
	private int isSpecialty; // 1 Tinyint 是否是特产 1 - 是 0 - 否
	// 价格的样式
	private String priceStyle; // 2 Varchar 菜品分类中的价格样式，格式为json
	// 备注
	private String remark = ""; // 2 Varchar 备注
	// 菜品图片oss的key
	private String dishesPicture; // 1 Varchar 菜品图片oss的key
	// 菜品描述
	private String dishesDescription; // 1 Varchar 菜品描述
	// 菜品缩略图oss的key
	private String dishesPictureThumb; // 1 Varchar 菜品缩略图oss的key
	// 原价
	private String originalPrice; // 1 Varchar 原价
	// 附加菜名字
	private String originalPriceTypeDesc;

	/**
	 * 附加菜价格类型
	 */
	private int originalPriceType;
	/**
	 * 有附加菜的时候，附加的菜的价格类型
	 * 
	 */

	private int subPriceType;

	// 附加的菜的样式{多选的加到后面}
	private String subStyle; // 1 Varchar 附加的菜的样式
	// 超划价格
	private String subPrice; // 1 Varchar 超划价格
	// 超划价格名字
	private String priceTypeDesc; // 字符串ID 前端1超划 0 10元一份

	// ----------------------------存储购物车时用到的属性------------------------------
	// 数量
	private int quantity;
	// 数量限制
	private int quantityLimit;
	// 是否有多种价格
	private boolean isMultiPrice;
	// 显示的价格
	private String showPrice;
	// 当前价格
	private String curPrice;
	// 是否是套餐
	private int isPackage; // /0 代表不是 1 代表是 2 代表是特价
	// 套餐的列表json数组
	private String packageList;
	// 套餐的选择列表json数组
	private String packageChoiceList;
	// 套餐的item(多个套餐出现的某个时候)
	private String packageItem;
	// 是否是外卖菜单
	private int isAllow_takeout; // 选中外卖的是外卖菜单，没有选中外卖的，都是堂食菜单

	// 普通菜
	private String dishesCode;

	public String getCurPrice() {
		return curPrice;
	}

	public String getDishesCode() {
		return dishesCode;
	}

	public String getDishesDescription() {
		return dishesDescription;
	}

	public int getDishesId() {
		return dishesId;
	}

	public String getDishesName() {
		return dishesName;
	}

	public String getDishesPicture() {
		return dishesPicture;
	}

	public String getDishesPictureThumb() {
		return dishesPictureThumb;
	}

	public String getDishesUnit() {
		return dishesUnit;
	}

	public int getIsAllow_takeout() {
		return isAllow_takeout;
	}

	public int getIsMoreStyle() {
		return isMoreStyle;
	}

	public int getIsPackage() {
		return isPackage;
	}

	public int getIsSoldOut() {
		return isSoldOut;
	}

	public int getIsSpecialty() {
		return isSpecialty;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getPackageChoiceList() {
		return packageChoiceList;
	}

	public String getPackageItem() {
		return packageItem;
	}

	public String getPackageList() {
		return packageList;
	}

	public String getPriceStyle() {
		return priceStyle;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getQuantityLimit() {
		return quantityLimit;
	}

	public String getRemark() {
		return remark;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public String getStyle() {
		return style;
	}

	public String getSubPrice() {
		return subPrice;
	}

	public int getSubPriceType() {
		return subPriceType;
	}

	public void setSubPriceType(int subPriceType) {
		this.subPriceType = subPriceType;
	}

	public String getSubStyle() {
		return subStyle;
	}

	/**
	 * This is a boolean flag, unlike the int 1/0 flags; under JavaBeans naming, this getter and
	 * setMultiPrice form the property multiPrice, not isMultiPrice.
	 */
	public boolean isMultiPrice() {
		return isMultiPrice;
	}

	public void setCurPrice(String curPrice) {
		this.curPrice = curPrice;
	}

	public void setDishesCode(String dishesCode) {
		this.dishesCode = dishesCode;
	}

	public void setDishesDescription(String dishesDescription) {
		this.dishesDescription = dishesDescription;
	}

	public void setDishesId(int dishesId) {
		this.dishesId = dishesId;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	/**
	 * Stores the picture key exactly as given; despite the parameter name, no URL is built here.
	 */
	public void setDishesPicture(String imgUrl) {
		this.dishesPicture = imgUrl;
	}

	public void setDishesPictureThumb(String dishesPictureThumb) {
		this.dishesPictureThumb = dishesPictureThumb;
	}

	public void setDishesUnit(String dishesUnit) {
		this.dishesUnit = dishesUnit;
	}

	public void setIsAllow_takeout(int isAllow_takeout) {
		this.isAllow_takeout = isAllow_takeout;
	}

	public void setIsMoreStyle(int isMoreStyle) {
		this.isMoreStyle = isMoreStyle;
	}

	public void setIsPackage(int isPackage) {
		this.isPackage = isPackage;
	}

	public void setIsSoldOut(int isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public void setIsSpecialty(int isSpecialty) {
		this.isSpecialty = isSpecialty;
	}

	public void setMultiPrice(boolean isMultiPrice) {
		this.isMultiPrice = isMultiPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPackageChoiceList(String packageChoiceList) {
		this.packageChoiceList = packageChoiceList;
	}

	public void setPackageItem(String packageItem) {
		this.packageItem = packageItem;
	}

	public void setPackageList(String packageList) {
		this.packageList = packageList;
	}

	public void setPriceStyle(String priceStyle) {
		this.priceStyle = priceStyle;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setQuantityLimit(int quantityLimit) {
		this.quantityLimit = quantityLimit;
	}

	/**
	 * remark starts as an empty string, but this setter accepts null, so getRemark can return null
	 * after a caller passes it.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPriceTypeDesc() {
		return priceTypeDesc;
	}

	public void setPriceTypeDesc(String priceTypeDesc) {
		this.priceTypeDesc = priceTypeDesc;
	}

	public void setSubPrice(String price) {
		this.subPrice = price;
	}

	public void setSubStyle(String style) {
		this.subStyle = style;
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
	 * Returns a new DishesInfo filled by calling one setter per copied field; since every copied
	 * field is an int, boolean or immutable String, the copy shares no mutable state with this
	 * one. subPriceType, priceTypeDesc, originalPriceType and originalPriceTypeDesc are not
	 * copied, so they stay 0 or null in the result. For example, a dish with originalPriceType 1
	 * and a priceTypeDesc set yields a copy with originalPriceType 0 and priceTypeDesc null;
	 * deepCopy keeps them.
	 */
	public DishesInfo NewInstance() {
		DishesInfo dishesInfo = new DishesInfo();
		dishesInfo.setCurPrice(this.curPrice);
		dishesInfo.setDishesCode(this.dishesCode);
		dishesInfo.setDishesDescription(this.dishesDescription);
		dishesInfo.setDishesId(this.dishesId);
		dishesInfo.setDishesName(this.dishesName);
		dishesInfo.setDishesPicture(this.dishesPicture);
		dishesInfo.setDishesPictureThumb(this.dishesPictureThumb);
		dishesInfo.setDishesUnit(this.dishesUnit);
		dishesInfo.setIsAllow_takeout(this.isAllow_takeout);
		dishesInfo.setIsMoreStyle(this.isMoreStyle);
		dishesInfo.setIsPackage(this.isPackage);
		dishesInfo.setIsSoldOut(this.isSoldOut);
		dishesInfo.setIsSpecialty(this.isSpecialty);
		dishesInfo.setMultiPrice(this.isMultiPrice);
		dishesInfo.setPackageChoiceList(this.packageChoiceList);
		dishesInfo.setPackageItem(this.packageItem);
		dishesInfo.setPackageList(this.packageList);
		dishesInfo.setPriceStyle(this.priceStyle);
		dishesInfo.setQuantity(this.quantity);
		dishesInfo.setQuantityLimit(this.quantityLimit);
		dishesInfo.setRemark(this.remark);
		dishesInfo.setShowPrice(this.showPrice);
		dishesInfo.setStyle(this.style);
		dishesInfo.setSubPrice(this.subPrice);
		dishesInfo.setSubStyle(this.subStyle);
		return dishesInfo;
	}

	@Override
	public String toString() {
		// Prints every field, including those NewInstance does not copy, so comparing the strings
		// of an original and its copy shows which values differ.
		return "DishesInfo [dishesId=" + dishesId + ", dishesName="
				+ dishesName + ", dishesUnit=" + dishesUnit + ", style="
				+ style + ", isMoreStyle=" + isMoreStyle + ", isSoldOut="
				+ isSoldOut + ", isSpecialty=" + isSpecialty + ", priceStyle="
				+ priceStyle + ", remark=" + remark + ", dishesPicture="
				+ dishesPicture + ", dishesDescription=" + dishesDescription
				+ ", dishesPictureThumb=" + dishesPictureThumb
				+ ", originalPrice=" + originalPrice
				+ ", originalPriceTypeDesc=" + originalPriceTypeDesc
				+ ", originalPriceType=" + originalPriceType + ", subPriceType="
				+ subPriceType + ", subStyle=" + subStyle + ", subPrice="
				+ subPrice + ", priceTypeDesc=" + priceTypeDesc + ", quantity="
				+ quantity + ", quantityLimit=" + quantityLimit
				+ ", isMultiPrice=" + isMultiPrice + ", showPrice="
				+ showPrice + ", curPrice=" + curPrice + ", isPackage="
				+ isPackage + ", packageList=" + packageList
				+ ", packageChoiceList=" + packageChoiceList
				+ ", packageItem=" + packageItem + ", isAllow_takeout="
				+ isAllow_takeout + ", dishesCode=" + dishesCode + "]";
	}

	/**
	 * Round-trips this object through in-memory Java serialization, so the result carries every
	 * non-transient field, unlike NewInstance. Any stream or class-resolution error propagates as
	 * the declared Exception; nothing is caught here.
	 */
	public Object deepCopy() throws Exception {
		// 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		ObjectOutputStream oos = new ObjectOutputStream(bos);

		// Every field is an int, boolean or String, so the stream captures only this object's own
		// values and no other model objects.
		oos.writeObject(this);

		// 将流序列化成对象

		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

		// A fresh stream over the captured bytes rebuilds a separate DishesInfo; readObject
		// returns it typed as Object, so callers must cast.
		ObjectInputStream ois = new ObjectInputStream(bis);

		return ois.readObject();

	}

}
