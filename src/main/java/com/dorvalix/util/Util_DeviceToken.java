/*
 * Static shortcut to the token held by the DeviceToken singleton.
 */
package com.dorvalix.util;

public class Util_DeviceToken {

	public static String getDiviceToken() {
		return DeviceToken.getInstance().getDeviceToken();
	}
}
