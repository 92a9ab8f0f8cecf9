/*
 * Reads a JSON array into FoodInfo objects whose name, price and unit are all copied from the
 * item's TaskID string. getLists returns the list built by the latest dataResolver call, or null
 * if none ran. A JSONException ends parsing with the earlier items kept.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.FoodInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_menu implements JsonDataInterface {

	private String json;
	private List<FoodInfo> list;

	public JsonParse_menu(String array) {
		
		this.json = array;
		
	}
	
	@Override
	public void dataResolver() {
		
		list = new ArrayList<FoodInfo>();

		try {

			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject item = jarray.getJSONObject(i);

				FoodInfo info = new FoodInfo();
				
				info.setName(item.getString("TaskID"));
				info.setPrice(item.getString("TaskID"));
				info.setUnit(item.getString("TaskID"));
				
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
