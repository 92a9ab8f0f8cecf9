/*
 * Parses one staff member from JSON in three steps: first the identity fields, then an auth array
 * of MainFeatures that forms the member's Jobs together with gid and gname, then pnumber.
 * StaffAuthListInfo calls getStaffAuthInfo once for each entry of its list array.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAuthInfo implements Serializable {
	/**
	 * Leaves every field at its default of 0 or null, including jobs and pnumber.
	 */
	public StaffAuthInfo() {}

	private static final long serialVersionUID = -3621754352960367694L;
	public Jobs getJobs() {
		return jobs;
	}
	public void setJobs(Jobs jobs) {
		this.jobs = jobs;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	private Jobs jobs;
	private int id;
	private String number;
	//电话号码
	private String pnumber;
	private String name;
	private String pwd;
	private String picture;

	/**
	 * Called only by getStaffAuthInfo, which sets jobs and pnumber afterwards through their
	 * setters.
	 */
	private StaffAuthInfo(int id, String number, String name, String pwd,
			String picture) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.pwd = pwd;
		this.picture = picture;
	}

	/**
	 * Every key read here is required: a missing id, number, name, pwd, picture, auth, gid, gname
	 * or pnumber throws JSONException, and no object is returned. auth keeps the array's order,
	 * and an empty auth array passes an empty list to Jobs.
	 */
	public static StaffAuthInfo getStaffAuthInfo(JSONObject obj)
			throws JSONException {
		int id = obj.getInt("id");
		String number = obj.getString("number");
		String name = obj.getString("name");
		String pwd = obj.getString("pwd");
		String picture = obj.getString("picture");
		StaffAuthInfo staffAuthInfo = new StaffAuthInfo(id, number, name, pwd,
				picture);

		List<MainFeatures> auth = new ArrayList<MainFeatures>();
		JSONArray authArray = obj.getJSONArray("auth");
		for (int i = 0; i < authArray.length(); i++) {
			MainFeatures mainFeatures = MainFeatures.getMainFeatures(authArray
					.getJSONObject(i));
			auth.add(mainFeatures);
		}
		int gid = obj.getInt("gid");
		String gname = obj.getString("gname");
		Jobs jobs = new Jobs(gid, gname, auth);
		staffAuthInfo.setJobs(jobs);
		
		String pnumber = obj.getString("pnumber");
		staffAuthInfo.setPnumber(pnumber);
		return staffAuthInfo;
	}

	public String getPnumber() {
		return pnumber;
	}

	public void setPnumber(String pnumber) {
		this.pnumber = pnumber;
		
	}

}
