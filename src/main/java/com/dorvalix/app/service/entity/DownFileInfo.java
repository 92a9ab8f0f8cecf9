package com.dorvalix.app.service.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file the server prepared for download: its name and address.
 */
public class DownFileInfo {
	private String name;
	private String url;

	public static DownFileInfo readDownFileInfo(JSONObject obj) throws JSONException {
		DownFileInfo info = new DownFileInfo();
		info.name = obj.getString("name");
		info.url = obj.getString("url");
		return info;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
