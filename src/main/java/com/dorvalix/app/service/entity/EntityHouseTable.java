/*
 * Serializable picker item for number-picker lists: getValue returns name as the shown label and
 * getId returns id.
 */
package com.dorvalix.app.service.entity;

import java.io.Serializable;

import net.simonvt.numberpicker.DisplayItem;

public class EntityHouseTable implements DisplayItem, Serializable{
	
	private static final long serialVersionUID = 406124986614738276L;

	public String id;

	public String name;

	@Override
	public String getValue() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}
}
