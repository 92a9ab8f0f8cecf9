/*
 * Generic callback that hands back a value of type T through getSameT.
 */
package com.dorvalix.app.interfaces;

public interface CompareSameMoble<T> {
	T getSameT();
}
