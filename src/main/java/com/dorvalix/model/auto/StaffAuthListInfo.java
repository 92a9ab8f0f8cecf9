/*
 * Parses a staff authorization listing from JSON into three lists. glist entries go through
 * Jobs.getJobs, list entries through StaffAuthInfo.getStaffAuthInfo, and ofield entries through
 * Ofield.getOfield, each list keeping its array's order.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAuthListInfo implements Serializable {
	private static final long serialVersionUID = -8665799531796195169L;

	public List<Ofield> getOfield() {
		return ofield;
	}

	public void setOfield(List<Ofield> ofield) {
		this.ofield = ofield;
	}

	private List<Ofield> ofield;

	public List<StaffAuthInfo> getList() {
		return list;
	}

	public void setList(List<StaffAuthInfo> list) {
		this.list = list;
	}

	private List<StaffAuthInfo> list;

	public List<Jobs> getGlist() {
		return glist;
	}

	public void setGlist(List<Jobs> glist) {
		this.glist = glist;
	}

	private List<Jobs> glist;

	/**
	 * Sets list and glist only; getStaffAuthListInfo assigns ofield after construction.
	 */
	private StaffAuthListInfo(List<StaffAuthInfo> list, List<Jobs> glist) {
		super();
		this.list = list;
		this.glist = glist;
	}

	/**
	 * glist, list and ofield are all required arrays, parsed in that order. A JSONException from
	 * any entry, including the nested auth data of a staff member, aborts the whole parse. Empty
	 * arrays give empty lists, not null.
	 */
	public static StaffAuthListInfo getStaffAuthListInfo(JSONObject obj)
			throws JSONException {
		
		List<Jobs> glist = new ArrayList<Jobs>();
		JSONArray gListArray = obj.getJSONArray("glist");
		for (int i = 0; i < gListArray.length(); i++) {
			Jobs jobs = Jobs.getJobs(gListArray.getJSONObject(i));
			glist.add(jobs);
		}
		List<StaffAuthInfo> list = new ArrayList<StaffAuthInfo>();
		JSONArray listArray = obj.getJSONArray("list");
		for (int i = 0; i < listArray.length(); i++) {
			StaffAuthInfo authInfo = StaffAuthInfo
					.getStaffAuthInfo(listArray.getJSONObject(i));
			list.add(authInfo);
		}
		StaffAuthListInfo authListInfo = new StaffAuthListInfo(list, glist);
		List<Ofield> ofield = new ArrayList<Ofield>();
		JSONArray ofieldArray = obj.getJSONArray("ofield");
		for (int i = 0; i < ofieldArray.length(); i++) {
			Ofield field = Ofield.getOfield(ofieldArray
					.getJSONObject(i));
			ofield.add(field);
		}
		authListInfo.setOfield(ofield);
		return authListInfo;
	}
}
