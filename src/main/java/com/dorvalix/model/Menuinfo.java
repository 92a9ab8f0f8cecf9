/*
 * String keys for feature entries and the two takeout modes; the values are case-sensitive, so
 * DININGTABLE here is "diningTable", unlike Menunfo's upper-case constant of the same name.
 */
package com.dorvalix.model;

public class Menuinfo {

	public static final String mune = "menu";
	public static final String DININGTABLE = "diningTable";
	public static final String QUEUE = "queue";
	public static final String TAKEOUT = "takeout";
	public static final String COOKBOOK = "cookbook";
	public static final String BOOKING = "booking";
	public static final String ISHASDININGTABLES = "ishasdiningtables";
	public static final String CALLSERVICE = "callService";
	public static final String MORE = "more";
	/**外卖 支持自取**/
	public static final String SELF_TAKEOUT_RULE = "selfhelp";
	/**外卖 支持外卖**/
	public static final String  OUT_TAKEOUT_RULE ="delivery";
}
