/*
 * Holds a job with an id, a name, a list of MainFeatures permissions, an optional pName and an
 * authChildIds array. getJobs parses it from JSON, converting each "auth" entry with
 * MainFeatures.getMainFeatures. clone copies the auth list element by element.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jobs implements Serializable, Cloneable {
	private static final long serialVersionUID = -5706161592806735842L;
	
	private List<MainFeatures> auth;
	/*** id */
	private int id;
	/*** name */
	private String name;
	/*** 父节点选中状态ID */
	private int[] authChildIds;
	/*** pname */
	private String pName;
	
	
	

	public int[] getAuthChildIds() {
		return authChildIds;
	}

	public void setAuthChildIds(int[] authChildIds) {
		this.authChildIds = authChildIds;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MainFeatures> getAuth() {
		return auth;
	}

	public void setAuth(List<MainFeatures> auth) {
		this.auth = auth;
	}

	/** 构造Jobs对象 */
	public Jobs() {
		super();
	}

	public Jobs(int id, String name, List<MainFeatures> auth) {
		super();
		this.id = id;
		this.name = name;
		this.auth = auth;
	}
	/**
	 * 封装对象
	 * @param jsonjobs
	 * */
	public static Jobs getJobs(JSONObject jsonjobs) throws JSONException{
		int id = jsonjobs.getInt("id");
		String name = jsonjobs.getString("name");
		List<MainFeatures> auth = new ArrayList<MainFeatures>();
		JSONArray authArray = jsonjobs.getJSONArray("auth");
		
		String pnumberStr = "";
		
		for (int i = 0; i < authArray.length(); i++) {
			MainFeatures mainFeatures = MainFeatures.getMainFeatures(authArray.getJSONObject(i));
			auth.add(mainFeatures);
		}
		Jobs jobs = new Jobs(id, name, auth);
		// "pnumber" is optional and, when present, is stored as pName. When it is absent, pName
		// stays null.
		if (jsonjobs.has("pnumber")) {
			pnumberStr = jsonjobs.getString("pnumber");
			jobs.setpName(pnumberStr);
		}
		return jobs;
	}

	/**
	 * @return the pName
	 */
	public String getpName() {
		return pName;
	}

	/**
	 * @param pName the pName to set
	 */
	public void setpName(String pName) {
		this.pName = pName;
	}
	
	@Override
	public Object clone() {
		Jobs jobs = null;
		try {
			jobs = (Jobs) super.clone();
			List<MainFeatures> list = new ArrayList<MainFeatures>();
			// The auth list is replaced by a new list of cloned MainFeatures, while authChildIds
			// still points to the same array as the original. auth must be non-null here, which
			// holds for Jobs made by getJobs.
			for (int j = 0; j < jobs.auth.size(); j++) {
				MainFeatures mainFeatures = (MainFeatures) jobs.auth.get(j).clone();
				list.add(mainFeatures);
			}
			jobs.setAuth(list);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return jobs;
	}
}
