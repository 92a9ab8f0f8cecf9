/*
 * Wraps a DatabaseOpenHelper with SQL built from strings to create tables and to insert, update,
 * delete and read rows. Each write method opens the writable database, runs one statement, closes
 * the database and logs the SQL. Any exception becomes a false return. query opens the readable
 * database and returns a cursor. Table and column names are pasted into the SQL text as given,
 * while row values are bound as ? arguments.
 */
package com.dorvalix.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBHelper {

	private static final String TAG = "sqlite";
	
	private Context context;
	
	public DatabaseOpenHelper openHelper;
		
	public DBHelper(Context context) {
		this.context = context;
		openHelper = new DatabaseOpenHelper(context);
	}
	
	/**  创建表
	 * @param createSql
	 * @return
	 */
	public boolean CreateTable(String createSql){
		// Returns true only if execSQL did not throw; the statement text runs exactly as passed
		// in.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		boolean bool = true;
		try {
			db.execSQL(createSql);
			db.close();
			Log.v(TAG, createSql);
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}
	
	/**
	 * @param tabName 数据库表名称
	 * @param arrayKey 数据库表字段
	 * @param arrayValues 数据数组
	 * @return
	 */
	public boolean insert(String tabName,String[] arrayKey,String[] arrayValues){
		boolean bool = true;
		String tempKey = "";
		String tempValues = "";
		// values are bound as parameters instead of being written into the SQL text
		String[] tempArgs = new String[arrayKey.length];
		
		// Builds the column list and one ? per column in the same pass. For example, keys {NAME,
		// PRICE} with values {a, 5} give INSERT INTO T(NAME,PRICE) VALUES(?,?); with {a, 5} as the
		// bound arguments.
		for(int i = 0; i<arrayKey.length;i++)
		{
			tempKey += arrayKey[i]+",";
			tempValues += "?,";
			// A null value is bound as the text "null" through String.valueOf, and arrayValues
			// must be at least as long as arrayKey.
			tempArgs[i] = String.valueOf(arrayValues[i]);
		}
		// The substring calls drop the trailing comma. An empty arrayKey makes them throw here,
		// before the try, so that case is not returned as false.
		String sql = "INSERT INTO "+tabName+"("+tempKey.substring(0, tempKey.length()-1)+") VALUES("+tempValues.substring(0, tempValues.length()-1)+");";
	
		SQLiteDatabase db = openHelper.getWritableDatabase();
		try {
			db.execSQL(sql, tempArgs);
			db.close();
			Log.v(TAG,sql);
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}
	
	/**
	 * 根据条件更新指定表的字段
	 * @param tabName 指定的表名称
	 * @param key 指定的字段值
	 */
	public boolean update(String tabName,String key,String values,String searchKey,String searchValues){
		String sql = "UPDATE "+tabName+" SET "+key+"=? WHERE "+searchKey+"=?;";
		SQLiteDatabase db = openHelper.getWritableDatabase();
		boolean bool = true;
		try {
			db.execSQL(sql, new String[]{String.valueOf(values), String.valueOf(searchValues)});
			db.close();
			Log.v(TAG, sql);
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}
	
	/** 
	 * @param tabName 数据库表名称
	 * @param searchKey 条件字段
	 * @param searchValues 条件值
	 * @return boolean 表示是否删除成功
	 */
	public boolean delete(String tabName,String searchKey,String searchValues){
		String sql = "";
		String[] args = new String[0];
		// A null or empty searchKey deletes every row of the table; otherwise only rows whose
		// searchKey column equals searchValues are deleted.
		if(searchKey!=null && !searchKey.equals(""))
		{
			sql = "DELETE FROM "+tabName+" WHERE "+searchKey+"=?;";
			args = new String[]{String.valueOf(searchValues)};
		}
		else
		{
			sql = "DELETE FROM "+tabName+";";
		}
		SQLiteDatabase db = openHelper.getWritableDatabase();
		boolean bool = true;
		try {
			db.execSQL(sql, args);
			db.close();
			Log.v(TAG, sql);
		} catch (Exception e) {
			bool = false;
		}
		return bool;
	}
	
	/**
	 * @param tabName 数据库表名称
	 * @param searchKey 条件字段
	 * @param searchValues 条件值
	 * @return Cursor 表示查询后的缓冲区
	 */
	public Cursor query(String tabName,String searchKey,String searchValues){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor;
		// The filter depends on searchValues, not searchKey: a null or empty searchValues returns
		// every row.
		if(searchValues!=null && !searchValues.equals(""))
		{
			cursor = db.rawQuery("select * from "+tabName+" WHERE "+searchKey+"=?", new String[]{searchValues});
		}
		else
		{
			cursor = db.rawQuery("select * from "+tabName, null);
		}
		// Counting makes the cursor run the query and fill its window before the database is
		// closed below.
		cursor.getCount();
		db.close();
		return cursor;
	}
	
}
