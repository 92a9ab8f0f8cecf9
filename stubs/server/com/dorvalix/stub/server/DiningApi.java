// Part of the backend stand-in (see StubServer): the Dining area's endpoints (tables, carts, queue seating).
// Table status: 0 free, 1 disabled, 2 booked, 3 open, 4 ordering (cart not empty). Dish status in a
// cart: 0 unconfirmed, 1 confirmed, 2 in the kitchen.
package com.dorvalix.stub.server;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class DiningApi {
	static void register(StubServer s) {
		Store st = s.store();
		s.volley("diningtable/getlist", sync(st, r -> Reply.ok(list(st))));
		s.volley("diningtable/updateStatus", sync(st, r -> {
			String op = r.str("operationType");
			int to = "booking".equals(op) ? 2 : "disabling".equals(op) ? 1 : "clearing".equals(op) ? 0 : -1;
			if (to < 0)
				return Reply.fail(201, "Unknown operation.");
			for (JsonElement e : array(r.body, "tableInfo")) {
				JsonObject t = table(st, e.getAsJsonObject().get("id").getAsInt());
				if (t == null)
					continue;
				t.addProperty("status", to);
				if (to == 0)
					t.add("cart", new JsonArray());
			}
			return Reply.ok(list(st));
		}));
		s.volley("diningtable/edit", sync(st, r -> {
			edit(st, array(r.body, "diningTable"));
			return Reply.ok(list(st));
		}));
		s.volley("diningtable/open", sync(st, r -> {
			JsonObject t = table(st, r.integer("tableId", 0));
			if (t == null || status(t) == 1)
				return Reply.fail(201, t == null ? "No such table." : "This table is disabled.");
			if (status(t) == 0 || status(t) == 2)
				t.addProperty("status", 3);
			JsonObject d = cookbook(st);
			d.add("qlist", qlist(st));
			return Reply.ok(d);
		}));
		s.volley("diningtable/cookbook", sync(st, r -> Reply.ok(cookbook(st))));
		s.volley("diningtable/addCart", sync(st, r -> {
			JsonObject t = table(st, r.integer("tableId", 0));
			if (t == null || !r.body.has("dishes") || !r.body.get("dishes").isJsonObject())
				return Reply.fail(201, "No such table or dish.");
			t.getAsJsonArray("cart").add(dish(st, r.body.getAsJsonObject("dishes"), 0));
			touch(t);
			return Reply.ok(new JsonObject());
		}));
		s.volley("diningtable/getCart", sync(st, r -> {
			JsonObject t = table(st, r.integer("tableId", 0));
			return t == null ? Reply.fail(201, "No such table.") : Reply.ok(cart(st, r, t));
		}));
		s.volley("diningtable/order", sync(st, r -> {
			JsonObject t = table(st, r.integer("tableId", 0));
			int op = r.integer("status", 0);
			if (t == null || op < 1 || op > 5)
				return Reply.fail(201, "No such table or action.");
			JsonArray cart = t.getAsJsonArray("cart"), kept = new JsonArray();
			if (op == 5) {
				// save edits: the confirmed dishes become the ones sent
				for (JsonElement e : cart)
					if (status(e.getAsJsonObject()) != 1)
						kept.add(e);
				for (JsonElement e : array(r.body, "dishes"))
					if (e.isJsonObject())
						kept.add(dish(st, e.getAsJsonObject(), 1));
			} else {
				// 1 confirm and 3 give up act on unconfirmed dishes; 2 to kitchen and 4 give up on confirmed
				int from = op == 1 || op == 3 ? 0 : 1;
				Set<JsonElement> hit = Collections.newSetFromMap(new IdentityHashMap<>());
				for (JsonElement e : array(r.body, "dishes"))
					for (JsonElement c : cart)
						if (e.isJsonObject() && status(c.getAsJsonObject()) == from && !hit.contains(c)
								&& key(c.getAsJsonObject()).equals(key(e.getAsJsonObject()))) {
							hit.add(c);
							break;
						}
				for (JsonElement c : cart)
					if (!hit.contains(c))
						kept.add(c);
					else if (op <= 2)
						kept.add(with(c.getAsJsonObject(), op));
			}
			t.add("cart", kept);
			touch(t);
			return Reply.ok(cart(st, r, t));
		}));
		s.volley("diningtable/qorder", sync(st, r -> {
			JsonObject t = table(st, r.integer("tableId", 0)), n = number(st, r.integer("queueId", 0));
			if (t == null || n == null)
				return Reply.fail(201, "No such table or queue number.");
			for (JsonElement e : array(r.body, "dishes"))
				if (e.isJsonObject())
					t.getAsJsonArray("cart").add(dish(st, e.getAsJsonObject(), 0));
			touch(t);
			JsonObject link = new JsonObject();
			link.addProperty("queueId", n.get("arrangId").getAsInt());
			link.addProperty("tableId", t.get("seatsId").getAsInt());
			st.seed("dining").getAsJsonArray("queueOrders").add(link);
			n.addProperty("statusValue", 1);
			return Reply.ok(new JsonObject());
		}));
		s.volley("queue/getUsableTable", sync(st, r -> {
			JsonArray areas = new JsonArray();
			for (JsonElement ae : array(st.seed("dining"), "areas")) {
				JsonObject a = ae.getAsJsonObject(), o = new JsonObject();
				JsonArray tables = new JsonArray();
				for (JsonElement te : a.getAsJsonArray("diningTableList"))
					if (status(te.getAsJsonObject()) == 0) {
						JsonObject t = new JsonObject();
						t.addProperty("id", te.getAsJsonObject().get("seatsId").getAsString());
						t.addProperty("name", te.getAsJsonObject().get("seatsName").getAsString());
						tables.add(t);
					}
				if (tables.size() == 0)
					continue;
				o.addProperty("typeId", a.get("seatsAreaId").getAsString());
				o.addProperty("typeName", a.get("seatsAreaName").getAsString());
				o.add("table", tables);
				areas.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("diningTable", areas);
			return Reply.ok(d);
		}));
		s.volley("queue/seat", sync(st, r -> {
			JsonObject t = table(st, r.integer("tableId", 0)), n = number(st, r.integer("queueId", 0));
			if (t == null || n == null || status(t) != 0)
				return Reply.fail(201, "This table is not free.");
			n.addProperty("statusValue", 1);
			// a party with a pre-order leaves the table booked, so opening it offers the pre-order
			t.addProperty("status", array(n, "dishes").size() > 0 && !taken(st, n) ? 2 : 3);
			JsonObject d = new JsonObject();
			d.add("queueList", QueueApi.queueList(st));
			return Reply.ok(d);
		}));
	}

	static StubServer.Handler sync(Store st, StubServer.Handler h) {
		return r -> {
			synchronized (st) {
				return h.handle(r);
			}
		};
	}

	/** getlist / updateStatus / edit reply: areas with their tables. */
	private static JsonObject list(Store st) {
		JsonArray areas = new JsonArray();
		for (JsonElement ae : array(st.seed("dining"), "areas")) {
			JsonObject a = ae.getAsJsonObject(), o = new JsonObject();
			JsonArray tables = new JsonArray();
			for (JsonElement te : a.getAsJsonArray("diningTableList")) {
				JsonObject t = te.getAsJsonObject(), x = new JsonObject();
				int unconfirmed = 0;
				for (JsonElement c : array(t, "cart"))
					if (status(c.getAsJsonObject()) == 0)
						unconfirmed = 1;
				x.add("id", t.get("seatsId"));
				x.add("name", t.get("seatsName"));
				x.add("status", t.get("status"));
				x.addProperty("unconfirmed", unconfirmed);
				tables.add(x);
			}
			o.add("typeId", a.get("seatsAreaId"));
			o.add("typeName", a.get("seatsAreaName"));
			o.add("table", tables);
			areas.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("diningTable", areas);
		return d;
	}

	/**
	 * Areas in the order sent: typeId 0 is new, typeName "" deletes the area; in an area, table id
	 * 0 is new and name "" deletes the table. Tables the request does not name are kept.
	 */
	private static void edit(Store st, JsonArray sent) {
		JsonObject dining = st.seed("dining");
		JsonArray old = array(dining, "areas"), areas = new JsonArray();
		Set<JsonElement> placed = Collections.newSetFromMap(new IdentityHashMap<>());
		for (JsonElement e : sent) {
			JsonObject in = e.getAsJsonObject();
			String name = in.get("typeName").getAsString();
			JsonObject a = null;
			for (JsonElement oe : old)
				if (oe.getAsJsonObject().get("seatsAreaId").getAsInt() == in.get("typeId").getAsInt())
					a = oe.getAsJsonObject();
			if (a != null)
				placed.add(a);
			if (name.isEmpty())
				continue;
			if (a == null) {
				a = new JsonObject();
				a.addProperty("seatsAreaId", st.nextId());
				a.add("diningTableList", new JsonArray());
			}
			a.addProperty("seatsAreaName", name);
			JsonArray tables = new JsonArray(), was = a.getAsJsonArray("diningTableList");
			Set<Integer> named = new HashSet<>();
			for (JsonElement te : array(in, "table")) {
				int id = te.getAsJsonObject().get("id").getAsInt();
				String tn = te.getAsJsonObject().get("name").getAsString();
				named.add(id);
				JsonObject t = id == 0 ? null : table(st, id);
				if (tn.isEmpty())
					continue;
				if (t == null) {
					t = new JsonObject();
					t.addProperty("seatsId", st.nextId());
					t.addProperty("capacity1", 2);
					t.addProperty("capacity2", 4);
					t.addProperty("limitLeast", "1");
					t.addProperty("status", 0);
					t.addProperty("minimumConsumption", "0");
					t.add("cart", new JsonArray());
				}
				t.addProperty("seatsName", tn);
				tables.add(t);
			}
			for (JsonElement te : was)
				if (!named.contains(te.getAsJsonObject().get("seatsId").getAsInt()))
					tables.add(te);
			a.add("diningTableList", tables);
			areas.add(a);
		}
		for (JsonElement oe : old)
			if (!placed.contains(oe))
				areas.add(oe);
		dining.add("areas", areas);
		dining.addProperty("lastUpdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** The menu as the dining screens read it: {list:[{cuisineId, cuisineName, remark, cookbook}]}. */
	private static JsonObject cookbook(Store st) {
		JsonArray list = new JsonArray();
		for (JsonElement ce : array(st.seed("menu"), "cuisines")) {
			JsonObject c = ce.getAsJsonObject(), o = new JsonObject();
			JsonArray remark = new JsonArray(), dishes = new JsonArray();
			for (JsonElement re : array(c, "remark"))
				remark.add(re.getAsJsonObject().get("name"));
			for (JsonElement de : array(c, "dishes")) {
				JsonObject m = de.getAsJsonObject(), d = new JsonObject();
				JsonArray price = new JsonArray(), pkg = new JsonArray();
				for (JsonElement pe : array(m, "price")) {
					JsonObject p = new JsonObject();
					p.add("style", pe.getAsJsonObject().get("style"));
					p.addProperty("price", pe.getAsJsonObject().get("price").getAsDouble());
					price.add(p);
				}
				for (JsonElement ge : array(m, "package")) {
					JsonObject g = ge.getAsJsonObject(), p = new JsonObject();
					JsonArray member = new JsonArray();
					for (JsonElement ie : array(g, "items")) {
						JsonObject it = new JsonObject();
						it.add("name", ie.getAsJsonObject().get("name"));
						it.addProperty("price", ie.getAsJsonObject().get("price").getAsDouble());
						// members of a fixed group (choiceType 0) are always included
						it.addProperty("checked", g.get("choiceType").getAsInt() == 0 ? 1 : 0);
						member.add(it);
					}
					p.add("itemName", g.get("title"));
					p.add("choiceType", g.get("choiceType"));
					p.add("choiceNum", g.get("chooseNum"));
					p.add("member", member);
					pkg.add(p);
				}
				d.add("name", m.get("name"));
				d.add("price", price);
				d.add("package", pkg);
				d.addProperty("isMultiStyle", price.size() > 1 ? 1 : 0);
				d.add("isSoldOut", m.get("isSoldOut"));
				dishes.add(d);
			}
			o.add("cuisineId", c.get("cuisineId"));
			o.add("cuisineName", c.get("cuisineName"));
			o.add("remark", remark);
			o.add("cookbook", dishes);
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("list", list);
		return d;
	}

	/** Queue numbers with a pre-order not yet taken by a table (skipped numbers left out). */
	private static JsonArray qlist(Store st) {
		JsonArray q = new JsonArray();
		JsonObject queue = st.seed("queue");
		for (JsonElement ne : array(queue, "numbers")) {
			JsonObject n = ne.getAsJsonObject(), o = new JsonObject();
			if (array(n, "dishes").size() == 0 || n.get("statusValue").getAsInt() == 2 || taken(st, n))
				continue;
			String type = "";
			for (JsonElement te : array(queue, "types"))
				if (te.getAsJsonObject().get("id").getAsInt() == n.get("categoryId").getAsInt())
					type = te.getAsJsonObject().get("name").getAsString();
			JsonArray dishes = new JsonArray();
			for (JsonElement de : array(n, "dishes"))
				dishes.add(dish(st, de.getAsJsonObject(), 0));
			o.add("queueId", n.get("arrangId"));
			o.addProperty("table", type);
			o.addProperty("number", n.get("serialNumber").getAsString());
			o.add("people", n.get("peopleNumber"));
			o.addProperty("exceeded", 0);
			o.addProperty("mobile", text(n, "mobileNumber"));
			o.addProperty("remark", text(n, "remark"));
			o.add("dishes", dishes);
			q.add(o);
		}
		return q;
	}

	private static boolean taken(Store st, JsonObject n) {
		for (JsonElement e : array(st.seed("dining"), "queueOrders"))
			if (e.getAsJsonObject().get("queueId").getAsInt() == n.get("arrangId").getAsInt())
				return true;
		return false;
	}

	/** getCart / order reply: {dishes, corpInfo}. */
	private static JsonObject cart(Store st, Req r, JsonObject t) {
		JsonObject d = new JsonObject(), a = StartApi.account(st, r.account);
		d.add("dishes", t.getAsJsonArray("cart").deepCopy());
		if (a != null) {
			JsonObject corp = new JsonObject();
			corp.addProperty("name", text(a, "corpName"));
			corp.addProperty("addr", text(a, "address"));
			d.add("corpInfo", corp);
		}
		return d;
	}

	/** A dish as sent by the app, completed to the cart form (isMultiStyle, choiceNum are not always sent). */
	private static JsonObject dish(Store st, JsonObject in, int status) {
		JsonObject d = new JsonObject(), menu = null;
		for (JsonElement ce : array(st.seed("menu"), "cuisines"))
			for (JsonElement de : array(ce.getAsJsonObject(), "dishes"))
				if (text(de.getAsJsonObject(), "name").equals(text(in, "name")))
					menu = de.getAsJsonObject();
		JsonArray price = array(in, "price"), pkg = new JsonArray();
		for (JsonElement ge : array(in, "package")) {
			JsonObject g = ge.getAsJsonObject().deepCopy();
			if (!g.has("choiceNum")) {
				int n = 0;
				for (JsonElement me : menu == null ? new JsonArray() : array(menu, "package"))
					if (text(me.getAsJsonObject(), "title").equals(text(g, "itemName")))
						n = me.getAsJsonObject().get("chooseNum").getAsInt();
				g.addProperty("choiceNum", n);
			}
			pkg.add(g);
		}
		d.addProperty("name", text(in, "name"));
		d.addProperty("quantity", in.has("quantity") ? in.get("quantity").getAsInt() : 1);
		d.addProperty("currentStyle", text(in, "currentStyle"));
		d.addProperty("currentPrice", in.has("currentPrice") ? in.get("currentPrice").getAsDouble() : 0);
		d.add("price", price.deepCopy());
		d.addProperty("isMultiStyle", in.has("isMultiStyle") ? in.get("isMultiStyle").getAsInt() : price.size() > 1 ? 1 : 0);
		d.add("remark", array(in, "remark").deepCopy());
		d.add("currentRemark", array(in, "currentRemark").deepCopy());
		d.add("package", pkg);
		d.addProperty("modifiable", 1);
		d.addProperty("status", status);
		return d;
	}

	private static JsonObject with(JsonObject dish, int status) {
		JsonObject d = dish.deepCopy();
		d.addProperty("status", status);
		return d;
	}

	/** Dishes carry no id: the same name and style mean the same cart line. */
	private static String key(JsonObject d) {
		return text(d, "name") + "|" + text(d, "currentStyle");
	}

	/** An open table is "ordering" while its cart holds dishes. */
	private static void touch(JsonObject t) {
		int s = status(t);
		if (s != 1 && t.getAsJsonArray("cart").size() > 0)
			t.addProperty("status", 4);
		else if (s == 4)
			t.addProperty("status", 3);
	}

	static JsonObject table(Store st, int id) {
		for (JsonElement ae : array(st.seed("dining"), "areas"))
			for (JsonElement te : ae.getAsJsonObject().getAsJsonArray("diningTableList"))
				if (te.getAsJsonObject().get("seatsId").getAsInt() == id)
					return te.getAsJsonObject();
		return null;
	}

	private static JsonObject number(Store st, int arrangId) {
		for (JsonElement e : array(st.seed("queue"), "numbers"))
			if (e.getAsJsonObject().get("arrangId").getAsInt() == arrangId)
				return e.getAsJsonObject();
		return null;
	}

	private static int status(JsonObject o) {
		return o.has("status") ? o.get("status").getAsInt() : 0;
	}

	static JsonArray array(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	private static String text(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
