/*
 * Collects the restaurant's account, password, name, phone and email, plus a 1 or 0 flag for each
 * function, into a JSON body and posts it on a MyAsyncThread. RegisterThread's setData stores the
 * raw reply in the static MyAsyncThread.RESPONDING and getData reads it back from there. The two
 * methods share only that field, so getData depends on setData having run first. The screen closes
 * only when FeedbackStatus.register accepts the responseStatus value.
 */
package com.dorvalix.app;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

// 注册餐厅: posts CorpRegister, answered with the FeedbackStatus.register codes
public class Register extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * This array runs parallel to FUNCTION_IDS: index i pairs a JSON key with its check box, so
	 * both arrays need the same length and order.
	 */
	private static final String[] FUNCTIONS = { "diningTable", "takeout", "booking", "cookbook", "queue", "callService" };
	private static final int[] FUNCTION_IDS = { R.id.register_cb_dining, R.id.register_cb_takeout, R.id.register_cb_booking,
			R.id.register_cb_cookbook, R.id.register_cb_queue, R.id.register_cb_call_service };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		findViewById(R.id.register_btn_submit).setOnClickListener(this);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Each tap builds a fresh RegisterThread, so the form is read at the time the request
		// runs.
		new MyAsyncThread(this, new RegisterThread()).execute();
	}

	class RegisterThread implements DataInterface {

		@Override
		public void setData() {
			try {
				JSONObject body = new JSONObject();
				body.put("code", text(R.id.register_et_account));
				body.put("password", text(R.id.register_et_pwd));
				body.put("corpName", text(R.id.register_et_name));
				body.put("phone", text(R.id.register_et_phone));
				body.put("email", text(R.id.register_et_email));
				JSONObject menu = new JSONObject();
				for (int i = 0; i < FUNCTIONS.length; i++) {
					// Example: with only takeout checked, the menu object is
					// {"diningTable":0,"takeout":1,...} with 0 for every other key.
					menu.put(FUNCTIONS[i], ((CheckBox) findViewById(FUNCTION_IDS[i])).isChecked() ? 1 : 0);
				}
				body.put("menu", menu);
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.api.example/2.3/CorpRegister", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			try {
				if (FeedbackStatus.register(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
