/*
 * Two separate status code sets held as int constants: take-out statuses run 0 to 5 and order
 * statuses 0 to 4. The values overlap, so a status int means something only when paired with the
 * set it belongs to; 3 is SENT for take-out but SIGN for orders.
 */
package com.dorvalix.app.interfaces;

public interface Statusable {
	public static final int TAKEOUT_STATUS_WAITING =  0;
	
	public static final int  TAKEOUT_STATUS_EFFECTIVE = 1;
	
	public static final int TAKEOUT_STATUS_FAILURE =  2;
	
	public static final int TAKEOUT_STATUS_SENT =  3;
	
	public static final int TAKEOUT_STATUS_GOT = 4;
	
	public static final int TAKEOUT_STATUS_COMPLETE =  5;
	
	public static final int ORDER_STATUS_WAITING = 0;
	
	public static final int ORDER_STATUS_EFFECTIVE = 1;
	
	public static final int ORDER_STATUS_FAILURE = 2;
	
	public static final int ORDER_STATUS_SIGN = 3;
	
	public static final int ORDER_STATUS_COMPLETE = 4;
}
