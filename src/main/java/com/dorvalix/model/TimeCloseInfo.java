package com.dorvalix.model;

/**
 * One period closed for bookings: a date range.
 */
public class TimeCloseInfo {

	private int closeId;
	private String date1;
	private String date2;

	public int getCloseId() {
		return closeId;
	}

	public void setCloseId(int closeId) {
		this.closeId = closeId;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}

	public String getDate2() {
		return date2;
	}

	public void setDate2(String date2) {
		this.date2 = date2;
	}

	public boolean isEmptyView() {
		return blank(date1) && blank(date2);
	}

	/** Both dates set or both empty. */
	public boolean isALLEmpty() {
		return blank(date1) == blank(date2);
	}

	/** Unset: null, empty, or a placeholder label (dates and times start with a digit). */
	static boolean blank(String s) {
		return s == null || s.length() == 0 || !Character.isDigit(s.charAt(0));
	}
}
