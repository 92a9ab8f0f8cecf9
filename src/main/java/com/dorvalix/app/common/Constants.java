/*
 * Holds a single shared int constant, zero, named for printer search.
 */
package com.dorvalix.app.common;

public class Constants {
	public final static int MSG_SEARCH_PRINTER = 0;
}
