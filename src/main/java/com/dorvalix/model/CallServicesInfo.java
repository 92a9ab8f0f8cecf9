/*
 * Holds one table's service call: time, text, seat name, content id, status and a flag marking a
 * status change in progress. It is a Serializable bean that deepCopy duplicates through Util_G.
 */
package com.dorvalix.model;

import com.dorvalix.util.Util_G;

import java.io.IOException;
import java.io.Serializable;

/**
 * A service call from a table.
 */
public class CallServicesInfo implements Serializable {
	/**
	 * The id is fixed, so saved or copied forms stay readable only while field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String callTime;
	private String callContent;
	private String seatsName;
	private int contentId;
	private int statusValue;
	/** True while a status change is being sent. */
	private boolean check;

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getCallContent() {
		return callContent;
	}

	public void setCallContent(String callContent) {
		this.callContent = callContent;
	}

	public String getSeatsName() {
		return seatsName;
	}

	public void setSeatsName(String seatsName) {
		this.seatsName = seatsName;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Every field is a String, int or boolean, so the whole object can be copied through
	 * serialization. Callers must cast the returned Object back, and copy failures surface as the
	 * declared exceptions.
	 */
	public Object deepCopy() throws IOException, ClassNotFoundException {
		return Util_G.deepCopy(this);
	}
}
