/*
 * Builds a home screen that runs six feature activities inside a ViewPager through the
 * LocalActivityManager, with a row of seven tab layouts below the pager. Int flags in the "menu"
 * SharedPreferences, where 1 means on, decide three things: which tabs are visible, whether each
 * page holds the real feature activity or FillingActivity, and which pages the pager jumps over
 * during a swipe. onCreate schedules a repeating alarm to BootReceiver, registers
 * MessageBroadcast, and then must call getWidget before initializeViewPager, because the latter
 * clicks a tab layout. The static fields IS_HOME, POSITION_HOME and instatnce are shared state;
 * onResume reads them to send a refresh broadcast to the current page after the user comes back
 * from the launcher. Options menu items run an update request and a logout request through
 * MyAsyncThread, whose static RESPONDING field carries the HTTP reply from setData to getData.
 */
package com.dorvalix.app;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.broadcast.BootReceiver;
import com.dorvalix.broadcast.MessageBroadcast;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PDA首页
 */

public class MainActivity extends ActivityGroup implements OnClickListener {

	/**
	 * Static handle to the live instance, set in onCreate and passed to MyAsyncThread for logout;
	 * onDestroy clears it only while it still points at this object, so destroying an older
	 * instance leaves a newer one's reference in place.
	 */
	public static MainActivity instatnce;
	private ViewPagerAdapter myAdapter;
	/**
	 * Public pager whose pages come from mListViews; onClick and onNewIntent drive it by index,
	 * and its listener keeps the tab highlight in step with it.
	 */
	public ViewPager myViewPager;
	/**
	 * Decor views of the six child activities, indices 0 to 5 matching tabs 1 to 6; filled once in
	 * initializeViewPager and read by the adapter.
	 */
	private List<View> mListViews;
	/**
	 * False after the Home or Back handling below; onResume sees false, sends one refresh
	 * broadcast for the current page, then sets it back to true so a later resume does not repeat
	 * the broadcast.
	 */
	public static boolean IS_HOME = false;
	/**
	 * Index of the selected page, copied from CURREN_POSITION_PAGE at the end of each
	 * onPageSelected; onResume maps 0, 1, 2, 4 and 5 to broadcasts and sends nothing for other
	 * values.
	 */
	public static int POSITION_HOME = 1;
	/**
	 * MIME type of the last intent given to onNewIntent; a non-empty value switches the screen to
	 * the interaction page.
	 */
	private String WhereFromType = null;

	/**
	 * Last pager position that onPageSelected handled, starting at -1 so the first selection
	 * always compares as a forward move (-1 < position) when it has to skip a disabled page.
	 */
	private int POSITION_PAGE = -1;
	/**
	 * Tab index to highlight; set to the position for enabled pages and stepped up or down by one
	 * when a disabled page is skipped.
	 */
	private int CURREN_POSITION_PAGE = 0;

	/**
	 * Notification badges; getWidget hides the booking and takeout badges at start.
	 */
	public ImageView img_notify_booking;
	public ImageView img_notify_takeout;
	public ImageView img_notify_interaction;
	/**
	 * Dividers next to tabs 1 to 6, each shown or hidden together with its tab; tab 7 has no
	 * divider.
	 */
	private ImageView iw_divider01;
	private ImageView iw_divider02;
	private ImageView iw_divider03;
	private ImageView iw_divider04;
	private ImageView iw_divider05;
	private ImageView iw_divider06;

	/**
	 * Clickable tab containers; their view ids are what onClick switches on to pick the tab index.
	 */
	private RelativeLayout layout_tabo1, layout_tabo2, layout_tabo3,
			layout_tabo4, layout_tabo5, layout_tabo6, layout_tabo7;

	public ImageView iw_tab01, iw_tab02, iw_tab03, iw_tab04, iw_tab05,
			iw_tab06, iw_tab07;

	private TextView tv_tab01, tv_tab02, tv_tab03, tv_tab04, tv_tab05,
			tv_tab06, tv_tab07;

	/* 接受推送消息的广播 */
	public MessageBroadcast msgBroadcast;
	public static int msgCounts_puc = 0;
	public static int msgCounts_tuc = 0;
	public static int msgCounts = 0;

	public String app = "android-ViewPagerExtensions-Example";

	/**
	 * Held in a static field and set in onCreate before the repeating alarm is scheduled.
	 */
	private static AlarmManager aManager;

