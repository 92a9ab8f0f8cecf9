package com.dorvalix.model.dining;

import java.io.Serializable;

/**
 * A pair of values passed between the dining screens.
 */
public class TwoTuple<A, B> implements Serializable {

	private static final long serialVersionUID = 1L;

	public A a;
	public B b;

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
}
