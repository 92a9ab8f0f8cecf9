/*
 * Serializable holder of one package-private int field, user, with no methods.
 */
package com.dorvalix.model.auto;

import java.io.Serializable;

public class MoreOrder implements Serializable{
	private static final long serialVersionUID = -9199453408608421840L;
	//判断是否为更多界面的排序:0为否，1为是
	int user;
}
