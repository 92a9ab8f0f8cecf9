/*
 * Shows a one-button alert built from CustomDialog inside a Dialog. Pressing the button stops
 * Baidu push work, blanks the password saved in user_info, starts Login with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the calling activity.
 */
package com.dorvalix.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.app.Login;
import com.dorvalix.app.R;

public class ChangePswDialog {
	public static void openDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.AliDialog);
		CustomDialog alert = new CustomDialog(activity);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setTitle(R.string.alert_43);
		alert.setPositiveButton(
				activity.getString(R.string.got_it),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						Intent intent = new Intent(activity, Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// 将百度云推送反注册
						PushManager.stopWork(activity);

						// 清除用户信息
						SharedPreferences sp = activity.getSharedPreferences(
								"user_info", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("password", "");
						// commit() writes synchronously, so the blank password is stored before
						// Login is started.
						editor.commit();

						activity.startActivity(intent);
						activity.finish();
					}
				});
		dialog.setContentView(alert);
		dialog.show();
	}
}
