package com.dorvalix.model.dining;

import com.dorvalix.model.MobleTwoTuple;

/**
 * A pair of values passed between the dining screens: the same shape as MobleTwoTuple.
 */
public class TwoTuple<A, B> extends MobleTwoTuple<A, B> {

	private static final long serialVersionUID = 1L;
}
