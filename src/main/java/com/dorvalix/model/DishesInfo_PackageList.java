package com.dorvalix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One titled group of choices inside a package dish.
 */
public class DishesInfo_PackageList  implements Serializable{

	private static final long serialVersionUID = 1L;

	private String title;

	/**
	 * This field has package access, so classes in com.dorvalix.model can replace it without the
	 * setter. The getter hands out the live list, not a copy.
	 */
	ArrayList<ModelUtil> packageList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<ModelUtil> getPackageList() {
		return packageList;
	}

	public void setPackageList(ArrayList<ModelUtil> packageList) {
		this.packageList = packageList;
	}

	@Override
	public String toString() {
		return "DishesInfo_PackageList [title=" + title + ", packageList="
				+ packageList + "]";
	}
	
}
