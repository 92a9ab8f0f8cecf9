/*
 * Lets the user build a list of table names, post them to a server that answers with a QR code
 * package, and then either download that package to external storage or have it emailed. Each
 * server exchange is a DataInterface pair: setData posts and stores the reply in the shared static
 * MyAsyncThread.RESPONDING, and getData parses that string, so getData expects setData to have run
 * first. The items list and its adapter hold the rows shown on screen. The single dialog field is
 * replaced by whichever dialog is currently open. The save reply fills QRCodePackage, downloadUrl,
 * email and shopName, which the download and email steps then read.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.adapter.TwoCodeSetAdapter;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.TitleBar.OnButtomClickListener;
import com.dorvalix.app.widget.TwoCodeDonload;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoDimensionalCode extends BaseFragmentActivity implements
		OnClickListener {
	private TitleBar titlebar;
	private MyListView mlistview;
	private TwoCodeSetAdapter adapter;
	private TextView tw_synchronous;
	private Dialog dialog;

	EditText et_add_msg;
	ImageView img_add;
	private PopupWindow popupWindow;
	/**
	 * Set only by a successful save reply in SaveDataThread.getData; until then they are null, and
	 * SaveEmailThread sends nothing while QRCodePackage is null or empty.
	 */
	private String QRCodePackage;
	private String downloadUrl;
	private String email;
	private String shopName;
	private EditText et_email;
	/**
	 * Each row is a map with the single key "text" holding one table name, the key that the save
	 * and sync code reads and writes.
	 */
	private LinkedList<HashMap<String, String>> items;
	private ImageView imageView;
	private PopupWindow popupWindowTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_twocode);
		// The list must exist before init, because init hands it to the adapter's constructor.
		items = new LinkedList<HashMap<String, String>>();
		init();
		// Runs after init because it calls mlistview.setAdapter, which needs the adapter that init
		// creates.
		getWidget();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void init() {
		mlistview = (MyListView) findViewById(R.id.reply_listView);
		adapter = new TwoCodeSetAdapter(items, this);
	}

	public void getWidget() {
		tw_synchronous = (TextView) findViewById(R.id.activity_twocode_tw_synchronous);
		// Screens at least 720 pixels wide get a larger text size; both branches set the same
		// underlined label.
		if (UIApplication.getInstance().getScreenWidth() >= 720) {
			tw_synchronous.setTextSize(23);
			tw_synchronous.setText(Html.fromHtml("<u>" + getString(R.string.import_table_rom_name) + "</u>"));
		} else {
			tw_synchronous.setText(Html.fromHtml("<u>" + getString(R.string.import_table_rom_name) + "</u>"));
		}
		tw_synchronous.setOnClickListener(this);
		// The link starts hidden; its clicks still go through this activity's onClick to
		// synchronousDialog.
		tw_synchronous.setVisibility(View.GONE);

		titlebar = (TitleBar) findViewById(R.id.reply_titleBar);
		titlebar.setTitle(R.string.activity_twocode_title);
		titlebar.setBackground(R.drawable.btn_null, titlebar.btn_left);
		titlebar.setBackground(R.drawable.btn_null, titlebar.btn_right);
		titlebar.setButtonText(getString(R.string.cancel),
				titlebar.btn_left);
		titlebar.setButtonText(getString(R.string.done),
				titlebar.btn_right);
		titlebar.setLeftBtnOnClickListener(new OnButtomClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});

		titlebar.setRightBtnOnClickListener(new OnButtomClickListener() {
			@Override
			public void onClick() {
				// Done saves only when the adapter holds at least one row; an empty list gets a
				// toast and no request.
				if ((adapter.getItems() != null)
						&& (adapter.getItems().size() > 0)) {
					new MyAsyncThread(TwoDimensionalCode.this,
							new SaveDataThread()).execute();
				} else {
					Util_G.DisplayToast(getString(R.string.table_rom_name_cannot_be_empty),
							Toast.LENGTH_SHORT);
				}
			}

		});
		mlistview.setAdapter(adapter);

		et_add_msg = (EditText) findViewById(R.id.new_add_msg);
		et_add_msg.addTextChangedListener(new EditTextWatcher());
		img_add = (ImageView) findViewById(R.id.img_add);
		imageView = (ImageView) findViewById(R.id.lazy_set_iw);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v, getString(R.string.two_code_point1));
			}
		});

		img_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty field adds a row, and whitespace counts as text. The keyboard
				// is hidden, the text becomes a new "text" row, and the field is cleared, which
				// runs EditTextWatcher again on the emptied text.
				if ((et_add_msg.getText() != null)
						&& (!"".equals(et_add_msg.getText().toString()))) {
					InputMethodManager im = (InputMethodManager) TwoDimensionalCode.this
							.getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(
							et_add_msg.getWindowToken(), 0);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", et_add_msg.getText().toString());
					adapter.addItems(map);
					et_add_msg.setText("");
				} else {
					Toast.makeText(TwoDimensionalCode.this, getString(
							R.string.inptut_table_rom_name), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Keeps a table name within 12 characters by undoing the edit that pushes it past that limit.
	 */
	class EditTextWatcher implements TextWatcher {
		private int editEnd;
		private int editStart;
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps a reference to the sequence passed in, which afterTextChanged checks against
			// the limit.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_add_msg.getSelectionStart();
			editEnd = et_add_msg.getSelectionEnd();
			// 桌台名称最多12个字
			if (temp.length() > 12) {
				Util_G.DisplayToast(getString(R.string.table_name_limited_12_words),
						Toast.LENGTH_SHORT);
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_add_msg.setText(s);
				et_add_msg.setSelection(tempSelection);

			}
		}
	}

	// 弹出二维码窗口
	public void twoCodeSave() {
		// Inflates from AppManager's current activity rather than this, then shows the popup
		// centred over the root view.
		View view = LayoutInflater.from(
				AppManager.getAppManager().currentActivity()).inflate(
				R.layout.twodimensionalcode_popup, null);

		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.mystyle);
		popupWindow.setOutsideTouchable(true);
		// Returning false lets the touch continue after an outside touch has dismissed the popup.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.showAtLocation(findViewById(R.id.root),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the sync link is handled here; other views fall through to default.
		int id = v.getId();
		switch (id) {
		case R.id.activity_twocode_tw_synchronous:
			synchronousDialog();
			break;

		default:
			break;
		}
	}
