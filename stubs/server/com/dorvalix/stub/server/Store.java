// Part of the backend stand-in (see StubServer): in-memory state loaded from the seed files, and sessions.
package com.dorvalix.stub.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Store {
	private final File dir = new File(System.getProperty("dorvalix.seed.dir", "stubs/server/seed"));
	private final Map<String, JsonObject> seeds = new HashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>(), stale = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger(100000);

	/** The live state of an area, loaded once from seed/<area>.json (empty when there is no file). */
	public synchronized JsonObject seed(String area) {
		JsonObject o = seeds.get(area);
		if (o == null) {
			File f = new File(dir, area + ".json");
			try {
				o = f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
						StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			seeds.put(area, o);
		}
		return o;
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	public String login(String corpCode) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, corpCode);
		return token;
	}

	public String account(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** The account's other sessions end: their next request is told the password changed (102). */
	public void passwordChanged(String corpCode, String keepToken) {
		sessions.forEach((t, c) -> {
			if (c.equals(corpCode) && !t.equals(keepToken) && sessions.remove(t) != null)
				stale.put(t, c);
		});
	}

	public boolean stale(String token) {
		return token != null && stale.containsKey(token);
	}

	public void logout(String token) {
		if (token != null)
			sessions.remove(token);
	}
}
