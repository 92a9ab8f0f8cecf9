/*
 * Parses a JSON array of queue entries into QueuePeopleInfo objects that are held in list for
 * getLists. Every key is read with getInt or getString, so each one is required. The first missing
 * or mistyped key ends the loop, and the entries parsed before it are kept.
 */
package com.dorvalix.resolver;

import com.dorvalix.model.QueuePeopleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队解析
 */
public class JsonParse_queuePeople implements JsonDataInterface {
	private String json;
	private List<QueuePeopleInfo> list;

	public JsonParse_queuePeople(String json) {
		this.json = json;
	}

	@Override
	public void dataResolver() {
		// Recreated on each call; getLists returns null before the first call.
		list = new ArrayList<QueuePeopleInfo>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				QueuePeopleInfo queuePeopleInfo = new QueuePeopleInfo();
				queuePeopleInfo.setOrderId(o.getInt("orderId"));
				queuePeopleInfo.setQueueId(o.getInt("queueId"));
				queuePeopleInfo.setTelephone(o.getString("telephone"));
				queuePeopleInfo.setGuestName(o.getString("guestName"));
				queuePeopleInfo.setSerialNumber(o.getString("serialNumber"));
				queuePeopleInfo.setGuestSex(o.getInt("guestSex"));
				queuePeopleInfo.setRepastNum(o.getInt("repastNum"));
				queuePeopleInfo.setStatusValue(o.getInt("statusValue"));
				queuePeopleInfo.setQueueTime(o.getString("queueTime"));
				queuePeopleInfo.setStatusString(o.getString("statusString"));
				// Added only after all ten fields are read, so a partly parsed entry is never
				// kept.
				list.add(queuePeopleInfo);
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