//保存
	public class SaveDataThread implements DataInterface {
		@Override
		public void setData() {
			// Sends {"housingDesk": [name, ...]} in list order, skipping rows that have no "text"
			// value.
			Util_HttpClient client = new Util_HttpClient();// 客户端
			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray();
			try {
				for (int i = 0; i < adapter.getItems().size(); i++) {
					if (adapter.getItems().get(i).get("text") != null) {
						jArray.put(adapter.getItems().get(i).get("text"));
					}
				}
				object.put("housingDesk", jArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The reply, or whatever getPostResult returns, is left in the shared static for
			// getData.
			String postURL = "https://mobile.api.example/1.7/CustomizeQRCodeSave";
			// 保存桌台信息
			MyAsyncThread.RESPONDING = client.getPostResult(postURL, object);
		}

		@Override
		public void getData() {
			try {
				JSONObject responseObject = new JSONObject(
						MyAsyncThread.RESPONDING);
				String responseStatus = responseObject
						.getString("responseStatus");

				// The status is matched as a substring, so "200" and also "1200" count as success.
				// Any other status does nothing visible, and a JSON error is only printed.
				if (responseStatus.contains("200")) {
					// "data" is read as a string and parsed again as an array. The four fields
					// come from its first element, and saveTwocode opens only after they are set.
					JSONArray jsonArrary = new JSONArray(responseObject
							.getString("data"));
					for (int i = 0; i < jsonArrary.length(); i++) {
						JSONObject obejct = (JSONObject) jsonArrary.get(0);
						QRCodePackage = obejct.getString("QRCodePackage");
						downloadUrl = obejct.getString("download");
						email = obejct.getString("email");
						shopName = obejct.getString("shopName");
					}
					saveTwocode();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveTwocode() {
		// Replaces the dialog field, so the button handlers below dismiss this dialog.
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_47);
		customDialog.setPositiveButton(getString(R.string.local_storing),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Local storing requires mounted external storage; otherwise the dialog
						// stays open and a toast asks for a card.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							dialog.dismiss();
							TwoCodeDonload eDonload = TwoCodeDonload
									.newInstance();
							eDonload.show(TwoDimensionalCode.this, downloadUrl);
						} else {
							Util_G.DisplayToast(getString(R.string.no_sd_card_and_insert),
									Toast.LENGTH_SHORT);
						}
					}
				});
		// The email choice closes this dialog and opens confirmEmailDialog, whose cancel button
		// comes back here.
		customDialog.setNegativeButton(getString(R.string.sent_to_register_email),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						confirmEmailDialog();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}

//同步菜单
	public void synchronousDialog() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog
				.setMessage(getString(R.string.imported_date_will_be_cleared_if_import_new_table_ram_name));
		customDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Starts a fresh empty list before syncing, so SynchronousThread appends server
				// rows to it instead of to the current ones.
				items = new LinkedList<HashMap<String, String>>();
				new MyAsyncThread(TwoDimensionalCode.this,
						new SynchronousThread()).execute();
			}
		});
		customDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	public void synchronousFailureDialog() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.fail_to_synchronize));
		customDialog.setPositiveButton(getString(R.string.retry),
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

						// Retry reruns the sync without clearing items, so rows already appended
						// stay in the list.
						new MyAsyncThread(TwoDimensionalCode.this,
								new SynchronousThread()).execute();
					}
				});
		customDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	// 从服务器同步桌台数据
		class SynchronousThread implements DataInterface {
			@Override
			public void setData() {
				Util_HttpClient client = new Util_HttpClient();// 客户端
				JSONObject obj = new JSONObject();
				// Posts an empty JSON object; the server decides which tables to return.
				String postURL = "https://mobile.api.example/1.7/SynchronizeDiningTable";
				MyAsyncThread.RESPONDING = client.getPostResult(postURL, obj);

			}

			@Override
			public void getData() {
				try {
					JSONObject responsJsonObject = new JSONObject(
							MyAsyncThread.RESPONDING);
					String responseStatus = responsJsonObject
							.getString("responseStatus");
					// On "200", "data" is an array of plain strings, each wrapped into a "text"
					// row. On "250", a toast appears and the retry dialog opens.
					if (responseStatus.contains("200")) {
						JSONArray jArray = responsJsonObject
								.getJSONArray("data");
						int len = jArray.length();
						for (int i = 0; i < len; i++) {
							HashMap<String, String> info = new HashMap<String, String>();
							info.put("text", jArray.getString(i));
							items.add(info);
						}
					} else if (responseStatus.contains("250")) {
						Util_G.DisplayToast(getString(R.string.fail_to_synchronize),
								Toast.LENGTH_SHORT);
						synchronousFailureDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whatever the status was. An empty list after a "250" failure therefore also
				// shows the no-data toast next to the retry dialog.
				if ((items != null) && (items.size() > 0)) {
					adapter.addItemsList(items);
				} else {
					Util_G.DisplayToast(getString(R.string.no_table_rom_data_imported),
							Toast.LENGTH_SHORT);
				}
			}
		}

//确认邮箱
	public void confirmEmailDialog() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		et_email = new EditText(this);
		// The email field has a fixed width of 360 pixels and is prefilled with the address from
		// the save reply.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(360,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		et_email.setLayoutParams(lp);
		et_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		customDialog.setView(et_email);
		et_email.setText(email);

		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The edited address replaces email before sending, so a retry through saveTwocode
				// prefills it.
				email = et_email.getText().toString();
				new MyAsyncThread(TwoDimensionalCode.this,
						new SaveEmailThread()).execute();
			}
		});
		customDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveTwocode();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}
