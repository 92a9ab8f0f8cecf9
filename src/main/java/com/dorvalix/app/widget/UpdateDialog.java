/*
 * Shows an update prompt from either a JSON reply string or a Version object. Both feed the
 * private show, which ignores any status other than 1 or 2, stores status, message and url as
 * fragment arguments, and adds the fragment. onCreateDialog builds the dialog from those
 * arguments. Confirm opens the url. The negative button is Cancel, or Exit for status 2, which
 * also closes the app through AppManager.
 */
package com.dorvalix.app.widget;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dorvalix.app.R;
import com.dorvalix.model.Version;
import com.dorvalix.util.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update prompt. Shown only when the reply announces a new version:
 * status 1 = optional update, 2 = forced update (no cancel, exit leaves the app).
 */
public class UpdateDialog extends DialogFragment {

	public static UpdateDialog newInstance() {
		return new UpdateDialog();
	}

	/** Legacy reply: top-level updateStatus, updateMessage, updateUrl. */
	public void showDialog(FragmentManager fm, String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// optInt and optString give 0 and an empty string for missing keys, so a reply without
			// updateStatus shows nothing.
			show(fm, obj.optInt("updateStatus"), obj.optString("updateMessage"), obj.optString("updateUrl"));
		} catch (JSONException e) {
			// Text that is not a JSON object is only logged, and no dialog appears.
			e.printStackTrace();
		}
	}

	public void show(FragmentActivity activity, String response) {
		showDialog(activity.getSupportFragmentManager(), response);
	}

	/** Volley reply: the version node (status as above, desc, url). */
	public void show(FragmentManager fm, Version version, Long time) {
		// A null version shows nothing.
		if (version != null) {
			show(fm, version.status, version.desc, version.url);
		}
	}

	private void show(FragmentManager fm, int status, String message, String url) {
		if (status != 1 && status != 2) {
			return;
		}
		Bundle args = new Bundle();
		args.putInt("status", status);
		args.putString("message", message);
		args.putString("url", url);
		setArguments(args);
		// A forced update cannot be dismissed with back or an outside touch; only its buttons
		// close it.
		setCancelable(status == 1);
		// commitAllowingStateLoss still adds the prompt after the activity has saved its state,
		// but the prompt is then lost if that state is restored.
		fm.beginTransaction().add(this, "UpdateDialog").commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// The status is read from the arguments, which survive re-creation of the fragment.
		final boolean forced = args.getInt("status") == 2;
		Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(args.getString("message"));
		customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then the url is opened with ACTION_VIEW.
				dismissAllowingStateLoss();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url"))));
			}
		});
		customDialog.setNegativeButton(forced ? R.string.exit : R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				// Only a forced update closes the app; Cancel just dismisses.
				if (forced) {
					AppManager.getAppManager().AppExit(getActivity());
				}
			}
		});
		dialog.setContentView(customDialog);
		return dialog;
	}
}
