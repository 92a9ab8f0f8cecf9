/*
 * Collects string constants naming device, token, push and display details, two mutable static
 * values that any class in the process can read or overwrite, and a helper that reads the app's
 * version name from the package manager. The keys themselves are fixed; statusBarHeight and
 * TAG_DEVICE_HEIGHT are the only state here and last for the whole process.
 */
package com.dorvalix.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceInformation {
	// 平台应用ID
	public static final String TAG_APP_ID = "APP_ID";
	// 平台版本信息
	public static final String TAG_VERSION = "VERSION";
	// 手机操作系统信息
	public static final String TAG_PLATFORM = "PLATFORM";
	// 手持设备UA信息
	public static final String TAG_UA = "UA";
	// 系统应用代码
	public static final String corpCode = "CORPCODE";
	// 语言
	public static final String TAG_LANG = "LANG";
	// token类型
	public static final String TAG_TOKEN_TYPE = "TOKEN_TYPE";

	// 推送token
	public static final String TAG_BAIDU_PUSH_TOKEN = "PUSH_TOKEN";
	// 推送组别 门店名称
	public static final String TAG_BAIDU_GROUP_TAG = "PUSH_TAG";

	// OAUTH_TOKEN
	public static final String TAG_OAUTH_TOKEN = "OAUTH_TOKEN";
	// DEVICE_TOKEN
	public static final String TAG_DEVICE_TOKEN = "DEVICE_TOKEN";
	// IS_TOKEN
	public static final String TAG_IS_TOKEN = "IS_TOKEN";
	// 手机分辨率 宽度
	public static final String TAG_WIDTHPIXELS = "WIDTHPIXELS";
	// 手机分辨率 高度
	public static final String TAG_HEIGHTPIXELS = "HEIGHTPIXELS";
	// 手机尺寸
	public static final String TAG_SIZE = "SIZE";
	// 请求body中的头信息
	public static final String TAG_HEAD = "APP_HEAD";
	/**
	 * Starts at 0 and stays 0 until some caller stores a height, so a reader cannot tell "not yet
	 * set" from a stored 0.
	 */
	public static int statusBarHeight;
	
	/**
	 * Unlike the TAG_ strings, this is a mutable flag that starts false.
	 */
	public static boolean TAG_DEVICE_HEIGHT = false;
	
	public static final String TAG_SOURCE_CHANNEL = "SOURCE_CHANNEL";// 获取软件渠道

	/**
	 * 获取当前程序的版本名称
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// Stays null when the lookup below fails, so callers must handle a null result.
		String versionName = null;
		try {
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The exception is only printed, not rethrown, so the method still returns normally
			// with null.
			e.printStackTrace();
		}
		return versionName;
	}

}
