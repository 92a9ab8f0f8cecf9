/*
 * Handles Baidu push callbacks for the app. It keeps the server-side push tag matched to the
 * locally stored PUSH_TAG: onBind calls listTags; onListTags either sets the tag or deletes a
 * mismatched one; onDelTags then sets the local tag again. Pass-through JSON messages go through
 * oldMessageHandler. It sends in-app badge broadcasts, filtered by the "menu" preferences, and
 * hands a Message to messageHandler. messageHandler either broadcasts or posts one notification
 * that replaces the last, and for takeout messages with u "1" it fetches the order and prints it.
 * Both message paths read the shared context field, so each callback must store its Context before
 * using them.
 */
package com.dorvalix.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dorvalix.app.R;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.BookingFragment;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.fragment.InteractionTwoCodeFragment;
import com.dorvalix.app.fragment.TakeOutFragment;
import com.dorvalix.app.printer.net.Print;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesList;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.MathUnit;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息接收器：处理绑定、tag 操作及透传消息的回调，
 * 并根据消息类型发送广播或显示通知。
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = "SBAIDUPUSH";
	/**
	 * Set by onBind, onMessage and onNotificationClicked. oldMessageHandler, messageHandler and
	 * showNotification callers read this field rather than taking a parameter, so it must be
	 * assigned before a message is handled.
	 */
	private Context context;

	/**
	 * Every notification is posted under this one id, so a new push replaces the visible
	 * notification instead of adding another.
	 */
	public static final int notifationId = 20141;

	/**
	 * Action broadcast inside the app when a message with tid 4 arrives; such messages never reach
	 * messageHandler.
	 */
	public static final String DINING_ACTION_NAME = "DINING";

	/**
	 * 绑定请求的回调。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		this.context = context;
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// 绑定成功后列出已有的tag，在回调中与本地tag比对
		if (errorCode == 0) {
			// JsonNecessary sends the saved user_id as PUSH_TOKEN.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("user_id", userId).commit();
			// The reply arrives in onListTags, which decides whether the registered tags must be
			// replaced.
			PushManager.listTags(this.context);
		}

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	// 收到推送信息
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		this.context = context;
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		LogUtil.d(messageString);
		Log.d(TAG, messageString);

		// The payload is read as JSON with "badge", "alert" and a "data" object. Parse errors are
		// logged inside oldMessageHandler and the message is then dropped.
		oldMessageHandler(message);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	// 通知被点击时调用该方法
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		this.context = context;
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		LogUtil.d(notifyString);

		// 读取自定义内容中的mykey
		if (customContentString != null & customContentString != "") {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	// 设置Tag
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogUtil.d(responseString);
		Log.d(TAG, "onSetTags" + responseString);
	};

	/**
	 * delTags() 的回调函数，删除后重新设置本地保存的tag。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogUtil.d(responseString);
		// Runs whatever errorCode is. This completes the replace sequence started in onListTags by
		// registering the locally stored tag.
		setTag(context);
	};

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, "onListTags = " + responseString);
		if (tags != null && !tags.isEmpty()) {
			// Only the first registered tag is compared. For example, with server tags ["a","b"]
			// and local "a", nothing changes. With local "c", all tags are deleted and onDelTags
			// then sets "c".
			if (!tags.get(0).equals(getLocalTag(context))) {
				PushManager.delTags(context, tags);
			}
		} else {
			// A null or empty list means no tag is registered yet, so the local tag is set
			// directly without a delete.
			setTag(context);
		}
	};

	public void setTag(Context context) {
		String baiduTag = UIApplication.getInstance()
				.getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE)
				.getString("PUSH_TAG", null);
		List<String> myTags = new ArrayList<String>();
		myTags.add(baiduTag);
		// Sends a one-element list holding the stored PUSH_TAG. The reply comes back in onSetTags,
		// which only logs it.
		PushManager.setTags(context, myTags);
	}

	public String getLocalTag(Context context) {
		UIApplication myApplication = UIApplication.getInstance();
		SharedPreferences sharedPrefer = myApplication.getSharedPreferences(
				"APP_HEAD", Context.MODE_PRIVATE);
		// The empty default means onListTags compares the first server tag against "" when no tag
		// has been saved.
		return sharedPrefer.getString("PUSH_TAG", "");
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		LogUtil.d(responseString);
		Log.d(TAG, "ONuNBAS");
	}

	/** 应用内/应用外的标识，用作通知Intent的type */
	public static String INTERNAL_APP = "INTERNAL.APPLICATION";
	/**
	 * These two strings decide whether a message becomes a broadcast or a notification. They are
	 * also used as the MIME type of the notification Intent.
	 */
	public static String OUT_APP = "OUT.APPLICATION";

	// 显示推送消息：应用内发广播，应用外显示通知
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		// The Handler is bound to the looper of the thread that built this receiver. Overriding
		// dispatchMessage bypasses handleMessage, so all display work happens here when the
		// message is dequeued.
		@Override
		public void dispatchMessage(Message msg) {

			String app;
			// When the app reports it is in use, the message is broadcast to the UI; otherwise a
			// system notification is shown.
			if (UIApplication.getInstance().getisApplication()) {
				app = INTERNAL_APP;

			} else {
				app = OUT_APP;
			}

			LogUtil.d("显示推送信息 : " + msg.getData().getString("message"));
			String message = null;
			if (null != msg && null != msg.getData()) {
				message = msg.getData().getString("message");
			}

			String u = msg.getData().getString("u");
			int flag = msg.arg1;
			String orderId = msg.getData().getString("orderId");
			// flag carries the message's tid, where 2 is takeout. u is set by oldMessageHandler
			// and defaults to "0", so only an explicit "1" triggers the order fetch and print.
			// This happens before the blank-message check below.
			if (flag == 2 && u.equals("1")) {
				submitGetDelivery(Integer.valueOf(orderId), Integer.valueOf(u));
			}

			// A missing or whitespace-only alert suppresses both the broadcast and the
			// notification.
			if (null != message && !("".equals(message.trim()))) {
				if (app.equals(INTERNAL_APP)) {
					// The in-app broadcast uses type 2 and the current
					// InteractionTwoCodeFragment.unTreatedNum as its badge for every flag.
					context.sendBroadcast(new Intent(
							"com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra(
							"insignia", InteractionTwoCodeFragment.unTreatedNum)
							.putExtra("type", 2).putExtra("ISFROM", "TWOCODE"));
				} else {
					Log.d("Tag", "receiver=" + orderId + "");
					Intent intent = new Intent();

					intent.setType(UIApplication.getInstance().getisApplication() ? INTERNAL_APP
							: OUT_APP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderId", orderId);
					// Picks the screen the notification opens. Flag 1 opens ScheduleDetails with
					// the booking tab, flag 2 opens TakeoutDetails with the takeout tab, and flag
					// 3 opens HomeActivity. The call_service tab is only requested when the
					// callService menu preference is 1.
					switch (flag) {
					case 1:
						intent.putExtra("specified_first_opened_tag_name",
								"booking");
						intent.setClass(context, ScheduleDetails.class);
						break;
					case 2:
						intent.putExtra("specified_first_opened_tag_name",
								"takeout");
						intent.setClass(context, TakeoutDetails.class);
						break;
					case 3:
						if (context.getSharedPreferences("menu", Context.MODE_PRIVATE).getInt(
								"callService", 0) == 1) {
							intent.putExtra("specified_first_opened_tag_name",
									"call_service");
						}

						intent.setClass(context, HomeActivity.class);
						break;
					}

					// total is the message's badge count; showNotification leaves the count blank
					// when it is 0.
					showNotification(context, msg.getData().getInt("total"),
							msg.getData().getString("message"), intent);
				}
			}
		}

	};

	// 旧通知处理
	private void oldMessageHandler(String json) {
		try {

			// badge, tid, puc and tuc go through Integer.valueOf. A value it cannot parse lands in
			// the NumberFormatException catch at the end, so nothing is broadcast or shown.
			int badge = Integer.valueOf(Util_JsonParse.getSingleObj(json,
					"badge"));
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("data")) {
				int tid = Integer.valueOf(Util_JsonParse.getSingleObj(
						Util_JsonParse.getSingleObj(json, "data"), "tid"));
				int puc = Integer.valueOf(Util_JsonParse.getSingleObj(
						Util_JsonParse.getSingleObj(json, "data"), "puc"));
				int tuc = Integer.valueOf(Util_JsonParse.getSingleObj(
						Util_JsonParse.getSingleObj(json, "data"), "tuc"));

				String app;
				if (UIApplication.getInstance().getisApplication()) {
					app = INTERNAL_APP;
				} else {
					app = OUT_APP;
				}

				// tid 4 is handled on its own: in-app it sends the DINING broadcast, otherwise it
				// shows a notification that opens HomeActivity.
				if (tid == 4) {
					if (app.equals(INTERNAL_APP)) {
						Intent intent = new Intent(DINING_ACTION_NAME);
						context.sendBroadcast(intent);
					} else {
						Intent intent = new Intent(context, HomeActivity.class);
						showNotification(context, badge, jsonObject
								.getString("alert"), intent);
					}
				} else {

					// Each feature's broadcasts go out only when its "menu" preference is 1 and
					// the tid matches. The shared MESSAGE_BROADCAST carries the badge count, and
					// the fragment-specific broadcast carries the order id "oid".
					if (context.getSharedPreferences("menu", Context.MODE_PRIVATE).getInt(
							"booking", 0) == 1
							&& tid == 1) {
						context.sendBroadcast(new Intent(
								"com.dorvalix.broadcast.MESSAGE_BROADCAST")
								.putExtra("badge_puc", puc).putExtra("type", 1)
								.putExtra("ISFROM", "SCHEDULE"));
						context.sendBroadcast(new Intent(
								BookingFragment.BroadcastReceiverBooking)
								.putExtra("type", 1).putExtra(
										"oid",
										Util_JsonParse.getSingleObj(
												Util_JsonParse.getSingleObj(
														json, "data"), "oid")));
					}
					if (context.getSharedPreferences("menu", Context.MODE_PRIVATE).getInt(
							"takeout", 0) == 1
							&& tid == 2) {
						context.sendBroadcast(new Intent(
								"com.dorvalix.broadcast.MESSAGE_BROADCAST")
								.putExtra("badge_tuc", tuc).putExtra("type", 1)
								.putExtra("ISFROM", "SCHEDULE"));
						context.sendBroadcast(new Intent(
								TakeOutFragment.BroadcastReceiverTakeOutTag)
								.putExtra("type", 1).putExtra(
										"oid",
										Util_JsonParse.getSingleObj(
												Util_JsonParse.getSingleObj(
														json, "data"), "oid")));
					}

					if (context.getSharedPreferences("menu", Context.MODE_PRIVATE).getInt(
							"callService", 0) == 1
							&& tid == 3) {
						// muc is only parsed for tid 3 with callService enabled, so a message
						// without it fails only in that case.
						int muc = Integer.valueOf(Util_JsonParse
								.getSingleObj(Util_JsonParse.getSingleObj(json,
										"data"), "muc"));
						context.sendBroadcast(new Intent(
								"com.dorvalix.broadcast.MESSAGE_BROADCAST")
								.putExtra("insignia", muc).putExtra("type", 3)
								.putExtra("ISFROM", "TWOCODE"));
						context.sendBroadcast(new Intent(
								InteractionTwoCodeFragment.BroadcastReceiverInteractionTwoCodeTag)
								.putExtra("type", 1));
					}

					// 组装消息，交给messageHandler显示
					if (!jsonObject.isNull("data")) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("data");
						Message msg = new Message();
						msg.arg1 = jsonObject2.getInt("tid");
						Bundle bundle = new Bundle();
						bundle.putInt("total", badge);

						// Defaulting u to "0" keeps dispatchMessage from reading a null u and from
						// starting a print.
						if (jsonObject2.has("u")) {
							bundle.putString("u", jsonObject2.getString("u"));
						} else {
							bundle.putString("u", "0");
						}

						bundle.putString("message", jsonObject
								.getString("alert"));
						bundle.putString("orderId", jsonObject2
								.getString("oid"));
						msg.setData(bundle);

						// 与选中的状态判断
						if (context.getSharedPreferences("menu", Context.MODE_PRIVATE).getInt(
								"takeout", 0) == 1
								&& context.getSharedPreferences("menu", Context.MODE_PRIVATE)
										.getInt("booking", 0) == 1) { // 菜单：既选中了外卖升级也选中了预约升级
							if (jsonObject2.getInt("tid") != 3) { // 就过滤掉呼单通知
								messageHandler.sendMessage(msg);
							}
						} else if (context.getSharedPreferences("menu", Context.MODE_PRIVATE)
								.getInt("booking", 0) == 1) { // 若只选中了预约升级
							if (jsonObject2.getInt("tid") == 1) {
								messageHandler.sendMessage(msg);
							}
						} else if (context.getSharedPreferences("menu", Context.MODE_PRIVATE)
								.getInt("takeout", 0) == 1) { // 若只选中了外卖
							if (jsonObject2.getInt("tid") == 2) {
								messageHandler.sendMessage(msg);
							}
						}
						// 如果菜单中有呼叫功能的选中呈现，那么将呼单的通知直接显示出来
						if (context.getSharedPreferences("menu", Context.MODE_PRIVATE).getInt(
								"callService", 0) == 1
								&& jsonObject2.getInt("tid") == 3) { // 若选中了呼单
							messageHandler.sendMessage(msg);
						}
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.e("error" + e.getMessage() + "==>>"
					+ "  @PushMessageReceiver.oldMessageHandler()");
		} catch (NumberFormatException e) {
			LogUtil.e("error" + e.getMessage() + "==>>"
					+ "  @PushMessageReceiver.oldMessageHandler()");
		}
	}

	protected void showNotification(Context context, int total,
			String message, Intent intent) {
		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification with the legacy constructor and a custom RemoteViews layout. The
		// app name is used as ticker text.
		Notification notification = new Notification(R.drawable.ic_launcher,
				context.getResources().getString(R.string.app_name), System
						.currentTimeMillis());
		// Auto-cancel removes the notification when it is tapped; default sound and vibration play
		// on arrival.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;

		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.my_notfication);
		notification.contentView.setImageViewResource(R.id.icon,
				R.drawable.ic_launcher);
		notification.contentView.setTextViewText(R.id.message, message);

		// A total of 0 clears the count view instead of showing "0".
		if (total == 0) {
			notification.contentView.setTextViewText(R.id.totalnumber, "");
		} else {
			notification.contentView.setTextViewText(R.id.totalnumber, String
					.valueOf(total));
		}
		// Build.VERSION.SDK is the API level as a string. From 12 on, tapping the del view sends
		// the "com.dorvalix.mycanclenotifaction" broadcast.
		int SDK_INT = Integer.valueOf(Build.VERSION.SDK);
		if (SDK_INT > 11) {
			// Request code 0 and flag 0 make this PendingIntent distinct from the content intent
			// below, which uses request code 1.
			PendingIntent contentItent = PendingIntent.getBroadcast(context,
					0, new Intent("com.dorvalix.mycanclenotifaction"), 0);
			notification.contentView.setOnClickPendingIntent(R.id.del,
					contentItent);
		}

		// PendingIntents with the same request code, component and type are matched regardless of
		// extras. FLAG_UPDATE_CURRENT therefore overwrites the orderId extra of the previous one,
		// in step with the single notification id.
		PendingIntent contentItent = PendingIntent.getActivity(context, 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentItent;

		notificationmanager.notify(notifationId, notification);
	}

	/** 请求订单详情，成功后打印外卖单 */
	public void submitGetDelivery(final int orderId, int u) {

		JSONObject obj = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			// The request body carries the order id and the printing value u, and the head comes
			// from JsonNecessary. A JSONException is only printed, and the request is still sent
			// with whatever was filled in.
			body.put("orderId", orderId);
			body.put("printing", u);
			obj.put("body", body);
			obj.put("head", JsonNecessary.getJsonHead());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
				"https://api.example/2.3/OrderView", obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println(response);
							DinnerAndTakeoutInfo information = new JsonParse_orderAndTakeout()
									.getOrderItemInfo(response
											.getJSONObject("data"));
							print(information);
						} catch (JSONException e) {
							LogUtil.e("error" + e.getMessage() + "==>>"
									+ "  @PushMessageReceiver.submitGetDelivery() orderId=" + orderId);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("error" + error + "==>>"
								+ "  @PushMessageReceiver.submitGetDelivery() orderId=" + orderId);
					}
				});
		// Volley's RequestQueue.start() stops any running dispatchers and starts new ones before
		// this request is queued.
		UIApplication.getInstance().getRequestQueue().start();
		UIApplication.getInstance().getRequestQueue().add(jr);
	}

	public void print(final DinnerAndTakeoutInfo information) {
		// Totals are computed and printed on a new thread. Any exception, such as an unparseable
		// price, is printed and the print job is dropped.
		new Thread(new Runnable() {
			public void run() {
				try {
					Double tmpmaypayment = 0.0;
					ArrayList<DishesList> dishesLists = information
							.getDishesListItem();
					// Subtotal is the sum of current price times quantity. For example, items at
					// 12.5 × 2 and 8 × 1 give 33.0.
					for (int i = 0; i < dishesLists.size(); i++) {

						tmpmaypayment += Double.valueOf(dishesLists.get(i)
								.getCurrentPrice())
								* dishesLists.get(i).getQuantity();
					}
					// 折扣后金额
					Double takeoutDiscount = 0.0;
					// The discount is a multiplier, and 0 means none. For example, 0.8 turns 33.0
					// into 26.4.
					if (information.getTakeoutDiscount() != 0) { // 有外卖优惠折扣
						takeoutDiscount = tmpmaypayment
								* information.getTakeoutDiscount();
					}
					Double tmppayment = 0.0;
					// 外卖费
					if (information.getCarryfee() != null
							&& !TextUtils.isEmpty(information.getCarryfee())) {
						if (takeoutDiscount != 0) { // 有外卖优惠折扣
							tmppayment = takeoutDiscount
									+ Double.valueOf(information.getCarryfee()); // 折扣价加外卖费
						} else { // 没有
							tmppayment = tmpmaypayment
									+ Double.valueOf(information.getCarryfee()); // 原价加外卖费
						}
					}
					// tmppayment is still 0 when no carry fee was given, and then the total is the
					// subtotal, discounted when there is a discount, minus the coupon.
					if (tmppayment == 0) { // 没有运费
						tmppayment = (takeoutDiscount != 0 ? takeoutDiscount : tmpmaypayment)
								- information.getCouponAmount();
					} else {
						// Continuing the example, a coupon of 3 brings 31.4 down to 28.4.
						tmppayment = tmppayment - information.getCouponAmount();
					}
					String takeoutDiscountString;
					double takeoutDiscount_ = Double.valueOf(information
							.getTakeoutDiscount());
					// The discount is shown multiplied by 10: 0.8 becomes 8.0 before subZeroAndDot
					// formats it. No discount gives an empty string.
					if (takeoutDiscount_ == 0) {
						takeoutDiscountString = "";
					} else {
						takeoutDiscountString = String_Util
								.subZeroAndDot(String
										.valueOf(String_Util.mul(
												information
														.getTakeoutDiscount(),
												10.0)));
					}
					// Subtotal, discounted amount and total are each passed through
					// MathUnit.addZero with 2. The total is first passed through MathUnit.round
					// with 1.
					Print.getInstance().formatNetMessageInTakeOut(
							UIApplication.getInstance(),
							information,
							MathUnit.addZero(tmpmaypayment, 2),
							takeoutDiscountString,
							MathUnit.addZero(takeoutDiscount, 2),
							MathUnit.addZero(MathUnit.round(tmppayment, 1), 2));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
