package com.dorvalix.util;

public class StringUtil {

	/** s without tabs and line breaks; the spaces inside a name stay. */
	public static String replaceBlank(String s) {
		return s == null ? "" : s.replaceAll("[\\t\\r\\n]", "");
	}
}
