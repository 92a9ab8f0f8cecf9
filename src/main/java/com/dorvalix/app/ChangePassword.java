/*
 * Collects the old password, a new one and its confirmation, masks all three fields, and posts
 * them to the CorpUpdatePassword endpoint when confirm is pressed. The request runs through
 * MyAsyncThread with EditPasswordThread: setData writes the reply into the static
 * MyAsyncThread.RESPONDING and getData parses it from there. Whatever the server returns is shown
 * as a toast, and the screen stays open until back is pressed.
 */
package com.dorvalix.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity {
	EditText et_oldpassword_content, et_newpassword_content,
			et_confirm_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_accountmanager_editpassword);
		et_oldpassword_content = (EditText) findViewById(R.id.oldpassword_content);
		UIApplication.getInstance().setEditTextHint(et_oldpassword_content);
		// Each field keeps the default typeface and masks its text with a password transformation.
		et_oldpassword_content.setTypeface(Typeface.DEFAULT);
		et_oldpassword_content.setTransformationMethod(new PasswordTransformationMethod());

		et_newpassword_content = (EditText) findViewById(R.id.newpassword_content);
		et_newpassword_content.setTypeface(Typeface.DEFAULT);
		et_newpassword_content.setTransformationMethod(new PasswordTransformationMethod());
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		et_confirm_password.setTypeface(Typeface.DEFAULT);
		et_confirm_password.setTransformationMethod(new PasswordTransformationMethod());
		et_oldpassword_content.clearFocus();
		et_newpassword_content.clearFocus();
		et_confirm_password.clearFocus();
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.getPaint().setFakeBoldText(true);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.getPaint().setFakeBoldText(true);
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 起线程访问网络
				new MyAsyncThread(ChangePassword.this, new EditPasswordThread())
						.execute();
			}
		});
	}

	// 编辑密码信息请求网络
	class EditPasswordThread implements DataInterface {

		// 设置Json数据
		@Override
		public void setData() {
			JSONObject json = new JSONObject();
			Util_HttpClient hp = new Util_HttpClient();
			try {
				// No local check compares the new password with its confirmation; all three values
				// are sent as typed, empty ones included, as password, password1 and password2.
				json.put("password", et_oldpassword_content.getText().toString());
				json.put("password1", et_newpassword_content.getText()
						.toString());
				json.put("password2", et_confirm_password.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyAsyncThread.RESPONDING = hp.getPostResult(
					"https://api.restaurant.example/2.3/CorpUpdatePassword", json);
		}

		// 获取数据
		@Override
		public void getData() {
			// The reply is read from the shared static field that setData filled.
			String response = MyAsyncThread.RESPONDING;
			try {
				if (response != null) {
					JSONObject json = new JSONObject(MyAsyncThread.RESPONDING);
					int returnCode = json.getInt("responseStatus");
					// data is read before the code is checked, so a reply missing it throws and
					// shows no toast.
					String data = json.getString("data");
					// Every branch, codes 200 to 204 and any other, only shows the server's data
					// text as a toast; for example code 203 just toasts its data. The screen does
					// not close on success.
					if (returnCode == 200) {
						Toast.makeText(ChangePassword.this, data,
								Toast.LENGTH_SHORT).show();
							
					} else if (returnCode == 201) {
						Toast.makeText(ChangePassword.this, data,
								Toast.LENGTH_SHORT).show();
						
					} else if (returnCode == 202) {
						Toast.makeText(ChangePassword.this, data,
								Toast.LENGTH_SHORT).show();
					
					} else if (returnCode == 203) {
						Toast.makeText(ChangePassword.this, data,
								Toast.LENGTH_SHORT).show();
					
					} else if (returnCode == 204) {
						Toast.makeText(ChangePassword.this, data,
								Toast.LENGTH_SHORT).show();
					
					} else {
						Toast.makeText(ChangePassword.this, data,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
