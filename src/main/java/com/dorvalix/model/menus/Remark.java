/*
 * Holds only a private integer id, with no accessors or constructor declared.
 */
package com.dorvalix.model.menus;

/**
 * 封装了一道菜的备注
 */
public class Remark {
    private int id;

}
