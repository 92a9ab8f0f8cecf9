/*
 * Posts a form holding an action name, a JSON array with one object of empty device fields, and a
 * user id to a fixed server, returning the response body as a string or null when the request
 * fails. getDataOnline builds the same pairs without the data field but sends nothing and always
 * returns null.
 */
package com.dorvalix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonRequest {
	Util_HttpClient httpClient = new Util_HttpClient();
	public static String sendRequest(String uId) throws JSONException{
		String json = null;
		HttpPost httpPost = new HttpPost("http://192.168.10.188/io/");
		JSONArray jsonArray = new JSONArray();
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// Each field is an empty string; UserID inside the JSON stays empty while the separate
		// userid pair carries uId.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Platform", "");
		jsonObject.put("SourceChannel", "");
		jsonObject.put("UA", "");
		jsonObject.put("Size", "");
		jsonObject.put("Version", "");
		jsonObject.put("UserID", "");
		jsonArray.put(jsonObject);
		nameValuePair.add(new BasicNameValuePair("act","mypromotion"));
		nameValuePair.add(new BasicNameValuePair("data", jsonArray.toString()));
		nameValuePair.add(new BasicNameValuePair("userid", uId));
		
		try {
			// The entity uses the library's default form encoding; any encoding, protocol or I/O
			// error is printed and leaves json null.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			json = EntityUtils.toString(response.getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
	public String getDataOnline(String uId){
		String returnValue = null;
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("act","mypromotion"));
		nameValuePair.add(new BasicNameValuePair("userid", uId));
		return returnValue;
	}
}
