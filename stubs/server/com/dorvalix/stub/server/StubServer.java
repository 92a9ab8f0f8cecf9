// Stands in for the restaurant backend the app calls on its *.example hosts: a loopback HTTP server
// answering by path after the version segment, with state in Store (seeded from stubs/server/seed).
package com.dorvalix.stub.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Store store = new Store();
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Set<String> volleyKeys = new HashSet<>(), openKeys = new HashSet<>();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		StartApi.register(this);
		MoreApi.register(this);
		DiningApi.register(this);
		TakeoutApi.register(this);
		BookingApi.register(this);
		MenuApi.register(this);
		QueueApi.register(this);
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	public Store store() {
		return store;
	}

	public void legacy(String key, Handler h) {
		handlers.put(key.toLowerCase(Locale.ROOT), h);
	}

	public void volley(String key, Handler h) {
		legacy(key, h);
		volleyKeys.add(key.toLowerCase(Locale.ROOT));
	}

	public void open(String key) {
		openKeys.add(key.toLowerCase(Locale.ROOT));
	}

	Handler handler(String key) {
		return handlers.get(key.toLowerCase(Locale.ROOT));
	}

	/** Path after the version segment (e.g. /2.3/), doubled slashes folded, lower case. */
	static String key(String path) {
		String[] seg = path.toLowerCase(Locale.ROOT).split("/+");
		int from = 0;
		for (int i = 0; i < seg.length && from == 0; i++)
			if (seg[i].matches("\\d+\\.\\d+"))
				from = i + 1;
		StringJoiner j = new StringJoiner("/");
		for (int i = from; i < seg.length; i++)
			if (!seg[i].isEmpty())
				j.add(seg[i]);
		return j.toString();
	}

	private void serve(HttpExchange ex) throws IOException {
		String key = key(ex.getRequestURI().getPath()), out;
		Handler h = handlers.get(key);
		int code = 200;
		if (h == null) {
			code = 404;
			out = "no endpoint " + key;
		} else {
			Req req = new Req(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JsonElement token = req.head.get("OAUTH_TOKEN");
			req.account = token == null || !token.isJsonPrimitive() ? null : store.account(token.getAsString());
			try {
				Reply r = req.account != null || openKeys.contains(key) ? h.handle(req)
						: store.stale(token == null ? null : token.getAsString()) ? Reply.fail(102, "The password was changed")
						: Reply.fail(101, "Please log in again");
				out = render(r, volleyKeys.contains(key)).toString();
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				out = e.toString();
			}
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static JsonObject render(Reply r, boolean volley) {
		JsonObject o = new JsonObject();
		boolean ok = r.status == 200;
		JsonElement data = r.data == null ? null : r.data instanceof JsonElement ? (JsonElement) r.data : GSON.toJsonTree(r.data);
		if (volley) {
			o.addProperty("status", r.status);
			o.addProperty("desc", r.message);
			o.addProperty("time", System.currentTimeMillis() / 1000);
			JsonObject v = new JsonObject();
			v.addProperty("status", 0);
			v.addProperty("url", "");
			v.addProperty("desc", "");
			o.add("version", v);
			o.add("data", ok && data != null ? data : new JsonObject());
		} else {
			o.addProperty("responseStatus", r.status);
			o.addProperty("alertMsg", r.message);
			o.add("data", ok ? (data != null ? data : new JsonPrimitive("")) : new JsonPrimitive(r.message));
			for (Map.Entry<String, JsonElement> e : r.extras.entrySet())
				o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		try {
			PrinterStub.start(9100);
		} catch (UncheckedIOException e) {
			System.out.println("printer stand-in not started on port 9100: " + e.getMessage());
		}
		System.out.println("backend stand-in at " + s.url() + ", printer stand-in at 127.0.0.1:9100");
	}
}
