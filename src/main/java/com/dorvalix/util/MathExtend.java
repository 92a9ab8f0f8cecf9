/*
 * Multiplies and adds decimals through BigDecimal values built from each double's shortest text
 * form, so 0.1 stays 0.1; the scaled overloads round half up, and the double overloads hand off to
 * MathUnit.
 */
package com.dorvalix.util;

import java.math.BigDecimal;

/**
 * BigDecimal arithmetic with a result scale.
 */
public class MathExtend {

	public static BigDecimal multiply(double v1, double v2, int scale) {
		return multiply(new BigDecimal(Double.toString(v1)), new BigDecimal(Double.toString(v2)), scale);
	}

	public static BigDecimal multiply(BigDecimal v1, BigDecimal v2, int scale) {
		// Rounds half up at the given scale: 2.5 × 1.01 = 2.525 gives 2.53 at scale 2.
		return v1.multiply(v2).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public static double multiply(double v1, double v2) {
		return MathUnit.mul(v1, v2);
	}

	public static BigDecimal add(BigDecimal v1, BigDecimal v2) {
		return v1.add(v2);
	}

	public static double doubleOutPut(double v, int scale) {
		return MathUnit.round(v, scale);
	}
}
