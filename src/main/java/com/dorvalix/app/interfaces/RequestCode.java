/*
 * Three distinct activity request codes, 100, 200 and 300, so results from different launched
 * screens can be told apart.
 */
package com.dorvalix.app.interfaces;

/**Activity Request Code
 * 
 * */
public interface RequestCode {

	public static final int FIRSTREQUESTCODE = 100;
	
	public static final int SECONDREQUESTCODE = 200;
	
	public static final int THIRDREQUESTCODE = 300;
}
