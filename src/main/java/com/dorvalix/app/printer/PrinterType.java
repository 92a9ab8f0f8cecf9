/*
 * Printer kind codes compared against PrintMessage.getType() when print jobs are dispatched.
 */
package com.dorvalix.app.printer;

public class PrinterType {
    public static final int DEFAULT = 0;
    public static final int STAR = 1;
}
