/*
 * Parses regular time slots into TimeGeneralInfo objects and serializes them back. For each slot,
 * dataResolver reads the seat ids from diningTable and loads the locally stored table options. It
 * then keeps a DiningTableInfo with id and name for every option whose id matches. getJsonArray
 * reverses this by writing only the seat ids, so names are looked up on read and dropped on write.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.TimeGeneralInfo;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Util_TempDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通时段JSON解析器
 * 
 */
public class JsonParse_timeGeneral implements JsonDataInterface {
	private String json;
	private List<TimeGeneralInfo> list;

	public JsonParse_timeGeneral(String json) {
		this.json = json;
	}

	public JsonParse_timeGeneral(ArrayList<TimeGeneralInfo> list) {
		this.list = list;
	}

	@Override
	public void dataResolver() {
		list = new ArrayList<TimeGeneralInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TimeGeneralInfo timeGeneralInfo = new TimeGeneralInfo();
				timeGeneralInfo.setGeneralId(o.getInt("generalId"));
				timeGeneralInfo.setTime1(o.getString("time1"));
				timeGeneralInfo.setTime2(o.getString("time2"));
				timeGeneralInfo.setQuantity(o.getInt("quantity"));
				timeGeneralInfo.setWeek(o.getJSONArray("week"));
				// 台位ID列表
				JSONArray diningTableArray = new JSONArray(o.getString("diningTable"));
				ArrayList<DiningTableInfo> dInfos = new ArrayList<DiningTableInfo>();
				ArrayList<ArrayList<DiningTableInfo>> tablelist = new ArrayList<ArrayList<DiningTableInfo>>();
				try {
					// The options are reloaded and parsed once per slot, inside the outer loop. A
					// failure here is caught locally, so the slot is still added with whatever
					// tables were resolved.
					String json = Util_TempDate.getTableOptions();
					// dataList holds one entry per group, each carrying its own diningTableList
					// text, which JsonParse_dinnerTables_mini turns into a list.
					JSONArray optionarray = new JSONArray(Util_JsonParse.getSingleObj(json, "dataList"));
					for (int k = 0; k < optionarray.length(); k++) {
						JSONObject optionobj2 = optionarray.getJSONObject(k);
						tablelist.add((ArrayList<DiningTableInfo>) new JsonListResolver(
								new JsonParse_dinnerTables_mini(optionobj2.getString("diningTableList"))).getLists());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 按台位ID从本地台位选项中取出台位名称
				for (int j = 0; j < diningTableArray.length(); j++) {
					for (ArrayList<DiningTableInfo> diningTableLists : tablelist) {
						for (DiningTableInfo di : diningTableLists) {
							// Ids absent from the options are dropped, and an id present in two
							// groups is added twice. Example: diningTable [3,7] with only seat 3
							// in the options gives one entry, seat 3.
							if (di.getSeatsId() == diningTableArray.getInt(j)) {
								DiningTableInfo rdi = new DiningTableInfo();
								rdi.setSeatsId(di.getSeatsId());
								rdi.setSeatsName(di.getSeatsName());
								dInfos.add(rdi);
							}
						}
					}
				}
				timeGeneralInfo.setDiningTable(dInfos);
				list.add(timeGeneralInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getJsonArray() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (TimeGeneralInfo timeGeneralInfo : list) {
			if (!timeGeneralInfo.isEmptyView()) {
				JSONObject o = new JSONObject();
				o.put("generalId", timeGeneralInfo.getGeneralId());
				o.put("time1", timeGeneralInfo.getTime1());
				o.put("time2", timeGeneralInfo.getTime2());
				o.put("quantity", timeGeneralInfo.getQuantity());
				o.put("week", timeGeneralInfo.getWeek());
				// Null and empty table lists both write an empty array, so the diningTable key is
				// always present.
				if (timeGeneralInfo.getDiningTable() != null && timeGeneralInfo.getDiningTable().size() > 0) {
					JSONArray jArray = new JSONArray();
					for (DiningTableInfo diningTableInfo : timeGeneralInfo.getDiningTable()) {
						jArray.put(diningTableInfo.getSeatsId());
					}
					o.put("diningTable", jArray);
				} else
					o.put("diningTable", new JSONArray());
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
