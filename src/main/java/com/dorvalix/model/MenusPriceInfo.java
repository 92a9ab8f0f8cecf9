package com.dorvalix.model;

import java.io.Serializable;

/**
 * One price of a menu dish: style name, amount and price type (0 amount, 1 current price, 2 free).
 */
public class MenusPriceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String style;
	private String price;
	private int priceType;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}
}
