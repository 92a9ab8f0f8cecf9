/*
 * Holds a list of Jobs plus one sample Jobs parsed from JSON. clone gives a deep copy, so edits to
 * the copy's jobs and their features do not reach the original.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Auto implements Serializable, Cloneable {

	private static final long serialVersionUID = -2299563498922447423L;
	
	private List<Jobs> list;
	private Jobs sample;

	public Jobs getSample() {
		return sample;
	}

	public void setSample(Jobs sample) {
		this.sample = sample;
	}

	public List<Jobs> getList() {
		return list;
	}

	public void setList(List<Jobs> list) {
		this.list = list;
	}

	private Auto(List<Jobs> list) {
		super();
		this.list = list;
	}

	/**
	 * 封装对象
	 * @param jsonauto
	 */
	public static Auto getAuto(JSONObject jsonauto) throws JSONException {

		List<Jobs> list = new ArrayList<Jobs>();
		
		JSONArray listarray = jsonauto.getJSONArray("list");

		for (int i = 0; i < listarray.length(); i++) {
			Jobs jobs = Jobs.getJobs(listarray.getJSONObject(i));
			list.add(jobs);
		}
		
		// "sample" is required and is parsed the same way as each list entry, so both the list and
		// the sample are always set on a parsed Auto.
		Jobs sample = Jobs.getJobs(jsonauto.getJSONObject("sample"));

		Auto auto = new Auto(list);
		auto.setSample(sample);
		
		return auto;

	}

	@Override
	public Object clone() {

		Auto auto = null;

		try {

			auto = (Auto) super.clone();

			List<Jobs> mylist = new ArrayList<Jobs>();

			// Each Jobs is copied with its own clone, which in turn clones its MainFeatures.
			// getList() and getSample() must be non-null here, which holds for objects made by
			// getAuto.
			for (int j = 0; j < auto.getList().size(); j++) {

				Jobs jobs = (Jobs) auto.getList().get(j).clone();
				mylist.add(jobs);
			}

			auto.setList(mylist);
			auto.setSample((Jobs)auto.getSample().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return auto;
	}
}
