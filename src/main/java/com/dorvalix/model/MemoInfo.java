package com.dorvalix.model;

/**
 * One memo group (typeId, typeName) or one memo in it (memoId, memo), from the saved memo options.
 */
public class MemoInfo {
	private int typeId;
	private String typeName;
	private int memoId;
	private String memo;

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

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
}
