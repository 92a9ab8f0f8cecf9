/*
 * Uploads one image and reports the server-assigned key through a Result callback. runTask
 * compresses the image and wraps it as a body with "type" and a "picture" array holding one
 * {"data"} object. It hands this to NetWorkUnit with this object as both the success and the error
 * listener. Each response or error ends in one result call, with the key on success and null
 * otherwise, so setResult must be called before the reply arrives.
 */
package com.dorvalix.util;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.model.EntityImageInfo;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.RequesSubmitData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSave implements Response.ErrorListener,Response.Listener<JSONObject> {
	
	private Activity mContext;
	/**
	 * Tag given to every request that runTask submits.
	 */
	private static final int NORMAL = -1;
	private Result result;
	private EntityImageInfo entityImageInfo;
	
	public ImageSave(Activity context, EntityImageInfo entityImageInfo) {
		this.mContext = context;
		this.entityImageInfo = entityImageInfo;
	}
	
	public void runTask(String type) {
		RequesSubmitData requesSubmitData = new RequesSubmitData();
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject obj = new JSONObject();
			obj.put("data", BitMapUnit.compress40Image(entityImageInfo.data));
			jsonArray.put(obj);
			requesSubmitData.getBody().put("type", type);
			requesSubmitData.getBody().put("picture", jsonArray);
			submit(NORMAL, "https://mobile.app.example/2.3/Upload/ajaxUpload", requesSubmitData.getObj());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submit(int tag, String url, JSONObject obj) {
		NetWorkUnit netWorkUnit = new NetWorkUnit(mContext,
				Request.Method.POST, url, obj, this, this,false);
		netWorkUnit.setTag(tag);
	}
	
	@Override
	public void onResponse(JSONObject response) {
		try {
			MyResponse jsonMainObj = MyResponse.getResponse(response);
			// Only status 200 yields a key, taken from the first successImage entry; a missing or
			// empty array throws and is reported as null.
			if (jsonMainObj.getStatus() == 200) {
				result.result(jsonMainObj.getData().getJSONArray("successImage").getJSONObject(0).getString("key"));
			} else {
				result.result(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.result(null);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		result.result(null);
	}
	
	public static interface Result {
		void result(String imagePath);
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
