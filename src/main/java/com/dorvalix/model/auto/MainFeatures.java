/*
 * Builds a feature node from a JSON object, turning each entry of its children array into a
 * ChildFeatures and its optional page array into a list of strings. StaffAuthInfo parses a list of
 * these for each staff member. clone gives a copy with a new children list of cloned
 * ChildFeatures, while the other fields are copied by reference.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFeatures implements Serializable,Cloneable {
	private static final long serialVersionUID = 6289088160014680637L;
	/**
	 * Not read by getMainFeatures, so it stays 0 unless setImageFalg is called.
	 */
	private int imageFalg;

    public int getImageFalg() {
        return imageFalg;
    }

    public void setImageFalg(int imageFalg) {
        this.imageFalg = imageFalg;
    }

    private int open;
	private String index;
	private String name;
	private List<ChildFeatures> children;
	/**
	 * Assigned by getMainFeatures only when the JSON has a page key, so it stays null rather than
	 * empty when page is absent and callers must check for null.
	 */
	private List<String> moreOrderList;

	public List<String> getMoreOrderList() {
		return moreOrderList;
	}

	public void setMoreOrderList(List<String> moreOrderList) {
		this.moreOrderList = moreOrderList;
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

	public List<ChildFeatures> getChildren() {
		return children;
	}

	public void setChildren(List<ChildFeatures> children) {
		this.children = children;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}


	private MainFeatures(String index, String name,
			List<ChildFeatures> children, int open) {
		super();
		this.index = index;
		this.name = name;
		this.children = children;
		this.open = open;
	}

	/**
	 * Throws JSONException if index, name, open or children is missing or of the wrong type, while
	 * page is optional. For page ["a","b"] the list becomes [a, b], in array order.
	 */
	public static MainFeatures getMainFeatures(JSONObject obj)
			throws JSONException {
		String index = obj.getString("index");
		String name = obj.getString("name");
		int open = obj.getInt("open");
		JSONArray childrenArray = obj.getJSONArray("children");
		List<ChildFeatures> children = new ArrayList<ChildFeatures>();
		for (int i = 0; i < childrenArray.length(); i++) {
			ChildFeatures childFeatures = ChildFeatures
					.getChildFeatures(childrenArray.getJSONObject(i));
			children.add(childFeatures);
		}

		MainFeatures mainFeatures = new MainFeatures(index, name, children,
				open);
		List<String> moreOrderList = new ArrayList<String>();
		if(obj.has("page")){
			JSONArray pageArray = obj.getJSONArray("page");
			for (int i = 0; i < pageArray.length(); i++) {
				moreOrderList.add(pageArray.getString(i));
			}
			mainFeatures.setMoreOrderList(moreOrderList);
		}
		return mainFeatures;
	}

	@Override
	public Object clone() {
		MainFeatures mainFeatures = null;
		try {
			// super.clone copies every field by reference, so the children list is rebuilt below
			// to keep the copy and the original from sharing ChildFeatures objects. moreOrderList
			// is still shared.
			mainFeatures = (MainFeatures) super.clone();
			List<ChildFeatures> children = new ArrayList<ChildFeatures>();
			if(mainFeatures.getChildren().size() != 0){
				for (int i = 0; i < mainFeatures.getChildren().size(); i++) {
					ChildFeatures childFeatures = mainFeatures.getChildren().get(i);
					children.add((ChildFeatures) childFeatures.clone());
				}
			}
			mainFeatures.setChildren(children);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return mainFeatures;
	}
}
