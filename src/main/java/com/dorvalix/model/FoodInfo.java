package com.dorvalix.model;

/**
 * A dish entry with name, price and unit.
 */
public class FoodInfo {

	private String name;
	private String price;
	private String unit;

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
