package com.dorvalix.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonParse {

	/** The value of key in the json object as text (objects and arrays as their JSON). */
	public static String getSingleObj(String json, String key) throws JSONException {
		return new JSONObject(json).getString(key);
	}
}
