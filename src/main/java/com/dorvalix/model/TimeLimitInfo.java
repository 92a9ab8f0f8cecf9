package com.dorvalix.model;

/**
 * One name/value option of the booking time limits.
 */
public class TimeLimitInfo {

	private String name;
	private int values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValues() {
		return values;
	}

	public void setValues(int values) {
		this.values = values;
	}
}
