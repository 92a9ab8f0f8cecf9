/*
 * Serializable bean pairing a text id and a name with a checked flag that starts false. The id has
 * a setter but no getter here.
 */
package com.dorvalix.model;

import java.io.Serializable;

/**
 * An id and name with a checked flag.
 */
public class ModelUtil implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean checked;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
