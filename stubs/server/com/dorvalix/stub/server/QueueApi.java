// Part of the backend stand-in (see StubServer): the Queue area's endpoints.
package com.dorvalix.stub.server;

public final class QueueApi {
	static void register(StubServer s) {
	}
}
