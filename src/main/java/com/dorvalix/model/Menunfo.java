/*
 * Upper-case values for the same feature names as in Menuinfo; since the values differ in case,
 * constants from the two classes do not compare equal.
 */
package com.dorvalix.model;

public  class Menunfo {

	public static final String DININGTABLE = "DININGTABLE";
	public static final String QUEUE = "QUEUE";
	public static final String TAKEOUT = "TAKEOUT";
	public static final String BOOKING = "BOOKING";
	public static final String ISHASDININGTABLES = "ISHASDININGTABLES";
	public static final String CALLSERVICE = "CALLSERVICE";
	public static final String MORE = "MORE";

}
