/*
 * Parses special open periods (a date range plus a time range) into TimeOpenInfo objects and
 * writes them back as JSON. Seat ids from each period's diningTable are matched against the
 * locally stored table options to recover seat names, and getJsonArray emits only the ids again.
 * The string constructor feeds dataResolver and the list constructor feeds getJsonArray.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.TimeOpenInfo;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Util_TempDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊时段JSON解析器
 * 
 */
public class JsonParse_timeOpen implements JsonDataInterface {
	private String json;
	private List<TimeOpenInfo> list;

	public JsonParse_timeOpen(String json) {
		this.json = json;
	}

	public JsonParse_timeOpen(ArrayList<TimeOpenInfo> list) {
		this.list = list;
	}

	/**
	 * json解析器
	 */
	@Override
	public void dataResolver() {
		list = new ArrayList<TimeOpenInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TimeOpenInfo timeOpenInfo = new TimeOpenInfo();
				timeOpenInfo.setOpenId(o.getInt("openId"));
				timeOpenInfo.setStartDate(o.getString("startDate"));
				timeOpenInfo.setEndDate(o.getString("endDate"));
				timeOpenInfo.setStartTime(o.getString("startTime"));
				timeOpenInfo.setEndTime(o.getString("endTime"));
				// quantity is optional on read, but getJsonArray always writes it, using whatever
				// the model holds when the key was absent.
				if(o.has("quantity"))
					timeOpenInfo.setQuantity(o.getInt("quantity"));
				// 台位ID列表
				JSONArray diningTableArray = new JSONArray(o.getString("diningTable"));
				ArrayList<DiningTableInfo> dInfos = new ArrayList<DiningTableInfo>();
				ArrayList<ArrayList<DiningTableInfo>> tablelist = new ArrayList<ArrayList<DiningTableInfo>>();
				try {
					// Options are loaded again for every period; a parse error here is printed,
					// and the period keeps only the tables matched before it.
					String json = Util_TempDate.getTableOptions();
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
							// Copies only id and name from the option, and ids with no matching
							// option disappear, so [4,9] with only seat 4 known gives a list of
							// one.
							if (di.getSeatsId() == diningTableArray.getInt(j)) {
								DiningTableInfo rdi = new DiningTableInfo();
								rdi.setSeatsId(di.getSeatsId());
								rdi.setSeatsName(di.getSeatsName());
								dInfos.add(rdi);
							}
						}
					}
				}
				timeOpenInfo.setDiningTable(dInfos);
				list.add(timeOpenInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getJsonArray() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (TimeOpenInfo timeOpenInfo : list) {
			// Entries flagged by isEmptyView are skipped.
			if (!timeOpenInfo.isEmptyView()) {
				JSONObject o = new JSONObject();
				o.put("openId", timeOpenInfo.getOpenId());
				o.put("startDate", timeOpenInfo.getStartDate());
				o.put("endDate", timeOpenInfo.getEndDate());
				o.put("startTime", timeOpenInfo.getStartTime());
				o.put("endTime", timeOpenInfo.getEndTime());
				o.put("quantity", timeOpenInfo.getQuantity());
				// A null or empty table list becomes [] rather than a missing key.
				if (timeOpenInfo.getDiningTable() != null && timeOpenInfo.getDiningTable().size() > 0) {
					JSONArray jArray = new JSONArray();
					for (DiningTableInfo diningTableInfo : timeOpenInfo.getDiningTable()) {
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
		// Null until dataResolver runs or the list constructor supplies it.
		return list;
	}

}
