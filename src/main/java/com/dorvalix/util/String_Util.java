/*
 * Decimal text and number helpers: trailing-zero trimming, products and rounding through
 * BigDecimal built from a double's text form, and a digit test.
 */
package com.dorvalix.util;

import java.math.BigDecimal;

public class String_Util {

	/** Drops trailing zeros and a trailing dot: "12.50" gives "12.5", "12.0" gives "12". */
	public static String subZeroAndDot(String s) {
		// indexOf > 0 skips text with no dot or a leading dot, so "100" keeps its zeros.
		if (s.indexOf('.') > 0) {
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}

	public static double mul(double v1, double v2) {
		return MathUnit.mul(v1, v2);
	}

	public static float round(double v, int scale, int roundingMode) {
		return new BigDecimal(Double.toString(v)).setScale(scale, roundingMode).floatValue();
	}

	public static boolean hasDigit(String s) {
		return s != null && s.matches("(?s).*\\d.*");
	}
}
