/*
 * Callback taking an image URL and a flag telling whether to show or hide it.
 */
package com.dorvalix.app.interfaces;

public interface IsShowImage {
	void showOrHide(String url,boolean isShow);
}
