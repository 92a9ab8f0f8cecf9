/*
 * Converts take-out time slots between a JSON array of {startTime, endTime} objects and
 * TimeTakeoutInfo, in both directions. It also turns a list of picture paths into an array of
 * {pictureURL} objects.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.TimeTakeoutInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_TimeTakeout implements JsonDataInterface {

	private String json;
	private ArrayList<TimeTakeoutInfo> list;

	public JsonParse_TimeTakeout(String array) {
		json = array;
	}

	public JsonParse_TimeTakeout(ArrayList<TimeTakeoutInfo> list) {

		this.list = list;

	}

	/**
	 * Only this constructor sets ptah, which getJsonPicArray needs; the second argument is not
	 * stored.
	 */
	public JsonParse_TimeTakeout(ArrayList<String> ptah, Object obj) {
		this.ptah = ptah;
	}

	/**
	 * Starts a new list on each call; on a JSONException the slots parsed before the failure are
	 * kept.
	 */
	@Override
	public void dataResolver() {
		list = new ArrayList<TimeTakeoutInfo>();

		try {
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {

				JSONObject object = array.getJSONObject(i);
				TimeTakeoutInfo info = new TimeTakeoutInfo();

				info.setBengingTime(object.getString("startTime"));
				info.setEndTime(object.getString("endTime"));

				list.add(info);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<?> getLists() {
		return list;
	}

	/**
	 * Writes the same key names that dataResolver reads, so the output can be parsed back. It
	 * needs list from the second constructor or from dataResolver.
	 */
	public JSONArray getJsonArray() throws JSONException {

		JSONArray jsonArray = new JSONArray();

		for (TimeTakeoutInfo info : list) {

			JSONObject object = new JSONObject();
			object.put("startTime", info.getBengingTime());
			object.put("endTime", info.getEndTime());

			jsonArray.put(object);

		}
		return jsonArray;

	}

	private ArrayList<String> ptah;

	public JSONArray getJsonPicArray() throws JSONException {

		JSONArray jsonArray = new JSONArray();

		for (String p : ptah) {

			JSONObject object = new JSONObject();
			object.put("pictureURL", p);
			jsonArray.put(object);

		}
		return jsonArray;

	}
}
