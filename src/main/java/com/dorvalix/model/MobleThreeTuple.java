package com.dorvalix.model;

import java.io.Serializable;

/**
 * Three values.
 */
public class MobleThreeTuple<A, B, C> implements Serializable {

	private static final long serialVersionUID = 1L;

	public A a;
	public B b;
	public C c;

	public MobleThreeTuple() {
	}

	public MobleThreeTuple(A a, B b, C c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public A getA() {
		return a;
	}

	public void setA(A a) {
		this.a = a;
	}

	public B getB() {
		return b;
	}

	public void setB(B b) {
		this.b = b;
	}

	public C getC() {
		return c;
	}

	public void setC(C c) {
		this.c = c;
	}
}
