/*
 * Regroups a flat list of ChildFeatures into two-column rows for display, then derives each
 * group's selection state from those rows. changeData copies the id, name, index, checked lists
 * and open flag of items at even positions to the left side and of items at odd positions to the
 * right side. changeGroupState walks each group's rows and sets the MainFeatures image flag to 0,
 * 1 or 2 from the left and right checkbox flags. It expects childList to hold one row list per
 * group, in the same order as groupList.
 */
package com.dorvalix.model.auto;

import java.util.ArrayList;

/**
 * 子节点权限 实体
 * 
 * 
 */
public class BuildChildFeatures {
	/*** 节点ID */
	private int leftChildId;
	/*** 节点名称 */
	private String leftChildName;
	private String leftIndex;
	/*** 节点的List */
	private ArrayList<String> leftChecked;
	/*** 节点的List */
	private ArrayList<String> leftUnchecked;
	private boolean leftCheckBoxFlag;
	
	/*** 节点ID */
	private int rightChildId;
	/*** 节点名称 */
	private String rightChildName;
	private String rightIndex;
	/*** 节点的List */
	private ArrayList<String> rightChecked;
	/*** 节点的List */
	private ArrayList<String> rightUnchecked;
	private boolean rightCheckBoxFlag;

	

	public String getLeftIndex() {
		return leftIndex;
	}

	public void setLeftIndex(String leftIndex) {
		this.leftIndex = leftIndex;
	}

	public String getRightIndex() {
		return rightIndex;
	}

	public void setRightIndex(String rightIndex) {
		this.rightIndex = rightIndex;
	}

	public ArrayList<String> getLeftChecked() {
		return leftChecked;
	}

	public void setLeftChecked(ArrayList<String> leftChecked) {
		this.leftChecked = leftChecked;
	}

	public ArrayList<String> getLeftUnchecked() {
		return leftUnchecked;
	}

	public void setLeftUnchecked(ArrayList<String> leftUnchecked) {
		this.leftUnchecked = leftUnchecked;
	}

	public ArrayList<String> getRightChecked() {
		return rightChecked;
	}

	public void setRightChecked(ArrayList<String> rightChecked) {
		this.rightChecked = rightChecked;
	}

	public ArrayList<String> getRightUnchecked() {
		return rightUnchecked;
	}

	public void setRightUnchecked(ArrayList<String> rightUnchecked) {
		this.rightUnchecked = rightUnchecked;
	}

	public boolean getLeftCheckBoxFlag() {
		return leftCheckBoxFlag;
	}

	public void setLeftCheckBoxFlag(boolean leftCheckBoxFlag) {
		this.leftCheckBoxFlag = leftCheckBoxFlag;
	}

	public boolean getRightCheckBoxFlag() {
		return rightCheckBoxFlag;
	}

	public void setRightCheckBoxFlag(boolean rightCheckBoxFlag) {
		this.rightCheckBoxFlag = rightCheckBoxFlag;
	}

	public int getLeftChildId() {
		return leftChildId;
	}

	public void setLeftChildId(int leftChildId) {
		this.leftChildId = leftChildId;
	}

	public String getLeftChildName() {
		return leftChildName;
	}

	public void setLeftChildName(String leftChildName) {
		this.leftChildName = leftChildName;
	}

	public int getRightChildId() {
		return rightChildId;
	}

	public void setRightChildId(int rightChildId) {
		this.rightChildId = rightChildId;
	}

	public String getRightChildName() {
		return rightChildName;
	}

	public void setRightChildName(String rightChildName) {
		this.rightChildName = rightChildName;
	}

