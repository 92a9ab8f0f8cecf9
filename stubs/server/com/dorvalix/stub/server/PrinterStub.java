// Stands in for the network receipt printer (raw TCP port 9100): keeps each connection's bytes as a ticket
// in memory and as ticket-N.bin in dorvalix.printer.dir (default target/printer).
package com.dorvalix.stub.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PrinterStub {
	private final ServerSocket socket;
	private final File dir = new File(System.getProperty("dorvalix.printer.dir", "target/printer"));
	private final List<byte[]> tickets = new ArrayList<>();

	private PrinterStub(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "printer-stub");
		t.setDaemon(true);
		t.start();
	}

	public static PrinterStub start(int port) {
		try {
			return new PrinterStub(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				Thread t = new Thread(() -> receive(c), "printer-stub-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void receive(Socket c) {
		try (Socket s = c; InputStream in = s.getInputStream()) {
			byte[] b = in.readAllBytes();
			if (b.length == 0)
				return; // a status check only
			int n;
			synchronized (tickets) {
				tickets.add(b);
				n = tickets.size();
			}
			dir.mkdirs();
			Files.write(new File(dir, "ticket-" + n + ".bin").toPath(), b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<byte[]> tickets() {
		synchronized (tickets) {
			return new ArrayList<>(tickets);
		}
	}
}
