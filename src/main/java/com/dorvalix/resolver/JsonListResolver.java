/*
 * Wraps a JsonDataInterface and runs its dataResolver once in the constructor, so getLists returns
 * already parsed results.
 */
package com.dorvalix.resolver;

import java.util.List;

public class JsonListResolver {

	private final JsonDataInterface data;

	public JsonListResolver(JsonDataInterface data) {
		
		this.data = data;
		
		data.dataResolver();
		
	}

	public List<?> getLists() {
		return data.getLists();
	}
	
}
