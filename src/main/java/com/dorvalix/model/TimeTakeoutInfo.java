package com.dorvalix.model;

/**
 * A takeout opening period: start ("BengingTime") and end, both "HH:mm".
 */
public class TimeTakeoutInfo {

	private String bengingTime;
	private String endTime;

	public String getBengingTime() {
		return bengingTime;
	}

	public void setBengingTime(String bengingTime) {
		this.bengingTime = bengingTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
