package com.dorvalix.util;

import com.dorvalix.logic.Config;
import com.dorvalix.resolver.JsonNecessary;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON POST for the loaders' background threads.
 */
public class Util_HttpClient {

	private static final int TIMEOUT = 40 * 1000;

	/**
	 * Posts {"head": the app head, "body": body} as UTF-8 JSON and returns the reply text, or the
	 * text "null" on any failure.
	 */
	public String getPostResult(String url, JSONObject body) {
		HttpURLConnection conn = null;
		try {
			JSONObject request = new JSONObject();
			request.put("head", JsonNecessary.getJsonHead());
			request.put("body", body == null ? JSONObject.NULL : body);
			byte[] data = request.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(Config.rewrite(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e("Util_HttpClient", url + " " + e);
			return "null";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
