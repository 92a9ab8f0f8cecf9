package com.dorvalix.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One standard booking period: weekdays (1 = Monday .. 7), a time range, a quantity and tables.
 */
public class TimeGeneralInfo {

	private int generalId;
	private String time1;
	private String time2;
	private int quantity;
	private JSONArray week;
	private String weekStr;
	private ArrayList<DiningTableInfo> diningTable;

	public int getGeneralId() {
		return generalId;
	}

	public void setGeneralId(int generalId) {
		this.generalId = generalId;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public JSONArray getWeek() {
		return week;
	}

	public void setWeek(JSONArray week) {
		this.week = week;
	}

	public void setWeekStr(String weekStr) {
		this.weekStr = weekStr;
	}

	public ArrayList<DiningTableInfo> getDiningTable() {
		return diningTable;
	}

	public void setDiningTable(ArrayList<DiningTableInfo> diningTable) {
		this.diningTable = diningTable;
	}

	/** The row is untouched: no weekday and no time chosen. */
	public boolean isEmptyView() {
		return (week == null || week.length() == 0) && TimeCloseInfo.blank(time1) && TimeCloseInfo.blank(time2);
	}

	/** All fields filled or all empty; false for a partly filled row. */
	public boolean isALLEmpty() {
		boolean noWeek = week == null || week.length() == 0;
		return isEmptyView() || (!noWeek && !TimeCloseInfo.blank(time1) && !TimeCloseInfo.blank(time2));
	}
}
