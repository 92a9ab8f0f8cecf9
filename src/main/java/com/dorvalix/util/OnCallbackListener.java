/*
 * Callback that passes a single int length to its listener.
 */
package com.dorvalix.util;

public interface OnCallbackListener {
	public void OnCallbac(int length);
}
