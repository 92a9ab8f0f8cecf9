/*
 * Shows the restaurant account's name, contact, phone, address and email, loaded from the CorpInfo
 * endpoint, and lets the user edit all but the name. Each request is a DataInterface run by
 * MyAsyncThread: setData posts JSON and stores the reply in the static MyAsyncThread.RESPONDING,
 * and getData parses that shared field. A click on the edit area switches to edit mode, where the
 * two buttons become cancel and confirm; cancel restores the cached values, and confirm posts the
 * editable fields to CorpUpdateInfo. Outside edit mode the buttons close the screen or open
 * ChangePassword.
 */
package com.dorvalix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends BaseActivity implements OnClickListener {
	/**
	 * Chooses what both buttons do; set by a click on the edit area and cleared by cancel.
	 */
	boolean isEditAccount = false;
	EditText et_diningName, et_diningaddress, et_phoneNum, et_contact,
			et_diningemail;
	TextView tv_title;
	LinearLayout ly_edit_account;
	/**
	 * Last values loaded from the server; cancelling edit mode writes these back into the fields,
	 * discarding any edits.
	 */
	String linkMan, address, name, phone, email;

	// 设置数据
	class obtainAcccountMsg implements DataInterface {
		@SuppressWarnings("static-access")
		@Override
		public void setData() {
			JSONObject json = new JSONObject();
			Util_HttpClient hp = new Util_HttpClient();

			// The request body is an empty JSON object; the raw reply goes into the shared static
			// field that getData reads.
			MyAsyncThread.RESPONDING = hp.getPostResult("https://api.restaurant.example/2.3/CorpInfo", json);

		}

		// 获取数据
		@Override
		public void getData() {
			if (MyAsyncThread.RESPONDING != null) {
				try {
					JSONObject obj = new JSONObject(MyAsyncThread.RESPONDING);

					// The "data" entry is itself a JSON string, so it is parsed a second time to
					// reach the account fields.
					String dataArray = obj.getString("data");

					JSONObject jsonNec = new JSONObject(dataArray);

					// getString throws if a key is missing; the catch below then skips the
					// remaining assignments and every setText, so the fields keep their current
					// text.
					linkMan = jsonNec.getString("linkMan");
					address = jsonNec.getString("address");
					name = jsonNec.getString("name");
					email = jsonNec.getString("email");
					phone = jsonNec.getString("phone");

					// 默认不可编辑，显示所有信息
					et_diningName.setText(name);
					et_contact.setText(linkMan);
					et_phoneNum.setText(phone);
					et_diningaddress.setText(address);
					et_diningemail.setText(email);

					// 设置宽度自适应
					
					et_phoneNum.setWidth(et_diningaddress.getWidth());
					et_diningName.setWidth(et_diningaddress.getWidth());
					et_contact.setWidth(et_diningaddress.getWidth());
					et_diningemail.setWidth(et_diningaddress.getWidth());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_accountmanager);
		// The load starts before the views below are looked up; getData writes into those view
		// fields.
		new MyAsyncThread(this, new obtainAcccountMsg()).execute();
		tv_title = (TextView) findViewById(R.id.id_more_tv_title);
		et_diningName = (EditText) findViewById(R.id.diningName_content); // 餐厅名字，不可编辑
		et_diningName.getPaint().setFakeBoldText(true);
		// Fields follow the view ids, not their names: et_contact is bound to
		// diningAddress_content, et_phoneNum to cantactPerson_content and et_diningaddress to
		// Myphonenum_content.
		et_contact = (EditText) findViewById(R.id.diningAddress_content);// 联系人吗，可编辑
		et_phoneNum = (EditText) findViewById(R.id.cantactPerson_content);// 手机号
		et_diningaddress = (EditText) findViewById(R.id.Myphonenum_content);// 餐厅地址，可编辑
		ly_edit_account = (LinearLayout) findViewById(R.id.ly);
		ly_edit_account.setOnClickListener(this);
		et_diningemail = (EditText) findViewById(R.id.email_content);// 邮箱，可编辑
		TextView tv_edit_account = (TextView) findViewById(R.id.tv_edit_account);// 编辑账户信息
		tv_edit_account.setText(R.string.activity_more_et_editaccount);
		tv_edit_account.getPaint().setFakeBoldText(true);
		Button btn_back = (Button) findViewById(R.id.btn_back);// 取消
		Button btn_password_edit = (Button) findViewById(R.id.btn_password_edit);// 修改密码
		btn_back.setOnClickListener(this);
		btn_back.getPaint().setFakeBoldText(true);
		btn_password_edit.setOnClickListener(this);
		btn_password_edit.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Cancelling edit mode disables the four editable fields, restores their plain
			// background and the title, shows the edit area again, and refills every field from
			// the cached values.
			if (isEditAccount) {// 编辑信息点击为取消
				isEditAccount = false;
				ly_edit_account.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_back)).setText(R.string.cancel);
				((Button) findViewById(R.id.btn_password_edit))
						.setText(R.string.activity_editpassword_title);

				et_contact.setEnabled(false);
				et_diningaddress.setEnabled(false);
				et_phoneNum.setEnabled(false);
				et_diningemail.setEnabled(false);

				et_contact.setBackgroundResource(R.drawable.inputline02);
				et_diningaddress.setBackgroundResource(R.drawable.inputline02);
				et_diningemail.setBackgroundResource(R.drawable.inputline02);
				et_phoneNum.setBackgroundResource(R.drawable.inputline02);

				tv_title.setText(R.string.activity_more_accountmanager);
				// 默认不可编辑，显示所有信息
				et_diningName.setText(name);
				et_contact.setText(linkMan);
				et_phoneNum.setText(phone);
				et_diningaddress.setText(address);
				et_diningemail.setText(email);
			} else {
				// Outside edit mode this button closes the screen.
				AccountManager.this.finish();
			}
			break;
		case R.id.btn_password_edit:
			// In edit mode this button sends the update; otherwise it opens the password screen.
			if (isEditAccount) {
				((Button) findViewById(R.id.btn_back)).setText(R.string.cancel);
				((Button) findViewById(R.id.btn_password_edit))
						.setText(R.string.common_confirm);
				new MyAsyncThread(this, new AccountManagerThread()).execute();
			} else {
				Intent mintent = new Intent(this, ChangePassword.class);
				startActivity(mintent);
			}
			break;
		case R.id.ly:
			// The name field is not enabled here, so it stays read-only in edit mode; the phone
			// field gets focus.
			isEditAccount = true;
			et_contact.setEnabled(true);
			et_diningaddress.setEnabled(true);
			et_diningemail.setEnabled(true);
			et_phoneNum.setEnabled(true);
			et_contact.setBackgroundResource(R.drawable.inputline);
			et_diningaddress.setBackgroundResource(R.drawable.inputline);
			et_diningemail.setBackgroundResource(R.drawable.inputline);
			et_phoneNum.setBackgroundResource(R.drawable.inputline);
			et_phoneNum.requestFocus();

			tv_title.setText(R.string.activity_more_et_editaccount);
			((Button) findViewById(R.id.btn_back)).setText(R.string.cancel);
			((Button) findViewById(R.id.btn_password_edit))
					.setText(R.string.common_confirm);
			findViewById(R.id.ry_all_msg).setBackgroundResource(
					R.drawable.activity_more_final_about);
			ly_edit_account.setVisibility(View.GONE);
			break;
		}
	}

	// 编辑账户基本信息请求网络
	class AccountManagerThread implements DataInterface {

		// 设置Json数据
		@Override
		public void setData() {
			JSONObject json = new JSONObject();
			Util_HttpClient hp = new Util_HttpClient();
			// If this check holds, a toast is shown and no request is sent.
			if (et_contact.getText().toString() == null
					|| et_phoneNum.getText().toString() == null
					|| et_diningaddress.getText().toString() == null) {
				Toast.makeText(
						AccountManager.this,
						AccountManager.this.getString(R.string.alert_32),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// Only phone, linkMan, address and email are sent; the name is not part of the
					// update.
					json.put("phone", et_phoneNum.getText().toString());
					json.put("linkMan", et_contact.getText().toString());
					json.put("address", et_diningaddress.getText().toString());
					json.put("email", et_diningemail.getText().toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				MyAsyncThread.RESPONDING = hp.getPostResult(
						"https://api.restaurant.example/2.3/CorpUpdateInfo", json);
			}
		}

		// 获取数据
		@Override
		public void getData() {
			try {
				if (MyAsyncThread.RESPONDING != null) {
					JSONObject json = new JSONObject(MyAsyncThread.RESPONDING);
					// Both keys are read before the code is checked, so a reply lacking either
					// throws and shows nothing.
					int returnCode = json.getInt("responseStatus");
					String alert = json.getString("data");
					// On 200 a fixed success message is shown and the screen closes; any other
					// code shows the server's data text and leaves the screen in edit mode.
					if (returnCode == 200) {
						Toast.makeText(
								AccountManager.this,
								AccountManager.this.getResources().getString(
										R.string.alert_48), Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(AccountManager.this, alert,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
