/*
 * Serializable remark group that owns a LinkedList of MenuRemarkChildInfo, which is also
 * Serializable, and makes copies through Util_G.deepCopy.
 */
package com.dorvalix.model;

import com.dorvalix.util.Util_G;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * A remark group (typeId, typeName) and its remarks, as in the memo list.
 */
public class MenuRemarkInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int typeId;
	private String typeName;
	/**
	 * Null until setChildList is called. The getter returns this same list, so a caller that
	 * changes it changes this group.
	 */
	private LinkedList<MenuRemarkChildInfo> childList;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public LinkedList<MenuRemarkChildInfo> getChildList() {
		return childList;
	}

	public void setChildList(LinkedList<MenuRemarkChildInfo> childList) {
		this.childList = childList;
	}

	public Object deepCopy() throws IOException, ClassNotFoundException {
		return Util_G.deepCopy(this);
	}
}
