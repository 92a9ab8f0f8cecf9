package com.dorvalix.testutil;

import com.dorvalix.stub.server.PrinterStub;
import com.dorvalix.stub.server.StubServer;

/** The backend stand-in for tests: a server on a free port, set as "dorvalix.server". */
public final class Backend {
	private static StubServer server;
	private static PrinterStub printer;

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("dorvalix.server", server.url());
		}
		return server;
	}

	/** A new server with the seed's state, for a test that must not see another test's changes. */
	public static synchronized StubServer fresh() {
		if (server != null)
			server.stop();
		server = null;
		return server();
	}

	/** The printer stand-in on the port the app prints to (9100 unless dorvalix.printer.port says otherwise). */
	public static synchronized PrinterStub printer() {
		if (printer == null)
			printer = PrinterStub.start(Integer.getInteger("dorvalix.printer.port", 9100));
		return printer;
	}
}
