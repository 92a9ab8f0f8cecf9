// Part of the backend stand-in (see StubServer): the Menu area's endpoints.
package com.dorvalix.stub.server;

public final class MenuApi {
	static void register(StubServer s) {
	}
}
