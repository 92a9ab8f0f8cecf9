// Stand-in for com.baidu.android.pushservice.PushManager (Baidu Cloud Push SDK, not served by Maven Central):
// keeps the push state in memory and answers as the SDK does, with an ACTION_RECEIVE broadcast to the app's receivers.
package com.baidu.android.pushservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

public class PushManager {
	private static boolean sEnabled;
	private static final List<String> sTags = new ArrayList<String>();

	/** Binds with the API key; the bind result names it as appid. */
	public static void startWork(Context context, int loginType, String apiKey) {
		sEnabled = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appid", apiKey);
		// The user_id and channel_id here are hashes of the API key, so every bind with the same
		// key gives the same pair at once; in the SDK the push server assigns them, and the reply
		// can be late or fail.
		params.put("user_id", String.valueOf((apiKey + "user").hashCode() & 0x7fffffff));
		params.put("channel_id", String.valueOf((apiKey + "channel").hashCode() & 0x7fffffff));
		send(context, FrontiaPushMessageReceiver.METHOD_BIND, params);
	}

	public static void stopWork(Context context) {
		sEnabled = false;
		send(context, FrontiaPushMessageReceiver.METHOD_UNBIND, new HashMap<String, Object>());
	}

	public static boolean isPushEnabled(Context context) {
		return sEnabled;
	}

	public static void listTags(Context context) {
		List<JSONObject> tags = new ArrayList<JSONObject>();
		for (String tag : sTags) {
			tags.add(new JSONObject(singleton("name", tag)));
		}
		send(context, FrontiaPushMessageReceiver.METHOD_LIST_TAGS, singleton("tags", new JSONArray(tags)));
	}

	public static void setTags(Context context, List<String> tags) {
		List<JSONObject> details = new ArrayList<JSONObject>();
		for (String tag : tags) {
			if (!sTags.contains(tag)) {
				sTags.add(tag);
			}
			details.add(detail(tag, 0));
		}
		send(context, FrontiaPushMessageReceiver.METHOD_SET_TAGS, singleton("details", new JSONArray(details)));
	}

	public static void delTags(Context context, List<String> tags) {
		List<JSONObject> details = new ArrayList<JSONObject>();
		for (String tag : tags) {
			details.add(detail(tag, sTags.remove(tag) ? 0 : 1));
		}
		send(context, FrontiaPushMessageReceiver.METHOD_DEL_TAGS, singleton("details", new JSONArray(details)));
	}

	private static JSONObject detail(String tag, int result) {
		Map<String, Object> map = singleton("tag", tag);
		map.put("result", result);
		return new JSONObject(map);
	}

	private static Map<String, Object> singleton(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private static void send(Context context, String method, Map<String, Object> params) {
		Map<String, Object> content = singleton("request_id", String.valueOf(System.currentTimeMillis()));
		content.put("response_params", new JSONObject(params));
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
		// Every result in this stub carries error code 0, and the reply is an immediate local
		// broadcast; the SDK reports a nonzero code when a call fails.
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CONTENT, new JSONObject(content).toString().getBytes());
		context.sendBroadcast(intent);
	}
}
