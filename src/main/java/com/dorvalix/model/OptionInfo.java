/*
 * Holds the shop's current options as static fields, so there is one process-wide copy rather than
 * per-instance state; every field is 0 or null until other code assigns it, and every reader sees
 * the same values.
 */
package com.dorvalix.model;

public class OptionInfo {
	
	
	public static int optId;
	
	public static String name;
	/**是否营业*/
	public static int openFlag;
	/**提醒时间*/
	public static int remindTime;
	/**等位还是点餐*/
	public static int isorderFlag;
	/**是否开启预约时间上限*/
	public static int openTimelimit;
	/**时间上限说明*/
	public static String timeLimitInfo;
	/**自取预约规则*/
	public static String generalTimeSet;
	/**开门时间设置*/
	public static String openTimeSet;
	/**打烊时间设置*/
	public static String closeTimeSet;
	/**外卖预约规则打开时间*/
	public static int assignTimeOpenFlag;
	/**外卖预约规则打烊时间*/
	public static int  assignTimeCloseFlag;
	/**包厢数量因子*/
	public static int dtnumFlag;
	/**包厢列表*/
	public static String diningTableList;
	
	public static String diningTableCate01;
	public static String diningTableCate02;
	
	public static int takeawayFlag;
	
	public static int dtId;
	

}
