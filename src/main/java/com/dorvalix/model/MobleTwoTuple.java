/*
 * Mutable, serializable pair with public fields as well as getters and setters.
 */
package com.dorvalix.model;

import com.dorvalix.app.interfaces.CompareSameMoble;

import java.io.Serializable;

/**
 * A pair of values; compared by the text of b.
 */
public class MobleTwoTuple<A, B> implements Serializable, CompareSameMoble<String> {

	private static final long serialVersionUID = 1L;

	public A a;
	public B b;

	public MobleTwoTuple() {
	}

	public MobleTwoTuple(A a, B b) {
		this.a = a;
		this.b = b;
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

	@Override
	public String getSameT() {
		// String.valueOf turns a null b into the text "null", so a pair with a null b gives the
		// same key as a pair whose b prints as "null".
		return String.valueOf(b);
	}
}
