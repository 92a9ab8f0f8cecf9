// Part of the backend stand-in (see StubServer): the Takeout area's endpoints, and the order endpoints
// shared by bookings (orderType 1, seed "booking") and takeout orders (orderType 2, seed "takeout").
package com.dorvalix.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class TakeoutApi {
	static final String[] BOOKING_STATUS = { "New", "Confirmed", "Cancelled", "Arrived" };
	static final String[] TAKEOUT_STATUS = { "Waiting", "Confirmed", "Cancelled", "Sent out", "Picked up", "Completed" };
	static final int PAGE_SIZE = 10;
	static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

	static void register(StubServer s) {
		Store st = s.store();
		s.legacy("OrderList", req -> list(st, req));
		s.legacy("OrderChecked", req -> {
			synchronized (st) {
				JsonObject o = find(st, req.integer("orderId", -1), 0);
				if (o == null)
					return Reply.fail(201, "The order does not exist.");
				o.addProperty("isChecked", 1);
			}
			return Reply.ok("");
		});
		s.legacy("OrderView", req -> {
			synchronized (st) {
				JsonObject o = find(st, req.integer("orderId", -1), req.integer("orderType", 0));
				return o == null ? Reply.fail(201, "The order does not exist.") : Reply.ok(view(st, o));
			}
		});
		s.legacy("OrderStatus", req -> status(st, req));
		s.legacy("OrderUpdate", req -> update(st, req));
		s.legacy("Order/modTakeoutCarryfee", req -> {
			synchronized (st) {
				JsonObject o = find(st, req.integer("orderId", -1), 2);
				BigDecimal fee = number(req.body.get("carryfee"));
				if (o == null || kind(o) != 2)
					return Reply.fail(201, "The order does not exist.");
				if (fee == null || fee.signum() < 0 || fee.compareTo(BigDecimal.valueOf(1000)) > 0)
					return Reply.fail(202, "The delivery fee must be between 0 and 1000.");
				if (o.get("status").getAsInt() != 0 || "1".equals(text(o, "takeoutDeliveryType")))
					return Reply.fail(401, "The order can no longer change its delivery fee.");
				o.addProperty("carryfee", fee.stripTrailingZeros().toPlainString());
				o.addProperty("isCarryfeeChanged", "1");
				JsonObject d = new JsonObject();
				d.addProperty("isCarryfeeChanged", "1");
				d.addProperty("carryfee", text(o, "carryfee"));
				return Reply.ok(d, "Delivery fee changed; the guest is asked to accept it.");
			}
		});
		s.legacy("takeout/pause", req -> {
			int time = req.integer("time", 0);
			if (time <= 0)
				return Reply.fail(201, "Choose how long to pause.");
			synchronized (st) {
				st.seed("takeout").getAsJsonObject("pause").addProperty("pausedUntil", now() + time);
				return Reply.ok(buttons(st), "Takeout paused for " + time / 60 + " minutes.");
			}
		});
		s.legacy("takeout/resume", req -> {
			synchronized (st) {
				st.seed("takeout").getAsJsonObject("pause").addProperty("pausedUntil", 0);
				return Reply.ok(buttons(st), "Takeout orders are taken again.");
			}
		});
		s.legacy("OptionTakeoutRead", req -> {
			synchronized (st) {
				JsonObject d = st.seed("takeout").getAsJsonObject("delivery").deepCopy();
				// TakeoutAdd (the phone-in order screen) reads these from the same reply
				boolean open = d.get("isOpen").getAsInt() == 1;
				d.addProperty("allowTakeout", open ? 1 : 0);
				d.addProperty("allowTakeoutInfo", open ? "" : "Delivery is switched off in the settings.");
				return Reply.ok(d).extra("serverTime", now());
			}
		});
		s.legacy("Setting/selfhepTakeout/get", req -> {
			synchronized (st) {
				return Reply.ok(st.seed("takeout").getAsJsonObject("selfhelp").deepCopy());
			}
		});
		s.volley("takeout/saveDeliverySetting", req -> save(st, req, "delivery"));
		s.volley("takeout/saveSelfhelpSetting", req -> save(st, req, "selfhelp"));
		s.volley("Upload/ajaxUpload", req -> {
			JsonArray in = req.body.has("picture") && req.body.get("picture").isJsonArray() ? req.body.getAsJsonArray("picture")
					: new JsonArray(), keys = new JsonArray();
			synchronized (st) {
				JsonObject pics = st.seed("takeout").getAsJsonObject("pictures");
				for (JsonElement e : in) {
					String data = e.isJsonObject() ? text(e.getAsJsonObject(), "data") : "";
					if (data.isEmpty())
						continue;
					String key = "tk" + st.nextId();
					JsonObject p = new JsonObject(), k = new JsonObject();
					p.addProperty("type", req.str("type"));
					p.addProperty("data", data);
					pics.add(key, p);
					k.addProperty("key", key);
					keys.add(k);
				}
			}
			if (keys.size() == 0)
				return Reply.fail(201, "No picture was sent.");
			JsonObject d = new JsonObject();
			d.add("successImage", keys);
			return Reply.ok(d);
		});
	}

	/** OrderList for either kind: filters, newest first, paged; list 201 when nothing matches. */
	static Reply list(Store st, Req req) {
		int kind = req.integer("orderType", 2) == 1 ? 1 : 2, branch = req.integer("branchId", 0);
		String from = req.str("startDate"), to = req.str("endDate"), kw = req.str("keyword"), sValue = req.str("sValue");
		kw = kw == null ? "" : kw.trim().toLowerCase(Locale.ROOT);
		synchronized (st) {
			List<JsonObject> hits = new ArrayList<>();
			for (JsonElement e : orders(st, kind)) {
				JsonObject o = e.getAsJsonObject();
				String day = text(o, "mealTimes").length() >= 10 ? text(o, "mealTimes").substring(0, 10) : "";
				if (from != null && !from.isEmpty() && day.compareTo(from) < 0 || to != null && !to.isEmpty() && day.compareTo(to) > 0)
					continue;
				if (branch != 0 && o.has("branchId") && o.get("branchId").getAsInt() != branch)
					continue;
				if ("status".equals(req.str("sType")) && sValue != null && !sValue.isEmpty() && !sValue.equals(text(o, "status")))
					continue;
				String all = (text(o, "guestName") + " " + text(o, "guestPhone") + " " + text(o, "takeoutAddress") + " "
						+ text(o, "userName")).toLowerCase(Locale.ROOT);
				if (all.contains(kw))
					hits.add(o);
			}
			// orderDate is "yyyy/MM/dd HH:mm:ss", so text order is time order
			hits.sort((a, b) -> text(b, "orderDate").compareTo(text(a, "orderDate")));
			int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE, page = Math.max(1, req.integer("page", 1));
			JsonArray data = new JsonArray(), options = new JsonArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
				data.add(view(st, hits.get(i)));
			String[] names = kind == 1 ? BOOKING_STATUS : TAKEOUT_STATUS;
			for (int i = 0; i < names.length; i++) {
				JsonObject so = new JsonObject();
				so.addProperty("sType", "status");
				so.addProperty("sValue", String.valueOf(i));
				so.addProperty("sDescription", names[i]);
				options.add(so);
			}
			Reply r = hits.isEmpty() ? Reply.fail(201, "No orders.") : Reply.ok(data);
			return r.extra("totalRow", hits.size()).extra("totalPage", pages).extra("currentPage", page)
					.extra("searchOption", options).extra("cancelReasonOptions", st.seed("takeout").get("cancelReasonOptions"))
					.extra("settingButtons", buttons(st)).extra("puc", unread(st, 1)).extra("tuc", unread(st, 2));
		}
	}

	/** OrderStatus: the detail screens' buttons; 206 with the current order when it changed meanwhile. */
	static Reply status(Store st, Req req) {
		int to = req.integer("statusValue", -1);
		synchronized (st) {
			JsonObject o = find(st, req.integer("orderId", -1), req.integer("orderType", 0));
			if (o == null)
				return Reply.fail(201, "The order does not exist.");
			int kind = kind(o), from = o.get("status").getAsInt();
			if (req.integer("oldStatusValue", from) != from)
				return changed(st, o);
			// takeout: 0 -> confirm/cancel, 1 -> cancel/sent/picked up/completed; booking: 0 -> 1|2, 1 -> 2|3
			boolean allowed = from == 0 ? to == 1 || to == 2 : from == 1 && to >= 2 && to <= (kind == 1 ? 3 : 5);
			if (!allowed)
				return Reply.fail(205, "The order cannot change from " + name(kind, from) + " to " + name(kind, to) + ".");
			o.addProperty("status", to);
			o.addProperty("isChecked", 1);
			if (to == 2)
				o.addProperty("message", req.str("message") == null ? "" : req.str("message").trim());
			if (kind == 1)
				applyBooking(st, o, req);
			return Reply.ok(view(st, o), "The order is now " + name(kind, to) + ".");
		}
	}

	/** OrderUpdate: takeout editId 4 address, 5 time; booking editId 1 time, 2 people, 3 seats. */
	static Reply update(Store st, Req req) {
		synchronized (st) {
			JsonObject o = find(st, req.integer("orderId", -1), 0);
			if (o == null)
				return Reply.fail(201, "The order does not exist.");
			int status = o.get("status").getAsInt();
			if (req.integer("oldStatusValue", status) != status)
				return changed(st, o);
			if (status != 1)
				return Reply.fail(205, "Only a confirmed order can be changed.").extra("data", view(st, o));
			List<Integer> edits = new ArrayList<>();
			if (req.body.has("editId") && req.body.get("editId").isJsonArray())
				for (JsonElement e : req.body.getAsJsonArray("editId"))
					edits.add(e.getAsInt());
			// a part is taken only when valid (a blank time is no change)
			String before = o.toString(), meal = req.str("mealTimes");
			if (kind(o) == 2) {
				if (edits.contains(4))
					o.addProperty("takeoutAddress", req.str("takeoutAddress") == null ? "" : req.str("takeoutAddress").trim());
				if (edits.contains(5) && meal != null && meal.matches(TIME))
					o.addProperty("mealTimes", meal);
			} else
				applyBooking(st, o, req, edits);
			return before.equals(o.toString()) ? Reply.fail(203, "Nothing was changed.").extra("data", view(st, o))
					: Reply.ok(view(st, o), "The order has been updated.");
		}
	}

	/** A confirm sends the booking's current time, people and seats; take them when given. */
	static void applyBooking(Store st, JsonObject o, Req req) {
		applyBooking(st, o, req, List.of(1, 2, 3));
	}

	static void applyBooking(Store st, JsonObject o, Req req, List<Integer> edits) {
		String meal = req.str("mealTimes");
		int people = req.integer("peopleNum", 0);
		if (edits.contains(1) && meal != null && meal.matches(TIME))
			o.addProperty("mealTimes", meal);
		if (edits.contains(2) && people > 0)
			o.addProperty("peopleNum", people);
		if (edits.contains(3) && req.body.has("seats") && req.body.get("seats").isJsonArray() && req.body.getAsJsonArray("seats").size() > 0) {
			JsonArray seats = new JsonArray();
			for (JsonElement e : req.body.getAsJsonArray("seats")) {
				JsonObject s = e.getAsJsonObject().deepCopy();
				if (!s.has("seatsAreaName"))
					s.addProperty("seatsAreaName", areaName(st, s));
				seats.add(s);
			}
			o.add("seatsList", seats);
		}
	}

	/** The name of the seat's area in the dining seed, since the seats sent back carry none. */
	static String areaName(Store st, JsonObject seat) {
		for (JsonElement a : st.seed("dining").getAsJsonArray("areas"))
			if (text(a.getAsJsonObject(), "seatsAreaId").equals(text(seat, "seatsAreaId")))
				return text(a.getAsJsonObject(), "seatsAreaName");
		return "";
	}

	static Reply changed(Store st, JsonObject o) {
		return Reply.fail(206, "The order was changed meanwhile; it is shown as it is now.").extra("data", view(st, o));
	}

	/** Saves delivery or self-pickup settings sent as {"body":{...}}; blank amounts are left out. */
	static Reply save(Store st, Req req, String which) {
		JsonObject in = req.body.has("body") && req.body.get("body").isJsonObject() ? req.body.getAsJsonObject("body") : req.body;
		BigDecimal discount = number(in.get("discount"));
		boolean discountOn = "1".equals(str(in, "discountSwitch"));
		if (discountOn && (discount == null || discount.signum() <= 0 || discount.compareTo(BigDecimal.ONE) >= 0))
			return Reply.fail(201, "The discount must be more than 0 and less than 1.");
		synchronized (st) {
			JsonObject t = st.seed("takeout"), set = t.getAsJsonObject(which);
			JsonArray pics = new JsonArray();
			if (in.has("picture") && in.get("picture").isJsonArray())
				for (JsonElement e : in.getAsJsonArray("picture")) {
					JsonObject p = e.getAsJsonObject(), out = new JsonObject();
					String key = str(p, "key");
					if (key.isEmpty() && str(p, "url").isEmpty())
						continue;
					if (!key.isEmpty() && !t.getAsJsonObject("pictures").has(key))
						return Reply.fail(202, "A picture was not uploaded.");
					out.addProperty("pictureURL", key.isEmpty() ? str(p, "url") : "http://img.takeout.example/upload/" + key + ".jpg");
					pics.add(out);
				}
			set.addProperty("isOpen", "1".equals(str(in, "isOpen")) ? 1 : 0);
			set.addProperty("discountSwitch", discountOn ? "1" : "0");
			if (discount == null || discount.signum() <= 0)
				set.addProperty("discount", "");
			else
				set.addProperty("discount", discount);
			set.add("instruction", in.has("instruction") && in.get("instruction").isJsonArray() ? in.get("instruction") : new JsonArray());
			set.addProperty("carryDays", str(in, "carryDays").isEmpty() ? "0" : str(in, "carryDays"));
			JsonElement time = in.get("discountTime");
			set.addProperty("discountTimeType", "1".equals(str(in, "discountTimeType")) ? 1 : 0);
			if (time != null && time.isJsonObject() && time.getAsJsonObject().has("start"))
				set.add("discountTime", time);
			else
				set.addProperty("discountTime", "[]");
			JsonArray rows = new JsonArray();
			if (in.has("takeoutTime") && in.get("takeoutTime").isJsonArray())
				for (JsonElement e : in.getAsJsonArray("takeoutTime")) {
					// blank rows (no days or times) are left out
					JsonObject r = e.getAsJsonObject(), row = new JsonObject();
					JsonArray week = new JsonArray();
					if (r.has("week") && r.get("week").isJsonArray())
						for (JsonElement d : r.getAsJsonArray("week"))
							if (d.getAsString().trim().matches("[1-7]"))
								week.add(d.getAsString().trim());
					if (week.size() == 0 || str(r, "startTime").isEmpty() || str(r, "endTime").isEmpty())
						continue;
					row.addProperty("id", rows.size() + 1);
					row.add("week", week);
					row.addProperty("startTime", str(r, "startTime"));
					row.addProperty("endTime", str(r, "endTime"));
					rows.add(row);
				}
			set.add("TakeoutBusinessTime", rows);
			set.add("TakeoutPic", pics);
			if (which.equals("delivery")) {
				BigDecimal min = number(in.get("minConsumption")), range = number(in.get("carryRange"));
				set.addProperty("minimumConsumption", min == null ? BigDecimal.ZERO : min);
				set.addProperty("carryRange", range == null ? BigDecimal.ZERO : range);
				set.add("carryfee", fees(in.has("carryfee") && in.get("carryfee").isJsonObject() ? in.getAsJsonObject("carryfee") : new JsonObject()));
			}
		}
		return Reply.ok(new JsonObject(), "Settings saved.");
	}

	/** The fee rules as the settings screen reads them back: numbers only, incomplete parts left out. */
	static JsonObject fees(JsonObject in) {
		JsonObject out = new JsonObject(), open = new JsonObject(), inOpen = in.has("openInterval") && in.get("openInterval").isJsonObject()
				? in.getAsJsonObject("openInterval") : new JsonObject();
		BigDecimal def = number(in.get("defaultCarryfee"));
		if (def != null)
			out.addProperty("defaultCarryfee", def);
		for (String side : new String[] { "upper", "lower" }) {
			JsonObject s = inOpen.has(side) && inOpen.get(side).isJsonObject() ? inOpen.getAsJsonObject(side) : new JsonObject();
			BigDecimal cost = number(s.get("cost")), fee = number(s.get("carryfee"));
			if (cost != null && fee != null) {
				JsonObject o = new JsonObject();
				o.addProperty("cost", cost);
				o.addProperty("carryfee", fee);
				o.addProperty("equal", "1".equals(str(s, "equal")) ? 1 : 0);
				open.add(side, o);
			}
		}
		out.add("openInterval", open);
		JsonArray closed = new JsonArray();
		if (in.has("closedInterval") && in.get("closedInterval").isJsonArray())
			for (JsonElement e : in.getAsJsonArray("closedInterval")) {
				JsonObject r = e.getAsJsonObject(), o = new JsonObject();
				BigDecimal lo = number(r.get("lowerCost")), hi = number(r.get("upperCost")), fee = number(r.get("carryfee"));
				if (lo == null || hi == null || fee == null)
					continue;
				o.addProperty("lowerCost", lo);
				o.addProperty("upperCost", hi);
				o.addProperty("carryfee", fee);
				closed.add(o);
			}
		out.add("closedInterval", closed);
		return out;
	}

	static JsonArray orders(Store st, int kind) {
		JsonObject seed = st.seed(kind == 1 ? "booking" : "takeout");
		if (!seed.has("orders"))
			seed.add("orders", new JsonArray());
		return seed.getAsJsonArray("orders");
	}

	static int kind(JsonObject o) {
		return o.has("orderType") && o.get("orderType").getAsInt() == 1 ? 1 : 2;
	}

	/** The order with this id, looked up first among the given kind's orders, then among the other kind's. */
	static JsonObject find(Store st, int id, int kind) {
		for (int k : kind == 1 ? new int[] { 1, 2 } : new int[] { 2, 1 })
			for (JsonElement e : orders(st, k))
				if (e.getAsJsonObject().get("orderId").getAsInt() == id)
					return e.getAsJsonObject();
		return null;
	}

	/** An order as sent: stored fields plus its status text and the guest's history (same phone, same kind). */
	static JsonObject view(Store st, JsonObject o) {
		JsonObject v = o.deepCopy();
		int kind = kind(o);
		v.addProperty("statusString", name(kind, o.get("status").getAsInt()));
		int finish = 0, cancel = 0;
		String lastFinish = "", lastCancel = "";
		for (JsonElement e : orders(st, kind)) {
			JsonObject x = e.getAsJsonObject();
			if (!text(x, "guestPhone").equals(text(o, "guestPhone")))
				continue;
			int s = x.get("status").getAsInt();
			String meal = text(x, "mealTimes");
			if (s == 2) {
				cancel++;
				lastCancel = meal.compareTo(lastCancel) > 0 ? meal : lastCancel;
			} else if (kind == 1 ? s == 3 : s >= 3) {
				finish++;
				lastFinish = meal.compareTo(lastFinish) > 0 ? meal : lastFinish;
			}
		}
		JsonArray log = new JsonArray();
		if (finish > 0)
			log.add(logEntry("finish", finish, lastFinish));
		if (cancel > 0)
			log.add(logEntry("cancel", cancel, lastCancel));
		v.add("logList", log);
		return v;
	}

	static JsonObject logEntry(String what, int count, String last) {
		JsonObject e = new JsonObject(), c = new JsonObject();
		c.addProperty("count", count);
		c.addProperty("last", last);
		e.add(what, c);
		return e;
	}

	static String name(int kind, int status) {
		String[] names = kind == 1 ? BOOKING_STATUS : TAKEOUT_STATUS;
		return status >= 0 && status < names.length ? names[status] : "Unknown";
	}

	static int unread(Store st, int kind) {
		int n = 0;
		for (JsonElement e : orders(st, kind))
			if (e.getAsJsonObject().get("isChecked").getAsInt() == 0)
				n++;
		return n;
	}

	/** Pause state: countdown is the seconds left of a pause. */
	static JsonObject buttons(Store st) {
		JsonObject p = st.seed("takeout").getAsJsonObject("pause"), b = new JsonObject();
		b.add("quickSetting", p.get("quickSetting"));
		b.add("normalSetting", p.get("normalSetting"));
		b.addProperty("countdown", Math.max(0, p.get("pausedUntil").getAsLong() - now()));
		return b;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String text(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String str(JsonObject o, String k) {
		return text(o, k).trim();
	}

	/** A number sent as a number or as text; null when blank or not a number. */
	static BigDecimal number(JsonElement e) {
		try {
			return e == null || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty() ? null
					: new BigDecimal(e.getAsString().trim());
		} catch (NumberFormatException x) {
			return null;
		}
	}
}
