package com.dorvalix.testutil;

import com.dorvalix.app.fragment.HomeActivity;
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

	/**
	 * A new server with the seed's state, for a test that must not see another test's changes; and the app's
	 * loader gates open and no takeout unseen, as in a newly started process (Robolectric keeps static fields
	 * from test to test). An unseen count left by another test makes the takeout tab load twice on opening.
	 */
	public static synchronized StubServer fresh() {
		for (String loader : new String[] { "", "Booking", "InteractionTwoCode", "IsLogin", "Menus", "Pic", "Takeout" })
			try {
				java.lang.reflect.Field gate = Class.forName("com.dorvalix.thread.async.MyAsyncThread" + loader)
						.getDeclaredField("CHECK_ASYNCTHREAD");
				gate.setAccessible(true);
				gate.setBoolean(null, true);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		HomeActivity.msgCounts_tuc = 0;
		if (server != null)
			server.stop();
		server = null;
		return server();
	}

	/** Waits, with the main looper held, until the server holds the state; then a while for the app's thread to take the reply. */
	public static void holds(java.util.function.BooleanSupplier state) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			synchronized (server().store()) {
				if (state.getAsBoolean())
					break;
			}
			Thread.sleep(20);
		}
		Thread.sleep(300);
	}

	/** The printer stand-in on the port the app prints to (9100). */
	public static synchronized PrinterStub printer() {
		if (printer == null)
			printer = PrinterStub.start(9100);
		return printer;
	}
}
