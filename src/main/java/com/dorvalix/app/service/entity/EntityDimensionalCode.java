package com.dorvalix.app.service.entity;

import java.io.Serializable;

/**
 * A dining table offered for QR code export; checked when chosen.
 */
public class EntityDimensionalCode implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	public boolean checked;
}
