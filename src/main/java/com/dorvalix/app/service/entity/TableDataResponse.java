/*
 * Response payload extending ResponseEntity whose data member holds the list of
 * EntityDimensionalCode entries under the diningTable key.
 */
package com.dorvalix.app.service.entity;

import com.dorvalix.model.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class TableDataResponse extends ResponseEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	public Data data;
	
	public class Data{
		public List<EntityDimensionalCode> diningTable;

	}
}
