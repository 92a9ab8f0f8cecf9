/*
 * Handles push-service broadcasts. A RECEIVE action carries a bind result, and the user_id in it
 * is saved to the default SharedPreferences. A MESSAGE action carries a JSON payload that
 * oldMessageHandler routes by its data.tid: booking (1), takeout (2) or two-code service (3). For
 * each kind switched on in the "menu" preferences it sends a badge-count broadcast and a refresh
 * broadcast to the matching fragment. It then posts a Message to messageHandler, which shows the
 * alert as a toast, opens a notify window outside internal mode and sends a two-code count
 * broadcast. onReceive must set the context field first, since every other method reads it.
 */
package com.dorvalix.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dorvalix.app.fragment.BookingFragment;
import com.dorvalix.app.fragment.InteractionTwoCodeFragment;
import com.dorvalix.app.fragment.TakeOutFragment;
import com.dorvalix.app.widget.SysNotifyWindows;
import com.dorvalix.app.widget.SysNotifyWindowsDiaog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push消息接收器
 */
public class PushMessageReceiverForFragment extends BroadcastReceiver {

    public final static String TAG = PushMessageReceiverForFragment.class
            .getSimpleName();

    /**
     * Static, so one notify-window helper is shared by every instance of this receiver; it is used
     * only on the OUT_APP path of messageHandler.
     */
    static SysNotifyWindows notifyWindows = new SysNotifyWindows();

    /**
     * Mode tags compared in messageHandler; the application's getisApplication flag picks
     * INTERNAL_APP when true and OUT_APP otherwise.
     */
    public static String INTERNAL_APP = "INTERNAL.APPLICATION";

    public static String OUT_APP = "OUT.APPLICATION";

    SysNotifyWindowsDiaog notifyWindowsDialog;

    /**
     * Receive push messages
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // Overriding dispatchMessage rather than handleMessage means every message sent to this
        // handler runs this body directly. The message comes from oldMessageHandler: arg1 holds
        // tid, and the Bundle holds "message" (the alert text) and "orderId".
        @Override
        public void dispatchMessage(android.os.Message msg) {

            String app = null;

            if (UIApplication.getInstance().getisApplication()) {
                app = INTERNAL_APP;// 内置系统
            } else {
                app = OUT_APP;
            }

            LogUtil.d("显示推送信息 : " + msg.getData().getString("message"));

            String str = null;
            if (msg != null && msg.getData() != null) {
                str = msg.getData().getString("message");
            }
            // The toast is skipped for a null or whitespace-only alert, but the broadcast below is
            // still sent.
            if (str != null && !"".equals(str.trim())) {
                Util_G.DisplayToast(str,Toast.LENGTH_SHORT);
            }

            // Both branches send the same MESSAGE_BROADCAST (type 2, ISFROM TWOCODE) with
            // InteractionTwoCodeFragment.unTreatedNum as insignia; that count is read when the
            // handler runs, not when the push arrived.
            if (app.equals(INTERNAL_APP)) {
                // 内置系统
                context.sendBroadcast(new Intent(
                        "com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra(
                        "insignia",
                        InteractionTwoCodeFragment.unTreatedNum).putExtra(
                        "type",
                        2).putExtra(
                        "ISFROM",
                        "TWOCODE"));
            } else {
                // Outside internal mode a system window is also shown with the alert text, the
                // order id and the tid, before the broadcast.
                notifyWindows.showWindows(msg.getData().getString("message"),
                        msg.getData().getString("orderId"), msg.arg1);
                context.sendBroadcast(new Intent(
                        "com.dorvalix.broadcast.MESSAGE_BROADCAST").putExtra(
                        "insignia",
                        InteractionTwoCodeFragment.unTreatedNum).putExtra(
                        "type",
                        2).putExtra(
                        "ISFROM",
                        "TWOCODE"));
            }
        }
    };

    /**
     * Set on each onReceive and read later by the helpers and by messageHandler when it
     * dispatches.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.d("Baidu>>> Receive intent: \r\n" + intent);

        // Stored before any branch runs because handleUserInfo, oldMessageHandler and
        // messageHandler use this field instead of taking a Context parameter.
        this.context = context;

        // MESSAGE: the payload JSON arrives in the "message_string" extra and goes to
        // oldMessageHandler.
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            // 百度消息推送
            String mString = intent.getExtras().getString("message_string");
            LogUtil.d("server text with baidu ======= "
                    + mString);
            oldMessageHandler(mString);

        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {
            // RECEIVE: the int extra "error_msg" defaults to 0, so a result without it is treated
            // as a success. The "content" bytes are decoded with the platform default charset.
            int errorCode = intent.getIntExtra("error_msg", 0);
            String content = new String(
                    intent.getByteArrayExtra("content"));

            LogUtil.d("baidu_onMessage: result : "+ errorCode);
            LogUtil.d("baidu_onMessage: content : "+ content);
            if (errorCode == 0) {
                handleUserInfo(content);


            } else {
                LogUtil.e("Bind Fail, Error Code: "
                        + errorCode);
                // This code only adds a second log line; no other handling follows for any error
                // code.
                if (errorCode == 30607)
                {
                    LogUtil.e("Bind Fail",
                            "update channel token-----!");
                }
            }

        }
    }

    /**
     * Expects {"response_params": {"user_id", "appid", "channel_id", ...}}. getString throws
     * JSONException for a missing key, so a result lacking appid or channel_id is logged and
     * nothing is saved. A result without user_id is skipped without any log.
     */
    private void handleUserInfo(String response_content) {
        try {
            JSONObject ob = new JSONObject(response_content)
                    .getJSONObject("response_params");
            if (ob.has("user_id")) {
                String userid = ob.getString("user_id");
                // 绑定结果必须带有appid和channel_id
                ob.getString("appid");
                ob.getString("channel_id");

                // Only user_id is stored, in the default preferences, where JsonNecessary reads it
                // as PUSH_TOKEN; commit writes synchronously before returning.
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(context);

                // 本地SharedPreferences保存币推信息
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user_id", userid);
                editor.commit();
            }

        } catch (JSONException e) {

            LogUtil.e("baidu_Parse bind json infos error: " + e);
        }
    }

