/*
 * String key names for account, password, company name, user info, print flag and currency values.
 */
package com.dorvalix.logic;

public class UserInformation {

	public static final String TAG_ACCOUNT = "account";
	public static final String TAG_PASSWORD = "password";
	public static final String TAG_CORPNAME = "corpName";
	public static final String TAG_USERINFO = "user_info";
	public static final String TAG_PRINT_TAG = "flag";
	public static final String TAG_CURRENCY = "currency";

}
