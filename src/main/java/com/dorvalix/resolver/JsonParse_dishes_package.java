/*
 * Parses a JSON array of package groups into DishesPackageInfo objects, taking title as the name
 * and keeping each group's list as a raw string. dataResolver must run before getLists, which
 * returns null until then. pid is optional, while a missing title, isChoose, chooseNum or list
 * ends the loop and keeps only the earlier groups.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.DishesPackageInfo;
import com.dorvalix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_dishes_package implements JsonDataInterface{

	private String json;
	private List<DishesPackageInfo> list;

	public JsonParse_dishes_package(String array) {
		
		this.json = array;
		LogUtil.i("array===>>>>", array);
		
	}
	
	@Override
	public void dataResolver() {
		
		list = new ArrayList<DishesPackageInfo>();

		try {

			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject item = jarray.getJSONObject(i);

				DishesPackageInfo info = new DishesPackageInfo();
				
				if(item.has("pid"))
				info.setPid(item.getInt("pid"));
				info.setpName(item.getString("title"));
				info.setIsChoose(item.getInt("isChoose"));
				info.setChooseNum(item.getInt("chooseNum"));
				info.setSubList(item.getString("list"));
				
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
