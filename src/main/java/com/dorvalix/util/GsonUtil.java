package com.dorvalix.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Thin wrappers around Gson that turn JSON text into objects and back. They return null instead of
 * throwing for empty input or malformed JSON, and build a new Gson instance on each call.
 */
public class GsonUtil {
	/**
	 * jsonStr到Object转换
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T jsonStrToObj(String json, Class<T> classOfT) {
		T result = null;
		if (TextUtils.isEmpty(json))
			return result;
		try {
			Gson gson = new Gson();
			result = gson.fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * jsonStr到Object转换
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public static <T> T jsonStrToObj(String json, Type typeOfT) {
		// The Type overload allows generic targets, such as a List of a given element type, that a
		// Class token cannot express.
		T result = null;
		if (TextUtils.isEmpty(json))
			return result;
		try {
			Gson gson = new Gson();
			result = gson.fromJson(json, typeOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Object转jsonStr
	 * @param src
	 * @return
	 */
	public static String objToJsonStr(Object src) {
		String result = null;
		// A null source gives null, not the JSON literal "null".
		if (src == null)
			return result;
		try {
			Gson gson = new Gson();
			result = gson.toJson(src);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
