/*
 * Callback types the dialogs invoke, each receiving the shown Dialog to act on.
 */
package com.dorvalix.util.alertdialog;

import android.app.Dialog;

public interface MyDialogInterface {
    interface OnClickListener {
        void onClick(Dialog dialog);
    }

    interface OnCancelListener {
        void onCancel(Dialog dialog);
    }
}
