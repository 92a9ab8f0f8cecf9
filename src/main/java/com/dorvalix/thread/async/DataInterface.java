/*
 * Loader callbacks: setData runs off the UI thread, and getData runs on it.
 */
package com.dorvalix.thread.async;

public interface DataInterface {
	int ITEM = 0x01;

	void setData();

	void getData();
}
