/*
 * Shows a system-alert overlay for an order notification once the server confirms the order, and
 * sends the user on to a details screen. showWindows stores the message, order number and tab
 * flag, then starts an AsyncLoader in view mode. That loader posts the order id to OrderView and
 * parses the returned data into orderInfo. On a 200 status, onPostExecute attaches the window,
 * vibrates and plays the notification sound. Button2 opens ScheduleDetails, TakeoutDetails or
 * HomeActivity according to flag. For an unchecked order it runs a second loader in update mode
 * against OrderChecked. Loaders read and write this instance's fields, so each showWindows call
 * overwrites what the window and buttons act on.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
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
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.util.Util_HttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SysNotifyWindows {

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private TextView tv_message;
    private TextView tv_title;
    private String message;
    /**
     * Holds the last order number given to showWindows; button2 reuses it when marking the order
     * as checked.
     */
    private String orderId;
    private Context context = UIApplication.getInstance();
    private Vibrator vibrator;
    private boolean isExist = true;
    private View view;
    private MediaPlayer player;
    /**
     * Written by a view-mode loader on its background thread and read by button2's click handler
     * on the UI thread.
     */
    private DinnerAndTakeoutInfo orderInfo;
    //取tab标志位,1为订餐tab
    int flag = -1;
    /**
     * One of these two values becomes the intent type, chosen by UIApplication.getisApplication().
     */
    public static String INTERNAL_APP = "INTERNAL.APPLICATION";
    public static String OUT_APP = "OUT.APPLICATION";
    Util_HttpClient httpClient;
    /**
     * Each AsyncLoader copies this value into its final type field when it is constructed, so it
     * must be set before new AsyncLoader() is called.
     */
    LoaerType loaerType = LoaerType.LOAERTYPE_DEFAULT;
    private String title;
    /**
     * DEFAULT fetches the order from OrderView and may show the window; UPDATESTATUS posts to
     * OrderChecked and shows nothing.
     */
    private enum LoaerType {
        LOAERTYPE_DEFAULT, LOAERTYPE_UPDATESTATUS
    }

    private boolean IS_HOME = true;
    private int POSITION_HOME = 3;

    public SysNotifyWindows() {
        wm = (WindowManager) context.getApplicationContext()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();

        // A system-alert window can float above other apps without an Activity, and Android
        // requires the overlay permission for it.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

        wmParams.gravity = Gravity.CENTER;
        wmParams.width = UIApplication.getInstance().getScreenWidth() - 100;
        wmParams.height = UIApplication.getInstance().getScreenHeight();
        viewInitialized();
    }

    private void viewInitialized() {
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_system_notify_windows, null);
        tv_message = (TextView) view.findViewById(R.id.message);
        tv_title = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window is removed first, whichever target the flag selects.
                removeWindows();
                Intent intent = new Intent();
                String APPTYPE = UIApplication.getInstance().getisApplication() ? INTERNAL_APP : OUT_APP;
                intent.setType(APPTYPE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DinnerAndTakeoutInfo", orderInfo);

                //判断要跳转到哪个类
                if (flag == 1) {
                    // Flag 1 targets ScheduleDetails on the booking tab and flag 2 targets
                    // TakeoutDetails on the takeout tab; any other value except 3 sets no class.
                    intent.putExtra("specified_first_opened_tag_name", "booking");
                    intent.setClass(context, ScheduleDetails.class);
                } else if (flag == 2) {
                    intent.putExtra("specified_first_opened_tag_name", "takeout");
                    intent.setClass(context, TakeoutDetails.class);
                } else if (flag == 3){
                    // For flag 3, HomeActivity starts right here whether or not orderInfo is
                    // loaded. It opens on the call_service tab only when the stored callService
                    // preference equals 1.
                    SharedPreferences sp = context.getSharedPreferences("menu",
                            Context.MODE_PRIVATE);
                    int menuNum = sp.getInt("callService", 0);
                    if (menuNum == 1) {
                        intent.putExtra("specified_first_opened_tag_name", "call_service");
                    }
                    intent.setClass(context, HomeActivity.class);

                    context.startActivity(intent);
                }
                // Flags 1 and 2 start their activity only when orderInfo has a non-empty guest
                // name; flag 3 already started above, so it is skipped here to avoid a second
                // start.
                if (orderInfo!= null && !TextUtils.isEmpty(orderInfo.getGuestName())) {
                    if (flag != 3) {
                        context.startActivity(intent);
                    }
                    // A check value of 0 triggers an update-mode loader for the same orderId.
                    // loaerType is switched first because the loader copies it on construction.
                    if (orderInfo.getCheck() == 0) {
                        loaerType = LoaerType.LOAERTYPE_UPDATESTATUS;
                        new AsyncLoader().execute(orderId);
                    }
                }

            }
        });

        // The first button only closes the window.
        view.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                removeWindows();
            }
        });

        //初始化音乐

        this.player = new MediaPlayer();
        //初始化震动
        this.vibrator = (Vibrator) UIApplication.getInstance()
                .getSystemService(Context.VIBRATOR_SERVICE);

        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        AudioManager audioManager = (AudioManager) UIApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        try {
            player.reset();
            player.setDataSource(UIApplication.getInstance(), alert);
            // The stream type and looping are set only when the notification volume is nonzero.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                player.setLooping(false);
            }
            player.prepare();
            // When the sound finishes, any running vibration is cancelled too.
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

    }

    /**
     * loaerType is reset to DEFAULT so an update-mode value left by an earlier button2 click does
     * not carry into this load. The window appears only after the server answers.
     */
    public void showWindows(String message, String orderNumber, int flag) {
        this.message = message;
        this.flag = flag;
        this.orderId = orderNumber;
        loaerType = LoaerType.LOAERTYPE_DEFAULT;
        new AsyncLoader().execute(orderNumber);
    }

    /**
     * Unlike the save-window version, this does not release the player, so the same prepared
     * player serves later notifications.
     */
    public void removeWindows() {
        if (!isExist) {
            wm.removeView(view);
            isExist = true;
        }
    }

    class AsyncLoader extends AsyncTask<String, Integer, Integer> {
        String orderId;
        /**
         * Captured on the calling thread when the task is built, so later changes to loaerType do
         * not affect a task that is already running.
         */
        final LoaerType type = loaerType;

        @Override
        protected Integer doInBackground(String... arg0) {
            // -1 stays the result if the JSON cannot be parsed, and onPostExecute treats anything
            // but 200 as failure.
            int key = -1;
            // Created lazily and then shared by every loader of this instance.
            if (httpClient == null) {
                httpClient = new Util_HttpClient();
            }
            try {
                JSONObject jsonParams = new JSONObject();
                // Called with no argument, the request body is an empty JSON object.
                if (arg0.length > 0) {
                    orderId = arg0[0];
                    jsonParams.put("orderId", orderId);//订单编号
                }
                String retSrc = httpClient
                        .getPostResult(
                                type == LoaerType.LOAERTYPE_DEFAULT ? "https://api.example/2.3/OrderView"
                                        : "https://api.example/2.3/OrderChecked", jsonParams);

                // Malformed JSON or a missing responseStatus throws JSONException, which leaves
                // key at -1.
                JSONObject jsonObject = new JSONObject(retSrc);
                key = jsonObject.getInt("responseStatus");// 200代表成功

                // key is assigned before this parse. If the data object is missing, the task still
                // returns 200 and orderInfo keeps its previous value.
                if (type == LoaerType.LOAERTYPE_DEFAULT) {
                    orderInfo = new JsonParse_orderAndTakeout()
                            .getOrderItemInfo(jsonObject
                                    .getJSONObject("data"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return key;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 200) {
                if (type == LoaerType.LOAERTYPE_DEFAULT) {
                    // 显示信息
                    if (tv_message != null && message != null && !"".equals(message.trim())) {
                        // The text is set only for a non-blank message, with "!" appended: "New
                        // order" becomes "New order!".
                        tv_message.setText(message + "!");
                        tv_title.setText(title);
                    }
                    // While already attached, the view is not added again; only its text changes.
                    if (isExist) {
                        wm.addView(view, wmParams);
                        isExist = false;
                    }
                    // Vibrates once with 100 ms off and 100 ms on, then starts the prepared
                    // notification sound.
                    vibrator.vibrate(new long[]{100, 100}, -1);
                    player.start();
                } else if (flag != 1) {
                }
            } else {
                //提示用户已被解绑
                if (message != null && message.contains("解绑")) {
                    // 显示信息
                    if (tv_message != null && message != null) {
                        // Reached only on a non-200 result whose message contains 解绑 (unbound), so
                        // that notice still shows although the lookup failed; other failures show
                        // nothing.
                        tv_message.setText(message + "!");
                        tv_title.setText(title);
                    }
                    if (isExist) {
                        wm.addView(view, wmParams);
                        isExist = false;
                    }
                    vibrator.vibrate(new long[]{100, 100}, -1);
                    player.start();
                }
            }
        }

    }
}
