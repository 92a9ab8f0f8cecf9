/*
 * Listener given a new page item price as a boxed Double, which may be null.
 */
package com.dorvalix.app.interfaces;

public interface PageItemPriceChange {

	void pageItemPriceChange(Double price);
}
