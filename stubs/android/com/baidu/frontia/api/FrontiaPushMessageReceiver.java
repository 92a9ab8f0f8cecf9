// Stand-in for com.baidu.frontia.api.FrontiaPushMessageReceiver (Baidu Cloud Push SDK, not served by Maven
// Central): turns the push service's broadcast intents into the receiver callbacks.
package com.baidu.frontia.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	/** A pass-through message: EXTRA_MESSAGE, optional EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** A method result: EXTRA_METHOD, EXTRA_ERROR_CODE (int), EXTRA_CONTENT (JSON bytes). */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "extra_extra_custom_content";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	/** {"request_id":..., "response_params":{...}}: bind gives appid, user_id, channel_id; list tags gives
	 * tags [{name}]; set and del tags give details [{tag, result}] (result 0 is success). */
	public static final String EXTRA_CONTENT = "content";
	public static final String METHOD_BIND = "method_bind";
	public static final String METHOD_UNBIND = "method_unbind";
	public static final String METHOD_SET_TAGS = "method_set_tags";
	public static final String METHOD_DEL_TAGS = "method_del_tags";
	public static final String METHOD_LIST_TAGS = "method_listtags";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(action)) {
			// Only these two actions reach a callback here, so onNotificationClicked is never
			// called by this stub, unlike the SDK's receiver, which calls it when the user taps a
			// push notification.
			onMethodResult(context, intent.getStringExtra(EXTRA_METHOD), intent.getIntExtra(EXTRA_ERROR_CODE, 0),
					intent.getByteArrayExtra(EXTRA_CONTENT));
		}
	}

	private void onMethodResult(Context context, String method, int errorCode, byte[] content) {
		JSONObject json;
		try {
			json = new JSONObject(content == null ? "{}" : new String(content));
		} catch (JSONException e) {
			json = new JSONObject();
		}
		String requestId = json.optString("request_id");
		JSONObject params = json.optJSONObject("response_params");
		if (params == null) {
			params = new JSONObject();
		}
		if (METHOD_BIND.equals(method)) {
			onBind(context, errorCode, params.optString("appid"), params.optString("user_id"),
					params.optString("channel_id"), requestId);
		} else if (METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if (METHOD_LIST_TAGS.equals(method)) {
			List<String> tags = new ArrayList<String>();
			JSONArray array = params.optJSONArray("tags");
			for (int i = 0; array != null && i < array.length(); i++) {
				tags.add(array.optJSONObject(i).optString("name"));
			}
			onListTags(context, errorCode, tags, requestId);
		} else if (METHOD_SET_TAGS.equals(method) || METHOD_DEL_TAGS.equals(method)) {
			List<String> success = new ArrayList<String>();
			List<String> fail = new ArrayList<String>();
			JSONArray array = params.optJSONArray("details");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject detail = array.optJSONObject(i);
				(detail.optInt("result") == 0 ? success : fail).add(detail.optString("tag"));
			}
			if (METHOD_SET_TAGS.equals(method)) {
				onSetTags(context, errorCode, success, fail, requestId);
			} else {
				onDelTags(context, errorCode, success, fail, requestId);
			}
		}
	}
}
