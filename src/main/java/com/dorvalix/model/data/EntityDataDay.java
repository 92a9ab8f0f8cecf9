/*
 * Picker item whose getValue and getId both return name, so its display text and its identifier
 * are the same. The public next array holds EntityDataMonth items.
 */
package com.dorvalix.model.data;

import java.io.Serializable;

import net.simonvt.numberpicker.DisplayItem;

public class EntityDataDay implements DisplayItem, Serializable{
	private static final long serialVersionUID = 4382391549233949293L;
	private String name;
	public EntityDataMonth[] next;
	
	@Override
	public String getValue() {
		return name;
	}

	@Override
	public String getId() {
		return name;
	}
}
