/*
 * Groups an area, identified by typeId and typeName, with its list of TableHouseEntity tables and
 * a separate delete list. getTableAreaEntity parses the area and each of its tables from JSON,
 * getSubmitData merges the two lists, and clone copies the area with freshly cloned tables.
 */
package com.dorvalix.model.dining;

import com.dorvalix.app.interfaces.CompareSameMoble;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableAreaEntity implements Serializable,Cloneable,CompareSameMoble<String>{

	private static final long serialVersionUID = -8653669959651715740L;
	public int typeId;
	public String typeName;
	private List<TableHouseEntity> table;

    private List<TableHouseEntity> delete;

    /**
     * Creates and keeps an empty list when table is null, so this getter never returns null;
     * getDelete does the same for delete.
     */
    public List<TableHouseEntity> getTable() {
        if(table == null) table = new ArrayList<TableHouseEntity>();
        return table;
    }

    public void setTable(List<TableHouseEntity> table) {
        this.table = table;
    }

    /**
     * Calls getDelete and getTable first so that both fields are non-null before addAll reads them
     * directly. Deleted entries come first: one deleted entry and two tables give a three-item
     * list with the deleted entry at the front.
     */
    public List<TableHouseEntity> getSubmitData(){
        List<TableHouseEntity> list = new ArrayList<TableHouseEntity>();
        if(getDelete().size() > 0) list.addAll(delete);
        if(getTable().size() > 0) list.addAll(table);
        return list;
    }

    public List<TableHouseEntity> getDelete() {
        if(delete == null) delete = new ArrayList<TableHouseEntity>();
        return delete;
    }

    public void setDelete(List<TableHouseEntity> delete) {
        this.delete = delete;
    }

    public TableAreaEntity(int typeId, String typeName,
			List<TableHouseEntity> table) {
		super();
		this.typeId = typeId;
		this.typeName = typeName;
		this.table = table;
	}

	public TableAreaEntity() {}

	/**
	 * typeId, typeName and the table array are required, and a JSONException from any table aborts
	 * the parse.
	 */
	public static TableAreaEntity getTableAreaEntity(JSONObject obj) throws JSONException{
		int typeId = obj.getInt("typeId");
		String typeName = obj.getString("typeName");
		List<TableHouseEntity> table = new ArrayList<TableHouseEntity>();
		JSONArray tableArray = obj.getJSONArray("table");
		for (int i = 0; i < tableArray.length(); i++) {
			TableHouseEntity tableHouseEntity = TableHouseEntity.getTableHouseEntity(tableArray.getJSONObject(i));
			table.add(tableHouseEntity);
		}
		return new TableAreaEntity(typeId, typeName, table);
	}
	
	@Override
	public Object clone() {
		TableAreaEntity areaEntity = null;
		try {
			// super.clone shares both lists with the original. Only table is replaced, by a list
			// of cloned entries, so delete stays shared, and a null table becomes an empty list.
			areaEntity = (TableAreaEntity) super.clone();
			List<TableHouseEntity> cloneList = new ArrayList<TableHouseEntity>();
			if(areaEntity.table != null){
				for (TableHouseEntity entity : areaEntity.table) {
					cloneList.add((TableHouseEntity) entity.clone());
				}
			}
			areaEntity.table = cloneList;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return areaEntity;
	}

	@Override
	public String getSameT() {
		return typeName;
	}


}
