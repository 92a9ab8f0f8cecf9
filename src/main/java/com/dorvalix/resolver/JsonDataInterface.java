/*
 * Contract for parsers: dataResolver fills a list from JSON, and getLists returns it.
 */
package com.dorvalix.resolver;

import java.util.List;

public interface JsonDataInterface {

	public void dataResolver();
	
	public List<?> getLists();
	
}
