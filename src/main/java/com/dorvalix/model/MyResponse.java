/*
 * Wraps a parsed server reply; the constructor is private, so getResponse, which reads the five
 * values from a JSONObject, is the only way to create one. Fields are public and also have
 * setters.
 */
package com.dorvalix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MyResponse {

	public Long time;
	public Version version;
	public String desc;
	public int status;
	public JSONObject data;

	private MyResponse(Long time, Version version, String desc, int status,
			JSONObject data) {
		this.time = time;
		this.version = version;
		this.desc = desc;
		this.status = status;
		this.data = data;
	}

	/**
	 * Each key is read with a get method, so a missing or mistyped key throws JSONException; data
	 * must be a JSON object.
	 */
	public static MyResponse getResponse(JSONObject obj) throws JSONException {
		Long time = obj.getLong("time");
		Version version = Version.getVersion(obj.getJSONObject("version"));
		String desc = obj.getString("desc");
		int status = obj.getInt("status");
		JSONObject data = obj.getJSONObject("data");
		return new MyResponse(time, version, desc, status, data);
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

}
