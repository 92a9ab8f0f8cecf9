/*
 * Holds optional click and cancel callbacks; a null field means the dialog just dismisses.
 */
package com.dorvalix.util.alertdialog;

/**
 * 对话框的监听器集合
 */
public class ListenerInfo {
    public MyDialogInterface.OnClickListener dialogOnClickListener;
    public MyDialogInterface.OnCancelListener dialogOnCancelListener;
}
