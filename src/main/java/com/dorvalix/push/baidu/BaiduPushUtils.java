package com.dorvalix.push.baidu;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.util.Utils;

public class BaiduPushUtils {

	/** Starts Baidu push with the manifest api_key, or re-syncs the tags when it already runs (as HomeActivity does). */
	public static void initBaiduPushService(Context context) {
		Context app = context.getApplicationContext();
		if (!PushManager.isPushEnabled(app)) {
			PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
		} else {
			PushManager.listTags(app);
		}
	}
}
