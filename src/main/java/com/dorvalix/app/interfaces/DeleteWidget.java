/*
 * Generic callback given the item to delete; PrinterBind uses it to drop a PrintWidget row.
 */
package com.dorvalix.app.interfaces;

public interface DeleteWidget<T> {

	//删除操作
	public void delete(T t);
}