	// 菜单数据
	public static String cookBookData;
	public static boolean typeChange = true;// 用户是否切换了用餐类型

	/**
	 * Sets up the alarm and the broadcast receiver before building the views, then looks up the
	 * views before the pager so the tab click inside initializeViewPager finds them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.home_layout);
		AppManager.getAppManager().addActivity(MainActivity.this);
		instatnce = this;

		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The explicit action on the BootReceiver intent lets that receiver tell this alarm apart
		// from other broadcasts it gets.
		Intent alarmIntent = new Intent(instatnce, BootReceiver.class);
		alarmIntent.setAction("arui.alarm.action");
		// Request code 0 and flags 0, so each onCreate gets back a matching PendingIntent for the
		// same action rather than creating a new one.
		PendingIntent sender = PendingIntent.getBroadcast(instatnce, 0,
				alarmIntent, 0);
		// Uses the clock that the ELAPSED_REALTIME alarm type counts in, so the first alarm is due
		// at once.
		long firstime = SystemClock.elapsedRealtime();

		// Schedules only when the push service class is not found running; the interval is 180 *
		// 1000 = 180000 ms, three minutes, and ELAPSED_REALTIME does not wake a sleeping device.
		if (!isServiceRunning()) {
			aManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime,
					180 * 1000, sender);
		}

		// 注册广播
		msgBroadcast = new MessageBroadcast();
		// The receiver registered here is unregistered in onDestroy; every onCreate must be paired
		// with that call.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorvalix.broadcast.MESSAGE_BROADCAST");
		registerReceiver(msgBroadcast, intentFilter);
		getWidget();
		initializeViewPager();
	}

	/**
	 * After the user returns from the launcher, tells the page at POSITION_HOME to refresh: 0
	 * sends DinnerTable type 2, 1 sends TakeOut type 1, 2 sends Booking type 1, 4 sends
	 * InteractionTwoCode type 2, 5 sends LazyQueuing type 2.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UIApplication.isApplication = true;
		if (!IS_HOME) {
			if (POSITION_HOME == 0) {
				sendBroadcast(new Intent(
						DinnerTable.BroadcastReceiverDinnerTableTag)
						.putExtra("type", 2));
			} else if (POSITION_HOME == 2) {
				sendBroadcast(new Intent(Booking.BroadcastReceiverBooking)
						.putExtra("type", 1));
			} else if (POSITION_HOME == 1) {
				sendBroadcast(new Intent(TakeOut.BroadcastReceiverTakeOutTag)
						.putExtra("type", 1));
			} else if (POSITION_HOME == 4) {
				sendBroadcast(new Intent(
						InteractionTwoCode.BroadcastReceiverInteractionTwoCodeTag)
						.putExtra("type", 2));
			} else if (POSITION_HOME == 5) {
				sendBroadcast(new Intent(
						LazyQueuing.BroadcastReceiverLazyQueuingTag).putExtra(
						"type", 2));
			}
			// Set even when POSITION_HOME matched no branch (for example 3), so no broadcast is
			// pending afterwards.
			IS_HOME = true;
		}
	}

	@Override
	protected void onDestroy() {

		// Removes this activity from AppManager's list and drops the receiver from onCreate before
		// the base class tears down.
		AppManager.getAppManager().finishActivity(MainActivity.this);
		unregisterReceiver(msgBroadcast);
		if (instatnce == this) {
			instatnce = null;
		}
		super.onDestroy();
	}

	/**
	 * Back key down starts the launcher instead of letting the activity finish, so this activity
	 * and its child pages stay alive; IS_HOME is cleared so the next onResume refreshes the
	 * current page. Returning false without calling super keeps the default Back handling from
	 * running for that key-down event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent();
			i.setAction("android.intent.action.MAIN");
			i.addCategory("android.intent.category.HOME");
			this.startActivity(i);
			IS_HOME = false;
			return false;
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Builds a launcher intent for every key but starts it only for a first, non-repeated HOME
	 * press, clearing IS_HOME as Back does; it returns false for every key, so no key is reported
	 * as handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Intent i = new Intent();
		i.setAction("android.intent.action.MAIN");
		i.addCategory("android.intent.category.HOME");

		if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
			this.startActivity(i);
			IS_HOME = false;
		}
		return false;
	}

	/**
	 * 获取控件
	 */
	public void getWidget() {

		// Looks up every tab's layout, icon, label and divider; all later methods use these
		// fields, so this must run before setOpenFuntionVisibility, btnSelect or
		// initializeViewPager.
		img_notify_booking = (ImageView) findViewById(R.id.home_img_notify2);
		img_notify_takeout = (ImageView) findViewById(R.id.home_img_notify1);
		img_notify_interaction = (ImageView) findViewById(R.id.interaction_img_notify);

		layout_tabo1 = (RelativeLayout) findViewById(R.id.home_layout_tab01);
		iw_tab01 = (ImageView) findViewById(R.id.home_iw_tab01);
		tv_tab01 = (TextView) findViewById(R.id.home_tw_tab01);
		iw_divider01 = (ImageView) findViewById(R.id.home_iw_divider01);
		// Fake bold thickens the label's stroke through its Paint without needing a bold typeface.
		tv_tab01.getPaint().setFakeBoldText(true);

		layout_tabo2 = (RelativeLayout) findViewById(R.id.home_layout_tab02);
		iw_tab02 = (ImageView) findViewById(R.id.home_iw_tab02);
		tv_tab02 = (TextView) findViewById(R.id.home_tw_tab02);
		iw_divider02 = (ImageView) findViewById(R.id.home_iw_divider02);
		tv_tab02.getPaint().setFakeBoldText(true);

		layout_tabo3 = (RelativeLayout) findViewById(R.id.home_layout_tab03);
		iw_tab03 = (ImageView) findViewById(R.id.home_iw_tab03);
		tv_tab03 = (TextView) findViewById(R.id.home_tw_tab03);
		iw_divider03 = (ImageView) findViewById(R.id.home_iw_divider03);
		tv_tab03.getPaint().setFakeBoldText(true);

		layout_tabo4 = (RelativeLayout) findViewById(R.id.home_layout_tab04);
		iw_tab04 = (ImageView) findViewById(R.id.home_iw_tab04);
		tv_tab04 = (TextView) findViewById(R.id.home_tw_tab04);
		iw_divider04 = (ImageView) findViewById(R.id.home_iw_divider04);
		tv_tab04.getPaint().setFakeBoldText(true);

		layout_tabo5 = (RelativeLayout) findViewById(R.id.home_layout_tab05);
		iw_tab05 = (ImageView) findViewById(R.id.home_iw_tab05);
		tv_tab05 = (TextView) findViewById(R.id.home_tw_tab05);
		iw_divider05 = (ImageView) findViewById(R.id.home_iw_divider05);
		tv_tab05.getPaint().setFakeBoldText(true);

		layout_tabo6 = (RelativeLayout) findViewById(R.id.home_layout_tab06);
		iw_tab06 = (ImageView) findViewById(R.id.home_iw_tab06);
		tv_tab06 = (TextView) findViewById(R.id.home_tw_tab06);
		iw_divider06 = (ImageView) findViewById(R.id.home_iw_divider06);
		tv_tab06.getPaint().setFakeBoldText(true);

		layout_tabo7 = (RelativeLayout) findViewById(R.id.home_layout_tab07);
		iw_tab07 = (ImageView) findViewById(R.id.home_iw_tab07);
		tv_tab07 = (TextView) findViewById(R.id.home_tw_tab07);
		// Tab 7 gets no divider and is never hidden by the feature flags.
		tv_tab07.getPaint().setFakeBoldText(true);

		// All seven tabs share this activity as listener; onClick tells them apart by view id.
		layout_tabo1.setOnClickListener(this);
		layout_tabo2.setOnClickListener(this);
		layout_tabo3.setOnClickListener(this);
		layout_tabo4.setOnClickListener(this);
		layout_tabo5.setOnClickListener(this);
		layout_tabo6.setOnClickListener(this);
		layout_tabo7.setOnClickListener(this);

		// Only these two badges are hidden here; img_notify_interaction keeps whatever visibility
		// the layout gives it.
		img_notify_booking.setVisibility(View.GONE);
		img_notify_takeout.setVisibility(View.GONE);

		setOpenFuntionVisibility();

	}

