/*
 * Runs the login screen. It fills the account and password fields from the "user_info"
 * preferences, starts a session check when both are saved, and otherwise posts the credentials
 * when the user taps login. Each request is a DataInterface handed to an async runner: setData
 * posts JSON and parks the raw reply in the runner's static RESPONDING field, and getData parses
 * that field, so getData depends on setData having run first. A successful check or login stores
 * dates, tokens, menu flags and branch data in several SharedPreferences files, then opens
 * HomeActivity and finishes this screen.
 */
package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.logic.DeviceInformation;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadIsLogin;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.SharedPreferencesUnits;
import com.dorvalix.util.Util_APN;
import com.dorvalix.util.Util_DeviceToken;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_TempDate;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Login extends BaseFragmentActivity implements View.OnClickListener {
	private Button btn_register;// 注册按钮
	private Button btn_login;// 登陆按钮
	private CheckNetConnectDialog checkNetConnectDialog;// 网络连接提示框
	private EditText et_account;
	private EditText et_password;
	/**
	 * Holds this activity so the inner request classes can pass it to the network check.
	 */
	private Login instance;
	private SharedPreferences preferences;

	private String corpCode;
	private String corpName;

	/**
	 * Counter of enabled functions; it starts at 1 and is raised only by checkOpenFuntion.
	 */
	private int openFuntionNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any UI language not ending in "zh" is replaced by Locale.TAIWAN before the layout is
		// inflated, so the views resolve their resources for zh-TW.
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (!language.endsWith("zh"))
		{
			Resources resources = getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = Locale.TAIWAN;
			resources.updateConfiguration(config, dm);
		}

		setContentView(R.layout.login_layout);
		instance = this;
		// getWidget must run before the preference reads below, because it is what assigns the
		// preferences field; reading first would dereference null.
		getWidget();

		String name = preferences.getString("account", "");
		String pas = preferences.getString("password", "");

		// The session check starts only when both the saved account and the saved password are
		// non-empty; its result either opens HomeActivity or falls back to a full login with the
		// prefilled fields.
		if (name != null && !name.equals("") && pas != null
				&& !pas.equals(""))
		{
			MyAsyncThreadIsLogin myAsyncThreadIsLogin = new MyAsyncThreadIsLogin(
					this, new IsLongin());
			myAsyncThreadIsLogin.execute();

		}

		// initialize runs on every start, so the APP_HEAD header values are rewritten each time
		// the screen is created.
		initialize();
	}

	// 获得控件
	public void getWidget() {
		btn_register = (Button) findViewById(R.id.login_btn_register);
		btn_login = (Button) findViewById(R.id.login_btn_login);

		et_account = (EditText) findViewById(R.id.login_et_account);
		et_password = (EditText) findViewById(R.id.login_et_pwd);
		/**
		 * 设置当前输入类型
		 */
		et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);

		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		// LoginThread writes to this same file after a successful login, so the fields show the
		// last accepted credentials.
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		et_account.setText(preferences.getString("account", ""));
		et_password.setText(preferences.getString("password", ""));

	}

	// 初始化app头数据
	public void initialize() {
		// The display metrics feed both a SIZE string, such as 1080*1920, and the separate width
		// and height counts.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Editor editor = getSharedPreferences("APP_HEAD", MODE_PRIVATE).edit();
		editor.putString("DEVICE_TOKEN", Util_DeviceToken.getDiviceToken());
		editor.putString("TOKEN_TYPE", "2");
		editor.putString("APP_ID", "etb_Android");
		editor.putString("SOURCE_CHANNEL", UIApplication.getInstance()
				.getChannel());
		// Picks the script from the application's current country: cn gives zh-Hans, and any other
		// country, such as tw or an empty one, gives zh-Hant.
		editor.putString("LANG", "cn"
				.equals(UIApplication.getInstance().getResources()
						.getConfiguration().locale.getCountry().toLowerCase()) ? "zh-Hans"
				: "zh-Hant");
		editor.putString("PLATFORM", "android");
		editor.putString("VERSION", DeviceInformation.getVersionName(Login.this));
		editor.putString("UA", Build.MODEL + "(" + Build.VERSION.RELEASE + ")");
		editor.putString("SIZE", dm.widthPixels + "*" + dm.heightPixels);
		editor.putInt("WIDTHPIXELS", dm.widthPixels);
		editor.putInt("HEIGHTPIXELS", dm.heightPixels);
		// commit writes synchronously before returning, so the header values are stored by the
		// time initialize ends.
		editor.commit();
		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			// An empty account or password shows a prompt and sends nothing; otherwise a missing
			// connection shows the settings dialog instead of sending the request.
			if (TextUtils.isEmpty(et_account.getText().toString())
					|| TextUtils.isEmpty(et_password.getText().toString()))
				AlertMeseage.showSure(getSupportFragmentManager(),
						getString(R.string.activity_login_toast_usernameorpasswordisnull));
			else {
				if (!Util_APN.checkNetConnect(instance)) {// 如果无网络连接
					checkNetConnectDialog = new CheckNetConnectDialog();
					checkNetConnectDialog.show(getSupportFragmentManager(),
							"checkNetConnectDialog");

				} else {
					MyAsyncThread myAsyncThread = new MyAsyncThread(this,
							new LoginThread());
					myAsyncThread.execute();
				}
			}

			break;
		case R.id.login_btn_register:

			Intent intent = new Intent(this, Register.class);
			startActivity(intent);

			break;
		}

	}

	// 判断打开的功能项
	public int checkOpenFuntion() {
		// Each flag in the "menu" file that equals 1 adds one, and a missing flag counts as 0. For
		// example, diningTable and queue set to 1 raise the count from 1 to 3. The count starts
		// from the field's current value, so each call adds to whatever earlier calls left.
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("diningTable", 0) == 1) {
			openFuntionNum += 1;
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("booking", 0) == 1) {
			openFuntionNum += 1;
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("takeout", 0) == 1) {
			openFuntionNum += 1;
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("queue", 0) == 1) {
			openFuntionNum += 1;
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("callService", 0) == 1) {
			openFuntionNum += 1;
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("cookbook", 0) == 1) {
			openFuntionNum += 1;
		}

		// The resulting total is persisted as "num" in the openFuntionNum preferences.
		Editor editor = getSharedPreferences("openFuntionNum", MODE_PRIVATE)
				.edit();
		editor.putInt("num", openFuntionNum);
		editor.commit();
		return openFuntionNum;
	}

	// 没有网络连接提示框（还需要跳转到设置）
	public static class CheckNetConnectDialog extends DialogFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The CustomDialog view becomes the content of a plain Dialog styled with AliDialog.
			Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
			CustomDialog customDialog = new CustomDialog(getActivity());
			customDialog.setIcon(android.R.drawable.ic_dialog_alert);
			customDialog.setTitle(R.string.alert_01);
			customDialog.setMessage(R.string.alert_28);
			customDialog.setPositiveButton(R.string.confirm,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 判断手机系统的版本 即API大于10 就是3.0或以上版本
							if (Build.VERSION.SDK_INT > 10) {
								startActivityForResult(new Intent(
										Settings.ACTION_SETTINGS), 1);
							} else {
								startActivityForResult(
										new Intent(
												Settings.ACTION_WIRELESS_SETTINGS),
										1);
							}
							dismiss();
						}
					});
			customDialog.setNegativeButton(R.string.exit,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Choosing exit closes every activity that AppManager tracks.
							AppManager.getAppManager().finishAllActivity();
							dismiss();
						}
					});
			dialog.setContentView(customDialog);
			// Because the dialog is not cancelable, back or an outside tap cannot dismiss it, so
			// one of the two buttons must be used.
			dialog.setCancelable(false);
			return dialog;
		}

	}

	/**
	 * Session check that onCreate starts when both saved credentials are present.
	 */
	class IsLongin implements DataInterface {

		@Override
		public void setData() {
			// Posts an empty JSON body and leaves whatever getPostResult returns in
			// MyAsyncThreadIsLogin.RESPONDING for getData.
			String strUrl = "https://mobile.api.example/2.3/Status/isLogined";
			JSONObject jsonObj = new JSONObject();
			Util_HttpClient httpClient = new Util_HttpClient();
			MyAsyncThreadIsLogin.RESPONDING = httpClient.getPostResult(strUrl,
					jsonObj);
		}

		@Override
		public void getData() {
			// 判断有没有结果返回
			try {
				JSONObject jsonObject = new JSONObject(
						MyAsyncThreadIsLogin.RESPONDING);
				String result = jsonObject.getString("responseStatus");
				// Only status 200 counts as logged in: the booking and takeout start and end
				// values from defaultOrderFilterDate are saved before HomeActivity opens. Any
				// other status leads to the same network check and full login that the login
				// button uses.
				if (result.equals("200")) {
					JSONObject jsonData = jsonObject.getJSONObject("data");
					JSONObject jsonObject2 = jsonData
							.getJSONObject("defaultOrderFilterDate");
					JSONObject jsonObject3 = jsonObject2
							.getJSONObject("booking");
					JSONObject jsonObject4 = jsonObject2.getJSONObject("takeout");

					SharedPreferencesUnits.saveTime("bookingTime",
							jsonObject3.getString("start"),
							jsonObject3.getString("end"));
					SharedPreferencesUnits.saveTime("takeoutTime",
							jsonObject4.getString("start"),
							jsonObject4.getString("end"));

					startActivity(new Intent(Login.this, HomeActivity.class));
					finish();
				} else {
					if (!Util_APN.checkNetConnect(instance)) {// 如果无网络连接
						checkNetConnectDialog = new CheckNetConnectDialog();
						checkNetConnectDialog.show(getSupportFragmentManager(),
								"checkNetConnectDialog");

					} else {
						MyAsyncThread myAsyncThread = new MyAsyncThread(
								Login.this, new LoginThread());
						myAsyncThread.execute();
					}
				}

			} catch (Exception e) {
				// Any exception, such as a missing key in the reply, is only printed, so the user
				// stays on the login screen with the prefilled fields.
				e.printStackTrace();
			}
		}

	}

	// 登陆请求
	class LoginThread implements DataInterface {
		/* 获取登陆返回数据 */
		@Override
		public void getData() {
			JSONObject jsonObject = null;
			try {
				// Parses the reply left by setData. Each getString or getJSONObject call throws
				// JSONException when its key is missing, which skips the rest of the method.
				jsonObject = new JSONObject(MyAsyncThread.RESPONDING);
				String result = jsonObject.getString("responseStatus");
				if (result.equals("200")) {
					JSONObject jsonData = jsonObject.getJSONObject("data");

					Util_TempDate.SaveTableOptions(jsonData
							.getString("dtOptions"));

					Util_File.writeFile(jsonData.getString("cookbookOptions"),
							"dishes", 0);

					Util_TempDate.SaveTimeLimitOptions(jsonData
							.getString("timeLimitOptions"));

					Util_TempDate.SaveOpeningHours(jsonData.getJSONArray(
							"businessHours").toString());

					// dtOptions is read as text above and as an object here, so it must arrive as
					// a JSON object for lastUpdate to be found.
					JSONObject jsonObject1 = jsonData
							.getJSONObject("dtOptions");
					Util_TempDate.SaveLastUpdatedDate(jsonObject1
							.getString("lastUpdate"));

					Util_File.writeFile(jsonData.getJSONArray("memoOptions")
							.toString(), "memoInfo", 0);

					// Preferences are committed one file at a time. A key missing further down,
					// for example "menu", leaves APP_HEAD and user_info already written while the
					// menu file stays unchanged, and HomeActivity never opens.
					Editor editor = getSharedPreferences("APP_HEAD",
							MODE_PRIVATE).edit();
					editor.putBoolean("IS_TOKEN", true);
					editor.putString("OAUTH_TOKEN",
							jsonData.getString("oauthToken"));
					editor.putString("CORPCODE", jsonData.getString("corpCode"));
					editor.putString("PUSH_TAG", jsonData.getString("pushTag"));
					editor.commit();

					corpName = jsonData.getString("corpName");

					editor = getSharedPreferences("user_info", MODE_PRIVATE)
							.edit();
					// The fields' current text is saved here; getWidget later uses it to prefill
					// the fields, and onCreate uses it to decide on the session check.
					editor.putString("account", et_account.getText().toString());
					editor.putString("password", et_password.getText()
							.toString());
					editor.putString("currency", jsonData.getString("currency"));
					editor.putString("corpName", corpName);
					editor.commit();

					// 点餐、预订、取餐、排队、叫号服务
					editor = getSharedPreferences("menu", MODE_PRIVATE).edit();
					// menu and takeoutFunction are read with getString and then reparsed. This
					// accepts either a nested object or a JSON-encoded string, because getString
					// turns a nested object into its text.
					JSONObject json_menu = new JSONObject(
							jsonData.getString("menu"));
					editor.putInt("diningTable",
							json_menu.getInt("diningTable"));
					editor.putInt("takeout", json_menu.getInt("takeout"));
					editor.putInt("booking", json_menu.getInt("booking"));
					editor.putInt("queue", json_menu.getInt("queue"));
					editor.putInt("callService",
							json_menu.getInt("callService"));
					editor.putInt("cookbook", json_menu.getInt("cookbook"));
					editor.putInt("more", json_menu.getInt("more"));

					// 外卖功能（自取、送餐）
					JSONObject json = new JSONObject(
							jsonData.getString("takeoutFunction"));
					editor.putInt("selfhelp", json.getInt("selfhelp"));
					editor.putInt("delivery", json.getInt("delivery"));
					editor.commit();

					LogUtil.d("json_menu_ = " + jsonData.getString("menu"));

					JSONArray branchArray = jsonData.getJSONArray("branch");
					List<MobleTwoTuple<Integer, String>> branchList = new ArrayList<MobleTwoTuple<Integer, String>>();
					// Each branch entry becomes an id and name pair; an empty array stores an
					// empty list under "branch".
					for (int i = 0; i < branchArray.length(); i++) {
						JSONObject temp = branchArray.getJSONObject(i);
						MobleTwoTuple<Integer, String> tempMobleTwoTuple = new MobleTwoTuple<Integer, String>();
						tempMobleTwoTuple.setA(temp.getInt("id"));
						tempMobleTwoTuple.setB(temp.getString("name"));
						branchList.add(tempMobleTwoTuple);
					}
					UIApplication.getInstance().saveAuthInfoXml(branchList,
							"branch");

					JSONObject jsonObject2 = jsonData
							.getJSONObject("defaultOrderFilterDate");
					JSONObject jsonObject3 = jsonObject2
							.getJSONObject("booking");
					JSONObject jsonObject4 = jsonObject2.getJSONObject("takeout");

					SharedPreferencesUnits.saveTime("bookingTime",
							jsonObject3.getString("start"),
							jsonObject3.getString("end"));
					SharedPreferencesUnits.saveTime("takeoutTime",
							jsonObject4.getString("start"),
							jsonObject4.getString("end"));

					startActivity(new Intent(Login.this, HomeActivity.class));
					finish();

				} else {
					// Any status other than 200 shows the data field as the message, but only when
					// that field is non-empty.
					if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
						AlertMeseage.showSure(getSupportFragmentManager(),
								jsonObject.getString("data"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/* 设置登陆请求数据 */
		@Override
		public void setData() {
			// Sends the typed code and password together with the last stored update date. A
			// JSONException while building the body is only printed, and the request is still
			// posted.
			String strUrl = "https://mobile.api.example/2.3/CorpLogin";
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("code", et_account.getText().toString());
				jsonObj.put("password", et_password.getText().toString());
				jsonObj.put("lastUpdatedDate", Util_TempDate.getLastUpdatedDate());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Util_HttpClient httpClient = new Util_HttpClient();
			MyAsyncThread.RESPONDING = httpClient.getPostResult(strUrl, jsonObj);
		}
	}

}