	/**
	 * 转换格式
	 * 
	 * @param childList
	 * @return ArrayList<BuildChildFeatures>
	 */
	public static ArrayList<BuildChildFeatures> changeData(
			ArrayList<ChildFeatures> childList) {
		if (childList != null && childList.size() > 0) {
			ArrayList<BuildChildFeatures> buildChildList = new ArrayList<BuildChildFeatures>();
			BuildChildFeatures buildChild = null;
			for (int i = 0; i < childList.size(); i++) {
				// Example: 5 items give rows [0,1], [2,3] and [4]. The last row has only a left
				// side and is added by the early return at index 4. With an even count, each row
				// is added once its right side is filled at an odd i.
				if (i % 2 == 0) {
					buildChild = new BuildChildFeatures();
					buildChild.setLeftChildId(childList.get(i).getId());
					buildChild.setLeftChildName(childList.get(i).getName());
					buildChild.setLeftIndex(childList.get(i).getIndex());
					// The raw cast needs getChecked to return an ArrayList, which holds for
					// ChildFeatures made by getChildFeatures. The lists are shared with the source
					// item, not copied.
					buildChild.setLeftChecked((ArrayList)childList.get(i)
							.getChecked());
					buildChild.setLeftUnchecked((ArrayList)childList.get(i)
							.getUnchecked());
					// Only an open value of 1 checks the box; any other value leaves it unchecked.
					if (childList.get(i).getOpen()==1) {
						buildChild.setLeftCheckBoxFlag(true);
					} else {
						buildChild.setLeftCheckBoxFlag(false);
					}
					if (i == (childList.size() - 1)) {
						buildChildList.add(buildChild);
						return buildChildList;
					}
				} else {
					buildChild.setRightChildId(childList.get(i).getId());
					buildChild.setRightChildName(childList.get(i).getName());
					buildChild.setRightIndex(childList.get(i).getIndex());
					buildChild.setRightChecked((ArrayList)childList.get(i)
							.getChecked());
					buildChild.setRightUnchecked((ArrayList)childList.get(i)
							.getUnchecked());
					if (childList.get(i).getOpen()==1) {
						buildChild.setRightCheckBoxFlag(true);
					} else {
						buildChild.setRightCheckBoxFlag(false);
					}
					buildChildList.add(buildChild);
				}
			}
			return buildChildList;
		}
		// Null or empty input returns null rather than an empty list.
		return null;
	}
	
	/**
	 * 转换GroupView状态
	 * @param groupList
	 * @param childList
	 */
	public static void changeGroupState(ArrayList<MainFeatures> groupList,  ArrayList<ArrayList<BuildChildFeatures>> childList){
		//Flag 0:未选   1否，父节点半选 2：全选
		if (groupList!=null) {
			for (int k = 0; k < groupList.size(); k++) {
				// count ends as 0 for none selected, 1 for partly selected or 2 for all selected.
				// number and rightCount tally checked left and right boxes.
				int count = 0;
				int number = 0;
				int rightCount = 0;
				if (childList!=null) {
					// Rows are looked up by the group's position, so childList must be at least as
					// long as groupList.
					ArrayList<BuildChildFeatures> buildChilds = childList.get(k);
					for (int i = 0; i < buildChilds.size(); i++) {
						// The first unchecked left box marks the group as partly selected and
						// stops the scan.
						if (!buildChilds.get(i).getLeftCheckBoxFlag()) {
							count = 1;
							break;
						}else{
							number += 1;
						}
					}
					if (number==buildChilds.size()) {
						count = 2;
					}
					
					
					// Right boxes are checked only when no left box was unchecked. If the last row
					// has no right name (an odd item count), that row's empty right side is
					// skipped. Example: with 3 rows whose last right name is null, i is 2, and
					// rightCount 2 gives count 2.
					if (count!=1) {
						int i, j;
						if(buildChilds.get(buildChilds.size() - 1).getRightChildName()==null ){
							i = buildChilds.size() - 1;
						}else{
							i = buildChilds.size();
						}
						j = i;
						for (int h = 0; h < j; h++) {
							if (!buildChilds.get(h).getRightCheckBoxFlag()) {
								count = 1;
								break;
							}else{
								rightCount += 1;
							}	
						}
						if (count!=1) {
							if (rightCount==i) {
								count = 2;
							}
						}
						
						
					}
					// When no box on either side is checked, count is forced to 0, so an
					// all-unchecked group reads 0 rather than 1.
					boolean zeroFlag = true;
					for (BuildChildFeatures buildChildFeatures : buildChilds) {
						if (buildChildFeatures.getLeftCheckBoxFlag()||buildChildFeatures.getRightCheckBoxFlag()) {
							zeroFlag = false;
							break;
						}else{
							zeroFlag = true;
						}
					}
					if (zeroFlag) {
						count = 0;
					}
					
					groupList.get(k).setImageFalg(count);
				}
				
			}
		}
	}
	
}
