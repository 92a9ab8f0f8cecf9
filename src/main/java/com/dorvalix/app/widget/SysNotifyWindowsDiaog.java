/*
 * Runs the same order-notification flow as the overlay version, but as a Dialog owned by the
 * current Activity. Both dialog and currentPlayer are static and shared by every instance. The
 * constructor therefore dismisses any dialog still showing and releases the previous instance's
 * player before viewPopInitialized builds the view, the player and a new dialog. On a 200 response
 * the loader vibrates and starts the sound only if this instance's player is still the newest. It
 * shows the dialog only for the internal app type and for messages without 呼叫 (call). Button2
 * routes by flag and marks unchecked orders through a second loader.
 */
package com.dorvalix.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.Util_HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNotifyWindowsDiaog {

	private TextView tv_message;
	private TextView tv_title;
	private String message;
	private String orderId;
	private Context context = UIApplication.getInstance();
	private Vibrator vibrator;
	/**
	 * True while the dialog is not showing; both buttons and the cancel listener set it back to
	 * true.
	 */
	private boolean isExist = true;
	private View view;
	private MediaPlayer player;
	private DinnerAndTakeoutInfo orderInfo;
	// 取tab标志位,1为订餐tab
	int flag = -1;
	public static String INTERNAL_APP = "INTERNAL.APPLICATION";
	public static String OUT_APP = "OUT.APPLICATION";
	Util_HttpClient httpClient;
	LoaerType loaerType = LoaerType.LOAERTYPE_DEFAULT;
	private String title;
	/**
	 * Shared by every instance: the newest instance's dialog, which the next constructor
	 * dismisses.
	 */
	private static Dialog dialog;
	/**
	 * Player of the newest instance; the earlier one is released when a new instance replaces it.
	 */
	private static MediaPlayer currentPlayer;

	private enum LoaerType {
		LOAERTYPE_DEFAULT, LOAERTYPE_UPDATESTATUS
	}

	private boolean IS_HOME = true;
	private int POSITION_HOME = 3;

	public SysNotifyWindowsDiaog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// After this release, an older instance whose loader finishes later will not start its
		// sound, because its player no longer equals currentPlayer.
		if (currentPlayer != null) {
			currentPlayer.release();
		}
		viewPopInitialized();
		// Must follow viewPopInitialized, since the player is created there.
		currentPlayer = player;
	}

	private void viewPopInitialized() {

		view = LayoutInflater.from(context).inflate(
				R.layout.layout_system_notify_windows, null);
		tv_message = (TextView) view.findViewById(R.id.message);
		tv_title = (TextView) view.findViewById(R.id.title);
		view.findViewById(R.id.button2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Dismisses the static dialog, which is this instance's own dialog unless
						// another instance has been constructed since.
						dialog.dismiss();
						isExist = true;
						Intent intent = new Intent();
						String APPTYPE = UIApplication.getInstance()
								.getisApplication() ? INTERNAL_APP : OUT_APP;
						intent.setType(APPTYPE);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("DinnerAndTakeoutInfo", orderInfo);

						// 判断要跳转到哪个类
						if (flag == 1) {
							intent.setClass(context, ScheduleDetails.class);
						} else if (flag == 2) {
							intent.setClass(context, TakeoutDetails.class);
						} else if (flag == 3) {
							SharedPreferences sp = context
									.getSharedPreferences("menu",
											Context.MODE_PRIVATE);
							int menuNum = sp.getInt("callService", 0);
							if (menuNum == 1) {
								// For flag 3, the IS_HOME (true) and POSITION_HOME (3) extras are
								// added only when the stored callService preference equals 1.
								intent.putExtra("IS_HOME", IS_HOME);
								intent.putExtra("POSITION_HOME", POSITION_HOME);
							}
							sp = context.getSharedPreferences(
									"openFuntionNum",
									android.content.Context.MODE_PRIVATE);
							int openNum = sp.getInt("num", 0);
							intent.setClass(context, HomeActivity.class);
							context.startActivity(intent);
						}
						// Flags 1 and 2 launch only with a non-empty guest name; flag 3 already
						// launched above.
						if (orderInfo != null
								&& !TextUtils.isEmpty(orderInfo.getGuestName())) {
							if (flag != 3) {
								context.startActivity(intent);
							}
							// A check value of 0 posts the orderId to OrderChecked. loaerType is
							// switched before the loader copies it.
							if (orderInfo.getCheck() == 0) {
								loaerType = LoaerType.LOAERTYPE_UPDATESTATUS;
								new AsyncLoader().execute(new String[] { orderId });
							}
						}
					}
				});

		view.findViewById(R.id.button1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						isExist = true;
					}
				});

		// 初始化音乐

		this.player = new MediaPlayer();
		// 初始化震动
		this.vibrator = (Vibrator) UIApplication.getInstance()
				.getSystemService(Context.VIBRATOR_SERVICE);

		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		AudioManager audioManager = (AudioManager) UIApplication.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		try {
			player.reset();
			player.setDataSource(UIApplication.getInstance(), alert);
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				player.setLooping(false);
			}
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (vibrator != null) {
						vibrator.cancel();
					}
				}
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The dialog is owned by AppManager's current activity. onPostExecute checks that owner
		// again because it may finish while the order loads.
		dialog = new Dialog(AppManager.getAppManager().currentActivity(),
				R.style.customDialog);
		dialog.setOwnerActivity(AppManager.getAppManager().currentActivity());
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 背景变暗
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		// The width is the screen width minus 100 pixels, and unlike the overlay, the height wraps
		// the content.
		lp.width = UIApplication.getInstance().getScreenWidth() - 100;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		// Dims the content behind the dialog by 0.7 on a 0 to 1 scale.
		lp.dimAmount = (float) 0.7; // 背景灰度
		dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		// A touch outside cancels the dialog, and the listener below resets isExist. The buttons
		// call dismiss, which does not fire that listener, so they reset isExist themselves.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				isExist = true;
			}
		});
	}

	/**
	 * The dialog appears only after the server answers with status 200.
	 */
	public void showWindows(String message, String orderNumber, int flag) {
		this.message = message;
		this.flag = flag;
		this.orderId = orderNumber;
		loaerType = LoaerType.LOAERTYPE_DEFAULT;
		new AsyncLoader().execute(orderNumber);
	}

	class AsyncLoader extends AsyncTask<String, Integer, Integer> {
		String orderId;
		/**
		 * Copied when the task is constructed, so later writes to loaerType do not affect a
		 * running task.
		 */
		final LoaerType type = loaerType;

		@Override
		protected Integer doInBackground(String... arg0) {
			// Stays -1 if the JSON cannot be parsed, which makes onPostExecute do nothing.
			int key = -1;
			if (httpClient == null) {
				httpClient = new Util_HttpClient();
			}
			try {
				JSONObject jsonParams = new JSONObject();
				if (arg0.length > 0) {
					orderId = arg0[0];
					jsonParams.put("orderId", orderId);// 订单编号
				}
				String retSrc = httpClient.getPostResult(type == LoaerType.LOAERTYPE_DEFAULT ? "https://api.example/2.3/OrderView"
						: "https://api.example/2.3/OrderChecked",
						jsonParams);
				JSONObject jsonObject = new JSONObject(retSrc);
				key = jsonObject.getInt("responseStatus");// 200代表成功

				if (type == LoaerType.LOAERTYPE_DEFAULT) {
					orderInfo = new JsonParse_orderAndTakeout()
							.getOrderItemInfo(jsonObject.getJSONObject("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return key;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Non-200 results show nothing and make no sound here.
			if (result == 200) {
				if (type == LoaerType.LOAERTYPE_DEFAULT) {
					// 显示信息
					if (tv_message != null && message != null) {
						// Unlike the overlay version, a blank message still updates the labels.
						tv_message.setText(message + "!");
						tv_title.setText(title);
					}
					String s = UIApplication.getInstance().getisApplication() ? INTERNAL_APP
							: OUT_APP;
					// Only the internal app type can show the dialog. A message containing 呼叫
					// shows nothing, but it still vibrates and plays the sound below.
					if (s.equals(INTERNAL_APP)) {
						if (message != null && message.contains("呼叫")) {
							SharedPreferences sp = context.getSharedPreferences(
									"openFuntionNum",
									android.content.Context.MODE_PRIVATE);
							int openNum = sp.getInt("num", 0);
						} else {
							Activity owner = dialog.getOwnerActivity();
							// The dialog is shown only if it is not already showing and its owner
							// Activity still exists and is not finishing.
							if (isExist && owner != null && !owner.isFinishing()) {
								dialog.show();
								isExist = false;
							}
						}
					}
					long[] pattern = { 100, 100 };
					vibrator.vibrate(pattern, -1);
					// A player released by a newer instance is not started; only the newest
					// instance plays.
					if (player == currentPlayer) {
						player.start();
					}
				} else if (flag != 1) {
				}
			} 
		}
	}

}
