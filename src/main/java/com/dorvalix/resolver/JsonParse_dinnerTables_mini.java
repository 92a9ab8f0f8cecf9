/*
 * Parses a JSON array of tables into DiningTableInfo with only seat id, name, both capacities,
 * limitLeast, status and minimum consumption; area, window, order and dish fields are not read.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.DiningTableInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定的桌台资料
 */
public class JsonParse_dinnerTables_mini implements JsonDataInterface {

	private List<DiningTableInfo> list;
	private String json;

	public JsonParse_dinnerTables_mini(String array) {
		json = array;
	}

	/**
	 * Every key read must be present; on a JSONException the stack trace is printed and the tables
	 * parsed before it stay in the list.
	 */
	@Override
	public void dataResolver() {
		list = new ArrayList<DiningTableInfo>();

		try {
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				DiningTableInfo info = new DiningTableInfo();
				info.setSeatsId(object.getInt("seatsId"));
				info.setSeatsName(object.getString("seatsName"));
				info.setCapacity1(object.getInt("capacity1"));
				info.setCapacity2(object.getInt("capacity2"));
				info.setLimitLeast(object.getString("limitLeast"));
				info.setStatus(object.getInt("status"));// 桌台使用状态
				info.setMinimumConsumption(object
						.getString("minimumConsumption"));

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
