/*
 * Callback that passes a single int result through its Callback method.
 */
package com.dorvalix.app.interfaces;

public interface OnCallback {
	
	void Callback(int callback);

}
