/*
 * String constants naming app sections; tag_dining is passed to the host when the dining indicator
 * is toggled.
 */
package com.dorvalix.app.fragment;

public interface FragmentTag {
	String tag_booking = "booking";
	String tag_queue = "queue";
    String tag_takeout = "takeout";
	String tag_dining = "dining_table";
	String tag_center = "center";
    String tag_call_service = "call_service";
	String tag_menu = "menu";
	String tag_more = "more";
}
