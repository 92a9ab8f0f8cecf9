/*
 * Callback that receives the printer list the user confirmed in the manage dialog.
 */
package com.dorvalix.app.printer.interfaces;

import com.dorvalix.model.PrintMessage;

import java.util.List;

public interface OnAddListener {
    void add(List<PrintMessage> list);
}
