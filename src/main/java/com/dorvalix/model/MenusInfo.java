/*
 * Serializable, mutable dish bean. It holds display text (name, code, picture, introduction), int
 * flags, a packing fee as text and a list of MenusPriceInfo prices, plus a boolean row flag kept
 * beside the data. deepCopy gives an independent copy that callers can edit on its own.
 */
package com.dorvalix.model;

import com.dorvalix.util.Util_G;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu dish (or, for a group row, its cuisine) as read from DishCard/dataList.
 */
public class MenusInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cuisineId;
	private String cuisineName;
	/**
	 * The base address for images, kept apart from picture; nothing here joins the two.
	 */
	private String imgBaseURL;
	private int id;
	private String name;
	private String code;
	private String picture;
	/**
	 * Stored as an int rather than a boolean, so it holds whatever number was read in.
	 */
	private int isSoldOut;
	private int isAllowTakeout;
	private String introduction;
	/**
	 * The fee as text; no parsing or rounding happens here.
	 */
	private String packfee;
	/**
	 * Null until set. The getter returns this same list, so changes made through it show in this
	 * dish and, after deepCopy, only in the copy they were made on.
	 */
	private ArrayList<MenusPriceInfo> priceListInfo;
	/** Row is in delete mode. */
	private boolean visible;

	public int getCuisineId() {
		return cuisineId;
	}

	public void setCuisineId(int cuisineId) {
		this.cuisineId = cuisineId;
	}

	public String getCuisineName() {
		return cuisineName;
	}

	public void setCuisineName(String cuisineName) {
		this.cuisineName = cuisineName;
	}

	public String getImgBaseURL() {
		return imgBaseURL;
	}

	public void setImgBaseURL(String imgBaseURL) {
		this.imgBaseURL = imgBaseURL;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getIsSoldOut() {
		return isSoldOut;
	}

	public void setIsSoldOut(int isSoldOut) {
		this.isSoldOut = isSoldOut;
	}

	public int getIsAllowTakeout() {
		return isAllowTakeout;
	}

	public void setIsAllowTakeout(int isAllowTakeout) {
		this.isAllowTakeout = isAllowTakeout;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPackfee() {
		return packfee;
	}

	public void setPackfee(String packfee) {
		this.packfee = packfee;
	}

	public ArrayList<MenusPriceInfo> getPriceListInfo() {
		return priceListInfo;
	}

	public void setPriceListInfo(ArrayList<MenusPriceInfo> priceListInfo) {
		this.priceListInfo = priceListInfo;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Copy through Java serialization; the result shares no reference with this. */
	public Object deepCopy() throws Exception {
		// The caller must cast the result back to MenusInfo. Every field, including the
		// MenusPriceInfo list, is of a Serializable type, so the whole dish can be copied.
		return Util_G.deepCopy(this);
	}
}
