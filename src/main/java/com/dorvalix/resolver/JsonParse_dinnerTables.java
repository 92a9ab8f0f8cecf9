/*
 * Parses a JSON array of reservable tables into DiningTableInfo objects, including area,
 * capacities, window flag, status, order details and the table's dishes.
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
public class JsonParse_dinnerTables implements JsonDataInterface {

	private List<DiningTableInfo> list;
	private String json;

	public JsonParse_dinnerTables(String array) {
		json = array;
	}

	/**
	 * Every key is required: a missing one throws JSONException, which prints the stack trace and
	 * ends the parse with the tables added so far kept.
	 */
	@Override
	public void dataResolver() {
		list = new ArrayList<DiningTableInfo>();

		try {
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				DiningTableInfo info = new DiningTableInfo();
				info.setSeatsAreaId(object.getInt("seatsAreaId"));
				info.setSeatsId(object.getInt("seatsId"));
				info.setSeatsName(object.getString("seatsName"));
				info.setCapacity1(object.getInt("capacity1"));
				info.setCapacity2(object.getInt("capacity2"));
				info.setLimitLeast(object.getString("limitLeast"));
				info.setMinimumConsumption(object
						.getString("minimumConsumption"));
				info.setIsNearWindow(object.getInt("isNearWindow"));// 是否临近窗户
																	// 0否，1是
				info.setStatus(object.getInt("status"));// 桌台使用状态
				info.setOrderTime(object.getString("orderTime"));
				info.setOrderFlag(object.getInt("orderFlag"));
				info.setRepastNum(object.getInt("repastNum"));
				// "dishes" is read with getString, which in Android's org.json turns a nested
				// array into its JSON text before JsonParse_dishes.getAlreadyDish parses it.
				info.setDishes(JsonParse_dishes.getAlreadyDish(object
						.getString("dishes")));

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
