/*
 * Converts pause-order time ranges in both directions: dataResolver parses a JSON array into
 * TimeCloseInfo items, and getJsonArray writes a list back to JSON with closeId, date1 and date2.
 * The string constructor serves parsing and the list constructor serves writing.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.TimeCloseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂停接单时间JSON解析器
 * 
 */
public class JsonParse_timeClose implements JsonDataInterface {
	private String json;
	private List<TimeCloseInfo> list;

	public JsonParse_timeClose(String json) {
		this.json = json;
	}

	public JsonParse_timeClose(ArrayList<TimeCloseInfo> list) {
		this.list = list;
	}

	/**
	 * json解析器
	 */
	@Override
	public void dataResolver() {
		list = new ArrayList<TimeCloseInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TimeCloseInfo timeCloseInfo = new TimeCloseInfo();
				timeCloseInfo.setCloseId(o.getInt("closeId"));
				timeCloseInfo.setDate1(o.getString("date1"));
				timeCloseInfo.setDate2(o.getString("date2"));
				list.add(timeCloseInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs list to be set, either by the list constructor or by dataResolver. Items whose
	 * isEmptyView is true are left out, so three items with one empty give a two-element array.
	 */
	public JSONArray getJsonArray() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (TimeCloseInfo timeCloseInfo : list) {
			if (!timeCloseInfo.isEmptyView()) {
				JSONObject o = new JSONObject();
				o.put("closeId", timeCloseInfo.getCloseId());
				o.put("date1", timeCloseInfo.getDate1());
				o.put("date2", timeCloseInfo.getDate2());
				jsonArray.put(o);
			}
		}
		return jsonArray;
	}

	@Override
	public List<?> getLists() {
		return list;
	}
}
