/*
 * Runs a caller's DataInterface.setData on an AsyncTask worker thread behind a cancelable loading
 * dialog, then handles the "responseStatus" of the static RESPONDING string. Status 101 stops push
 * work and returns to Login, 102 opens the password-change dialog, and other values call getData.
 * Every instance shares the static CHECK_ASYNCTHREAD flag, so only one task of this class shows
 * its dialog at a time. The flag is taken in onPreExecute and released in onPostExecute or when
 * the user dismisses the dialog. A reply of the text "null" sets isTimeout and shows a
 * network-error toast.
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

public class MyAsyncThreadTakeout {

	private Context context;
	private Activity activity;
	private DataInterface dataInterface;
	private ExecuteInterface executeInterface;
	/**
	 * 设置NULL对应数据错误
	 */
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
	boolean isNeedSetData = true;

	public int MAX = 0;
	
	/**
	 * 默认超时判断类型为false;
	 * 当异步执行后，出现JSON为null之后，设置为true;
	 */
	public boolean isTimeout = false;

	/**
	 * The cast makes a non-Activity Context fail at construction. The Activity is needed later to
	 * finish it on status 101 and to host the password dialog.
	 */
	public MyAsyncThreadTakeout(Context contexts, DataInterface dSetGet,ExecuteInterface executeInterface) {
		context = contexts;
		activity = (Activity) contexts;
		dataInterface = dSetGet;
		this.executeInterface=executeInterface;
	}
	public MyAsyncThreadTakeout(Context contexts, DataInterface dSetGet) { 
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
		MyAsyncThreadTakeout.title = title;
	}
	
	 

	public void setDialogTitle(int title) {
		MyAsyncThreadTakeout.title= UIApplication.getInstance().getResources().getString(title);
	}

	/**
	 * Both statics change for every later task of this class. The loading dialog reads its text
	 * from contentId in onPreExecute.
	 */
	public void setDialogContent(int content) {
		MyAsyncThreadTakeout.content = UIApplication.getInstance().getResources().getString(content);
		contentId=content;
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
			// If another task of this class still holds the flag, this one calls cancel. AsyncTask
			// then calls onCancelled instead of onPostExecute, so this task does no reply handling
			// and leaves the flag as it is.
			if (CHECK_ASYNCTHREAD) {
				CustomDialogUpload loadDialog = new CustomDialogUpload(context);
				loadDialog.setMessage(context.getString(contentId));
				mProgressDialog.setContentView(loadDialog);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (asyncLoader.getStatus() == Status.PENDING
								|| asyncLoader.getStatus() == Status.RUNNING) {
							asyncLoader.cancel(true);
							isNeedSetData = false;
							CHECK_ASYNCTHREAD = true;
						}
					}
				});
				mProgressDialog.show();
				// Set only after show, so a false flag means a dialog is up. It goes back to true
				// when the task ends or the user dismisses the dialog.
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
			// Dismissed first so the dialog closes even when the branch below starts Login and
			// finishes the Activity.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			super.onPostExecute(result);

			if (isNeedSetData) {
				try {
					// Any exception here, including a non-numeric status, shows the error toast in
					// the catch, and getData is then not called.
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
					if (!NULL.equals(RESPONDING))
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				}
			} else {
				Util_G.DisplayToast("2131296411...", Toast.LENGTH_SHORT);
			}
			// Checked outside the try, so the timeout flag is set whether parsing threw or getData
			// ran.
			if (NULL.equals(RESPONDING)) {
				Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				isTimeout = true;
			} 
			CHECK_ASYNCTHREAD = true;
		}
	} 
}
