package com.dorvalix.model;

/**
 * One cell of the old "more" grid: an icon drawable id and a label.
 */
public class MoreGridInfo {
	private int icon;
	private String name;

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
