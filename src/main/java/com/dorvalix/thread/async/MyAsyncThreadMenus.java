/*
 * Runs a caller-supplied request on a background thread behind a cancellable progress dialog and
 * acts on the status code in the shared RESPONDING text. execute starts an AsyncLoader only when
 * Config.ifNetworkConnection is set. onPreExecute shows the dialog, doInBackground calls
 * DataInterface.setData, and onPostExecute handles 101 by logging out to Login, 102 by opening the
 * password-change dialog, and any other status by calling getData. The static CHECK_ASYNCTHREAD
 * gate lets one dialog-backed task of this class run at a time.
 */
package com.dorvalix.thread.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.app.Login;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.ChangePswDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_JsonParse;

public class MyAsyncThreadMenus {

	/**
	 * The task most recently started by execute; the dismiss listener cancels it.
	 */
	public AsyncLoader asyncLoader;

	private final DataInterface dataInterface;

	private final ExecuteInterface executeInterface;

	private final Context context;

	private final Activity activity;

	public static final String NULL = "null";

	private static String title = null;

	private static String content = null;

	/**
	 * Static, so setDialogContent on one instance changes the message for all later tasks of this
	 * class.
	 */
	private static int contentId = R.string.common_net_collecting;

	boolean isNeedSetData = true;

	public int MAX = 0;

	/**
	 * Shared gate: closed once a dialog is shown and reopened by onPostExecute or by a cancelling
	 * dismissal, so a task started while it is closed is cancelled.
	 */
	public static boolean CHECK_ASYNCTHREAD = true;

	/**
	 * Parsed in onPostExecute and not assigned here; equals is called on it, so it must be
	 * non-null when the task finishes.
	 */
	public static String RESPONDING = null;

	/**
	 * Set on a "null" response and never reset here.
	 */
	public boolean isTimeout = false;

	public MyAsyncThreadMenus(final Context context, final DataInterface dSetGet) {
		this(context, dSetGet, null);
	}

	public MyAsyncThreadMenus(final Context context, final DataInterface dSetGet, final ExecuteInterface executeInterface) {
		super();
		this.context = context;
		// Requires an Activity context, or construction throws ClassCastException.
		this.activity = (Activity) context;
		dataInterface = dSetGet;
		this.executeInterface = executeInterface;
	}

	public void execute() {
		// Offline, only the alert_1000 toast shows and no task starts.
		if (Config.ifNetworkConnection) {
			asyncLoader = new AsyncLoader();
			asyncLoader.execute(0);
		} else {
			Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
		}
	}

	public void setDialogTitle(final String title) {
		MyAsyncThreadMenus.title = title;
	}

	public void setDialogTitle(final int title) {
		final UIApplication instance = UIApplication.getInstance();
		MyAsyncThreadMenus.title = instance.getResources().getString(title);
	}

	public void setDialogContent(final int content) {
		// Stores the resolved text as well as the id; the dialog message is built from contentId.
		MyAsyncThreadMenus.content = UIApplication.getInstance().getResources().getString(content);
		MyAsyncThreadMenus.contentId = content;
	}

	public void setMax(final int max) {
		MAX = max;
	}

	class AsyncLoader extends AsyncTask<Integer, Void, String> {

		Dialog mProgressDialog;

		@Override
		protected String doInBackground(final Integer... params) {
			// Runs on the background thread, so setData must not touch views; its outcome reaches
			// onPostExecute only through RESPONDING.
			dataInterface.setData();
			isNeedSetData = true;
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);
			if (isNeedSetData) {
				try {
					// A missing or non-numeric responseStatus falls into the catch, which shows an
					// error toast, and getData is then skipped.
					final int status = Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus"));
					// Example: "200" parses to 200 and reaches default, calling getData; "101" and
					// "102" never call getData.
					switch (status) {
					case 101:
						// App下线操作
						PushManager.stopWork(context); // 停止百度推送
						final Intent intent = new Intent(context, Login.class); // 登录界面
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						activity.finish(); // 结束当前Activity
						Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_LONG);
						break;
					case 102:
						// 密码有误操作
						ChangePswDialog.openDialog(activity);
						Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
						break;

					default:
						dataInterface.getData();
						break;
					}

				} catch (final Exception e) {
					e.printStackTrace();
					// A "null" response is skipped here because the check below shows the same
					// toast, so it appears only once.
					if (!NULL.equals(RESPONDING)) {
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
					}
				}
			} else {
				Util_G.DisplayToast("2131296411...", Toast.LENGTH_SHORT);
			}
			// Runs after either branch, so every "null" response is reported and flagged as a
			// timeout.
			if (RESPONDING.equals(NULL)) {
				Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				isTimeout = true;
			}
			CHECK_ASYNCTHREAD = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on every run but shown only when the gate is open.
			mProgressDialog = new Dialog(context, R.style.AliDialog);
			if (CHECK_ASYNCTHREAD) {
				final CustomDialogUpload customDialog = new CustomDialogUpload(context);
				customDialog.setMessage(context.getString(contentId));
				mProgressDialog.setContentView(customDialog);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						if (asyncLoader.getStatus() == Status.PENDING || asyncLoader.getStatus() == Status.RUNNING) {
							asyncLoader.cancel(true);
							isNeedSetData = false;
							CHECK_ASYNCTHREAD = true;// onPostExecute, which reopens the gate, is not called for a cancelled task
						}
					}
				});
				mProgressDialog.show();
				// Closed after show, so another task's onPreExecute takes the cancel branch until
				// this one ends or is cancelled.
				CHECK_ASYNCTHREAD = false;
			} else {
				// A task cancelled here never reaches onPostExecute, so it leaves the gate and
				// RESPONDING untouched.
				cancel(true);
			}
		}
	}
}
