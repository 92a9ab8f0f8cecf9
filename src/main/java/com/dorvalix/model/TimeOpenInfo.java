package com.dorvalix.model;

import java.util.ArrayList;

/**
 * One specific booking period: a date range, a time range, a quantity and tables.
 */
public class TimeOpenInfo {

	private int openId;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private int quantity;
	private ArrayList<DiningTableInfo> diningTable;

	public int getOpenId() {
		return openId;
	}

	public void setOpenId(int openId) {
		this.openId = openId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ArrayList<DiningTableInfo> getDiningTable() {
		return diningTable;
	}

	public void setDiningTable(ArrayList<DiningTableInfo> diningTable) {
		this.diningTable = diningTable;
	}

	/** No date and no time chosen (a date label may still hold its placeholder text). */
	public boolean isEmptyView() {
		return TimeCloseInfo.blank(startDate) && TimeCloseInfo.blank(endDate) && TimeCloseInfo.blank(startTime)
				&& TimeCloseInfo.blank(endTime);
	}

	/** All fields filled or all empty; false for a partly filled row. */
	public boolean isALLEmpty() {
		return isEmptyView() || (!TimeCloseInfo.blank(startDate) && !TimeCloseInfo.blank(endDate)
				&& !TimeCloseInfo.blank(startTime) && !TimeCloseInfo.blank(endTime));
	}
}
