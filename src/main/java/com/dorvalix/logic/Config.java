package com.dorvalix.logic;

/**
 * Global switches. The server setting: JVM system property "dorvalix.server" (e.g.
 * http://127.0.0.1:8089); when set, requests go there keeping their path.
 */
public class Config {

	/** Read by every loader before it sends; nothing turns it off. */
	public static boolean ifNetworkConnection = true;

	/** The server setting, or null when unset. */
	public static String server() {
		String s = System.getProperty("dorvalix.server");
		return s == null || s.length() == 0 ? null : s;
	}

	/** The url moved onto the server setting, keeping path and query; unchanged when unset. */
	public static String rewrite(String url) {
		String server = server();
		if (server == null || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return path < 0 ? server : server + url.substring(path);
	}
}
