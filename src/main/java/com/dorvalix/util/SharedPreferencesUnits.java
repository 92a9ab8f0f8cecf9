/*
 * Static helpers store and read a start and end time pair in a named preferences file. An instance
 * method saves a serialized list as Base64 text in the "MainFeatures" file.
 */
package com.dorvalix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleTwoTuple;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class SharedPreferencesUnits {
	
	/**用户记录外卖时间**/
	public final static String TAKEOUTTIME = "takeoutTime";
	
	/**用户记录让座时间**/
	public final static String BOOKINGTIME = "bookingTime";
	
	
	public static boolean saveTime(String sharPreferncesName, String startTime, String endTime) {
		SharedPreferences sp  = UIApplication.getInstance().getSharedPreferences(sharPreferncesName, Context.MODE_PRIVATE);
		// Returns the commit result, so false means the write did not reach storage.
		return sp.edit().putString("start", startTime).putString("end", endTime).commit();
	}
	
	public static MobleTwoTuple<String, String> readTime(String sharPreferncesName) {
		SharedPreferences sp  = UIApplication.getInstance().getSharedPreferences(sharPreferncesName, Context.MODE_PRIVATE);
		MobleTwoTuple<String, String> mobleTwoTuple = new MobleTwoTuple<String, String>();
		// Missing values come back as empty strings, never null.
		mobleTwoTuple.setA(sp.getString("start", ""));
		mobleTwoTuple.setB(sp.getString("end", ""));
		return mobleTwoTuple;
	}
	
	public void saveAuthInfoXml(List<?> list,String key) {
		SharedPreferences mySharedPreferences = UIApplication.getInstance().
				getSharedPreferences("MainFeatures", Context.MODE_PRIVATE);
		ByteArrayOutputStream toByte = new ByteArrayOutputStream();
		try {
			// Every list element must be Serializable; otherwise writeObject throws an IOException
			// subclass, which is printed, and nothing is stored.
			ObjectOutputStream oos = new ObjectOutputStream(toByte);
			oos.writeObject(list);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			// Base64 turns the serialized bytes into text that SharedPreferences can hold; reading
			// it back needs Base64 decoding and then an ObjectInputStream.
			String listString = new String(Base64.encode(
					toByte.toByteArray(), Base64.DEFAULT));
			
			editor.putString(key, listString);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
