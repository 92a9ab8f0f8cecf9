package com.dorvalix.util;

import com.dorvalix.logic.Config;
import com.dorvalix.resolver.JsonNecessary;

import org.json.JSONObject;

/**
 * Blocking JSON POST for the loaders' background threads.
 */
public class Util_HttpClient {

	/**
	 * Posts {"head": the app head, "body": body} as UTF-8 JSON and returns the reply text, or the
	 * text "null" on any failure.
	 */
	public String getPostResult(String url, JSONObject body) {
		try {
			JSONObject request = new JSONObject();
			request.put("head", JsonNecessary.getJsonHead());
			request.put("body", body == null ? JSONObject.NULL : body);
			byte[] reply = new Util_JavaNet(false).getHttpContent(Config.rewrite(url), request.toString().getBytes("UTF-8"), null, -1);
			return reply == null ? "null" : new String(reply, "UTF-8");
		} catch (Exception e) {
			LogUtil.e("Util_HttpClient", url + " " + e);
			return "null";
		}
	}
}
