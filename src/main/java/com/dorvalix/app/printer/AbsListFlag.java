/*
 * Four distinct int action flags, 1 to 4, named for an initial list load, refresh, filter and
 * load-more.
 */
package com.dorvalix.app.printer;

public interface AbsListFlag {
	public static final int ACTION_INIT = 1;
	public static final int ACTION_REFRESH = 2;
	public static final int ACTION_FILTER = 3;
	public static final int ACTION_MORE = 4;
}
