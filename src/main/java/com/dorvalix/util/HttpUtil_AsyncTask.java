/*
 * Runs one POST request off the main thread. doInBackground takes the body and request type from
 * the first Map, calls Util_HttpClient.getPostResult, and returns the response, which is also
 * written to the static MyAsyncThread.RESPONDING.
 */
package com.dorvalix.util;

import android.os.AsyncTask;

import com.dorvalix.thread.async.MyAsyncThread;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil_AsyncTask extends AsyncTask<Map,Integer,String>{

	@Override
	protected String doInBackground(Map... params) {
		String NetWorkReturn_Result=null;
		JSONObject JsonObject = (JSONObject) params[0].get("param");
		
		try {
			// 取出请求类型参数，以Post方式提交数据
			String NetWorkType = ((JSONObject)params[0].get("network_type_request")).getString("request_param");
			MyAsyncThread.RESPONDING=new Util_HttpClient().getPostResult(NetWorkType,JsonObject);			// 取得web返回的请求信息
			LogUtil.d("登陆时的用户名和密码\\\\\\\\\\"+":::::\n"+NetWorkType+"@@@@\n"+MyAsyncThread.RESPONDING);
			NetWorkReturn_Result=MyAsyncThread.RESPONDING;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d("打印一下最后的返回值"+NetWorkReturn_Result);
		}
		return NetWorkReturn_Result;
	}
	
	/**
	 * 此处写是在异步线程结束之后所做的事情
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	

}
