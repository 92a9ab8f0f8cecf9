/*
 * Shared order-image size constants, a mutable scale factor and an edit/add mode enum.
 */
package com.dorvalix.logic;

public class Consts {
	public final static int ORDER_IMAGE_HEIGHT = 470;
	public final static int ORDER_IMAGE_WIDTH = 640;
	public static  float ORDER_Calculate_scale = 0.7f;
	public static enum EditType {
		EDIT_TYPE, ADD_TYPE
	}

}
