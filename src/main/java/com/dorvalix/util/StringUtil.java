package com.dorvalix.util;

public class StringUtil {

	/** s without spaces, tabs and line breaks. */
	public static String replaceBlank(String s) {
		return s == null ? "" : s.replaceAll("\\s", "");
	}
}
