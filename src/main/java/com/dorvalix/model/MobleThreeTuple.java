/*
 * Extends MobleTwoTuple with a third public value c; it keeps the pair's key built from the text
 * of b.
 */
package com.dorvalix.model;

/**
 * Three values.
 */
public class MobleThreeTuple<A, B, C> extends MobleTwoTuple<A, B> {

	private static final long serialVersionUID = 1L;

	public C c;

	public MobleThreeTuple() {
	}

	public MobleThreeTuple(A a, B b, C c) {
		super(a, b);
		this.c = c;
	}

	public C getC() {
		return c;
	}

	public void setC(C c) {
		this.c = c;
	}
}
