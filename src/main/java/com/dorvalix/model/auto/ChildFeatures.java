/*
 * Holds one child permission node: id, index, name, an open flag, and checked and unchecked string
 * lists. getChildFeatures builds it from JSON and requires every key ("id", "index", "name",
 * "open", "checked", "unchecked"), throwing JSONException otherwise. It creates both lists as
 * ArrayLists, which lets BuildChildFeatures.changeData cast them. clone makes a shallow copy.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子节点权限 实体
 * 
 * 
 */
public class ChildFeatures implements Serializable, Cloneable {
	private static final long serialVersionUID = 8894965849231428555L;
	
	/*** 节点ID */
	private int id;
	/*** 节点索引 */
	private String index;
	/*** 节点名称 */
	private String name;
	/*** 是否打开 */
	private int open;
	/*** 节点的List */
	private List<String> checked;
	/*** 节点的List */
	private List<String> unchecked;
	
	
	
	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getIndex() {
		return index;
	}



	public void setIndex(String index) {
		this.index = index;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public int getOpen() {
		return open;
	}



	public void setOpen(int open) {
		this.open = open;
	}



	/**
	 * 构造ChildFeatures对象
	 * 
	 * @param id
	 * @param index
	 * @param name
	 * @param open
	 */
	private ChildFeatures(int id, String index, String name, int open) {
		super();
		this.id = id;
		this.index = index;
		this.name = name;
		this.open = open;
	}

	/**
	 * 封装对象
	 * 
	 * @param childfeatures
	 * */
	public static ChildFeatures getChildFeatures(JSONObject childfeatures)
			throws JSONException {
		
		int id = childfeatures.getInt("id");
		String index = childfeatures.getString("index");
		String name = childfeatures.getString("name");
		int open = childfeatures.getInt("open");
		
		ChildFeatures childFeatures = new ChildFeatures(id,index, name, open);
		
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		
		JSONArray jsonArray1 = childfeatures.getJSONArray("checked");
		JSONArray jsonArray2 = childfeatures.getJSONArray("unchecked");
		
		// Strings are copied in array order. Empty arrays give empty lists, never null.
		for (int i = 0; i < jsonArray1.length(); i++) {
			list1.add(jsonArray1.getString(i));
		}
		for (int i = 0; i < jsonArray2.length(); i++) {
			list2.add(jsonArray2.getString(i));
		}
		
		childFeatures.setChecked(list1);
		childFeatures.setUnchecked(list2);
		
		return childFeatures;
	}




	public List<String> getChecked() {
		return checked;
	}



	public void setChecked(List<String> checked) {
		this.checked = checked;
	}



	public List<String> getUnchecked() {
		return unchecked;
	}



	public void setUnchecked(List<String> unchecked) {
		this.unchecked = unchecked;
	}



	/**
	 * Object.clone copies field references, so the clone shares its checked and unchecked lists
	 * with the original. Changing a list's contents through one is seen by the other. The result
	 * is null only if CloneNotSupportedException is thrown, which Object.clone does not do for a
	 * class that implements Cloneable.
	 */
	@Override
	public Object clone() {
		ChildFeatures childFeatures = null;
		try {
			childFeatures = (ChildFeatures) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return childFeatures;
	}

}
