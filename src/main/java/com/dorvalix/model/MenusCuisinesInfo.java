/*
 * Serializable cuisine bean that takes part in CompareSameMoble through its name alone. Two
 * cuisines with equal names give the same key even when their ids differ.
 */
package com.dorvalix.model;

import com.dorvalix.app.interfaces.CompareSameMoble;

import java.io.Serializable;

/**
 * A cuisine (dish group) in the cuisine settings; compared by name.
 */
public class MenusCuisinesInfo implements Serializable, CompareSameMoble<String> {

	private static final long serialVersionUID = 1L;

	private int cuisineId;
	private String cuisineName;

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

	@Override
	public String getSameT() {
		// Returns cuisineName, which is null when the name was never set.
		return cuisineName;
	}
}
