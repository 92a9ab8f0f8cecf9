// Part of the backend stand-in (see StubServer): the More area's endpoints.
package com.dorvalix.stub.server;

public final class MoreApi {
	static void register(StubServer s) {
	}
}
