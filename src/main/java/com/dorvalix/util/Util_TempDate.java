/*
 * Keeps small values under fixed keys in one private SharedPreferences file named TempData,
 * reached through the UIApplication singleton, and keeps history lists in separate private files
 * through Java object serialization. Each Save method writes one key and commits at once. Each get
 * method reads that key back, giving null for strings or 0 for the server time when nothing was
 * saved. SaveHistory and getHistory are instance methods that take the same file name: the first
 * rewrites the whole list, the second reads it back.
 */
package com.dorvalix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalix.logic.UIApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//临时的储存工具类
public class Util_TempDate {

	/**
	 * Every accessor reopens the same TempData file, so all keys share one namespace and a later
	 * save under a key replaces the earlier value.
	 */
	private static SharedPreferences getPreferences() {
		return UIApplication.getInstance().getSharedPreferences("TempData",
				Context.MODE_PRIVATE);
	}

	public static void SaveOpeningHours(String hours) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString("OpeningHours", hours);
		// commit writes synchronously before returning; no setter here checks its success flag.
		mEditor.commit();
	}

	public static String getOpeningHours() {
		SharedPreferences mPref = getPreferences();
		return mPref.getString("OpeningHours", null);
	}
	
	/**
	 * 保存最后更新日期
	 * @param date
	 */
	public static void SaveLastUpdatedDate(String date) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString("LastUpdatedDate", date);
		mEditor.commit();
	}

	/**
	 * 获得最后更新日期
	 * @return
	 */
	public static String getLastUpdatedDate() {
		SharedPreferences mPref = getPreferences();
		return mPref.getString("LastUpdatedDate", null);
	}

	// ---预定桌号信息
	public static void SaveTableOptions(String tableOptions) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString("TableOptions", tableOptions);
		mEditor.commit();
	}

	public static String getTableOptions() {
		SharedPreferences mPref = getPreferences();
		return mPref.getString("TableOptions", null);
	}

	// ---预定时间信息
	public static void SaveTimeLimitOptions(String timeLimitOptions) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString("TimeLimitOptions", timeLimitOptions);
		mEditor.commit();
	}

	public static String getTimeLimitOptions() {
		SharedPreferences mPref = getPreferences();
		return mPref.getString("TimeLimitOptions", null);
	}

	// ---服务器时间
	public static void SaveServerTime(long servertime) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putLong("ServerTime", servertime);
		mEditor.commit();
	}

	public static long getServerTime() {
		SharedPreferences mPref = getPreferences();
		// A stored 0 and a missing key both come back as 0.
		return mPref.getLong("ServerTime", 0);
	}

	// ---点菜信息
	public static void SaveMenu(String menu) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString("menu", menu);
		mEditor.commit();
	}

	public static String getMenu() {
		SharedPreferences mPref = getPreferences();
		return mPref.getString("menu", null);
	}
	//保存推送标签的信息
	public static void SaveTagList(String tmpStr) {
		SharedPreferences mPref = getPreferences();
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putString("TagList", tmpStr);
		mEditor.commit();
	}
	public static String getTagList() {
		SharedPreferences mPref = getPreferences();
		return mPref.getString("TagList", null);
	}
	// ==================================将记录保存到本地文件，最多保留10条
	/**
	 * 保存数据
	 */
	public void SaveHistory(String fialeName,
			HashMap<String, Object> map, List<HashMap<String, Object>> list) {

		FileOutputStream outStream = null;
		ObjectOutputStream ob = null;

		// With no prior list the history starts empty; otherwise the caller's own list is changed
		// in place.
		if (list == null) {
			list = new ArrayList<HashMap<String, Object>>();
		}
		// HashMap equality compares contents, so removing then adding moves an equal entry to the
		// end instead of duplicating it, e.g. saving B into [A, B, C] gives [A, C, B].
		list.remove(map);
		list.add(map);

		// Each call adds at most one entry, so one removal keeps the cap: 10 entries plus a new
		// one make 11, and index 0, the oldest, is dropped.
		if (list.size() > 10) {

			list.remove(0);

		}

		try {
			// MODE_PRIVATE truncates the file, so each save rewrites the entire list.
			outStream = UIApplication.getInstance().openFileOutput(fialeName,
					Context.MODE_PRIVATE);
			ob = new ObjectOutputStream(outStream);
			// Every map value must be Serializable; any failure here is swallowed by the catch
			// below.
			ob.writeObject(list);

		} catch (Exception e) {
			// 写入失败时忽略
		} finally {

			// Closing the object stream also closes the file stream it wraps, so the file stream
			// is closed directly only when the wrapper was never built.
			if (ob != null) {
				try {
					ob.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
			} else if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// ==================================查询历史记录的方法
	/**
	 * 读取数据
	 */
	@SuppressWarnings("unchecked")
	ArrayList<HashMap<String, Object>> getHistory(String fialeName) {

		ObjectInputStream in = null;
		InputStream inStream = null;
		// Stays null if the file is missing or unreadable or holds something else, since every
		// exception is caught below.
		ArrayList<HashMap<String, Object>> list = null;
		try {

			inStream = UIApplication.getInstance()
					.openFileInput(fialeName);
			in = new ObjectInputStream(inStream);
			// The cast checks only for ArrayList; element types are not verified.
			list = (ArrayList<HashMap<String, Object>>) in.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (in != null) {
					in.close();
				} else if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return list;

	}

}
