package com.dorvalix.model;

import com.dorvalix.util.Util_G;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A queue category and its issued numbers; field names are the JSON keys of a queueList entry.
 */
public class QueueTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int categoryId;
	private String categoryName;
	private int minCapacity;
	private int maxCapacity;
	/** The newest number issued in this category. */
	public String maxNumber;
	/** How many numbers are waiting. */
	public String queueCount;
	private ArrayList<QueueNumberInfo> arrangList = new ArrayList<QueueNumberInfo>();
	private transient List<QueueNumberInfo> subList;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getMinCapacity() {
		return minCapacity;
	}

	public void setMinCapacity(int minCapacity) {
		this.minCapacity = minCapacity;
	}

	public int getMaxCapacity() {
		return maxCapacity;
	}

	public void setMaxCapacity(int maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	public List<QueueNumberInfo> getArrangList() {
		return arrangList;
	}

	public void setArrangList(ArrayList<QueueNumberInfo> arrangList) {
		this.arrangList = arrangList;
		subList = null;
	}

	/** maxNumber as a number (older callers). */
	public int getTotalNmuber() {
		return Integer.parseInt(maxNumber);
	}

	public Object deepCopy() throws IOException, ClassNotFoundException {
		return Util_G.deepCopy(this);
	}

	/** The numbers after the first three (the same objects), shown as child rows. */
	public List<QueueNumberInfo> getSubList() {
		if (subList == null) {
			subList = new ArrayList<QueueNumberInfo>();
			if (arrangList.size() > 3) {
				subList.addAll(arrangList.subList(3, arrangList.size()));
			}
		}
		return subList;
	}
}
