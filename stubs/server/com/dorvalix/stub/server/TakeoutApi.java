// Part of the backend stand-in (see StubServer): the Takeout area's endpoints.
package com.dorvalix.stub.server;

public final class TakeoutApi {
	static void register(StubServer s) {
	}
}
