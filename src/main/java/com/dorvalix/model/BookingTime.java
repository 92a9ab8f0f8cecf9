/*
 * Parses one business-time row from JSON into its week days and start and end times, which are
 * read-only afterwards.
 */
package com.dorvalix.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A business-time row {id, week:["1".."7"], startTime, endTime}, as Time1.getJsonObj writes it.
 */
public class BookingTime {

	private String[] week;
	private String startTime;
	private String endTime;

	public static BookingTime readBookTime(JSONObject obj) throws JSONException {
		BookingTime bookingTime = new BookingTime();
		// getJSONArray and getString throw JSONException when week, startTime or endTime is
		// missing, so a partial row fails instead of yielding nulls. id is not read.
		JSONArray array = obj.getJSONArray("week");
		bookingTime.week = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			bookingTime.week[i] = array.getString(i);
		}
		bookingTime.startTime = obj.getString("startTime");
		bookingTime.endTime = obj.getString("endTime");
		return bookingTime;
	}

	public String[] getWeek() {
		return week;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
