/*
 * Network helpers. checkNetConnect reports whether the active network is connected, and checkWifi
 * reports whether Wi-Fi is on with an IP address. getNetProxy sorts the link into "wifi", "wap" or
 * "net" in the static netConnectType and returns true only for a wap APN. getNetProxyStr reads the
 * proxy column of the preferred APN.
 */
package com.dorvalix.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvalix.logic.UIApplication;

public class Util_APN {
	// 当前网络连接类型
	public static String netConnectType = "";

	/**
	 * 检测当前网络
	 */
	public static boolean checkNetConnect(Context contex) {
		ConnectivityManager cwjManager = (ConnectivityManager) contex
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()
					&& info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测Wifi
	 */
	public static boolean checkWifi() {
		WifiManager mWifiManager = (WifiManager) UIApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		int i = 0;
		if (wifiInfo == null) {
			i = 0;
		} else {
			i = wifiInfo.getIpAddress();
		}

		// A zero IP, which is also used when there is no connection info, counts as no Wi-Fi even
		// when the radio is enabled.
		if (mWifiManager.isWifiEnabled() && i != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前APN
	 */
	public static String getCurAPN() throws Exception {
		Context context = UIApplication.getInstance();
		
		String result = null;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivity.getActiveNetworkInfo();

		// Lower-cased so the substring checks in getNetProxy match regardless of case; with no
		// active network or no extra info the result is null.
		if (netWorkInfo != null && netWorkInfo.getExtraInfo() != null) {
			result = netWorkInfo.getExtraInfo().toLowerCase();
		}
		return result;
	}

	public static boolean getNetProxy() {
		boolean bl = false;
		String str = null;
		if (checkWifi()) {
			netConnectType = "wifi";
		} else {
			try {
				str = getCurAPN();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (str != null) {
				// "wap" is tested first, so a name containing both "wap" and "net" counts as wap.
				// When neither matches, netConnectType keeps its earlier value and false is
				// returned.
				if (str.indexOf("wap") != -1) {
					netConnectType = "wap";
					bl = true;	
				} else if (str.indexOf("net") != -1) {
					netConnectType = "net";
				}
			}
		}
		return bl;
	}

	public static String getNetProxyStr() {
		String proxyStr="";
		try {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor mCursor = UIApplication.getInstance().getContentResolver().query(uri,
					null, null, null, null);
			if (mCursor != null) {
				try {
					mCursor.moveToNext();
					// An empty cursor makes getString throw; that failure and any other are
					// swallowed, and "" is returned.
					proxyStr = mCursor.getString(mCursor.getColumnIndex("proxy"));
				} finally {
					mCursor.close();
				}
			}
		} catch (Exception e) {
		}
		return proxyStr;
	}

}