    /**
     * Reads appid, channel_id and user_id from the default preferences, each defaulting to an
     * empty string, and shows them in a long toast.
     */
    private void showChannelIds() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String app_id = preferences.getString("appid", "");
        String channel_id = preferences.getString("channel_id", "");
        String user_id = preferences.getString("user_id", "");

        String tookString = "\tApp ID: " + app_id + "\n\tChannel ID: "
                + channel_id + "\n\tUser ID: " + user_id + "\n\t";
        Toast.makeText(context, tookString, Toast.LENGTH_LONG).show();
    }

    /**
     * Expected payload: {"badge": n, "alert": text, "data": {"tid", "puc", "tuc", "muc", "oid"}}.
     * Broadcasts go out one by one as each step succeeds. A later failure, such as a missing
     * "alert", therefore leaves the earlier broadcasts delivered while no Message is posted.
     */
    private void oldMessageHandler(String message) {
        try {
            LogUtil.d("PushMessageReceiver.oldMessageHandler()==>>message=="
                    + message);
            // Integer.valueOf throws NumberFormatException on a non-numeric value. The catches below
            // handle it as well as JSONException, so the message is logged and dropped.
            @SuppressWarnings("unused")
            int badge = Integer.valueOf(Util_JsonParse.getSingleObj(message,
                    "badge"));// 小红点数字
            // isNull is true both when "data" is absent and when it is JSON null; either way
            // nothing further happens.
            JSONObject allObject = new JSONObject(message);

            if (!allObject.isNull("data")) {
                // tid, puc and tuc are parsed for every message with data, though puc is only sent
                // for tid 1 and tuc for tid 2. A non-numeric value in any of them ends processing
                // through the NumberFormatException catch.
                int tid = Integer.valueOf(Util_JsonParse.getSingleObj(
                        Util_JsonParse.getSingleObj(message,
                                "data"),
                        "tid"));
                int puc = Integer
                        .valueOf(Util_JsonParse.getSingleObj(Util_JsonParse
                                        .getSingleObj(message,
                                                "data"),
                                "puc"));
                int tuc = Integer
                        .valueOf(Util_JsonParse.getSingleObj(Util_JsonParse
                                        .getSingleObj(message,
                                                "data"),
                                "tuc"));

                if (context.getSharedPreferences("menu",
                        Context.MODE_PRIVATE).getInt("booking", 0) == 1) {
                    switch (tid) {
                        default:
                            break;
                    }
                }

                if (context.getSharedPreferences("menu",
                        Context.MODE_PRIVATE).getInt("takeout", 0) == 1) {
                    switch (tid) {
                        default:
                            break;
                    }
                }

                // 预定排号更新数字
                if (context.getSharedPreferences("menu",
                        Context.MODE_PRIVATE).getInt("booking", 0) == 1) {
                    // Booking enabled and tid 1: a badge broadcast carries puc as badge_puc (type
                    // 1, ISFROM SCHEDULE), and BookingFragment's receiver gets type 1 with the
                    // order id from data.oid.
                    if (tid == 1) {
                        context.sendBroadcast(new Intent(
                                "com.dorvalix.broadcast.MESSAGE_BROADCAST")
                                .putExtra("badge_puc", puc)
                                .putExtra("type",
                                        1)
                                .putExtra("ISFROM",
                                        "SCHEDULE"));
                        context.sendBroadcast(new Intent(
                                BookingFragment.BroadcastReceiverBooking)
                                .putExtra("type",
                                        1)
                                .putExtra(
                                        "oid",
                                        Util_JsonParse.getSingleObj(
                                                Util_JsonParse.getSingleObj(
                                                        message,
                                                        "data"),
                                                "oid")));
                    }
                }

                // 外卖更新数字
                if (context.getSharedPreferences("menu",
                        Context.MODE_PRIVATE).getInt("takeout", 0) == 1) {
                    // Takeout enabled and tid 2: the same pair of broadcasts, with tuc as
                    // badge_tuc and TakeOutFragment's receiver as target.
                    if (tid == 2) {
                        context.sendBroadcast(new Intent(
                                "com.dorvalix.broadcast.MESSAGE_BROADCAST")
                                .putExtra("badge_tuc", tuc)
                                .putExtra("type",
                                        1)
                                .putExtra("ISFROM",
                                        "SCHEDULE"));
                        context.sendBroadcast(new Intent(
                                TakeOutFragment.BroadcastReceiverTakeOutTag)
                                .putExtra("type",
                                        1)
                                .putExtra(
                                        "oid",
                                        Util_JsonParse.getSingleObj(
                                                Util_JsonParse.getSingleObj(
                                                        message,
                                                        "data"),
                                                "oid")));
                    }
                }

                // 二维码更新数字
                if (context.getSharedPreferences("menu",
                        Context.MODE_PRIVATE).getInt("callService", 0) == 1) {
                    // Call service enabled and tid 3: muc is parsed only here and sent as insignia
                    // with type 3, then InteractionTwoCodeFragment's receiver is told to refresh
                    // with type 1.
                    if (tid == 3) {

                        int muc = Integer.valueOf(Util_JsonParse.getSingleObj(
                                Util_JsonParse.getSingleObj(message,
                                        "data"),
                                "muc"));

                        context.sendBroadcast(new Intent(
                                "com.dorvalix.broadcast.MESSAGE_BROADCAST")
                                .putExtra("insignia", muc)
                                .putExtra("type",
                                        3)
                                .putExtra("ISFROM",
                                        "TWOCODE"));

                        context.sendBroadcast(new Intent(
                                InteractionTwoCodeFragment.BroadcastReceiverInteractionTwoCodeTag)
                                .putExtra("type",
                                        1));
                    }
                }

                if (!allObject.isNull("data")) {// 是否有数据
                    JSONObject data = allObject
                            .getJSONObject("data");
                    // The Message for messageHandler: arg1 is the tid, and the Bundle keys
                    // "message" and "orderId" are the ones dispatchMessage reads. getString and
                    // getInt throw JSONException if alert, oid or tid is missing.
                    Message msg = new Message();
                    msg.arg1 = data.getInt("tid");// tid
                    Bundle bundle = new Bundle();
                    bundle.putString("message",
                            allObject.getString("alert"));
                    bundle.putString("orderId",
                            data.getString("oid"));
                    msg.setData(bundle);

                    // The tid conditions in these blocks never overlap, so msg is sent at most
                    // once; a queued Message cannot be sent again. With both booking and takeout
                    // on, any tid but 3 goes through (tid 5 too). With only booking on, only tid 1
                    // goes through; with only takeout on, only tid 2.
                    if (context.getSharedPreferences("menu",
                            Context.MODE_PRIVATE).getInt("takeout", 0) == 1
                            && context.getSharedPreferences("menu",
                            Context.MODE_PRIVATE).getInt("booking", 0) == 1) {
                        // 外卖预定都开了

                        if (data.getInt("tid") != 3) {

                            messageHandler.sendMessage(msg);
                        }
                    } else if (context.getSharedPreferences("menu",
                            Context.MODE_PRIVATE).getInt("booking", 0) == 1) {
                        if (data.getInt("tid") == 1) {
                            messageHandler.sendMessage(msg);
                        }
                    } else if (context.getSharedPreferences("menu",
                            Context.MODE_PRIVATE).getInt("takeout", 0) == 1) {
                        if (data.getInt("tid") == 2) {
                            messageHandler.sendMessage(msg);
                        }
                    }

                    // Call service is checked on its own, so tid 3 reaches the handler whenever
                    // callService is 1, regardless of the booking and takeout flags.
                    if (context.getSharedPreferences("menu",
                            Context.MODE_PRIVATE).getInt("callService", 0) == 1) {
                        if (data.getInt("tid") == 3) {
                            messageHandler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Both catches only log, so a bad payload is dropped with no toast or window.
            LogUtil.e("error" + e.getMessage()
                    + "==>>  @PushMessageReceiver.oldMessageHandler()");
        } catch (NumberFormatException e) {
            LogUtil.e("error" + e.getMessage()
                    + "==>>  @PushMessageReceiver.oldMessageHandler()");
        }
    }
}
