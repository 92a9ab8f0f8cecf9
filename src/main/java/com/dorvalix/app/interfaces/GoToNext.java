/*
 * Generic callback that receives an item of type T to move on to.
 */
package com.dorvalix.app.interfaces;

public interface GoToNext<T> {
	
	public void goToNext(T t);

}
