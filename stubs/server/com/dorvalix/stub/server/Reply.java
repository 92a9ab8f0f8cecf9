// Part of the backend stand-in (see StubServer): a reply, rendered as legacy or Volley envelope.
package com.dorvalix.stub.server;

import com.google.gson.JsonObject;

public final class Reply {
	final int status;
	final String message;
	final Object data;
	final JsonObject extras = new JsonObject();

	private Reply(int status, String message, Object data) {
		this.status = status;
		this.message = message;
		this.data = data;
	}

	public static Reply ok(Object data) {
		return new Reply(200, "", data);
	}

	/** 200 with a message (alertMsg / desc) that the caller shows. */
	public static Reply ok(Object data, String message) {
		return new Reply(200, message, data);
	}

	public static Reply fail(int status, String message) {
		return new Reply(status, message, null);
	}

	/** Extra top-level key (legacy envelope only). */
	public Reply extra(String k, Object v) {
		extras.add(k, StubServer.GSON.toJsonTree(v));
		return this;
	}
}
