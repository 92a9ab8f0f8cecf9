/*
 * Serializable bean for one remark, with a copy made through Util_G.deepCopy.
 */
package com.dorvalix.model;

import com.dorvalix.util.Util_G;

import java.io.IOException;
import java.io.Serializable;

/**
 * One remark (memoId, memo) of a remark group.
 */
public class MenuRemarkChildInfo implements Serializable {
	/**
	 * A fixed version id, so serialized instances read back as this class.
	 */
	private static final long serialVersionUID = 1L;

	private int memoId;
	private String memo;

	public int getMemoId() {
		return memoId;
	}

	public void setMemoId(int memoId) {
		this.memoId = memoId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * The caller must cast the Object result back; the checked exceptions come from
	 * Util_G.deepCopy.
	 */
	public Object deepCopy() throws IOException, ClassNotFoundException {
		return Util_G.deepCopy(this);
	}
}
