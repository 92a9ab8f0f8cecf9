// Part of the backend stand-in (see StubServer): the More area's endpoints (account, staff, jobs).
package com.dorvalix.stub.server;

import static com.dorvalix.stub.server.StartApi.blank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MoreApi {
	static void register(StubServer s) {
		Store st = s.store();
		// account details live in seed/start.json's account, so the password change reaches CorpLogin
		s.legacy("CorpInfo", req -> {
			JsonObject a = StartApi.account(st, req.account), d = new JsonObject();
			synchronized (st) {
				d.addProperty("name", text(a, "corpName"));
				for (String k : new String[] { "linkMan", "address", "email", "phone" })
					d.addProperty(k, text(a, k));
			}
			return Reply.ok(d);
		});
		s.legacy("CorpUpdateInfo", req -> {
			if (blank(req.str("linkMan")) || blank(req.str("phone")) || blank(req.str("address")))
				return Reply.fail(201, "Contact, phone and address are required.");
			JsonObject a = StartApi.account(st, req.account);
			synchronized (st) {
				for (String k : new String[] { "linkMan", "address", "email", "phone" })
					if (req.str(k) != null)
						a.addProperty(k, req.str(k).trim());
			}
			return Reply.ok("Account details saved.");
		});
		s.legacy("CorpUpdatePassword", req -> {
			String old = req.str("password"), p1 = req.str("password1"), p2 = req.str("password2");
			if (blank(old) || blank(p1) || blank(p2))
				return Reply.fail(201, "Enter the current password and the new one twice.");
			JsonObject a = StartApi.account(st, req.account);
			synchronized (st) {
				if (!old.equals(text(a, "password")))
					return Reply.fail(202, "The current password is wrong.");
				if (!p1.equals(p2))
					return Reply.fail(203, "The two new passwords differ.");
				a.addProperty("password", p1);
			}
			st.passwordChanged(req.account, req.head.get("OAUTH_TOKEN").getAsString());
			return Reply.ok("Password changed.");
		});

		s.volley("user/getlist", req -> {
			JsonObject m = st.seed("more"), d = new JsonObject();
			String kw = req.str("keyword") == null ? "" : req.str("keyword").trim().toLowerCase(Locale.ROOT);
			int orderby = req.integer("orderby", 0);
			synchronized (st) {
				List<JsonObject> staff = new ArrayList<>();
				for (JsonElement e : m.getAsJsonArray("staff")) {
					JsonObject p = e.getAsJsonObject();
					if (text(p, "name").toLowerCase(Locale.ROOT).contains(kw) || text(p, "number").toLowerCase(Locale.ROOT).contains(kw))
						staff.add(p);
				}
				Comparator<JsonObject> c = orderby == 1 ? Comparator.comparing(p -> text(p, "number"))
						: orderby == 2 ? Comparator.comparing(p -> text(p, "name"))
						: orderby == 3 ? Comparator.comparing(p -> p.get("gid").getAsInt())
						: Comparator.comparing(p -> p.get("id").getAsInt());
				staff.sort(c);
				JsonArray list = new JsonArray(), glist = new JsonArray();
				for (JsonObject p : staff) {
					JsonObject o = p.deepCopy(), job = find(m, "jobs", p.get("gid").getAsInt());
					o.addProperty("gname", job == null ? "" : text(job, "name"));
					o.add("auth", features(m, job));
					list.add(o);
				}
				for (JsonElement j : m.getAsJsonArray("jobs"))
					glist.add(job(m, j.getAsJsonObject()));
				d.add("glist", glist);
				d.add("list", list);
				d.add("ofield", m.get("sorts").deepCopy());
			}
			return Reply.ok(d);
		});
		s.volley("user/add", req -> saveStaff(st, req, false));
		s.volley("user/save", req -> saveStaff(st, req, true));
		// the app sends {head, id}: id next to head, not in body
		s.legacy("user/del", req -> {
			JsonElement id = req.all.has("id") ? req.all.get("id") : req.body.get("id");
			JsonObject m = st.seed("more");
			synchronized (st) {
				JsonObject p = id == null ? null : find(m, "staff", id.getAsInt());
				if (p == null)
					return Reply.fail(201, "No such staff member.");
				m.getAsJsonArray("staff").remove(p);
			}
			return Reply.ok("", "Staff member deleted.");
		});

		s.volley("group/getlist", req -> {
			JsonObject m = st.seed("more"), d = new JsonObject(), sample = new JsonObject();
			synchronized (st) {
				JsonArray list = new JsonArray();
				for (JsonElement j : m.getAsJsonArray("jobs"))
					list.add(job(m, j.getAsJsonObject()));
				sample.addProperty("id", 0);
				sample.addProperty("name", "");
				sample.add("auth", new JsonArray());
				d.add("list", list);
				d.add("sample", job(m, sample));
			}
			return Reply.ok(d);
		});
		// each entry {id, name, auth:[child ids]}: name "" deletes, an unknown id (the sample's 0) adds
		s.volley("group/save", req -> {
			JsonObject m = st.seed("more");
			JsonArray in = req.body.has("list") && req.body.get("list").isJsonArray() ? req.body.getAsJsonArray("list") : new JsonArray();
			synchronized (st) {
				for (JsonElement e : in) {
					JsonObject j = e.getAsJsonObject();
					JsonObject old = find(m, "jobs", id(j));
					if (text(j, "name").trim().isEmpty()) {
						if (old != null && find(m, "staff", "gid", old.get("id").getAsInt()) != null)
							return Reply.fail(201, "Staff still hold the job " + text(old, "name") + ".");
					} else if (!j.has("auth") || j.getAsJsonArray("auth").size() == 0)
						return Reply.fail(202, text(j, "name") + " needs at least one permission.");
				}
				for (JsonElement e : in) {
					JsonObject j = e.getAsJsonObject(), old = find(m, "jobs", id(j));
					if (text(j, "name").trim().isEmpty()) {
						if (old != null)
							m.getAsJsonArray("jobs").remove(old);
						continue;
					}
					if (old == null) {
						old = new JsonObject();
						old.addProperty("id", st.nextId());
						m.getAsJsonArray("jobs").add(old);
					}
					old.addProperty("name", text(j, "name").trim());
					old.add("auth", j.get("auth").deepCopy());
				}
			}
			return Reply.ok(null, "Jobs saved.");
		});
	}

	private static Reply saveStaff(Store st, Req req, boolean update) {
		JsonObject m = st.seed("more");
		String number = req.str("number"), name = req.str("name");
		if (blank(number) || blank(name))
			return Reply.fail(201, "Staff number and name are required.");
		synchronized (st) {
			JsonObject p = update ? find(m, "staff", req.integer("id", -1)) : new JsonObject();
			if (p == null)
				return Reply.fail(202, "No such staff member.");
			JsonObject same = find(m, "staff", "number", number.trim());
			if (same != null && same != p)
				return Reply.fail(203, "The staff number " + number.trim() + " is taken.");
			if (find(m, "jobs", req.integer("gid", -1)) == null)
				return Reply.fail(204, "Choose a job.");
			if (!update) {
				p.addProperty("id", st.nextId());
				p.addProperty("picture", "");
				m.getAsJsonArray("staff").add(p);
			}
			p.addProperty("number", number.trim());
			p.addProperty("name", name.trim());
			p.addProperty("pwd", req.str("pwd") == null ? "" : req.str("pwd"));
			p.addProperty("gid", req.integer("gid", -1));
			p.addProperty("pnumber", req.str("pnumber") == null ? "" : req.str("pnumber").trim());
		}
		return Reply.ok(null, update ? "Staff member saved." : "Staff member added.");
	}

	/** Jobs as the app reads it: the feature tree with the job's child ids open. */
	private static JsonObject job(JsonObject m, JsonObject j) {
		JsonObject o = new JsonObject();
		o.add("id", j.get("id"));
		o.add("name", j.get("name"));
		o.add("auth", features(m, j));
		return o;
	}

	private static JsonArray features(JsonObject m, JsonObject job) {
		Set<Integer> open = new HashSet<>();
		if (job != null)
			for (JsonElement e : job.getAsJsonArray("auth"))
				open.add(e.getAsInt());
		JsonArray out = new JsonArray();
		for (JsonElement g : m.getAsJsonArray("features")) {
			JsonObject group = g.getAsJsonObject().deepCopy();
			int any = 0;
			for (JsonElement c : group.getAsJsonArray("children")) {
				int on = open.contains(c.getAsJsonObject().get("id").getAsInt()) ? 1 : 0;
				c.getAsJsonObject().addProperty("open", on);
				any |= on;
			}
			group.addProperty("open", any);
			out.add(group);
		}
		return out;
	}

	private static int id(JsonObject o) {
		return o.has("id") ? o.get("id").getAsInt() : 0;
	}

	private static JsonObject find(JsonObject m, String list, int id) {
		return find(m, list, "id", id);
	}

	private static JsonObject find(JsonObject m, String list, String key, Object value) {
		for (JsonElement e : m.getAsJsonArray(list)) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && v.getAsString().equals(String.valueOf(value)))
				return e.getAsJsonObject();
		}
		return null;
	}

	private static String text(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
