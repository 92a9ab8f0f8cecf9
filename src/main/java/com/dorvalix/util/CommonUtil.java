/*
 * Turns a stored sex code into a localized label, and builds the home screen's bottom-menu list
 * from integer flags in the "menu" preferences. A flag turns its entry on only when it equals 1.
 * The menu count is saved under "num" in the "openFuntionNum" preferences, for code elsewhere to
 * read.
 */
package com.dorvalix.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具类
 */
public class CommonUtil {
	
	// 返回性别
	public static String getSex(int sex) {
		// Code 0 and any code other than 1 or 2 both give the empty string.
		String sexText = "";
		switch (sex) {
			case 0:
				sexText = "";
				break;
			case 1:
				sexText = UIApplication.getInstance().getString(R.string.sex_man);
				break;
			case 2:
				sexText = UIApplication.getInstance().getString(R.string.sex_woman);
				break;
			default:
				break;
		}
		return sexText;
	}
	
	/** 判断开启的功能 值为 1 开启 其他 不开启，并保存底部菜单数量
	 */
	public static List<String> checkOpenFuntionForHomeActivity() {
		Context context = UIApplication.getInstance();
		List<String> menuInfo = new ArrayList<String>();
		// The count starts at 1 for a slot that never goes into the list, so the saved count is
		// always the list size plus one. For example, with only diningTable and takeout enabled
		// the list is [dining_table, takeout, more] and num is 4.
		int openFuntionNum = 1;
		if (context.getSharedPreferences("menu",
				Activity.MODE_PRIVATE).getInt("diningTable", 0) == 1) {
			openFuntionNum++;
			menuInfo.add("dining_table");
		}
		if (context.getSharedPreferences("menu",
				Activity.MODE_PRIVATE).getInt("takeout", 0) == 1) {
			openFuntionNum++;
			menuInfo.add("takeout");
		}
		if (context.getSharedPreferences("menu",
				Activity.MODE_PRIVATE).getInt("booking", 0) == 1) {
			openFuntionNum++;
			menuInfo.add("booking");
		}
		if (context.getSharedPreferences(
				"menu", Activity.MODE_PRIVATE).getInt(
				"cookbook", 0) == 1) {
			openFuntionNum++;
			menuInfo.add("menu");
		}
		if (context.getSharedPreferences(
				"menu", Activity.MODE_PRIVATE).getInt(
				"queue", 0) == 1) {
			openFuntionNum++;
			menuInfo.add("queue");
		}
		if (context.getSharedPreferences(
				"menu", Activity.MODE_PRIVATE).getInt(
				"callService", 0) == 1) {
			openFuntionNum++;
			menuInfo.add("call_service");
		}
		// "more" is appended last on every call, whatever the flags say.
		openFuntionNum++;
		menuInfo.add("more");
		SharedPreferences.Editor openFuntionNumSp = context.getSharedPreferences("openFuntionNum", Activity.MODE_PRIVATE)
				.edit();
		openFuntionNumSp.putInt("num", openFuntionNum);
		// commit writes synchronously, so the new count is stored before the list is returned.
		openFuntionNumSp.commit();
		LogUtil.d("底部菜单信息 " + menuInfo.toString());
		return menuInfo;
	}
}
