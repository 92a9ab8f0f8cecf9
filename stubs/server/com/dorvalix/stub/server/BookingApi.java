// Part of the backend stand-in (see StubServer): the Booking area's endpoints (booking settings and phone
// bookings). The order endpoints shared with takeout (OrderList, OrderView, OrderStatus ...) are in TakeoutApi.
package com.dorvalix.stub.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class BookingApi {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			ORDERED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	static final int SLOT_MINUTES = 30;

	static void register(StubServer s) {
		Store st = s.store();
		s.legacy("OptionBookingRead", req -> {
			synchronized (st) {
				JsonObject d = settings(st).deepCopy();
				d.add("timeLimitOptions", st.seed("booking").get("timeLimitOptions"));
				return Reply.ok(d);
			}
		});
		s.legacy("OptionBookingSave", req -> save(st, req));
		s.volley("booking/dateList", req -> {
			JsonArray years = new JsonArray();
			synchronized (st) {
				JsonObject set = settings(st);
				LocalDate today = LocalDate.now();
				for (int i = 0; i < limit(set); i++) {
					LocalDate d = today.plusDays(i);
					if (!open(set, d) || times(st, set, d).isEmpty())
						continue;
					JsonArray months = child(years, String.valueOf(d.getYear())), days = child(months, two(d.getMonthValue()));
					JsonObject day = new JsonObject();
					day.addProperty("name", two(d.getDayOfMonth()));
					days.add(day);
				}
			}
			JsonObject data = new JsonObject();
			data.add("dateList", years);
			return Reply.ok(data);
		});
		s.volley("booking/timeList", req -> {
			LocalDate d = date(req.str("bookingDate"));
			if (d == null)
				return Reply.fail(201, "Please choose a date.");
			JsonArray list = new JsonArray();
			synchronized (st) {
				JsonObject set = settings(st);
				if (!open(set, d))
					return Reply.fail(201, "No bookings are taken on " + d + ".");
				times(st, set, d).keySet().forEach(list::add);
			}
			JsonObject data = new JsonObject();
			data.add("timeList", list);
			return Reply.ok(data);
		});
		s.volley("booking/orderbyphone", req -> phoneBooking(st, req));
	}

	/** A phone booking: checked, then warned with 202 (resent with force 1) when the time is full or not offered. */
	static Reply phoneBooking(Store st, Req req) {
		String name = req.str("name") == null ? "" : req.str("name").trim(), mobile = req.str("mobile") == null ? ""
				: req.str("mobile").trim();
		int people = req.integer("people", 0);
		LocalDateTime at = dateTime(req.str("time"));
		if (!mobile.matches("\\+86\\d{11}|\\+852\\d{8}"))
			return Reply.fail(201, "Please enter a valid mobile number.");
		if (people < 1 || people > 500)
			return Reply.fail(201, "The number of guests must be between 1 and 500.");
		if (at == null || !at.isAfter(LocalDateTime.now()))
			return Reply.fail(201, "Please choose a time later than now.");
		String meal = at.toLocalDate() + " " + at.toLocalTime();
		synchronized (st) {
			JsonObject set = settings(st);
			if (set.get("openFlag").getAsInt() != 1)
				return Reply.fail(201, "Bookings are switched off in the booking settings.");
			if (req.integer("force", 0) != 1) {
				Map<String, Integer> times = open(set, at.toLocalDate()) ? times(st, set, at.toLocalDate()) : new TreeMap<>();
				Integer quantity = times.get(at.toLocalTime().toString());
				if (quantity == null)
					return Reply.fail(202, meal + " is outside the booking periods. Book it anyway?");
				int taken = booked(st, meal);
				if (quantity > 0 && taken >= quantity)
					return Reply.fail(202, meal + " already has " + taken + " of " + quantity + " bookings. Book it anyway?");
			}
			JsonObject o = new JsonObject();
			o.addProperty("orderId", st.nextId());
			o.addProperty("orderType", 1);
			o.addProperty("guestName", name);
			o.addProperty("guestSex", 0);
			o.addProperty("guestPhone", mobile);
			o.addProperty("mealTimes", meal);
			o.addProperty("peopleNum", people);
			o.addProperty("status", 1);
			o.addProperty("statusString", TakeoutApi.BOOKING_STATUS[1]);
			o.addProperty("isChecked", 1);
			o.addProperty("byphone", 1);
			o.add("dishesList", new JsonArray());
			o.add("logList", new JsonArray());
			for (String k : new String[] { "takeoutAddress", "remark", "carryfee", "isCarryfeeChanged", "message", "userName" })
				o.addProperty(k, "");
			o.addProperty("orderDate", LocalDateTime.now().format(ORDERED));
			o.addProperty("couponAmount", 0);
			o.add("seatsList", new JsonArray());
			TakeoutApi.orders(st, 1).add(o);
			JsonObject d = new JsonObject();
			d.addProperty("orderId", o.get("orderId").getAsInt());
			return Reply.ok(d, "Booked " + (name.isEmpty() ? mobile : name) + ", " + people + " guests, " + meal + ".");
		}
	}

	/** OptionBookingSave {"optionSet":{...}}: checks the periods, numbers new rows, replaces the settings. */
	static Reply save(Store st, Req req) {
		JsonObject in = req.body.has("optionSet") && req.body.get("optionSet").isJsonObject() ? req.body.getAsJsonObject("optionSet")
				: null;
		if (in == null)
			return Reply.fail(201, "No settings were sent.");
		int openFlag = flag(in, "openFlag"), limit;
		try {
			limit = Integer.parseInt(TakeoutApi.str(in, "openTimelimit"));
		} catch (NumberFormatException e) {
			limit = 0;
		}
		if (openFlag == 1 && (limit < 1 || limit > 999))
			return Reply.fail(201, "Enter how many days ahead guests may book (1 to 999).");
		JsonArray general = rows(in, "generalTimeSet", true), specific = rows(in, "openTimeSet", true), close = rows(in, "closeTimeSet", false);
		for (JsonElement e : general) {
			JsonObject r = e.getAsJsonObject();
			if (!weekOk(r.get("week")) || !before(TakeoutApi.str(r, "time1"), TakeoutApi.str(r, "time2")))
				return Reply.fail(201, "A standard period needs weekdays and a start before its end.");
			JsonArray week = new JsonArray();
			r.getAsJsonArray("week").forEach(w -> week.add(w.getAsInt()));
			r.add("week", week);
		}
		for (JsonElement e : specific) {
			JsonObject r = e.getAsJsonObject();
			LocalDate a = date(TakeoutApi.str(r, "startDate")), b = date(TakeoutApi.str(r, "endDate"));
			if (a == null || b == null || b.isBefore(a) || !before(TakeoutApi.str(r, "startTime"), TakeoutApi.str(r, "endTime")))
				return Reply.fail(201, "A specific period needs dates in order and a start time before its end.");
			r.addProperty("startDate", a.format(DAY));
			r.addProperty("endDate", b.format(DAY));
		}
		for (JsonElement e : close) {
			JsonObject r = e.getAsJsonObject();
			LocalDate a = date(TakeoutApi.str(r, "date1")), b = date(TakeoutApi.str(r, "date2"));
			if (a == null || b == null || b.isBefore(a))
				return Reply.fail(201, "A closed period needs two dates in order.");
		}
		JsonArray notes = new JsonArray();
		if (in.has("instruction") && in.get("instruction").isJsonArray())
			for (JsonElement e : in.getAsJsonArray("instruction"))
				if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty())
					notes.add(e.getAsString().trim());
		synchronized (st) {
			JsonObject set = settings(st);
			number(st, general, "generalId");
			number(st, specific, "openId");
			number(st, close, "closeId");
			set.add("generalTimeSet", general);
			set.add("openTimeSet", specific);
			set.add("closeTimeSet", close);
			set.add("instruction", notes);
			if (limit >= 1 && limit <= 999)
				set.addProperty("openTimelimit", limit);
			BigDecimal remind = TakeoutApi.number(in.get("remindTime"));
			if (remind != null && remind.intValue() >= 0 && remind.intValue() < 24 * 60)
				set.addProperty("remindTime", remind.intValue());
			set.addProperty("openFlag", openFlag);
			for (String k : new String[] { "dtnumFlag", "isorderFlag", "takeawayFlag", "assignTimeOpenFlag", "assignTimeCloseFlag" })
				set.addProperty(k, flag(in, k));
		}
		return Reply.ok(new JsonObject(), "Booking settings saved.");
	}

	static JsonObject settings(Store st) {
		return st.seed("booking").getAsJsonObject("settings");
	}

	static int limit(JsonObject set) {
		return Math.max(1, set.get("openTimelimit").getAsInt());
	}

	/** Bookings are on, the day lies in the booking window and in no closed period. */
	static boolean open(JsonObject set, LocalDate d) {
		LocalDate today = LocalDate.now();
		if (set.get("openFlag").getAsInt() != 1 || d.isBefore(today) || !d.isBefore(today.plusDays(limit(set))))
			return false;
		for (JsonElement e : set.getAsJsonArray("closeTimeSet")) {
			LocalDate a = date(TakeoutApi.str(e.getAsJsonObject(), "date1")), b = date(TakeoutApi.str(e.getAsJsonObject(), "date2"));
			if (a != null && b != null && !d.isBefore(a) && !d.isAfter(b))
				return false;
		}
		return true;
	}

	/** The day's bookable times "HH:mm" (every 30 minutes of its standard and specific periods, none past) and their quantity. */
	static Map<String, Integer> times(Store st, JsonObject set, LocalDate d) {
		Map<String, Integer> out = new TreeMap<>();
		for (JsonElement e : set.getAsJsonArray("generalTimeSet")) {
			JsonObject r = e.getAsJsonObject();
			boolean day = false;
			for (JsonElement w : r.getAsJsonArray("week"))
				day |= w.getAsInt() == d.getDayOfWeek().getValue();
			if (day)
				slots(out, d, TakeoutApi.str(r, "time1"), TakeoutApi.str(r, "time2"), r.get("quantity").getAsInt());
		}
		for (JsonElement e : set.getAsJsonArray("openTimeSet")) {
			JsonObject r = e.getAsJsonObject();
			LocalDate a = date(TakeoutApi.str(r, "startDate")), b = date(TakeoutApi.str(r, "endDate"));
			if (a != null && b != null && !d.isBefore(a) && !d.isAfter(b))
				slots(out, d, TakeoutApi.str(r, "startTime"), TakeoutApi.str(r, "endTime"),
						r.has("quantity") ? r.get("quantity").getAsInt() : 0);
		}
		return out;
	}

	static void slots(Map<String, Integer> out, LocalDate d, String from, String to, int quantity) {
		LocalTime t = time(from), end = time(to);
		LocalDateTime now = LocalDateTime.now();
		for (; t != null && end != null && !t.isAfter(end); t = t.plusMinutes(SLOT_MINUTES)) {
			if (d.atTime(t).isAfter(now))
				out.merge(t.toString(), quantity, Math::max);
			if (t.plusMinutes(SLOT_MINUTES).isBefore(t))
				break;
		}
	}

	/** New and confirmed bookings at this "yyyy-MM-dd HH:mm". */
	static int booked(Store st, String meal) {
		int n = 0;
		for (JsonElement e : TakeoutApi.orders(st, 1)) {
			JsonObject o = e.getAsJsonObject();
			if (meal.equals(TakeoutApi.text(o, "mealTimes")) && o.get("status").getAsInt() <= 1)
				n++;
		}
		return n;
	}

	/** The "next" list of the entry with this name in a dateList level, added when missing. */
	static JsonArray child(JsonArray level, String name) {
		for (JsonElement e : level)
			if (name.equals(TakeoutApi.text(e.getAsJsonObject(), "name")))
				return e.getAsJsonObject().getAsJsonArray("next");
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.add("next", new JsonArray());
		level.add(o);
		return o.getAsJsonArray("next");
	}

	static JsonArray rows(JsonObject in, String k, boolean tables) {
		JsonArray out = new JsonArray();
		if (in.has(k) && in.get(k).isJsonArray())
			for (JsonElement e : in.getAsJsonArray(k))
				if (e.isJsonObject()) {
					JsonObject r = e.getAsJsonObject().deepCopy();
					if (tables && (!r.has("diningTable") || !r.get("diningTable").isJsonArray()))
						r.add("diningTable", new JsonArray());
					out.add(r);
				}
		return out;
	}

	/** Rows sent with id 0 (new ones) get a fresh id. */
	static void number(Store st, JsonArray rows, String id) {
		for (JsonElement e : rows) {
			JsonObject r = e.getAsJsonObject();
			if (TakeoutApi.number(r.get(id)) == null || TakeoutApi.number(r.get(id)).intValue() <= 0)
				r.addProperty(id, st.nextId());
			else
				r.addProperty(id, TakeoutApi.number(r.get(id)).intValue());
		}
	}

	static boolean weekOk(JsonElement week) {
		if (week == null || !week.isJsonArray() || week.getAsJsonArray().size() == 0)
			return false;
		for (JsonElement w : week.getAsJsonArray())
			if (TakeoutApi.number(w) == null || TakeoutApi.number(w).intValue() < 1 || TakeoutApi.number(w).intValue() > 7)
				return false;
		return true;
	}

	static boolean before(String a, String b) {
		LocalTime x = time(a), y = time(b);
		return x != null && y != null && x.isBefore(y);
	}

	static int flag(JsonObject o, String k) {
		return "1".equals(TakeoutApi.str(o, k)) ? 1 : 0;
	}

	/** "yyyy-M-d" (also zero-padded), else null. */
	static LocalDate date(String s) {
		try {
			String[] p = s.trim().split("-");
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "H:mm", else null. */
	static LocalTime time(String s) {
		try {
			String[] p = s.trim().split(":");
			return LocalTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "yyyy-M-d H:mm", else null. */
	static LocalDateTime dateTime(String s) {
		if (s == null || s.trim().split("\\s+").length != 2)
			return null;
		String[] p = s.trim().split("\\s+");
		LocalDate d = date(p[0]);
		LocalTime t = time(p[1]);
		return d == null || t == null ? null : d.atTime(t);
	}

	static String two(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
