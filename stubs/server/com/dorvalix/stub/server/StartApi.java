// Part of the backend stand-in (see StubServer): log-in, session, options, update check, registration.
package com.dorvalix.stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class StartApi {
	private static final String STARTED = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	private static final String[] LOGIN_KEYS = { "corpCode", "pushTag", "corpName", "currency", "menu",
			"takeoutFunction", "branch", "defaultOrderFilterDate" };

	static void register(StubServer s) {
		Store st = s.store();
		s.open("CorpLogin");
		s.open("CorpRegister");
		s.open("Update");
		s.legacy("CorpLogin", req -> {
			JsonObject a = account(st, req.str("code"));
			if (a == null || !a.get("password").getAsString().equals(req.str("password")))
				return Reply.fail(201, "Wrong account or password.");
			JsonObject d = options(st, a);
			d.addProperty("oauthToken", st.login(a.get("corpCode").getAsString()));
			for (String k : LOGIN_KEYS)
				d.add(k, a.get(k));
			return Reply.ok(d);
		});
		s.legacy("Status/isLogined", req -> {
			JsonObject d = new JsonObject();
			d.add("defaultOrderFilterDate", account(st, req.account).get("defaultOrderFilterDate"));
			return Reply.ok(d);
		});
		s.legacy("CorpLogout", req -> {
			st.logout(req.head.get("OAUTH_TOKEN").getAsString());
			return Reply.ok("");
		});
		// type 0: all options
		s.legacy("GetOptions", req -> {
			int type = req.integer("type", 0);
			if (type == 0)
				return Reply.ok(options(st, account(st, req.account)));
			return Reply.fail(201, "Unknown options type " + type);
		});
		s.legacy("Update", req -> {
			JsonObject seed = st.seed("start");
			String latest = seed.get("latestVersion").getAsString();
			JsonElement v = req.head.get("VERSION");
			boolean old = v != null && older(v.getAsString(), latest);
			Reply r = Reply.ok("").extra("serverTime", (int) (System.currentTimeMillis() / 1000))
					.extra("updateStatus", old ? 1 : 0);
			if (old)
				r.extra("updateMessage", "Version " + latest + " is available.").extra("updateUrl",
						seed.get("updateUrl").getAsString());
			return r;
		});
		// FeedbackStatus.register: 201 required field missing, 203 phone, 204 no function on, 205 email, 250 failed
		s.legacy("CorpRegister", req -> {
			String code = req.str("code"), pwd = req.str("password"), name = req.str("corpName");
			String phone = req.str("phone"), email = req.str("email");
			if (blank(code) || blank(pwd) || blank(name))
				return Reply.fail(201, "Account, password and restaurant name are required.");
			if (!blank(phone) && !phone.matches("[0-9+\\- ]{5,20}"))
				return Reply.fail(203, "Invalid phone number.");
			if (!blank(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return Reply.fail(205, "Invalid e-mail address.");
			JsonObject menu = req.body.has("menu") && req.body.get("menu").isJsonObject() ? req.body.getAsJsonObject("menu") : null;
			if (menu != null && menu.entrySet().stream().noneMatch(e -> e.getValue().getAsInt() == 1))
				return Reply.fail(204, "Choose at least one function.");
			synchronized (st) {
				if (account(st, code) != null)
					return Reply.fail(250, "The account " + code + " already exists.");
				JsonArray all = st.seed("start").getAsJsonArray("accounts");
				JsonObject a = all.get(0).getAsJsonObject().deepCopy();
				a.addProperty("corpCode", code);
				a.addProperty("password", pwd);
				a.addProperty("corpName", name);
				a.addProperty("pushTag", code);
				if (menu != null)
					for (String k : menu.keySet())
						a.getAsJsonObject("menu").add(k, menu.get(k));
				a.addProperty("phone", phone);
				a.addProperty("email", email);
				all.add(a);
			}
			return Reply.ok("");
		});
	}

	/** The account with this corpCode in seed/start.json, or null. */
	static JsonObject account(Store st, String corpCode) {
		synchronized (st) {
			for (JsonElement e : st.seed("start").getAsJsonArray("accounts"))
				if (e.getAsJsonObject().get("corpCode").getAsString().equals(corpCode))
					return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject options(Store st, JsonObject a) {
		JsonObject d = new JsonObject(), menu = st.seed("menu");
		d.add("dtOptions", dtOptions(st));
		d.add("cookbookOptions", menu.has("cuisines") ? menu.get("cuisines") : new JsonArray());
		for (String k : new String[] { "timeLimitOptions", "businessHours", "memoOptions" })
			d.add(k, a.get(k));
		return d;
	}

	/** Areas and tables from the dining area's state. */
	private static JsonObject dtOptions(Store st) {
		JsonObject dining = st.seed("dining"), d = new JsonObject();
		JsonArray list = new JsonArray();
		synchronized (st) {
			if (dining.has("areas"))
				for (JsonElement ae : dining.getAsJsonArray("areas")) {
					JsonObject area = ae.getAsJsonObject(), o = pick(area, "seatsAreaId", "seatsAreaName");
					JsonArray tables = new JsonArray();
					for (JsonElement t : area.getAsJsonArray("diningTableList"))
						tables.add(pick(t.getAsJsonObject(), "seatsId", "seatsName", "capacity1", "capacity2",
								"limitLeast", "status", "minimumConsumption"));
					o.add("diningTableList", tables);
					list.add(o);
				}
		}
		d.addProperty("lastUpdate", dining.has("lastUpdate") ? dining.get("lastUpdate").getAsString() : STARTED);
		d.add("dataList", list);
		return d;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			if (from.has(k))
				o.add(k, from.get(k).deepCopy());
		return o;
	}

	private static boolean older(String version, String latest) {
		String[] a = version.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
