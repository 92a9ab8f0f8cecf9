/*
 * Parses a JSON array of menu items into MenusInfo objects, each with a nested list of
 * MenusPriceInfo built from its price array. dataResolver must run before getLists, which returns
 * null until then. A JSONException from any item or price entry ends the whole parse, leaving only
 * the fully built items in the list.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.MenusInfo;
import com.dorvalix.model.MenusPriceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_menus implements JsonDataInterface {

	private final String json;
	private List<Object> list;
	private String imgBaseURL;

	public JsonParse_menus(String array, String imgBaseURL) {

		this.json = array;
		this.imgBaseURL = imgBaseURL;

	}

	@Override
	public void dataResolver() {

		list = new ArrayList<Object>();

		try {

			JSONArray jarray = new JSONArray(json);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject item = jarray.getJSONObject(i);

				MenusInfo info = new MenusInfo();

				// The same base URL is attached to every menu item unchanged, and the picture
				// value is stored exactly as read.
				info.setImgBaseURL(imgBaseURL);
				info.setId(item.getInt("id"));
				info.setName(item.getString("name"));
				info.setCode(item.getString("code"));
				info.setPicture(item.getString("picture"));

				info.setIsSoldOut(item.getInt("isSoldOut"));
				info.setIsAllowTakeout(item.getInt("isAllowTakeout"));
				info.setIntroduction(item.getString("introduction"));
				info.setPackfee(item.getString("packfee"));

				JSONArray mJsonArray = item.getJSONArray("price");
				ArrayList<MenusPriceInfo> priceListInfo = new ArrayList<MenusPriceInfo>();

				for (int j = 0; j < mJsonArray.length(); j++) {
					JSONObject obj = mJsonArray.getJSONObject(j);
					MenusPriceInfo priceInfo = new MenusPriceInfo();
					priceInfo.setPrice(obj.getString("price"));

					// priceType is the only optional key in a price entry. Without it the entry
					// keeps whatever MenusPriceInfo starts with, while any other missing key ends
					// the whole parse.
					if (obj.has("priceType"))
						priceInfo.setPriceType(obj.getInt("priceType"));

					priceInfo.setStyle(obj.getString("style"));
					priceListInfo.add(priceInfo);

				}

				info.setPriceListInfo(priceListInfo);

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
