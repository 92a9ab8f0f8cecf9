// Part of the backend stand-in (see StubServer): the Booking area's endpoints.
package com.dorvalix.stub.server;

public final class BookingApi {
	static void register(StubServer s) {
	}
}
