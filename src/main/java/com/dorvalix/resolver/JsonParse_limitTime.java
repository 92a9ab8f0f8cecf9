/*
 * Parses a JSON array of name and integer value pairs into TimeLimitInfo objects. dataResolver
 * builds a fresh list on each call for getLists to return, and that list is null before the first
 * call. A missing key or a parse failure stops the loop, keeping earlier entries.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.TimeLimitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_limitTime implements JsonDataInterface {

	private String json;
	private List<TimeLimitInfo> list;

	public JsonParse_limitTime(String array) {
		
		this.json = array;
		
	}
	
	@Override
	public void dataResolver() {
		
		list = new ArrayList<TimeLimitInfo>();

		try {

			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject item = jarray.getJSONObject(i);

				TimeLimitInfo info = new TimeLimitInfo();
				info.setName(item.getString("name"));
				info.setValues(item.getInt("value"));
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
}
