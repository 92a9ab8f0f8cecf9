/*
 * Runs the same loader flow as MyAsyncThread but with its own static gate, RESPONDING string and
 * dialog message, so it neither blocks nor is blocked by loaders of the other classes. Unlike that
 * class, it parses every reply for a responseStatus code whenever the task was not dismissed.
 * Status 101 also stops push work through PushManager before returning to Login. The dialog is
 * dismissed only while it is showing, and the title belongs to each instance and can be set from a
 * String.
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

public class MyAsyncThreadBooking
{
	public static final String NULL = "null";
	private String title = null;
	private String content = null;
	/**
	 * Static, so setDialogContent on one instance changes the dialog message for every later
	 * loader of this class.
	 */
	private static int contentId = R.string.common_net_collecting;
	public static boolean CHECK_ASYNCTHREAD = true;
	/**
	 * Reply text read by onPostExecute, which calls equals on it near the end, so it must be
	 * non-null by the time the task finishes.
	 */
	public static String RESPONDING = null;
	public AsyncLoader asyncLoader;
	/**
	 * Cleared by a dismissal during the task, and set again whenever doInBackground completes.
	 */
	boolean isNeedSetData = true;
	private final Context context;
	private final Activity activity;
	private final DataInterface dataInterface;
	private final ExecuteInterface executeInterface;
	public int MAX = 0;

	public boolean isTimeout = false;;

	public MyAsyncThreadBooking(Context context, DataInterface dSetGet, ExecuteInterface executeInterface)
	{
		this.context = context;
		// The context must be an Activity; finish, the password dialog and the Login intent all
		// use it.
		this.activity = (Activity) context;
		this.dataInterface = dSetGet;
		this.executeInterface = executeInterface;
	}

	public MyAsyncThreadBooking(Context context, DataInterface dSetGet)
	{
		this(context, dSetGet, null);
	}

	public void execute()
	{
		if (Config.ifNetworkConnection)
		{
			asyncLoader = new AsyncLoader();
			asyncLoader.execute(0);
		}
		else
		{
			Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
		}
	}

	public void setDialogTitle(String title)
	{
		this.title = title;
	}

	public void setDialogTitle(int title)
	{
		this.title = UIApplication.getInstance().getResources().getString(title);
	}

	public void setDialogContent(int content)
	{
		contentId = content;
	}

	public void setMax(int max)
	{
		this.MAX = max;
	}

	class AsyncLoader extends AsyncTask<Integer, Void, String>
	{
		Dialog mProgressDialog;

		@Override
		protected String doInBackground(Integer... params)
		{
			dataInterface.setData();
			isNeedSetData = true;
			return null;
		}

		protected void onPostExecute(String result)
		{

			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			super.onPostExecute(result);

			if (isNeedSetData)
			{
				try
				{
					// No key pre-check here, so every reply goes through status parsing. 101 stops
					// push work, clears back to Login and finishes the activity, 102 opens the
					// password-change dialog, and any other number calls getData. A missing or
					// non-numeric status throws into the catch.
					switch (Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus")))
					{
						case 101:
							PushManager.stopWork(context);
							Intent intent = new Intent(context, Login.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							activity.finish();
							Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_LONG);
							break;
						case 102:
							ChangePswDialog.openDialog(activity);
							Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
							break;
						default:
							dataInterface.getData();
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// When RESPONDING is "null", the alert is left to the check below, so the user
					// sees it once, together with isTimeout being set.
					if (!NULL.equals(RESPONDING))
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				}
			}
			else
			{
				Util_G.DisplayToast("2131296411...", Toast.LENGTH_SHORT);
			}

			if (RESPONDING.equals(NULL))
			{
				Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				isTimeout = true;
			}
			// Reopens the class-wide gate for the next loader.
			CHECK_ASYNCTHREAD = true;
		}

		protected void onPreExecute()
		{

			super.onPreExecute();
			mProgressDialog = new Dialog(context, R.style.AliDialog);

			if (CHECK_ASYNCTHREAD)
			{
				CustomDialogUpload dialog = new CustomDialogUpload(context);
				dialog.setMessage(context.getString(contentId));
				mProgressDialog.setContentView(dialog);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						// Dismissal while the task is pending or running cancels it, and the gate
						// is reopened here because a cancelled task skips onPostExecute.
						if (asyncLoader.getStatus() == Status.PENDING || asyncLoader.getStatus() == Status.RUNNING)
						{
							asyncLoader.cancel(true);
							isNeedSetData = false;
							CHECK_ASYNCTHREAD = true;// onPostExecute, which reopens the gate, is not called for a cancelled task
						}
					}
				});
				mProgressDialog.show();
				CHECK_ASYNCTHREAD = false;
			}
			else
			{
				// A loader that finds the gate closed cancels itself before doInBackground runs,
				// so only the loader holding the dialog does its setData work.
				cancel(true);
			}
		}
	}
}
