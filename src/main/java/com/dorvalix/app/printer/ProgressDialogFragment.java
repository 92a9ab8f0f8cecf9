/*
 * Non-cancelable progress dialog whose body is a CustomDialogUpload showing a string resource id.
 * The id is saved to and restored from instance state, so the message survives fragment
 * recreation.
 */
package com.dorvalix.app.printer;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialogUpload;

/**
 * Description  进度条DialogFragment
 */

public class ProgressDialogFragment extends DialogFragment {
    private int messageId;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the id set before creation when the key is absent.
            messageId = savedInstanceState.getInt("messageId", messageId);
        }
        setStyle(R.style.AliDialog, R.style.AliDialog);
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("messageId", messageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is built on each view creation and reads messageId only here, so
        // setMessageId has to be called before the dialog is shown to take effect.
        CustomDialogUpload mProgressDialog = new CustomDialogUpload(getActivity());
        mProgressDialog.setMessage(messageId);
        return mProgressDialog;
    }
}
