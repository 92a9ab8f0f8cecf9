// Part of the backend stand-in (see StubServer): the Menu area's endpoints (dishes, cuisines, remarks,
// the dish catalogue of GetOptions type 2). State: seed/menu.json "cuisines", each with its dishes and remarks.
package com.dorvalix.stub.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class MenuApi {
	private static final String[] PRICE_DESC = { "", "Market price", "Free" };

	static void register(StubServer s) {
		Store st = s.store();
		s.legacy("DishCard/dataList", req -> {
			synchronized (st) {
				return Reply.ok(menuList(st));
			}
		});
		s.legacy("DishCard/deleteItem", req -> {
			int id = req.integer("dishId", 0);
			synchronized (st) {
				for (JsonElement c : cuisines(st))
					for (JsonElement d : dishes(c))
						if (id(d) == id) {
							dishes(c).remove(d);
							return Reply.ok(menuList(st));
						}
			}
			return Reply.fail(201, "The dish does not exist");
		});
		s.legacy("DishCard/addItem", req -> {
			synchronized (st) {
				JsonObject c = find(cuisines(st), "cuisineId", req.integer("cuisineId", 0));
				if (c == null)
					return Reply.fail(201, "The dish type does not exist");
				JsonObject d = new JsonObject();
				d.addProperty("id", st.nextId());
				d.addProperty("unit", "");
				d.addProperty("isSpecialty", 0);
				d.add("package", new JsonArray());
				String err = fill(st, d, req);
				if (err != null)
					return Reply.fail(201, err);
				dishes(c).add(d);
				return Reply.ok(menuList(st));
			}
		});
		s.legacy("DishCard/editItem", req -> {
			int id = req.integer("id", 0);
			synchronized (st) {
				for (JsonElement c : cuisines(st)) {
					JsonObject d = find(dishes(c), "id", id);
					if (d != null) {
						JsonObject copy = d.deepCopy();
						String err = fill(st, copy, req);
						if (err != null)
							return Reply.fail(201, err);
						for (String k : copy.keySet())
							d.add(k, copy.get(k));
						return Reply.ok(menuList(st));
					}
				}
			}
			return Reply.fail(201, "The dish does not exist");
		});
		s.legacy("DishCard/cuisineList", req -> {
			JsonArray list = new JsonArray();
			synchronized (st) {
				for (JsonElement c : cuisines(st))
					list.add(brief(c.getAsJsonObject()));
			}
			return Reply.ok(list);
		});
		// deleted entries (name "") come first, then the list in display order; new ones have id 0
		s.legacy("DishCard/saveCuisine", req -> {
			JsonArray in = array(req.body.get("cuisine"));
			synchronized (st) {
				JsonArray all = cuisines(st), order = new JsonArray();
				Set<Integer> gone = new HashSet<>();
				Set<String> names = new HashSet<>();
				List<JsonObject> added = new ArrayList<>();
				for (JsonElement e : in) {
					int id = intOf(e, "cuisineId");
					String name = text(e, "cuisineName").trim();
					JsonObject c = id == 0 ? null : find(all, "cuisineId", id);
					if (id != 0 && c == null)
						return Reply.fail(250, "A dish type no longer exists. Please reload");
					if (name.isEmpty()) {
						gone.add(id);
						continue;
					}
					if (name.length() > 12)
						return Reply.fail(250, "A dish type name can have at most 12 characters");
					if (!names.add(name))
						return Reply.fail(250, "Dish type \"" + name + "\" appears twice");
					if (c == null) {
						c = new JsonObject();
						c.addProperty("cuisineId", 0);
						c.add("remark", new JsonArray());
						c.add("dishes", new JsonArray());
						added.add(c);
					} else {
						c = c.deepCopy();
					}
					c.addProperty("cuisineName", name);
					order.add(c);
				}
				for (JsonElement c : all)
					if (!gone.contains(intOf(c, "cuisineId")) && find(order, "cuisineId", intOf(c, "cuisineId")) == null)
						order.add(c);
				for (JsonObject c : added)
					c.addProperty("cuisineId", st.nextId());
				st.seed("menu").add("cuisines", order);
				JsonArray list = new JsonArray();
				for (JsonElement c : order)
					list.add(brief(c.getAsJsonObject()));
				return Reply.ok(list);
			}
		});
		s.volley("cookbook/getRemarkList", req -> {
			synchronized (st) {
				return Reply.ok(remarkList(st));
			}
		});
		// per cuisine: id 0 = new, name "" = deleted, the rest renamed; the order sent is kept
		s.volley("cookbook/saveRemarkList", req -> {
			JsonArray in = array(req.body.get("remarkList"));
			synchronized (st) {
				JsonArray all = cuisines(st);
				List<JsonArray> result = new ArrayList<>();
				for (JsonElement e : in) {
					JsonObject c = find(all, "cuisineId", intOf(e, "cuisineId"));
					if (c == null)
						return Reply.fail(201, "A dish type no longer exists. Please reload");
					JsonArray old = c.getAsJsonArray("remark"), now = new JsonArray();
					Set<String> names = new HashSet<>();
					for (JsonElement r : array(e.getAsJsonObject().get("remark"))) {
						int id = intOf(r, "id");
						String name = text(r, "name").trim();
						if (id != 0 && find(old, "id", id) == null)
							return Reply.fail(201, "A remark no longer exists. Please reload");
						if (name.isEmpty())
							continue;
						if (!names.add(name))
							return Reply.fail(201, "Remark \"" + name + "\" appears twice in " + text(c, "cuisineName"));
						JsonObject o = new JsonObject();
						o.addProperty("id", id);
						o.addProperty("name", name);
						now.add(o);
					}
					result.add(now);
				}
				for (int i = 0; i < in.size(); i++) {
					for (JsonElement r : result.get(i))
						if (intOf(r, "id") == 0)
							r.getAsJsonObject().addProperty("id", st.nextId());
					find(all, "cuisineId", intOf(in.get(i), "cuisineId")).add("remark", result.get(i));
				}
				return Reply.ok(remarkList(st));
			}
		});
	}

	/** MenuListData: {imgBaseURL, list:[{cuisineId, cuisineName, cookbook:[dish]}]}. */
	private static JsonObject menuList(Store st) {
		JsonObject data = new JsonObject();
		data.addProperty("imgBaseURL", text(st.seed("menu"), "imgBaseURL"));
		JsonArray list = new JsonArray();
		for (JsonElement ce : cuisines(st)) {
			JsonObject g = brief(ce.getAsJsonObject());
			JsonArray book = new JsonArray();
			for (JsonElement de : dishes(ce)) {
				JsonObject d = de.getAsJsonObject(), o = new JsonObject();
				o.addProperty("id", id(d));
				for (String k : new String[] { "name", "code", "picture", "introduction", "packfee" })
					o.addProperty(k, text(d, k));
				o.addProperty("isSoldOut", intOf(d, "isSoldOut"));
				o.addProperty("isAllowTakeout", intOf(d, "isAllowTakeout"));
				o.add("price", d.get("price").deepCopy());
				book.add(o);
			}
			g.add("cookbook", book);
			list.add(g);
		}
		data.add("list", list);
		return data;
	}

	private static JsonObject remarkList(Store st) {
		JsonArray list = new JsonArray();
		for (JsonElement ce : cuisines(st)) {
			JsonObject g = brief(ce.getAsJsonObject());
			g.add("remark", ce.getAsJsonObject().get("remark").deepCopy());
			list.add(g);
		}
		JsonObject data = new JsonObject();
		data.add("remarkList", list);
		return data;
	}

	/** Sets the dish fields sent by addItem/editItem; returns the error to show, or null. */
	private static String fill(Store st, JsonObject d, Req req) {
		String name = req.str("name") == null ? "" : req.str("name").trim();
		if (name.isEmpty())
			return "Please enter the dish name";
		JsonArray old = d.has("price") ? d.getAsJsonArray("price") : new JsonArray(), prices = new JsonArray();
		Set<String> styles = new HashSet<>();
		for (JsonElement p : array(req.body.get("price"))) {
			String style = text(p, "style").trim(), price = text(p, "price").trim();
			if (style.isEmpty() && price.isEmpty())
				continue;
			if (style.isEmpty() || !number(price))
				return "Each price needs a style and a valid amount";
			if (!styles.add(style))
				return "Style \"" + style + "\" appears twice";
			JsonObject o = new JsonObject(), before = find(old, "style", style);
			o.addProperty("style", style);
			o.addProperty("price", price);
			o.addProperty("priceType", before == null ? 0 : intOf(before, "priceType"));
			prices.add(o);
		}
		if (prices.size() == 0)
			return "Please set a price";
		String fee = req.str("packfee") == null ? "" : req.str("packfee").trim();
		if (!fee.isEmpty() && !number(fee))
			return "The packing fee is not valid";
		String pic = req.str("picture"), oldPic = text(d, "picture");
		if (pic != null && !pic.isEmpty() && !pic.equals(oldPic)) {
			try {
				Base64.getMimeDecoder().decode(pic);
			} catch (IllegalArgumentException e) {
				return "The picture could not be read";
			}
			oldPic = "dish/" + id(d) + "-" + st.nextId() + ".jpg";
		}
		d.addProperty("name", name);
		d.addProperty("code", req.str("code") == null ? "" : req.str("code").trim());
		d.addProperty("picture", oldPic);
		d.addProperty("introduction", req.str("introduction") == null ? "" : req.str("introduction"));
		d.addProperty("isSoldOut", req.integer("isSoldOut", 0) == 1 ? 1 : 0);
		d.addProperty("isAllowTakeout", req.integer("isAllowTakeout", 1) == 0 ? 0 : 1);
		d.addProperty("packfee", fee.isEmpty() ? "0" : fee);
		d.add("price", prices);
		return null;
	}

	private static JsonArray cuisines(Store st) {
		JsonObject m = st.seed("menu");
		if (!m.has("cuisines"))
			m.add("cuisines", new JsonArray());
		return m.getAsJsonArray("cuisines");
	}

	private static JsonArray dishes(JsonElement cuisine) {
		return cuisine.getAsJsonObject().getAsJsonArray("dishes");
	}

	private static JsonObject brief(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("cuisineId", intOf(c, "cuisineId"));
		o.addProperty("cuisineName", text(c, "cuisineName"));
		return o;
	}

	/** A JSON array sent either as an array or as its text. */
	private static JsonArray array(JsonElement e) {
		if (e == null || e.isJsonNull())
			return new JsonArray();
		if (e.isJsonPrimitive()) {
			try {
				e = JsonParser.parseString(e.getAsString());
			} catch (RuntimeException x) {
				return new JsonArray();
			}
		}
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonObject find(JsonArray list, String key, Object value) {
		for (JsonElement e : list) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && !v.isJsonNull() && (value instanceof Integer ? intOf(e, key) == (Integer) value : v.getAsString().equals(value)))
				return e.getAsJsonObject();
		}
		return null;
	}

	private static int id(JsonElement o) {
		return intOf(o, "id");
	}

	private static int intOf(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		try {
			return v == null || v.isJsonNull() ? 0 : (int) Double.parseDouble(v.getAsString().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String text(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	private static boolean number(String s) {
		try {
			return Double.parseDouble(s) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
