/*
 * Uploads one local picture off the UI thread and reports back through the given Handler with a
 * what of 1004. A path that is null, empty or starts with "http" is not uploaded; only its path is
 * sent back. Otherwise the image goes through transImage with 720 and 1280, is Base64-encoded and
 * posted as "picData". The raw reply is stored in MyAsyncThread.RESPONDING and put into the
 * message as "responses".
 */
package com.dorvalix.thread.async;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvalix.util.Bitmap_Util;
import com.dorvalix.util.Util_HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPicThread implements Runnable {
	Message msg;
	private String postPicPath;
	private int width;
	private int height;
	Bundle bundle=new Bundle();
	private Handler myHandler;
	public PostPicThread(String postPicPath,Handler myHandler){
		this.postPicPath=postPicPath;
		this.myHandler=myHandler;
	}

	@Override
	public void run() { 
		if(postPicPath==null||postPicPath.equals("")||postPicPath.startsWith("http")){
			msg = myHandler.obtainMessage();
			msg.what=1004;
			msg.setData(bundle);
			bundle.putString("localPicPath", postPicPath);
			myHandler.sendMessage(msg);
		}else{
			String picBitmap = null;
			try {
				picBitmap = Bitmap_Util.bitmapToBase64(Bitmap_Util.transImage(postPicPath, 720, 1280));
			} catch (java.lang.OutOfMemoryError e) {
				System.out.println("error=" + e.getMessage());
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("picData", picBitmap); 
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String responses = new Util_HttpClient().getPostResult("https://api.example/2.3/UploadImage", jsonObject);
			MyAsyncThread.RESPONDING = responses;

	        msg = myHandler.obtainMessage();//创建个消息
	        msg.what = 1004; 
	        bundle.putString("responses", responses);
	        bundle.putString("localPicPath", postPicPath);
	        msg.setData(bundle); 
	        myHandler.sendMessage(msg);
	        System.gc();
	        try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
