/*
 * Follows the same flow as MyAsyncThreadPic but without its UI side effects. DataInterface.setData
 * runs on an AsyncTask worker thread, then onPostExecute parses "responseStatus" from the static
 * RESPONDING string and calls getData whatever the status is. When Config.ifNetworkConnection is
 * false, nothing runs and no toast is shown. Only a Context is kept, with no cast to Activity.
 */
package com.dorvalix.thread.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_JsonParse;

public class MyAsyncThreadPushLogin {
	private final Context context;
	private final DataInterface dataInterface; 
	/**设置NULL对应数据错误*/
	public static final String NULL = "null";
	/**
	 * 开启个一个异步线程
	 */
	public static boolean CHECK_ASYNCTHREAD = true;
	/**网络返回数据*/
	public static String RESPONDING = null;
	public AsyncLoader asyncLoader;
	  Message msg;//消息中包含的任务
	private String title=null;
	private String content=null;
	boolean isNeedSetData=true;
	
	public int MAX=0;
	
	
	
	Bundle bundle=new Bundle();
	public MyAsyncThreadPushLogin(Context contexts,DataInterface dSetGet){
		context = contexts;
		dataInterface=dSetGet;
	}
	
	
	public void execute(){
		  if (Config.ifNetworkConnection) {//判断网络连接
				asyncLoader = new AsyncLoader();
				asyncLoader.execute(0);
			} 
	}
	
	
	/**
	 * 设置对话框tittle
	 * @param title
	 */
	public void setDialogTitle(String title){
		this.title=title;
	}

	/**
	 * 设置对话框内容
	 * @param content
	 */
	public void setDialogContent(String content){
		this.content=content;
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
			dataInterface.setData(); 
			isNeedSetData=true;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(isNeedSetData){  
				try {
					// The status serves only to show that the reply parses: 101, 102 and other
					// values all call getData. A parse failure, such as a null or non-numeric
					// field, goes to the catch, which only logs and skips getData.
					switch (Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus"))) {
					case 101:
						  /**
						   * 跳转数据处理
						   */
						  dataInterface.getData();
						break;
					case 102:
						  /**
						   * 跳转数据处理
						   */
						  dataInterface.getData();
						break;
					default:
						  /**
						   * 跳转数据处理
						   */
						  dataInterface.getData();
						break;
					}
				} catch (Exception e) {
					LogUtil.e("Exception : error===---" + e.getMessage()+"==>>  @MyAsyncThreadPushLogin.AsyncLoader.onPostExecute()");
				}
			}
			if(RESPONDING!=null){
				if (RESPONDING.equals(NULL)) {
				}
			}
			// Reset after every completed run; this class never sets the flag to false.
			CHECK_ASYNCTHREAD=true;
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
