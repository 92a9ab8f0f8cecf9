package com.dorvalix.model;

/**
 * 排队基本信息
 */
public class QueuePeopleInfo {

	/**
	 * Tag string only; it carries no queue data.
	 */
	public static final String TAG_QUEUEPEOPLEINFO = "QueuePeopleInfo";
	
	/*** 排号序号 */
	private String serialNumber;
	/*** 0:正常排队（未用餐）,1:已取消,2:就餐中,3:已用餐 */
	public int status;
	/*** 顾客排队号 */
	public int orderId;
	/*** 顾客排队号 */
	public int queueId = -1;
	/*** 顾客手机号码 */
	public String telephone;
	/*** 顾客姓名 */
	public String guestName;
	/*** 顾客性别,0:未知,1:男,2:女 */
	public int guestSex;
	/*** 就餐人数 */
	public int repastNum;
	/*** 状态数值 */
	public int statusValue;
	/*** 排队时间 */
	public String queueTime;
	/*** 状态 */
	public String statusString;
	/*** 是否选中 */
	public boolean checked;
	
	/**
	 * @return 排号序号
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	
	/**
	 * @param serialNumber 排号序号
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	/**
	 * @return 顾客排队号
	 */
	public int getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return 顾客排队号
	 */
	public int getQueueId() {
		// queueId starts at -1 until set, while orderId starts at 0, so -1 here means no queue
		// number has been assigned.
		return queueId;
	}

	/**
	 * @param queueId the queueId to set
	 */
	public void setQueueId(int queueId) {
		this.queueId = queueId;
	}

	/**
	 * @return 顾客手机号码
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * @param telephone the telephone to set
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * @return 顾客姓名
	 */
	public String getGuestName() {
		return guestName;
	}

	/**
	 * @param guestName the guestName to set
	 */
	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	/**
	 * @return 顾客性别
	 */
	public int getGuestSex() {
		return guestSex;
	}

	/**
	 * @param guestSex the guestSex to set
	 */
	public void setGuestSex(int guestSex) {
		this.guestSex = guestSex;
	}

	/**
	 * @return 就餐人数
	 */
	public int getRepastNum() {
		return repastNum;
	}

	/**
	 * @param numberOfDinning the numberOfDinning to set
	 */
	public void setRepastNum(int numberOfDinning) {
		// The numberOfDinning argument is stored as repastNum.
		this.repastNum = numberOfDinning;
	}

	/**
	 * @return 状态数值
	 */
	public int getStatusValue() {
		return statusValue;
	}

	/**
	 * @param statusValue the statusValue to set
	 */
	public void setStatusValue(int statusValue) {
		this.statusValue = statusValue;
	}

	/**
	 * @return 排队时间
	 */
	public String getQueueTime() {
		return queueTime;
	}

	/**
	 * @param queueTime the queueTime to set
	 */
	public void setQueueTime(String queueTime) {
		this.queueTime = queueTime;
	}

	/**
	 * @return 状态
	 */
	public String getStatusString() {
		return statusString;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatusString(String status) {
		this.statusString = status;
	}

	/**
	 * Selection state only; nothing here derives it from status.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 0:正常排队（未用餐）,1:已取消,2:就餐中 3:已用餐
	 */
	public int getStatus() {
		// status, statusValue and statusString are separate fields; setting one never updates the
		// others.
		return status;
	}

	/**
	 * 0:正常排队（未用餐）,1:已取消,2:就餐中 3:已用餐
	 */
	public void setStatus(int status) {
		// No range check; values outside 0 to 3 are stored as given.
		this.status = status;
	}

}
