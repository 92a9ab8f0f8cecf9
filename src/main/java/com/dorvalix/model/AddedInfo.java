/*
 * A six-field value object built either directly through its constructor or from a JSON object by
 * the static reader; every field is public and can be changed after construction.
 */
package com.dorvalix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AddedInfo {

	public int typeId;
	public String typeName;
	public int number;
	public String mobile;
	public int people;
	public int waiting;

	public AddedInfo(int typeId, String typeName, int number,
			String mobile, int people, int waiting) {
		super();
		this.typeId = typeId;
		this.typeName = typeName;
		this.number = number;
		this.mobile = mobile;
		this.people = people;
		this.waiting = waiting;
	}

	/**
	 * All six keys must be present: getInt and getString throw JSONException on a missing key, so
	 * one absent field aborts the whole read and no partial object is returned.
	 */
	public static AddedInfo readAddedInfo(JSONObject obj) throws JSONException {
		// 实例化AddedInfo

		int typeId = obj.getInt("typeId");
		String typeName = obj.getString("typeName");
		int number = obj.getInt("number");
		String mobile = obj.getString("mobile");
		int people = obj.getInt("people");
		int waiting = obj.getInt("waiting");

		AddedInfo addedInfo = new AddedInfo(typeId, typeName, number, mobile,
				people, waiting);
		return addedInfo;
	}

}
