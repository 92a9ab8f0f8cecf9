package com.dorvalix.model.auto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A staff list filter: name is the search keyword, value the sort code (0 = none).
 */
public class Ofield implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public static Ofield getOfield(JSONObject obj) throws JSONException {
		Ofield ofield = new Ofield();
		ofield.setName(obj.getString("name"));
		ofield.setValue(obj.getInt("value"));
		return ofield;
	}
}
