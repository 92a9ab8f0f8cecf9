/*
 * Declares two shared string constants named for printer-management dialogs.
 */
package com.dorvalix.app.common;

public interface DialogTag {
	public static final String PRINTER_MANAGE = "printer_manage"; 
	public static final String PRINTER_MANAGE_INIT = "printer_manage_init";
}
