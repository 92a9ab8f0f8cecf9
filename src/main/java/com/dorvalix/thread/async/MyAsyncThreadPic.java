/*
 * Runs a caller's DataInterface.setData on an AsyncTask worker thread, then routes on the
 * "responseStatus" field of the static RESPONDING reply string on the UI thread. Status 101 stops
 * push work, reopens Login on a cleared stack and finishes the current Activity. Status 102 opens
 * the password-change dialog, and any other status, or a reply that fails to parse, calls getData.
 * The task starts only when Config.ifNetworkConnection is set; otherwise a network-error toast is
 * shown. No progress dialog is shown.
 */
package com.dorvalix.thread.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.app.Login;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.ChangePswDialog;
import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_JsonParse;

public class MyAsyncThreadPic {
	private final Context context;
	private final Activity activity;
	private final DataInterface dataInterface;
	/**
	 * 设置NULL对应数据错误
	 */
	public static final String NULL = "null";
	/**
	 * 开启个一个异步线程
	 */
	public static boolean CHECK_ASYNCTHREAD = true;
	/**
	 * 网络返回数据
	 */
	public static String RESPONDING = null;
	public AsyncLoader asyncLoader;
	Message msg;// 消息中包含的任务
	private String title = null;
	private String content = null;
	boolean isNeedSetData = true;
	public int MAX = 0;
	Bundle bundle=new Bundle();
	 
	/**
	 * The Context must be an Activity: the cast throws ClassCastException otherwise, and
	 * activity.finish is needed on status 101.
	 */
	public MyAsyncThreadPic(Context contexts, DataInterface dSetGet) {
		context = contexts;
		activity = (Activity) contexts;
		dataInterface = dSetGet; 
	}
	 
	public void execute() {
		if (Config.ifNetworkConnection) {// 判断网络连接
			asyncLoader = new AsyncLoader();
			// A new AsyncLoader is made on each call, since an AsyncTask instance can be executed
			// only once.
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
		this.title = title;
	}

	/**
	 * 设置对话框内容
	 * 
	 * @param content
	 */
	public void setDialogContent(String content) {
		this.content = content;
	}

	/**
	 * 跳转getData，异步线程执行完后执行getData;
	 */
	class AsyncLoader extends AsyncTask<Integer, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override 
		protected String doInBackground(Integer... params) {
			// The reply is read afterwards from RESPONDING, not from this method's return value,
			// which is null.
			dataInterface.setData();
			isNeedSetData = true;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isNeedSetData) {
				try {
					// For example, a reply whose responseStatus is "102" selects the password
					// dialog. A missing or non-numeric field makes Integer.valueOf throw, and the
					// catch below still calls getData.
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
					LogUtil.e("error===---" + e.getMessage());
					/**
					 * 跳转数据处理
					 */
					dataInterface.getData();
				}
			} else {
				Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
			}
			// The null guard keeps equals off a missing reply. A reply of the literal text "null"
			// adds the network-error toast even after getData has run.
			if(RESPONDING!=null){
				if (RESPONDING.equals(NULL)) {
					Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				}
			}
			CHECK_ASYNCTHREAD = true;
		}
	}

	public void setDialogTitle(int title) {
		this.title = UIApplication.getInstance().getResources().getString(title);
	}


	public void setDialogContent(int content) {
		this.content = UIApplication.getInstance().getResources().getString(content);
	} 
	
	public void setMax(int max){
		this.MAX=max;
	}
	
}
