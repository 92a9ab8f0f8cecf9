/*
 * Mutable bean with plain getters and setters and no logic. One instance is either a package group
 * or one choice in it, and the fields of the other kind keep their defaults of 0 or null.
 */
package com.dorvalix.model;

/**
 * A package group (pid, pName, isChoose, chooseNum, subList as JSON text) or one choice in it
 * (sid, sname, sprice, isSelected).
 */
public class DishesPackageInfo {
	private int pid;
	private String pName;
	private int isChoose;
	private int chooseNum;
	/**
	 * The group's choices as unparsed JSON text; nothing here parses or checks it.
	 */
	private String subList;
	private int sid;
	private String sname;
	/**
	 * The choice's price is kept as text, and no arithmetic is done on it here.
	 */
	private String sprice;
	/**
	 * An int flag rather than a boolean, so it holds whatever number was set.
	 */
	private int isSelected;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public int getIsChoose() {
		return isChoose;
	}

	public void setIsChoose(int isChoose) {
		this.isChoose = isChoose;
	}

	public int getChooseNum() {
		return chooseNum;
	}

	public void setChooseNum(int chooseNum) {
		this.chooseNum = chooseNum;
	}

	public String getSubList() {
		return subList;
	}

	public void setSubList(String subList) {
		this.subList = subList;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
}
