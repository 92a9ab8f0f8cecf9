/*
 * Runs a caller's DataInterface.setData on an AsyncTask worker thread behind a cancelable loading
 * dialog. It then routes on the "responseStatus" field of the static RESPONDING string: 101 logs
 * out to Login, 102 opens the password dialog, and other values call getData. All instances share
 * the static CHECK_ASYNCTHREAD flag: onPreExecute claims it, and onPostExecute or a user dismissal
 * releases it, so a second task started meanwhile cancels itself. A reply equal to "null" sets
 * isTimeout for the caller to read after the run.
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

public class MyAsyncThreadSchedule { 
	private final Context context;
	private final Activity activity;
	private final DataInterface dataInterface;
	private final ExecuteInterface executeInterface;
	/**设置NULL对应数据错误*/
	public static final String NULL = "null";
	/**
	 * 设置预加载中标题
	 */
	private static String title = null;
	/**
	 * 设置预加载中内容
	 */
	private static String content = null;
	/**
	 * 预加载中内容的字符串资源id
	 */
	private static int contentId = R.string.common_net_collecting;
	/** 开启个一个异步线程 */
	public static boolean CHECK_ASYNCTHREAD = true;
	/** 网络返回数据 */
	public static String RESPONDING = null;
	public AsyncLoader asyncLoader;
	/**
	 * Cleared by the dialog's dismiss listener when the user cancels a pending or running task,
	 * and set again by doInBackground.
	 */
	boolean isNeedSetData = true;

	public int MAX = 0;
	
	/**
	 * 默认超时判断类型为false;
	 * 当异步执行后，出现JSON为null之后，设置为true;
	 */
	public boolean isTimeout = false;

	/**
	 * The Context must be an Activity because of the cast. executeInterface may be null, as the
	 * two-argument constructor passes it.
	 */
	public MyAsyncThreadSchedule(Context contexts, DataInterface dSetGet,ExecuteInterface executeInterface) {
		context = contexts;
		activity = (Activity) contexts;
		dataInterface = dSetGet;
		this.executeInterface=executeInterface;
	}
	public MyAsyncThreadSchedule(Context contexts, DataInterface dSetGet) { 
		this(contexts,dSetGet,null);
	}

	public void execute() {
		if (Config.ifNetworkConnection) {// 判断网络连接
			asyncLoader = new AsyncLoader();
			asyncLoader.execute(0);
		} else {
			Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置对话框tittle
	 * 
	 * @param title
	 */
	public void setDialogTitle(String title) {
		MyAsyncThreadSchedule.title = title;
	}
	
	 

	public void setDialogTitle(int title) {
		MyAsyncThreadSchedule.title = UIApplication.getInstance().getResources().getString(title);
	}

	/**
	 * Stores the resource id in a static, so it applies to every later task of this class, not
	 * just to this instance.
	 */
	public void setDialogContent(int content) {
		contentId = content;
	}

	public void setMax(int max) {
		this.MAX = max;
	}

	/**
	 * 跳转getData，异步线程执行完后执行getData;
	 */
	class AsyncLoader extends AsyncTask<Integer, Void, String> {
		Dialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new Dialog(context, R.style.AliDialog);
			// Only one task of this class shows the dialog at a time. If the flag is already
			// false, this task cancels itself, and AsyncTask then calls onCancelled instead of
			// onPostExecute, so it neither handles a reply nor resets the flag.
			if (CHECK_ASYNCTHREAD) {
				CustomDialogUpload loadDialog = new CustomDialogUpload(context);
				loadDialog.setMessage(context.getString(contentId));
				mProgressDialog.setContentView(loadDialog);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Acts only while the task is pending or running. A user dismissal then
						// cancels the work, marks the data as not needed and frees the shared flag
						// for the next task.
						if (asyncLoader.getStatus() == Status.PENDING
								|| asyncLoader.getStatus() == Status.RUNNING) {
							asyncLoader.cancel(true);
							isNeedSetData = false;
							CHECK_ASYNCTHREAD = true;
						}
					}
				});
				mProgressDialog.show();
				CHECK_ASYNCTHREAD = false;
			} else {
				cancel(true);
			}

		}

		@Override
		protected String doInBackground(Integer... params) {
			dataInterface.setData();
			isNeedSetData = true;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);

			if (isNeedSetData) {
				try {
					// A reply without a numeric status shows the error toast in the catch; unlike
					// MyAsyncThreadPic, getData is not called.
					switch (Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus"))) {
					case 101:
						/**
						 * 处理关于Pushservice与UI的的层面处理
						 */
						PushManager.stopWork(context);
						Intent intent = new Intent(context, Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						activity.finish();
						Util_G.DisplayToast(R.string.alert_03,Toast.LENGTH_LONG);
						break;
					case 102:
						ChangePswDialog.openDialog(activity);
						Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
						break;
					default:
						/**
						 * 跳转数据处理
						 */
						dataInterface.getData();
						break;
					} 
				} catch (Exception e) {
					e.printStackTrace();
					// A reply of "null" is left to the check below, so that case gets one
					// network-error toast rather than two.
					if (!NULL.equals(RESPONDING))
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				}
			} else {
				Util_G.DisplayToast("2131296411...", Toast.LENGTH_SHORT);
			}
			if (NULL.equals(RESPONDING)) {
				Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				isTimeout = true;
			} 
			CHECK_ASYNCTHREAD = true;
		}
	} 
}
