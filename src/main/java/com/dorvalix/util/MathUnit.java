package com.dorvalix.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles.
 */
public class MathUnit {

	private static BigDecimal decimal(double v) {
		return new BigDecimal(Double.toString(v));
	}

	public static double add(double v1, double v2) {
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	/** v rounded half up to scale decimals. */
	public static double round(double v, int scale) {
		return decimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** At most scale decimals, trailing zeros dropped: 12.50 gives "12.5". */
	public static String dealZero(double v, int scale) {
		return decimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** Exactly scale decimals: 12.5 gives "12.50". */
	public static String addZero(double v, int scale) {
		return decimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
