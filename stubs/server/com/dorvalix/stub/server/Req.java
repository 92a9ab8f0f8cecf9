// Part of the backend stand-in (see StubServer): one request, {"head":{...},"body":...}.
package com.dorvalix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Req {
	public final JsonObject head, body;
	/** The whole request object (a few callers put fields next to head). */
	public final JsonObject all;
	/** corpCode of the session, or null. */
	public String account;

	Req(String text) {
		JsonElement all;
		try {
			all = JsonParser.parseString(text);
		} catch (RuntimeException e) {
			all = JsonNull.INSTANCE;
		}
		JsonObject o = all.isJsonObject() ? all.getAsJsonObject() : new JsonObject();
		this.all = o;
		head = o.has("head") && o.get("head").isJsonObject() ? o.getAsJsonObject("head") : new JsonObject();
		JsonElement rawBody = o.has("body") ? o.get("body") : JsonNull.INSTANCE;
		body = rawBody.isJsonObject() ? rawBody.getAsJsonObject() : new JsonObject();
	}

	/** Body field as text (objects and arrays as JSON), null when absent or null. */
	public String str(String k) {
		JsonElement e = body.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public int integer(String k, int def) {
		try {
			String s = str(k);
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
