/*
 * Declares an isExecute check plus a shared string constant and a shared int constant.
 */
package com.dorvalix.thread.async;

public interface ExecuteInterface {
	public static final String NULL = "null";
	public static final int RESPONDING_RELOGIN = 0;

	boolean isExecute();
}