	/* 判断是否需要显示 */
	public void setOpenFuntionVisibility() {

		// Reads each flag with default 0, so a missing key hides the tab. Example: diningTable = 1
		// shows tab01 and divider01; 0 or any other value sets both GONE so the row closes the
		// gap.
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
				"diningTable", 0) == 1) {
			layout_tabo1.setVisibility(View.VISIBLE);
			iw_divider01.setVisibility(View.VISIBLE);
		} else {
			layout_tabo1.setVisibility(View.GONE);
			iw_divider01.setVisibility(View.GONE);
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("takeout", 0) == 1) {
			layout_tabo2.setVisibility(View.VISIBLE);
			iw_divider02.setVisibility(View.VISIBLE);
		} else {
			layout_tabo2.setVisibility(View.GONE);
			iw_divider02.setVisibility(View.GONE);
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("booking", 0) == 1) {
			layout_tabo3.setVisibility(View.VISIBLE);
			iw_divider03.setVisibility(View.VISIBLE);
		} else {
			iw_divider03.setVisibility(View.GONE);
			layout_tabo3.setVisibility(View.GONE);
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("cookbook", 0) == 1) {
			layout_tabo4.setVisibility(View.VISIBLE);
			iw_divider04.setVisibility(View.VISIBLE);
		} else {
			layout_tabo4.setVisibility(View.GONE);
			iw_divider04.setVisibility(View.GONE);
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
				"callService", 0) == 1) {
			layout_tabo5.setVisibility(View.VISIBLE);
			iw_divider05.setVisibility(View.VISIBLE);
		} else {
			layout_tabo5.setVisibility(View.GONE);
			iw_divider05.setVisibility(View.GONE);
		}
		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("queue", 0) == 1) {
			layout_tabo6.setVisibility(View.VISIBLE);
			iw_divider06.setVisibility(View.VISIBLE);
		} else {
			layout_tabo6.setVisibility(View.GONE);
			iw_divider06.setVisibility(View.GONE);
		}

	}

	/**
	 * Stores and returns the screen height minus the bottom tab bar height, e.g. 800 - 96 = 704.
	 * getHeight returns 0 before the first layout pass, so calling this too early gives the full
	 * screen height.
	 */
	protected int getViewHeight() {

		UIApplication.topViewHeight = UIApplication.getInstance()
				.getScreenHeight()
				- findViewById(R.id.home_layout_bottom).getHeight();

		return UIApplication.topViewHeight;
	}

	/**
	 * 高亮选中的标签，其余标签恢复普通样式
	 */
	public void btnSelect(int type) {
		// Each call loads a new animation instance, so each tab's listener below belongs to one
		// call only.
		Animation btnAni = null;
		btnAni = AnimationUtils.loadAnimation(this, R.anim.translucent);

		// One transparent drawable, final so the anonymous listeners can use it, serves as the
		// unselected background.
		final ColorDrawable cdW = new ColorDrawable(Color.TRANSPARENT);

		// Type 0 to 6 stands for tab 1 to 7; other values do nothing. Each case animates the
		// chosen tab and restyles all tabs when that animation ends.
		switch (type) {
		case 0:

			btnAni.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Styles change only at animation end, so the old highlight stays for the
				// animation's length. Each flag is read again here, so tabs switched off skip
				// restyling; tab 7 has no flag and is always restyled.
				public void onAnimationEnd(Animation arg0) {

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						// Selected style: the highlight background, the selected icon and white
						// text.
						layout_tabo1
								.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_selected_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.color.white));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						// Unselected style: transparent background, normal icon and the shared
						// status color.
						layout_tabo2.setBackgroundDrawable(cdW);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3.setBackgroundDrawable(cdW);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_normal_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4.setBackgroundDrawable(cdW);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5.setBackgroundDrawable(cdW);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_narmal_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6.setBackgroundDrawable(cdW);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					layout_tabo7.setBackgroundDrawable(cdW);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_normal_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.drawable.color_order_status_04));

				}
			});
			// Starting the animation on tab 1 is what later runs the listener above.
			layout_tabo1.startAnimation(btnAni);

			break;

		case 1:
			btnAni.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Same restyling as case 0 with tab 2 as the selected one.
				public void onAnimationEnd(Animation arg0) {
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						layout_tabo1.setBackgroundDrawable(cdW);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						layout_tabo2
								.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_selected_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.color.white));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3.setBackgroundDrawable(cdW);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_normal_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4.setBackgroundDrawable(cdW);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5.setBackgroundDrawable(cdW);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_narmal_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6.setBackgroundDrawable(cdW);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					layout_tabo7.setBackgroundDrawable(cdW);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_normal_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.drawable.color_order_status_04));

				}
			});
			// Tab 2 is also the tab initializeViewPager clicks at start, so this is the first
			// highlight shown.
			layout_tabo2.startAnimation(btnAni);
			break;

		case 2:
			btnAni.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Tab 3 selected; the rest reset under the same flag checks.
				public void onAnimationEnd(Animation arg0) {
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						layout_tabo1.setBackgroundDrawable(cdW);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						layout_tabo2.setBackgroundDrawable(cdW);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3
								.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_selected_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.color.white));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4.setBackgroundDrawable(cdW);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5.setBackgroundDrawable(cdW);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_narmal_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6.setBackgroundDrawable(cdW);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					layout_tabo7.setBackgroundDrawable(cdW);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_normal_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.drawable.color_order_status_04));
				}
			});
			layout_tabo3.startAnimation(btnAni);
			break;

		case 3:
			btnAni.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Tab 4 selected; the rest reset under the same flag checks.
				public void onAnimationEnd(Animation arg0) {
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						layout_tabo1.setBackgroundDrawable(cdW);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						layout_tabo2.setBackgroundDrawable(cdW);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3.setBackgroundDrawable(cdW);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_normal_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4
								.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_selected_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.color.white));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5.setBackgroundDrawable(cdW);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_narmal_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6.setBackgroundDrawable(cdW);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					layout_tabo7.setBackgroundDrawable(cdW);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_normal_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.drawable.color_order_status_04));
				}
			});
			layout_tabo4.startAnimation(btnAni);
			break;

		case 4:
			btnAni.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Tab 5 selected; the rest reset under the same flag checks.
				public void onAnimationEnd(Animation arg0) {
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						layout_tabo1.setBackgroundDrawable(cdW);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						layout_tabo2.setBackgroundDrawable(cdW);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3.setBackgroundDrawable(cdW);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_normal_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4.setBackgroundDrawable(cdW);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5
								.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_selected_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.color.white));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6.setBackgroundDrawable(cdW);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					layout_tabo7.setBackgroundDrawable(cdW);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_normal_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.drawable.color_order_status_04));
				}
			});
			layout_tabo5.startAnimation(btnAni);
			break;

		case 5:
			btnAni.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Tab 6 selected; the rest reset under the same flag checks.
				public void onAnimationEnd(Animation arg0) {
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						layout_tabo1.setBackgroundDrawable(cdW);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						layout_tabo2.setBackgroundDrawable(cdW);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3.setBackgroundDrawable(cdW);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_normal_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4.setBackgroundDrawable(cdW);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5.setBackgroundDrawable(cdW);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_narmal_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6
								.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_selectedl_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.color.white));
					}

					layout_tabo7.setBackgroundDrawable(cdW);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_normal_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.drawable.color_order_status_04));
				}
			});
			layout_tabo6.startAnimation(btnAni);
			break;

		case 6:
			btnAni.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				// Tab 7 selected; it is the one case where every flagged tab, 1 to 6, is reset.
				public void onAnimationEnd(Animation arg0) {
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						layout_tabo1.setBackgroundDrawable(cdW);
						iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
						tv_tab01.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						layout_tabo2.setBackgroundDrawable(cdW);
						iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
						tv_tab02.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						layout_tabo3.setBackgroundDrawable(cdW);
						iw_tab03.setBackgroundResource(R.drawable.main2_book_normal_bg);
						tv_tab03.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						layout_tabo4.setBackgroundDrawable(cdW);
						iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
						tv_tab04.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						layout_tabo5.setBackgroundDrawable(cdW);
						iw_tab05.setBackgroundResource(R.drawable.main2_call_narmal_bg);
						tv_tab05.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						layout_tabo6.setBackgroundDrawable(cdW);
						iw_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
						tv_tab06.setTextColor(getResources().getColor(
								R.drawable.color_order_status_04));
					}

					// Tab 7 is restyled without a flag check, matching its permanent visibility.
					layout_tabo7
							.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
					iw_tab07.setBackgroundResource(R.drawable.main2_more_selected_bg);
					tv_tab07.setTextColor(getResources().getColor(
							R.color.white));
				}
			});
			layout_tabo7.startAnimation(btnAni);
			break;
		}

	}

	/**
	 * Maps each tab id to one index, used for both the highlight and the pager page. Changing the
	 * pager page also fires onPageSelected, which calls btnSelect again with its own index and may
	 * move on past a disabled page.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.home_layout_tab01:
			btnSelect(0);
			myViewPager.setCurrentItem(0);
			break;
		case R.id.home_layout_tab02:
			btnSelect(1);
			myViewPager.setCurrentItem(1);
			break;
		case R.id.home_layout_tab03:
			btnSelect(2);
			myViewPager.setCurrentItem(2);
			break;
		case R.id.home_layout_tab04:
			btnSelect(3);
			myViewPager.setCurrentItem(3);
			break;
		case R.id.home_layout_tab05:
			btnSelect(4);
			myViewPager.setCurrentItem(4);
			break;
		case R.id.home_layout_tab06:
			btnSelect(5);
			myViewPager.setCurrentItem(5);
			break;
		// Tab 7 passes index 6, one past the last of the six pages in mListViews.
		case R.id.home_layout_tab07:
			btnSelect(6);
			myViewPager.setCurrentItem(6);
			break;
		}
	}

	/**
	 * Item ids 0 (update) and 1 (exit) are the values onOptionsItemSelected switches on; the order
	 * values 1 and 2 place update first.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 1, getString(R.string.update_data)).setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, 1, 2, getString(R.string.exit)).setIcon(
				android.R.drawable.ic_menu_delete);
		return true;
	}

	/**
	 * Runs the matching request off the UI thread; returning false leaves the selection open to
	 * other handlers.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			new MyAsyncThread(this, new UpdateThread()).execute();
			break;
		case 1:
			// Passes the static instatnce, which is this object while the activity is alive.
			new MyAsyncThread(instatnce, new LogoutThread()).execute();
			break;

		}
		return false;
	}

	/**
	 * Logs out on the server, then on success stops push, clears the stored password and closes
	 * the activity.
	 */
	class LogoutThread implements DataInterface {

		/**
		 * Reads "responseStatus" from the reply that setData left in MyAsyncThread.RESPONDING and
		 * lets FeedbackStatus.logout decide success.
		 */
		public void getData() {
			try {
				String obj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus");
				if (FeedbackStatus.logout(obj)) {
					PushManager.stopWork(MainActivity.this);
					SharedPreferences.Editor editor = getSharedPreferences(
							"user_info", MODE_PRIVATE).edit();
					// Only the password is blanked; other keys in "user_info" stay.
					editor.putString("password", "");
					editor.commit();
					// Finishing runs onDestroy, which unregisters the receiver and clears
					// instatnce.
					finish();
				}
			} catch (JSONException e) {
				// A malformed reply is only printed; the activity stays open and logged in on this
				// device.
				e.printStackTrace();
			}

		}

		/**
		 * Posts an empty JSON object and stores the raw reply in the static field that getData
		 * parses.
		 */
		public void setData() {

			JSONObject json = new JSONObject();
			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
					"https://mobile.project2.example/1.7/CorpLogout", json);
		}

	}

	class UpdateThread implements DataInterface {

		/**
		 * Parses "responseStatus" from the reply and, when FeedbackStatus.diningTable accepts it,
		 * reads the local "dinnerTable" file into a string.
		 */
		public void getData() {
			try {
				String obj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus");
				if (FeedbackStatus.diningTable(obj)) {
					String localData = new String(
							Util_File.readFile("dinnerTable"));
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		/**
		 * Posts {"type": 0} and stores the reply in MyAsyncThread.RESPONDING, then extracts its
		 * "data" field; a JSONException from either step is printed and ends the call.
		 */
		public void setData() {
			try {
				JSONObject json = new JSONObject();
				json.put("type", 0);
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
						"https://mobile.project2.example/1.7/GetOptions", json);

				String obj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Serves the prebuilt decor views in mListViews as pages; each view is its own page key.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Detaches the view from the pager but keeps it in mListViews, so the same child activity
		 * view is reattached when the page returns.
		 */
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(mListViews.get(position));
		}

		public int getCount() {
			// Six, since initializeViewPager adds one view per slot whether or not the feature is
			// on.
			return mListViews.size();
		}

		/**
		 * Adds the page view at child index 0 and returns the view itself as the page key.
		 */
		public Object instantiateItem(View container, int position) {

			LogUtil.d("k", "instantiateItem");
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		public boolean isViewFromObject(View container, Object object) {
			LogUtil.d("k", "isViewFromObject");
			// Identity test that works because instantiateItem returns the view it added.
			return (container == object);
		}

	}

	/**
	 * 初始化viewPager
	 */
	public void initializeViewPager() {
		// Fills one page per slot: a flag of 1 starts the feature activity, anything else starts
		// FillingActivity. Every slot is filled, so page indices 0 to 5 stay matched to tabs 1 to
		// 6 whatever the flags are.
		myAdapter = new ViewPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		mListViews = new ArrayList<View>();

		/* 判断是否开通了功能，给出不同的页面 */

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
				"diningTable", 0) == 1) {
			// The id "childView01" names this child inside the LocalActivityManager; each slot
			// uses a different id so the six activities are kept apart. Only the window's decor
			// view goes into the pager.
			mListViews.add(getLocalActivityManager().startActivity(
					"childView01",
					new Intent(this, DinnerTable.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());

		} else {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView01",
					new Intent(this, FillingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
				"takeout", 0) == 1) {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView02",
					new Intent(this, TakeOut.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());

		} else {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView02",
					new Intent(this, FillingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("booking",
				0) == 1) {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView03",
					new Intent(this, Booking.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());

		} else {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView03",
					new Intent(this, FillingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("cookbook",
				0) == 1) {

			mListViews.add(getLocalActivityManager().startActivity(
					"childView04",
					new Intent(this, Menus.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());

		} else {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView04",
					new Intent(this, FillingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
				"callService", 0) == 1) {

			mListViews.add(getLocalActivityManager().startActivity(
					"childView05",
					new Intent(this, InteractionTwoCode.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());

		} else {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView05",
					new Intent(this, FillingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}

		if (getSharedPreferences("menu", MODE_PRIVATE).getInt("queue", 0) == 1) {

			mListViews.add(getLocalActivityManager().startActivity(
					"childView06",
					new Intent(this, LazyQueuing.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());

		} else {
			mListViews.add(getLocalActivityManager().startActivity(
					"childView06",
					new Intent(this, FillingActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}

		// Swiping onto a page whose flag is off moves the pager on, using POSITION_PAGE to tell
		// direction. Example with takeout on, booking off and cookbook on: swiping from page 1 to
		// 2 finds -1 < 2 false, so it checks 1 < 2, sets POSITION_PAGE = 2, raises CURREN to 2 and
		// moves to page 3, whose call then sets both fields to 3. Swiping back from 3 to 2 lowers
		// CURREN to 2 and moves to page 1.
		myViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {// 选中哪个page，哪个就是主页

				switch (position) {
				case 0:
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"diningTable", 0) == 1) {
						CURREN_POSITION_PAGE = position;
						POSITION_PAGE = position;
					} else {
						// Page 0 has no page before it, so a disabled page 0 always moves forward
						// to page 1.
						POSITION_PAGE = position;
						myViewPager.setCurrentItem(position + 1);
					}

					break;
				case 1:
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"takeout", 0) == 1) {
						CURREN_POSITION_PAGE = position;
						POSITION_PAGE = position;
					} else {

						// Forward when the last handled position is lower than this one. The
						// backward branch here stores position - 1, while cases 2 to 5 store
						// position.
						if (POSITION_PAGE < position) {

							POSITION_PAGE = position;
							CURREN_POSITION_PAGE++;
							// This nested setCurrentItem fires onPageSelected for the next page,
							// so a run of several disabled pages is skipped one step at a time.
							myViewPager.setCurrentItem(position + 1);
						} else {
							POSITION_PAGE = position - 1;
							CURREN_POSITION_PAGE--;
							myViewPager.setCurrentItem(position - 1);
						}

					}

					break;
				case 2:
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"booking", 0) == 1) {
						CURREN_POSITION_PAGE = position;
						POSITION_PAGE = position;
					} else {

						if (POSITION_PAGE < position) {

							POSITION_PAGE = position;
							CURREN_POSITION_PAGE++;
							myViewPager.setCurrentItem(position + 1);
						} else {
							POSITION_PAGE = position;
							CURREN_POSITION_PAGE--;
							myViewPager.setCurrentItem(position - 1);
						}

					}

					break;
				case 3:
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"cookbook", 0) == 1) {
						// Cases 3, 4 and 5 reset InteractionTwoCode's load type to DEFAULT_TYPE
						// whenever their page is selected while enabled.
						InteractionTwoCode.loadType = (InteractionTwoCode.LoadType.DEFAULT_TYPE);
						CURREN_POSITION_PAGE = position;
						POSITION_PAGE = position;
					} else {

						if (POSITION_PAGE < position) {

							POSITION_PAGE = position;
							CURREN_POSITION_PAGE++;
							myViewPager.setCurrentItem(position + 1);
						} else {
							POSITION_PAGE = position;
							CURREN_POSITION_PAGE--;
							myViewPager.setCurrentItem(position - 1);
						}

					}
					break;

				case 4:
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"callService", 0) == 1) {
						InteractionTwoCode.loadType = (InteractionTwoCode.LoadType.DEFAULT_TYPE);
						CURREN_POSITION_PAGE = position;
						POSITION_PAGE = position;
					} else {

						if (POSITION_PAGE < position) {

							POSITION_PAGE = position;
							CURREN_POSITION_PAGE++;
							myViewPager.setCurrentItem(position + 1);
						} else {
							POSITION_PAGE = position;
							CURREN_POSITION_PAGE--;
							myViewPager.setCurrentItem(position - 1);
						}

					}
					break;

				case 5:
					if (getSharedPreferences("menu", MODE_PRIVATE).getInt(
							"queue", 0) == 1) {
						InteractionTwoCode.loadType = (InteractionTwoCode.LoadType.DEFAULT_TYPE);
						CURREN_POSITION_PAGE = position;
						POSITION_PAGE = position;
					} else {
						if (POSITION_PAGE < position) {

							POSITION_PAGE = position;
							CURREN_POSITION_PAGE++;
							myViewPager.setCurrentItem(position + 1);
						} else {
							POSITION_PAGE = position;
							CURREN_POSITION_PAGE--;
							myViewPager.setCurrentItem(position - 1);
						}

					}

					break;

				case 6:

					// The last index has no flag; CURREN is stepped up by one here instead of
					// being set to the position.
					CURREN_POSITION_PAGE++;
					POSITION_PAGE = position;

					break;

				}
				// Publishes the tab index for onResume's refresh broadcast and redraws the
				// highlight to match it.
				POSITION_HOME = CURREN_POSITION_PAGE;
				btnSelect(CURREN_POSITION_PAGE);
			}

			// Both scroll callbacks only log.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				LogUtil.d("k-------", "arg0 - " + arg0 + " arg2 - " + arg2);
			}

			public void onPageScrollStateChanged(int arg0) {
				LogUtil.d("k", "onPageScrollStateChanged - " + arg0);
			}
		});

		// Keeps one page on each side of the current one attached; pages further away go through
		// destroyItem.
		myViewPager.setOffscreenPageLimit(1);
		myViewPager.setAdapter(myAdapter);

		// Clicking tab 2 selects page 1 as the start page through onClick. With POSITION_PAGE
		// still -1, a disabled takeout page counts as a forward move and the pager continues to
		// page 2.
		layout_tabo2.performClick();
		// Sets page 1 on the pager again after the click.
		myViewPager.setCurrentItem(1);

	}

	/**
	 * A non-empty MIME type on the new intent means it asks for the interaction page: its IS_HOME
	 * and POSITION_HOME extras are copied (defaults false and 4), the view is switched, and
	 * InteractionTwoCode gets a type 1 broadcast.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WhereFromType = intent.getType();

		if (!TextUtils.isEmpty(WhereFromType)) {
			IS_HOME = intent.getBooleanExtra("IS_HOME", false);
			POSITION_HOME = intent.getIntExtra("POSITION_HOME", 4);
		}

		if (!TextUtils.isEmpty(WhereFromType)) {
			// The fourth tab's click selects page 3; the next line then moves the pager on to page
			// 4.
			layout_tabo4.performClick();
			myViewPager.setCurrentItem(4);
			sendBroadcast((new Intent(
					InteractionTwoCode.BroadcastReceiverInteractionTwoCodeTag))
					.putExtra("type", 1));

		}

	}

	/**
	 * Asks ActivityManager for up to Integer.MAX_VALUE running services and returns true on the
	 * first whose class name equals the push service name; an empty list gives false, and onCreate
	 * then schedules the alarm.
	 */
	private boolean isServiceRunning() {
		ActivityManager mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mList = mAm.getRunningServices(Integer.MAX_VALUE);
		Iterator<ActivityManager.RunningServiceInfo> mIerator = mList.iterator();
		while (mIerator.hasNext()) {
			ActivityManager.RunningServiceInfo mRm = mIerator.next();
			if ("com.dorvalix.push.PushService".equals(mRm.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
