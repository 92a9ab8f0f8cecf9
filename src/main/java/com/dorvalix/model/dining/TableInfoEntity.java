/*
 * Top of a three-level tree: diningTable holds TableAreaEntity areas, and each area holds
 * TableHouseEntity tables. getTableInfoEntity parses the whole tree from JSON, and clone copies it
 * level by level, so changes to a clone's tables do not reach the original.
 */
package com.dorvalix.model.dining;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableInfoEntity implements Serializable,Cloneable{
	private static final long serialVersionUID = 679218393721509166L;
	public List<TableAreaEntity> diningTable;

	private TableInfoEntity(List<TableAreaEntity> diningTable) {
		super();
		this.diningTable = diningTable;
	}

	/**
	 * Checks for null on every call, so even after the public field is set to null this returns an
	 * empty list.
	 */
	public List<TableAreaEntity> getDiningTable() {
        if(diningTable == null)
            diningTable = new ArrayList<TableAreaEntity>();
        return diningTable;
    }

	public TableInfoEntity() {}

	/**
	 * Requires a diningTable array; a JSONException from any area or nested table aborts the
	 * parse.
	 */
	public static TableInfoEntity getTableInfoEntity(JSONObject obj) throws JSONException{
		List<TableAreaEntity> diningTable = new ArrayList<TableAreaEntity>();
		JSONArray diningTableArray = obj.getJSONArray("diningTable");
		for (int i = 0; i < diningTableArray.length(); i++) {
			TableAreaEntity tableAreaEntity = TableAreaEntity.getTableAreaEntity(diningTableArray.getJSONObject(i));
			diningTable.add(tableAreaEntity);
		}
		return new TableInfoEntity(diningTable);
	}

	@Override
	public Object clone() {
		TableInfoEntity infoEntity = null;
		try {
			// The list shared by super.clone is replaced with cloned areas, and a null diningTable
			// becomes an empty list.
			infoEntity = (TableInfoEntity) super.clone();
			List<TableAreaEntity> cloneDiningTable = new ArrayList<TableAreaEntity>();
			if(infoEntity.diningTable != null){
				for (TableAreaEntity table : infoEntity.diningTable) {
					cloneDiningTable.add((TableAreaEntity) table.clone());
				}
			}
			infoEntity.diningTable = cloneDiningTable;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return infoEntity;
	}
}
