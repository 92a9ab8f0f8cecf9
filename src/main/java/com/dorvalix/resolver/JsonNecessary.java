/*
 * Builds the JSON header sent with requests from the APP_HEAD preferences, the device token, the
 * current locale and the push user id.
 */
package com.dorvalix.resolver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.DeviceToken;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNecessary {

	/** 协议头 */
	public static final String PREFERENCE_HEAD = "head";

	/**
	 * Most values are read with a null default. org.json's put with a null value removes the key,
	 * so unset preferences leave their keys out rather than writing null.
	 */
	public static JSONObject getJsonHead() throws JSONException {

		JSONObject jsonObject = new JSONObject();
		SharedPreferences getPreferences = UIApplication
				.getInstance().getSharedPreferences(
						"APP_HEAD",
						Context.MODE_PRIVATE);

		jsonObject.put("DEVICE_TOKEN", DeviceToken.getInstance()
				.getDeviceToken());
		jsonObject.put("TOKEN_TYPE", getPreferences.getString("TOKEN_TYPE",
				null));
		jsonObject.put("APP_ID",
				getPreferences.getString("APP_ID", null));
		jsonObject.put("SOURCE_CHANNEL",
				getPreferences.getString("SOURCE_CHANNEL", null));
		// LANG is "zh-Hans" only when the locale's country, lowercased, is "cn"; any other
		// country, for example "TW" or an empty one, gives "zh-Hant".
		jsonObject.put(
				"LANG",
				UIApplication
						.getInstance()
						.getResources()
						.getConfiguration().locale
						.getCountry()
						.toLowerCase().equals("cn") ? "zh-Hans"
						: "zh-Hant");
		jsonObject.put("PLATFORM", getPreferences.getString("PLATFORM", null));
		jsonObject.put("VERSION", getPreferences.getString("VERSION", null));
		jsonObject.put("UA", getPreferences.getString("UA", null));
		jsonObject.put("SIZE", getPreferences.getString("SIZE", null));
		// Read from the default preferences, where MyPushMessageReceiver stores the push
		// user_id, not from APP_HEAD.
		jsonObject
				.put("PUSH_TOKEN",
						PreferenceManager
								.getDefaultSharedPreferences(
										UIApplication
												.getInstance())
								.getString("user_id", null));
		jsonObject.put("PUSH_TAG",
				getPreferences.getString("PUSH_TAG", null));

		// 判断oath是否有效
		if (getPreferences.getBoolean("IS_TOKEN", false)) {
			jsonObject.put("OAUTH_TOKEN",
					getPreferences.getString("OAUTH_TOKEN", null));
		}
		return jsonObject;
	}
}
