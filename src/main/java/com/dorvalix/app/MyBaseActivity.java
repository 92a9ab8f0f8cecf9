/*
 * Base for fragment activities that register with AppManager on create and leave it on destroy,
 * and that act as both the success and the error listener for their own JSON requests. Subclasses
 * call init() after setting their layout; it binds the shared top bar, then runs their widget
 * setup and then their listener setup.
 */
package com.dorvalix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvalix.util.AppManager;

import org.json.JSONObject;

public abstract class MyBaseActivity extends FragmentActivity implements
		Response.ErrorListener, Response.Listener<JSONObject> {

	public static final int NORMAL = -1;

	protected Button btn_top_left;
	protected Button btn_top_sure;
	protected Button btn_top_right;
	protected TextView tx_top_mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Must run after setContentView, because initTop finds the top-bar views by id; initData is
	 * not called from here.
	 */
	public void init() {
		initTop();
		initWidget();
		setListener();
	}
	
	private void initTop() {
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
	}

	/**
	 * Needs init() to have run first, otherwise tx_top_mid is still null.
	 */
	public void setTopTitle(int id) {
		tx_top_mid.setText(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public abstract void initWidget();

	public abstract void initData();

	public abstract void setListener();

	/**
	 * The NetWorkUnit constructor itself shows a progress dialog and queues the POST. The tag is
	 * read only when the response is delivered, so setting it after construction still reaches
	 * onResponse as the "tag" field.
	 */
	public void submit(int tag,String url,JSONObject obj){
		NetWorkUnit netWorkUnit=new NetWorkUnit(this, Request.Method.POST, url, obj, this, this);
		netWorkUnit.setTag(tag);
	}

	/**
	 * Empty here; subclasses override it and can tell requests apart by the "tag" and "url" fields
	 * that NetWorkUnit adds.
	 */
	@Override
	public void onResponse(JSONObject response) {

		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	
		
	}

}
