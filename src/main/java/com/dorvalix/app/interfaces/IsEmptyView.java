/*
 * Single-method contract reporting whether the implementer currently counts as empty.
 */
package com.dorvalix.app.interfaces;

public interface IsEmptyView {
	
	public boolean isEmptyView();

}
