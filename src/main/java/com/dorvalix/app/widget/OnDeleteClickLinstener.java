/*
 * Callback interface with one no-argument onDelete method for delete actions.
 */
package com.dorvalix.app.widget;

public interface OnDeleteClickLinstener {
	public void onDelete();
}
