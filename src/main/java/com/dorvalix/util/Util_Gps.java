/*
 * Returns the device's last known position, trying the GPS provider first and then the network
 * provider, and stores it in a static field that the coordinate getters read, returning 0 while it
 * is null.
 */
package com.dorvalix.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class Util_Gps {

	/**
	 * Shared by every instance; each getLocation call overwrites it, including with null.
	 */
	public static Location location = null;
	
	public Util_Gps(Context context) {
		getLocation(context);
	}
	
	/**
	 * 获得用户位置
	 * @return
	 */
	public Location getLocation(Context context) {
		LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		location =locMan.getLastKnownLocation("gps");
		if(location ==null)
			location =locMan.getLastKnownLocation("network");
		
		return location;
	}
	/**
	 * 经度
	 * @return
	 */
	public double getLongitude() {
		if (location == null)
			return 0;
		return location.getLongitude();
	}

	/**
	 * 纬度
	 * @return
	 */
	public double getLatitude() {
		if (location == null)
			return 0;
		return location.getLatitude();
	}
}
