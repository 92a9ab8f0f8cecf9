// Part of the backend stand-in (see StubServer): the Dining area's endpoints.
package com.dorvalix.stub.server;

public final class DiningApi {
	static void register(StubServer s) {
	}
}
