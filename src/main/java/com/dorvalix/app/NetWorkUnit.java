/*
 * Wraps a Volley JSON request so that building it is enough to send it: the constructor sets a
 * single-attempt retry policy, starts the application's shared queue and adds itself. The first
 * constructor also shows a cancelable progress dialog. That dialog is dismissed when a response is
 * parsed or an error arrives, and cancelling it cancels the request. Before a successful response
 * reaches the listener, the request's url and tag are written into the JSON object.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.logic.UIApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUnit extends JsonObjectRequest {
	private static int contentId = R.string.common_net_collecting;
	private RequestQueue mRequestQueue;
	private Dialog mProgressDialog;// 加载进度条
	private int SOCKET_TIMEOUT = 6000;// 网络阻塞时间
	public String mUrl;

	private Context mContext;
	/**
	 * Defaults to -1, the same value as MyBaseActivity.NORMAL, when setTag is never called.
	 */
	private int mTag = -1;

	public NetWorkUnit(Context context, int method, String url,
			JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		mUrl = url;
		// Hands the base request the policy from the override below, so it uses the 6000 ms
		// timeout with no retries.
		setRetryPolicy(getRetryPolicy());
		mRequestQueue = UIApplication.getInstance().getRequestQueue();
		// The queue is started on every request.
		mRequestQueue.start();
		mContext = context;
		mProgressDialog = new Dialog(context, R.style.AliDialog);
		CustomDialogUpload dialog = new CustomDialogUpload(context);
		dialog.setMessage(context.getString(contentId));
		mProgressDialog.setContentView(dialog);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// The user cancelling the dialog cancels only this request.
				NetWorkUnit.this.cancel();
			}
		});
		mProgressDialog.show();
		mRequestQueue.add(this);
	}
	
	/**
	 * Same as the constructor above but with no progress dialog. The boolean is not read, and
	 * mProgressDialog stays null, so the dismiss calls below are skipped.
	 */
	public NetWorkUnit(Context context, int method, String url,
			JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,boolean hasdialog) {
		super(method, url, jsonRequest, listener, errorListener);
		mUrl = url;
		setRetryPolicy(getRetryPolicy());
		mRequestQueue = UIApplication.getInstance().getRequestQueue();
		mRequestQueue.start();
		mContext = context;
		mRequestQueue.add(this);
	}
	
	
	public void setTag(int tag) {
		this.mTag = tag;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// Timeout SOCKET_TIMEOUT (6000 ms), zero retries and backoff multiplier 1, so a request
		// that times out fails after one attempt.
		return new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1f);
	}

	// 收到响应后关闭进度对话框
	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		return super.parseNetworkResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.deliverError(error);
	}

	// 所有监听器在此发起回调
	@Override
	protected void deliverResponse(JSONObject response) {
		try {
			// Listeners shared by several requests use these two fields to tell which request
			// answered. A failed put is only logged, and the response is still delivered.
			response.put("url", mUrl);
			response.put("tag", mTag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.deliverResponse(response);
	}

}
