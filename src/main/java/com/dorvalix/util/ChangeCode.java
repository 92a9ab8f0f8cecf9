/*
 * Converts between two equal-length character tables: each character found in one table becomes
 * the character at the same position in the other, and other characters pass through unchanged.
 * The static block builds, for each direction, a sorted copy of the source table and a parallel
 * array of targets, so toLong and toSimple can binary-search each character. It then checks four
 * round trips and throws IllegalArgumentException if one fails, which surfaces as an
 * ExceptionInInitializerError on first use of the class.
 */
package com.dorvalix.util;

import java.util.Arrays;

public class ChangeCode {
    public static String longedChar = "點菜加水其他服務結賬";

    /**
     * simpleChars and longedChars are sorted; longedChars2 and simpleChars2 hold, at the same
     * index, the character each sorted entry maps to.
     */
    private static final char[] simpleChars;
    private static final char[] longedChars;
    private static final char[] longedChars2;
    private static final char[] simpleChars2;
    public static final String simpleChar = "点菜加水其他服务结账";
    static {
        if (simpleChar.length() != longedChar.length()) {
            throw new IllegalArgumentException();
        }
        simpleChars = simpleChar.toCharArray();
        Arrays.sort(simpleChars);
        longedChars2 = new char[simpleChars.length];
        for (int i = 0; i < simpleChars.length; i++) {
            // indexOf finds the first occurrence, so a repeated character would map to the partner
            // of its first position; the checks below test the finished tables.
            longedChars2[i] = longedChar.charAt(simpleChar.indexOf(simpleChars[i]));
        }
        longedChars = longedChar.toCharArray();
        Arrays.sort(longedChars);
        simpleChars2 = new char[longedChars.length];
        for (int i = 0; i < longedChars.length; i++) {
            simpleChars2[i] = simpleChar.charAt(longedChar.indexOf(longedChars[i]));
        }
        if (!toLong(simpleChar).equals(longedChar)) {
            throw new IllegalArgumentException();
        }
        if (!toLong(longedChar).equals(longedChar)) {
            throw new IllegalArgumentException();
        }
        if (!toSimple(simpleChar).equals(simpleChar)) {
            throw new IllegalArgumentException();
        }
        if (!toSimple(longedChar).equals(simpleChar)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Assigns the shared static longedChar for every user of the class; toLong and toSimple read
     * only the arrays built in the static block.
     */
    public ChangeCode(String longedChar){
    	this.longedChar = longedChar;
    }
    
    // 将简体转换為繁体  
    public static String toLong(String str) {
        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // A non-negative index means the character is in the sorted table, and the same index
            // in the partner array gives its replacement.
            int w = Arrays.binarySearch(simpleChars, cs[i]);
            if (w >= 0) {
                cs[i] = longedChars2[w];
            }
        }
        return new String(cs);
    }

    // 将繁体转换為简体  
    public static String toSimple(String str) {
        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int w = Arrays.binarySearch(longedChars, cs[i]);
            if (w >= 0) {
                cs[i] = simpleChars2[w];
            }
        }
        return new String(cs);
    }

    /**
     * Prints the table length, the four round-trip checks and the elapsed milliseconds.
     */
    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        System.out.println(simpleChar.length());
        System.out.println(toLong(simpleChar).equals(longedChar));
        System.out.println(toLong(longedChar).equals(longedChar));
        System.out.println(toSimple(simpleChar).equals(simpleChar));
        System.out.println(toSimple(longedChar).equals(simpleChar));
        System.out.println(System.currentTimeMillis() - start);
    }  
}
