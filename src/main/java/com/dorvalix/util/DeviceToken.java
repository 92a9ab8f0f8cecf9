/*
 * Builds a device identifier as a 32-character lowercase hex MD5 digest. getDeviceToken hashes
 * whatever system identifiers are reported, namely the MAC address, the IMEI plus SIM serial and
 * the Android ID, together with the package name. Only when all of them are null does it fall back
 * to a random UUID-based token. That fallback is kept both in a file on external storage and in
 * private SharedPreferences, and each call reconciles the two copies so the token survives losing
 * either one. The singleton itself holds no state.
 */
package com.dorvalix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorvalix.logic.UIApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * ClassName: DeviceToken   
 * @Description: 取得设备ID(Device Token)
 */
public class DeviceToken {
	
	private final static File sdcardRootPath = Environment.getExternalStorageDirectory();
	private final static String fileOperationInSDCardPath = sdcardRootPath + "/york_it/project/ordering/"; 
	private static final String DEVICE_TOKEN = "Device_token.txt";
	
	private static DeviceToken deviceToken;
	
	private DeviceToken() {}
	public static DeviceToken getInstance() {
		if (deviceToken == null) {
			deviceToken = new DeviceToken();
		}
		return deviceToken;
	}

	/**
	 * 由设备标识和包名生成token；取不到任何设备标识时，
	 * 使用保存在SD卡和共有变量中的随机token
	 * @return
	 */
	public String getDeviceToken(){
		Context context = UIApplication.getInstance();
		String mac = getMacMsg(context);
		String im = this.getIMEMsg(context);
		String packName = getPackName(context);
		String androidId = getAndroidID(context);
		// Identifiers are appended in a fixed order (MAC, then IMEI/SIM, then Android ID), so a
		// given device always hashes the same string; changing the order or adding a field changes
		// every token.
		StringBuffer deviceTokenStr = new StringBuffer();
		if(mac != null){
			deviceTokenStr.append(mac);
		}
		if(im != null){
			deviceTokenStr.append(im);
		}
		if(androidId != null){
			deviceTokenStr.append(androidId);
		}
		// With at least one identifier present, the token is recomputed on each call and never
		// stored. The package name is mixed in so that different package names give different
		// tokens.
		if(deviceTokenStr.length() != 0){
			deviceTokenStr.append(packName);
			return this.MD5Encryption(deviceTokenStr.toString());
		}
		
		String sdDeviceTokenStr = readToSDCard();
		String dataDeviceTokenStr = this.readToSharedpreferences(context);
		// Fallback path: a fresh random token is created only when neither copy exists.
		// deviceTokenStr is still empty here, so the digest covers just the UUID string.
		if(dataDeviceTokenStr == null && sdDeviceTokenStr == null){
			deviceTokenStr.append(UUID.randomUUID().toString());
			String dtStr = MD5Encryption(deviceTokenStr.toString());
			saveToSDCard(dtStr);
			this.saveToSharedpreferences(context, dtStr);
			return dtStr;
		}else if(dataDeviceTokenStr == null && sdDeviceTokenStr != null){
			this.saveToSharedpreferences(context, sdDeviceTokenStr);
			return sdDeviceTokenStr;
		}else if(dataDeviceTokenStr != null){
			if(!dataDeviceTokenStr.equals(sdDeviceTokenStr)){
				this.saveToSDCard(dataDeviceTokenStr);
			}
			return dataDeviceTokenStr;
		}
		return null;
	}
	
