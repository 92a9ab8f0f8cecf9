package com.dorvalix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dorvalix.push.baidu.BaiduPushUtils;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThreadPushLogin;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_TempDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver {
	private SharedPreferences preferences;
	private String account, password;
	private Context ctx;
	boolean getdata=false;


	@Override
	public void onReceive(Context context, Intent intent) {
		account = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(
				"account", null);
		password = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(
				"password", null);
		if(intent.getAction().equals("arui.alarm.action")){
			if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)) {
				ctx = context;
				MyAsyncThreadPushLogin asyncThread = new MyAsyncThreadPushLogin(ctx, new IsLongin());
				asyncThread.execute();
				DateFormat df = new SimpleDateFormat("HH");
			    String updateTime = df.format(new Date(System.currentTimeMillis()));
			    int mTime=Integer.parseInt(updateTime);
			}	
		}
	}

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	class IsLongin implements DataInterface{

		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			JSONObject obj= new JSONObject();
			MyAsyncThreadPushLogin.RESPONDING=httpClient.getPostResult("https://api.service.example/1.7/Status/isLogined",obj);
			try {
				JSONObject tmp =new JSONObject(MyAsyncThreadPushLogin.RESPONDING);
				if(tmp.getString("responseStatus").equals("200"))
				{
					BaiduPushUtils.initBaiduPushService(ctx);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			//登录处理
			if (!MyAsyncThreadPushLogin.RESPONDING.contains("responseStatus")) {
				//重新登录
				MyAsyncThreadPushLogin asyncThread = new MyAsyncThreadPushLogin(ctx, new LoginThread());
				asyncThread.execute();
			}
			else
			{
				try {
					JSONObject tmp =new JSONObject(MyAsyncThreadPushLogin.RESPONDING);
					if(tmp.getString("responseStatus").equals("101"))	{
						//重新登录
						MyAsyncThreadPushLogin asyncThread = new MyAsyncThreadPushLogin(ctx, new LoginThread());
						asyncThread.execute();					
					}
				} catch (Exception e) {
				
				}
			}
			
		}
		
	}
	class LoginThread implements DataInterface{


		@Override
		public void getData() {
			try 
			{
				JSONObject data=new JSONObject(MyAsyncThreadPushLogin.RESPONDING);
				if(data.getString("responseStatus").equals("200"))
				{
					JSONObject data2=data.getJSONObject("data");
					//保存桌台配置信息
					Util_TempDate.SaveTableOptions(data2.getString("dtOptions"));
					//保存菜谱信息
					Util_File.writeFile(data2.getString("cookbookOptions"), "dishes", 0);
					//保存预约起订时间信息
					Util_TempDate.SaveTimeLimitOptions(data2.getString("timeLimitOptions"));
					//保存营业信息
					Util_TempDate.SaveOpeningHours(data2.getJSONArray("businessHours").toString());
					//保存最后更新时间
					Util_TempDate.SaveLastUpdatedDate(data2.getJSONObject("dtOptions").getString("lastUpdate"));
					//保存备注信息
					Util_File.writeFile(data2.getJSONArray("memoOptions").toString(), "memoInfo", 0);
					//保存口令
					SharedPreferences.Editor editor=ctx.getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE).edit();
					editor.putBoolean("IS_TOKEN", true);
					editor.putString("OAUTH_TOKEN",data2.getString("oauthToken"));
					editor.putString("CORPCODE",data2.getString("corpCode"));
					editor.commit();
					SharedPreferences.Editor editor2=ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
					editor2.putString("account", account);
					editor2.putString("password", password);
					editor2.commit();
					//保存功能菜单配置
					SharedPreferences.Editor menuEditor=ctx.getSharedPreferences("menu", Context.MODE_PRIVATE).edit();
					JSONObject menu=new JSONObject(data2.getString("menu"));
					menuEditor.putInt("diningTable", menu.getInt("diningTable"));
					menuEditor.putInt("takeout", menu.getInt("takeout"));
					menuEditor.putInt("booking", menu.getInt("booking"));
					menuEditor.putInt("queue", menu.getInt("queue"));
					menuEditor.putInt("callService", menu.getInt("callService"));
					menuEditor.putInt("cookbook",menu.getInt("cookbook"));
					menuEditor.putInt("more",menu.getInt("more"));			
					menuEditor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("code", account);
				jsonObj.put("password", password);
				jsonObj.put("lastUpdatedDate", Util_TempDate.getLastUpdatedDate());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Util_HttpClient client = new Util_HttpClient();
			String str = client.getPostResult("https://api.service.example/1.7/CorpLogin", jsonObj);
			MyAsyncThreadPushLogin.RESPONDING=str;

		    try 
		    {
				JSONObject data=new JSONObject(str);
				if(data.getString("responseStatus").equals("200"))
				{
					//登录成功后初始化百度推送
					BaiduPushUtils.initBaiduPushService(ctx);		 
				}
			} catch (Exception e) {
			}	
		}
		
	}
	
}