//发送二维码到邮箱
	class SaveEmailThread implements DataInterface {
		@Override
		public void setData() {
			// Cleared first so that, with no package, getData parses "" and hits a JSONException.
			// That exception is only printed, so the user sees no message.
			MyAsyncThread.RESPONDING = "";
			if ((null != QRCodePackage) && (!QRCodePackage.equals(""))) {
				Util_HttpClient client = new Util_HttpClient();// 客户端
				JSONObject obj = new JSONObject();
				try {
					obj.put("QRCodePackage", QRCodePackage);
					obj.put("email", email);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String postURL = "https://mobile.api.example/1.7/ReceiveQRCodeByEmail";
				MyAsyncThread.RESPONDING = client.getPostResult(postURL, obj);
			}
		}

		@Override
		public void getData() {

			try {
				JSONObject responseObject = new JSONObject(
						MyAsyncThread.RESPONDING);
				String responseStatus = responseObject
						.getString("responseStatus");
				// Statuses are tested as substrings in this order, so a status containing both
				// "200" and "201" counts as success. Success closes the activity; "201" to "250"
				// each show their own toast and keep it open.
				if (responseStatus.contains("200")) {
					Util_G.DisplayToast(getString(R.string.succeed_to_send),
							Toast.LENGTH_SHORT);
					finish();
				} else if (responseStatus.contains("201")) {
					Util_G.DisplayToast(getString(R.string.wrong_parameter),
							Toast.LENGTH_SHORT);
				} else if (responseStatus.contains("202")) {
					Util_G.DisplayToast(getString(R.string.wrong_email_address_format),
							Toast.LENGTH_SHORT);
				} else if (responseStatus.contains("203")) {
					Util_G.DisplayToast(getString(R.string.two_code_image_packet_not_exit),
							Toast.LENGTH_SHORT);
				} else if (responseStatus.contains("250")) {
					Util_G.DisplayToast(getString(R.string.server_busy_retry_later),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 屏蔽回车键输入
	 */
	public class EditTextEnterFilter implements InputFilter {

		private Context context;

		public EditTextEnterFilter(Context context) {
			this.context = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			CharSequence resultSource = null;
			// Only a source equal to exactly "\n" counts; a pasted string that contains a newline
			// among other text passes through.
			boolean isNewline = source.equals("\n");

			if (!isNewline) {
				// dest.subSequence(dstart, dstart) is always empty, so this returns the source
				// text as a String, dropping any spans it carried.
				resultSource = dest.subSequence(dstart, dstart)
						+ source.toString();
			} else {
				Toast.makeText(context, getString(
						R.string.can_not_input_enter),
						Toast.LENGTH_SHORT).show();
				// Returning the replaced range of dest leaves the field unchanged. For a plain
				// insertion, dstart equals dend, so this is "" and the newline is discarded.
				resultSource = dest.subSequence(dstart, dend);
			}
			return resultSource;
		}
	}

	// 提示popuWindow
	private void showPopUp(View anchor, String txt) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.register_popup_layout_pop, null);
		TextView textContent = (TextView) view
				.findViewById(R.id.register_tw_content);
		textContent.setText(txt);
		popupWindowTip = new PopupWindow(view);
		// Sized from the screen: a 720 by 1280 screen gives 720 * 19 / 20 = 684 wide and 1280 * 9
		// / 20 = 576 high.
		popupWindowTip
				.setWidth(UIApplication.getInstance().getScreenWidth() * 19 / 20);
		popupWindowTip
				.setHeight(UIApplication.getInstance().getScreenHeight() * 9 / 20);
		popupWindowTip.setFocusable(true);
		popupWindowTip.setOutsideTouchable(true);
		// A background drawable is set together with outside touchability, because PopupWindow
		// needs a background on older platform versions before outside touches can close it.
		popupWindowTip.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popupWindowTip.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindowTip.dismiss();
				}
				return false;
			}
		});
		// Shown below the anchor view; the touch interceptor dismisses it on an outside touch and
		// returns false so the touch continues.
		popupWindowTip.showAsDropDown(anchor);
	}

}
