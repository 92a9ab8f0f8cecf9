/*
 * Holds one table's id, name and status parsed from JSON. It keeps the parsed status in
 * update_status so that recovery can undo local status changes. TableAreaEntity parses and clones
 * lists of these.
 */
package com.dorvalix.model.dining;

import com.dorvalix.app.interfaces.CompareSameMoble;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TableHouseEntity implements Serializable,Cloneable,CompareSameMoble<String>{

	private static final long serialVersionUID = 9101900499850488642L;
	public int id;
	public String name;
    public String areaName;
	//0=台空闲1=台占用2=台待结	3未确认
	public int status;
	//未确认数量
	public int unconfirmed;
	/**
	 * Stays -1 unless getTableHouseEntity sets it, so calling recovery on an entity built with the
	 * constructor sets status to -1.
	 */
	public int update_status = -1;

	public TableHouseEntity(int id, String name, int status) {
		super();
		this.id = id;
		this.name = name;
		this.status = status;
	}
	
	public static TableHouseEntity getTableHouseEntity(JSONObject obj) throws JSONException{
		int id = obj.getInt("id");
		String name = obj.getString("name");
		int status = obj.getInt("status");
		TableHouseEntity tableHouseEntity = new TableHouseEntity(id, name, status);
		tableHouseEntity.update_status = status;
		// unconfirmed is optional and stays 0 when absent.
		if(obj.has("unconfirmed")){
			tableHouseEntity.unconfirmed = obj.getInt("unconfirmed");
		}
		return tableHouseEntity;
	}

    public void recovery() {
        this.status = update_status;
    }

	@Override
	public Object clone() {
		TableHouseEntity tableHouseEntity = null;
		try {
			// A shallow copy is enough here because every field is a primitive or a String.
			tableHouseEntity = (TableHouseEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return tableHouseEntity;
	}

	@Override
	public String getSameT() {
		return name;
	}
}
