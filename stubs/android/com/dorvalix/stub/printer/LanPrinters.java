// Stands in for the printer SDK's LAN search (a broadcast no served package offers): reports the
// hosts named in system property dorvalix.printers (comma-separated; none when unset) that accept a
// TCP connection on the printer port.
package com.dorvalix.stub.printer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class LanPrinters {
	private LanPrinters() {
	}

	/** One {portName "TCP:address", MAC address, model name} per answering printer. */
	public static List<String[]> search(int port, int timeoutMs) {
		List<String[]> found = new ArrayList<String[]>();
		for (String host : System.getProperty("dorvalix.printers", "").split(",")) {
			host = host.trim();
			if (host.length() == 0)
				continue;
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(host, port), timeoutMs);
				byte[] a = InetAddress.getByName(host).getAddress();
				int n = a.length;
				String mac = String.format("00:00:%02X:%02X:%02X:%02X", a[n - 4], a[n - 3], a[n - 2], a[n - 1]);
				found.add(new String[] { "TCP:" + host, mac, "LAN printer" });
			} catch (IOException e) {
				// not answering: not listed
			} finally {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
		return found;
	}
}
