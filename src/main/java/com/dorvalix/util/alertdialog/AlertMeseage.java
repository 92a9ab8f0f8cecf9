/*
 * Static entry points that show short Toasts or build one of the two dialog fragments, hand it the
 * caller's Bundle and listeners, and show it on the given FragmentManager. The dialogs read their
 * message from the Bundle key "content" in onCreate, so each Bundle passed here should carry that
 * key. The listeners are stored in a field of the fragment, not in the Bundle.
 */
package com.dorvalix.util.alertdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

/**
 * 提示类对话框
 */
public class AlertMeseage {
    public boolean is_show_message = true;

    /**
     * 用Toast弹出提示
     *
     * @param context
     * @param id
     */
    public static void showToast(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用Toast弹出提示
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出对话框，带确定和取消按钮
     *
     * @param fragmentManager
     * @param b
     */
    public static void showSureAndCancle(FragmentManager fragmentManager, Bundle b, ListenerInfo listenerInfo){
        DialogSureAndCancle dialogSureAndCancle = new DialogSureAndCancle();
        dialogSureAndCancle.setArguments(b);
        dialogSureAndCancle.setListenerInfo(listenerInfo);
        // The class name serves as the fragment tag, so every dialog of one type shares the same
        // tag.
        dialogSureAndCancle.show(fragmentManager, DialogSureAndCancle.class.getName());
    }

    public static void showYesAndNo(FragmentManager fragmentManager, Bundle b, ListenerInfo listenerInfo) {
        DialogSureAndCancle dialogSureAndCancle = new DialogSureAndCancle();
        dialogSureAndCancle.setArguments(b);
        dialogSureAndCancle.setListenerInfo(listenerInfo);
        // The labels must be set before show, because initWidget reads them only when the view is
        // created.
        dialogSureAndCancle.setButtonName("是","否");
        dialogSureAndCancle.show(fragmentManager, DialogSureAndCancle.class.getName());
    }

    /**
     * 弹出只有确定的对话框
     *
     * @param fragmentManager
     * @param b
     */
    public static void showSure(FragmentManager fragmentManager, Bundle b, ListenerInfo listenerInfo){
        DialogSure dialogSure = new DialogSure();
        dialogSure.setArguments(b);
        dialogSure.setListenerInfo(listenerInfo);
        dialogSure.show(fragmentManager, DialogSure.class.getName());
    }

    public static void showSure(FragmentManager fragmentManager, String content) {
        DialogSure dialogSure = new DialogSure();
        // No ListenerInfo is set, so the sure button simply dismisses the dialog.
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        dialogSure.setArguments(bundle);
        dialogSure.show(fragmentManager, DialogSure.class.getName());
    }
}
