// Part of the backend stand-in (see StubServer): the Queue area's endpoints (waiting queue, queue types,
// service calls, table QR codes). Number status: 0 waiting, 3 called, 1 seated, 2 skipped; the board shows
// 0 and 3. Call status: the values of "callButtons" (2 handled), 0 for a new call.
package com.dorvalix.stub.server;

import static com.dorvalix.stub.server.DiningApi.array;
import static com.dorvalix.stub.server.DiningApi.sync;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class QueueApi {
	private static final int PAGE = 10;
	private static final String QR_FILE = "http://mobile.service.example/2.3/callservice/qrfile";

	static void register(StubServer s) {
		Store st = s.store();
		s.volley("queue/getlist", sync(st, r -> Reply.ok(board(st, r.str("mobile")))));
		s.volley("queue/add", sync(st, r -> {
			int people = r.integer("number", 0);
			String mobile = r.str("mobileNumber");
			if (people <= 0 || mobile == null || mobile.isEmpty())
				return Reply.fail(201, "Please give the number of people and a phone number.");
			JsonObject type = null;
			for (JsonElement e : array(st.seed("queue"), "types"))
				if (num(e, "minCapacity") <= people && people <= num(e, "maxCapacity")) {
					type = e.getAsJsonObject();
					break;
				}
			if (type == null)
				return Reply.fail(201, "No queue type takes " + people + " people.");
			int waiting = 0;
			for (JsonElement e : array(st.seed("queue"), "numbers"))
				if (num(e, "categoryId") == num(type, "id") && num(e, "statusValue") == 0)
					waiting++;
			int number = num(type, "lastNumber") + 1;
			type.addProperty("lastNumber", number);
			JsonObject n = new JsonObject();
			n.addProperty("arrangId", st.nextId());
			n.add("categoryId", type.get("id"));
			n.addProperty("serialNumber", number);
			n.addProperty("peopleNumber", people);
			n.addProperty("mobileNumber", mobile);
			n.addProperty("statusValue", 0);
			n.addProperty("remark", "");
			n.add("dishes", new JsonArray());
			st.seed("queue").getAsJsonArray("numbers").add(n);
			JsonObject added = new JsonObject(), d = board(st, null);
			added.add("typeId", type.get("id"));
			added.add("typeName", type.get("name"));
			added.addProperty("number", number);
			added.addProperty("mobile", mobile);
			added.addProperty("people", people);
			added.addProperty("waiting", waiting);
			d.add("addedInfo", added);
			d.add("corpName", StartApi.account(st, r.account).get("corpName"));
			d.add("corpAddr", st.seed("queue").get("corpAddr"));
			return Reply.ok(d);
		}));
		s.volley("queue/updateStatus", sync(st, r -> {
			int status = r.integer("statusValue", -1);
			JsonObject n = null;
			for (JsonElement e : array(st.seed("queue"), "numbers"))
				if (num(e, "arrangId") == r.integer("arrangId", 0) && onBoard(e))
					n = e.getAsJsonObject();
			if (n == null || status < 1 || status > 3)
				return Reply.fail(201, n == null ? "This number is no longer in the queue." : "Unknown status.");
			n.addProperty("statusValue", status);
			return Reply.ok(board(st, null));
		}));
		s.legacy("Queue/clear", sync(st, r -> {
			JsonArray numbers = st.seed("queue").getAsJsonArray("numbers");
			for (int i = numbers.size() - 1; i >= 0; i--)
				if (onBoard(numbers.get(i)))
					numbers.remove(i);
			for (JsonElement e : array(st.seed("queue"), "types"))
				e.getAsJsonObject().addProperty("lastNumber", 0);
			return Reply.ok(board(st, null));
		}));
		s.legacy("queue/getSortList", sync(st, r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : array(st.seed("queue"), "types")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.remove("lastNumber");
				list.add(t);
			}
			JsonObject d = new JsonObject();
			d.add("overlap", st.seed("queue").get("overlap"));
			d.add("sortList", list);
			return Reply.ok(d);
		}));
		s.legacy("queue/saveSortList", sync(st, r -> saveSortList(st, r)));
		s.legacy("CallServiceList", sync(st, r -> calls(st, r.integer("page", 1))));
		s.legacy("CallServiceStatusUpadte", sync(st, r -> {
			JsonObject call = null;
			for (JsonElement e : array(st.seed("queue"), "calls"))
				if (num(e, "contentId") == r.integer("contentId", 0))
					call = e.getAsJsonObject();
			if (call == null)
				return Reply.fail(202, "This call no longer exists.");
			int status = r.integer("statusValue", -1);
			boolean known = false;
			for (JsonElement b : array(st.seed("queue"), "callButtons"))
				known |= num(b, "value") == status;
			if (!known)
				return Reply.fail(203, "Unknown status.");
			call.addProperty("statusValue", status);
			return calls(st, 1);
		}));
		s.volley("callservice/getDiningTable", sync(st, r -> {
			JsonArray tables = new JsonArray();
			JsonArray chosen = array(st.seed("queue"), "qrChoice");
			for (JsonElement a : array(st.seed("dining"), "areas"))
				for (JsonElement t : array(a.getAsJsonObject(), "diningTableList")) {
					JsonObject o = new JsonObject();
					o.addProperty("id", t.getAsJsonObject().get("seatsId").getAsString());
					o.add("name", t.getAsJsonObject().get("seatsName"));
					o.addProperty("checked", chosen.contains(t.getAsJsonObject().get("seatsId")));
					tables.add(o);
				}
			JsonObject d = new JsonObject();
			d.add("diningTable", tables);
			return Reply.ok(d);
		}));
		s.volley("callservice/saveQRCode", sync(st, r -> {
			JsonArray chosen = new JsonArray();
			for (JsonElement e : array(r.body, "diningTable")) {
				JsonObject t = DiningApi.table(st, num(e, "id"));
				if (t != null && !chosen.contains(t.get("seatsId")))
					chosen.add(t.get("seatsId"));
			}
			if (chosen.size() == 0)
				return Reply.fail(201, "Please choose at least one table.");
			st.seed("queue").add("qrChoice", chosen);
			JsonObject d = new JsonObject();
			d.addProperty("name", "table-qrcodes.json");
			d.addProperty("url", QR_FILE);
			return Reply.ok(d);
		}));
		// the file saveQRCode offers: each chosen table with the address its QR code holds
		s.open("callservice/qrfile");
		s.legacy("callservice/qrfile", sync(st, r -> {
			JsonArray tables = new JsonArray();
			for (JsonElement id : array(st.seed("queue"), "qrChoice")) {
				JsonObject t = DiningApi.table(st, id.getAsInt()), o = new JsonObject();
				if (t == null)
					continue;
				o.add("id", id);
				o.add("name", t.get("seatsName"));
				o.addProperty("qrcode", "http://m.service.example/call?table=" + id.getAsInt());
				tables.add(o);
			}
			JsonObject d = new JsonObject();
			d.add("tables", tables);
			return Reply.ok(d);
		}));
	}

	/** The queue board's categories, as queueList replies carry them (also used by DiningApi). */
	static JsonArray queueList(Store st) {
		return board(st, null).getAsJsonArray("queueList");
	}

	/** {queueList}: every type with its numbers on the board; with a phone, only the types and numbers matching it. */
	private static JsonObject board(Store st, String mobile) {
		JsonArray list = new JsonArray();
		for (JsonElement te : array(st.seed("queue"), "types")) {
			JsonObject t = te.getAsJsonObject(), c = new JsonObject();
			JsonArray numbers = new JsonArray();
			int waiting = 0;
			for (JsonElement e : array(st.seed("queue"), "numbers"))
				if (num(e, "categoryId") == num(t, "id") && onBoard(e) && (mobile == null || mobile.isEmpty()
						|| e.getAsJsonObject().get("mobileNumber").getAsString().contains(mobile))) {
					numbers.add(e.deepCopy());
					waiting += num(e, "statusValue") == 0 ? 1 : 0;
				}
			if (numbers.size() == 0 && mobile != null && !mobile.isEmpty())
				continue;
			c.add("categoryId", t.get("id"));
			c.add("categoryName", t.get("name"));
			c.add("minCapacity", t.get("minCapacity"));
			c.add("maxCapacity", t.get("maxCapacity"));
			c.addProperty("queueCount", String.valueOf(waiting));
			c.addProperty("maxNumber", String.valueOf(num(t, "lastNumber")));
			c.add("arrangList", numbers);
			list.add(c);
		}
		JsonObject d = new JsonObject();
		d.add("queueList", list);
		return d;
	}

	/** Removed types come with name "", new ones with id 0; the list order becomes the types' order. */
	private static Reply saveSortList(Store st, Req r) {
		JsonObject queue = st.seed("queue");
		JsonArray types = new JsonArray();
		List<Integer> removed = new ArrayList<>();
		for (JsonElement e : array(r.body, "sortList")) {
			JsonObject in = e.getAsJsonObject(), t = null;
			String name = in.has("name") ? in.get("name").getAsString().trim() : "";
			for (JsonElement old : array(queue, "types"))
				if (num(old, "id") == num(in, "id"))
					t = old.getAsJsonObject().deepCopy();
			if (name.isEmpty()) {
				removed.add(num(in, "id"));
				continue;
			}
			if (t == null) {
				t = new JsonObject();
				t.addProperty("id", st.nextId());
				t.addProperty("lastNumber", 0);
			}
			t.addProperty("name", name);
			t.addProperty("minCapacity", num(in, "minCapacity"));
			t.addProperty("maxCapacity", num(in, "maxCapacity"));
			if (num(t, "minCapacity") > num(t, "maxCapacity"))
				return Reply.fail(201, name + ": the smallest party is larger than the largest.");
			types.add(t);
		}
		int overlap = r.integer("overlap", num(queue, "overlap"));
		for (int i = 0; i < types.size() && overlap == 0; i++)
			for (int j = 0; j < i; j++)
				if (num(types.get(i), "minCapacity") <= num(types.get(j), "maxCapacity")
						&& num(types.get(j), "minCapacity") <= num(types.get(i), "maxCapacity"))
					return Reply.fail(201, name(types.get(i)) + " and " + name(types.get(j)) + " take the same party sizes.");
		queue.add("types", types);
		queue.addProperty("overlap", overlap);
		JsonArray numbers = queue.getAsJsonArray("numbers");
		for (int i = numbers.size() - 1; i >= 0; i--)
			if (removed.contains(num(numbers.get(i), "categoryId")) && onBoard(numbers.get(i)))
				numbers.remove(i);
		return Reply.ok(queueList(st));
	}

	/** One page of calls, newest first, with the paging, the untreated count and the status buttons. */
	private static Reply calls(Store st, int page) {
		List<JsonObject> all = new ArrayList<>();
		int untreated = 0;
		for (JsonElement e : array(st.seed("queue"), "calls")) {
			all.add(e.getAsJsonObject());
			untreated += num(e, "statusValue") == 2 ? 0 : 1;
		}
		all.sort(Comparator.comparing((JsonObject c) -> c.get("callTime").getAsString())
				.thenComparing(c -> num(c, "contentId")).reversed());
		int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		page = Math.min(Math.max(page, 1), pages);
		JsonArray data = new JsonArray();
		for (JsonObject c : all.subList((page - 1) * PAGE, Math.min(all.size(), page * PAGE))) {
			JsonObject o = c.deepCopy(), t = DiningApi.table(st, num(c, "tableId"));
			o.remove("tableId");
			o.addProperty("seatsName", t == null ? "" : t.get("seatsName").getAsString());
			data.add(o);
		}
		return Reply.ok(data).extra("totalPage", pages).extra("currentPage", page).extra("unTreatedNum", untreated)
				.extra("buttons", array(st.seed("queue"), "callButtons"));
	}

	private static boolean onBoard(JsonElement n) {
		int s = num(n, "statusValue");
		return s == 0 || s == 3;
	}

	private static String name(JsonElement o) {
		return o.getAsJsonObject().get("name").getAsString();
	}

	private static int num(JsonElement o, String k) {
		JsonElement v = o.getAsJsonObject().get(k);
		try {
			return v == null || v.isJsonNull() ? 0 : (int) Double.parseDouble(v.getAsString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
