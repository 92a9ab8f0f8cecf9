package com.dorvalix.model;

import java.io.Serializable;

/**
 * One entry of a list reply's searchOption array: sType, sValue (status) and sDescription.
 */
public class SearchOption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String stype;
	private String status;
	private String searchOption;

	public void setStype(String stype) {
		this.stype = stype;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSearchOption(String searchOption) {
		this.searchOption = searchOption;
	}
}