	/**
	 * 
	 *<p>Title: getAndroidID</p>   
	 *<p>Description: 获取设备的Android ID</p>
	 * @param context
	 * @return
	 */
	private String getAndroidID(Context context){
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	
	/**
	 * 
	 *<p>Title: getMacMsg</p>   
	 *<p>Description: 获取设备识别码(如MAC地址)的信息</p>
	 * @param context
	 * @return
	 */
	private String getMacMsg(Context context){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// 获取 MAC 地址
		return info.getMacAddress();
	}
	
	/**
	 * 
	 *<p>Title: getIMEMsg</p>   
	 *<p>Description: 获取国际移动设备身份码和SIM卡序列号的信息</p>
	 * @param context
	 * @return
	 */
	private String getIMEMsg(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 取出IMEI
		String imei = telephonyManager.getDeviceId(); 
		// 取出SIM卡序列号
		String sn = telephonyManager.getSimSerialNumber();  
		// The SIM serial is appended only when present, so a device without a SIM contributes the
		// bare IMEI.
		if (sn != null) {
			imei = imei + sn;
		}
		return imei;
	}
	
	/**
	 * 
	 *<p>Title: getPackName</p>   
	 *<p>Description: 取得应用程序包名</p>
	 * @param context
	 * @return
	 */
	private String getPackName(Context context){
		String packName = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			packName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packName;
	}
	
	/**
	 * 
	 * @Title: saveToSDCard 
	 * @Description: 保存设备token
	 * @param content
	 */
	private void saveToSDCard(String content) {
		try {
			//　检验SD Card是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File destDir = new File(fileOperationInSDCardPath);
				//　如果不存在对应的文件夹则创建文件夹
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(fileOperationInSDCardPath, DEVICE_TOKEN);
				if (!file.exists()){
					file.createNewFile();
				}
				OutputStream out = new FileOutputStream(file);
				out.write(content.getBytes());
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: readToSDCard 
	 * @Description: 读取设备token
	 * @return
	 */
	private String readToSDCard() {
		String deviceTokenStr = null;
		try {
			File file = new File(fileOperationInSDCardPath, DEVICE_TOKEN);
			//　如果不存在对应的文件则返回
			if (!file.exists()) {
				return null;
			}
			FileInputStream is =new FileInputStream(file);
			BufferedReader readerSD = new BufferedReader(new InputStreamReader(is));
			// Only the first line is read, and it is trimmed so stray spaces or a trailing newline
			// do not alter the token. A zero-length file yields null.
			deviceTokenStr = readerSD.readLine();
			if(deviceTokenStr != null){
				deviceTokenStr = deviceTokenStr.trim();
			}
			is.close();
			readerSD.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceTokenStr;
	}
	
	/**
	 * 
	 *<p>Title: saveToSharedpreferences</p>   
	 *<p>Description: 保存设备token到共有变量中</p>
	 * @param context
	 * @param content
	 */
	private void saveToSharedpreferences(Context context, String content){
		SharedPreferences deviceTokenShared = context.getSharedPreferences("device_Token", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = deviceTokenShared.edit();
		editor.putString("device_Token", content);
		// commit writes synchronously, so the token is persisted before getDeviceToken returns.
		editor.commit();
	}
	
	/**
	 * 
	 *<p>Title: readToSharedpreferences</p>   
	 *<p>Description: 从共有变量中取得设备token</p>
	 * @param context
	 * @return
	 */
	private String readToSharedpreferences(Context context){
		SharedPreferences deviceTokenShared = context.getSharedPreferences("device_Token", Context.MODE_PRIVATE);
		String deviceToken = deviceTokenShared.getString("device_Token", null);
	    // An empty stored string counts as missing, so getDeviceToken treats it like having no
	    // preference at all.
	    if (deviceToken != null && deviceToken.equals("")){
	    	deviceToken = null;
	    }
		return deviceToken;
	}
	
	/**
	 * 
	 * @Title: MD5Encryption 
	 * @Description: md5加密
	 * @param str
	 * @return
	 */
	private String MD5Encryption(String str){
		StringBuffer hexValue = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			char[] charArray = str.toCharArray();
			byte[] byteArray = new byte[charArray.length];
			for (int i = 0; i < charArray.length; i++) {
				// Each char is cast to a byte, keeping only its low 8 bits; ASCII input such as
				// MAC address strings and UUIDs passes through unchanged.
				byteArray[i] = (byte) charArray[i];
			}
			byte[] md5Bytes = md5.digest(byteArray);
			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking with 0xff maps the signed byte to 0–255, and the added leading zero
				// keeps two digits per byte. For example, byte -1 becomes "ff" and byte 10 becomes
				// "0a", so 16 digest bytes give 32 characters.
				int val = md5Bytes[i] & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hexValue.toString();
	}

}
