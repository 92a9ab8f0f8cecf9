/*
 * Mutable bean for a queue type. It takes part in CompareSameMoble through its name, so two
 * entries with the same name give the same key whatever their id or capacities.
 */
package com.dorvalix.model;

import com.dorvalix.app.interfaces.CompareSameMoble;

/**
 * An editable queue type: id 0 for a new one, capacities -1 until set.
 */
public class LazyQueuSetInfo implements CompareSameMoble<String> {
	private int id;
	private String name;
	private int minCapacity = -1;
	private int maxCapacity = -1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMinCapacity() {
		return minCapacity;
	}

	public void setMinCapacity(int minCapacity) {
		this.minCapacity = minCapacity;
	}

	public int getMaxCapacity() {
		return maxCapacity;
	}

	public void setMaxCapacity(int maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	@Override
	public String getSameT() {
		return name;
	}
}
