/*
 * Names the ROOM table and its columns; status maps to STATE and peopleNum to NUMBER.
 */
package com.dorvalix.sqlite.table;

public class RoomTables {
	public static final String TABLE_NAME = "ROOM";
	
	public static final String id = "ID";
	public static final String rId = "RID";
	public static final String type = "TYPE";
	public static final String name = "NAME";
	public static final String status = "STATE";
	public static final String peopleNum = "NUMBER";
}
