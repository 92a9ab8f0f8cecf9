/*
 * Serializable picker item whose label is typeName and whose id is typeId. It also carries an
 * array of EntityHouseTable entries.
 */
package com.dorvalix.app.service.entity;

import java.io.Serializable;

import net.simonvt.numberpicker.DisplayItem;

public class EntityArea implements DisplayItem, Serializable{

	private static final long serialVersionUID = 2671001820216058333L;

	public String typeId;

	public String typeName;

	public EntityHouseTable[] table;

	/**
	 * Replaces a null table with an empty array and stores it, so callers can loop over the result
	 * without a null check.
	 */
	public EntityHouseTable[] getTables() {
		if (table == null) {
			table = new EntityHouseTable[0];
		}
		return table;
	}

	@Override
	public String getValue() {
		return typeName;
	}

	@Override
	public String getId() {
		return typeId;
	}
}
