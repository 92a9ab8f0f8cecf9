/*
 * Runs the app's main screen as an ActivityGroup: a bottom bar of four tab areas around a center
 * button, plus a pop-out circle of up to three round buttons, where each click starts a child
 * activity through the local activity manager and puts its decor view into one container. onCreate
 * may schedule a repeating alarm broadcast, registers a message receiver and calls getWidget,
 * which binds views, runs setOpenFuntionVisibility and clicks the first tab.
 * setOpenFuntionVisibility turns the "menu" preferences into the static closeFuntion flags, which
 * decide which feature each button shows. btnSelect repaints from those flags and onClick starts
 * children from them. The static IS_HOME and POSITION_HOME remember the last tab so onResume can
 * send a refresh broadcast to it, and the options menu runs logout or option update through
 * MyAsyncThread.
 */
package com.dorvalix.app;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.app.widget.MyAnimation;
import com.dorvalix.broadcast.BootReceiver;
import com.dorvalix.broadcast.MessageBroadcast;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序的主入口
 * 
 */
public class MainActivity2 extends ActivityGroup implements View.OnClickListener {

	// 标记Home键
	public static boolean IS_HOME = false;
	// 程序被哪个按钮释放掉
	public static int POSITION_HOME = 0;
	// 判断此项功能是否被关闭
	public static boolean closeFuntion01 = false, closeFuntion02 = false,
			closeFuntion04 = false, closeFuntion05 = false,
			closeFuntion06 = false, closeFuntion07 = false,
			closeFuntion08 = false;
	public static int msgCounts_puc = 0;
	public static int msgCounts_tuc = 0;
	public static int msgCounts = 0;
	public static boolean typeChange = true;
	/**
	 * Latest created instance. It is set in onCreate and cleared in onDestroy only if it still
	 * points to the instance being destroyed, so a newer instance is not wiped by an older one's
	 * teardown.
	 */
	public static MainActivity2 instatnce;
	/**
	 * Kept static and filled in onCreate, where it schedules the repeating broadcast to
	 * BootReceiver.
	 */
	private static AlarmManager aManager;
	// 跳转标识
	private String WhereFromType = null;
	// 广播
	public MessageBroadcast msgBroadcast;
	// Tab按钮
	public RelativeLayout layout_tab01, layout_tab02, layout_tab03,
			layout_tab04, layout_tab05;
	/**
	 * Parent of the three round buttons. setOpenFuntionVisibility may remove layout_tab08 from it,
	 * so that button is only repainted while closeFuntion08 is false.
	 */
	private RelativeLayout circle_layout;
	private TextView tv_tab01, tv_tab02, tv_tab04, tv_tab05;
	private ImageView iw_tab01, iw_tab02, iw_tab04, iw_tab05, iw_center,
			iw_divider01, iw_divider02, iw_divider03, iw_divider04;
	private LinearLayout container;
	public static String cookBookData;
	// 展开状态圆形按钮
	public ImageView layout_tab06, layout_tab07, layout_tab08;
	/**
	 * True while the circle is in its collapsed state: a center click runs the opening animation
	 * and sets it false, and hideCricleMenu or a second center click runs the closing animation
	 * and sets it true again.
	 */
	private boolean circleIsShowing = true;
	/**
	 * These five screen positions are filled once, after the first layout pass, and handed to
	 * MyAnimation. locationQueu holds layout_tab06, locationMenus layout_tab07, locationMore
	 * layout_tab08, locationAdd an offset from the center button and locationCircle the circle
	 * itself.
	 */
	private int[] locationQueu = new int[2];
	private int[] locationMenus = new int[2];
	private int[] locationMore = new int[2];
	private int[] locationAdd = new int[2];
	private int[] locationCircle = new int[2];
    //获取到消息的显示的地方
	public ImageView img_notify_booking,img_notify_takeout,
		img_notify_interaction,img_notify_interaction1,img_notify_booking_01;
	public String app = "android-ViewPagerExtensions-Example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_layout3);
		// Registered with AppManager here and removed again in onDestroy, so the two calls stay
		// paired for each instance.
		AppManager.getAppManager().addActivity(this);
		instatnce = this;
		// 初始化闹钟，开始服务
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The custom action on this intent lets BootReceiver tell the alarm tick apart from other
		// broadcasts. Request code 0 and flags 0 mean a later call with an equal intent yields the
		// same PendingIntent.
		Intent intent = new Intent(instatnce, BootReceiver.class);
		intent.setAction("arui.alarm.action");
		PendingIntent sender = PendingIntent.getBroadcast(instatnce, 0, intent,
				0);
		// The first trigger time is "now" on the elapsed clock, so the first broadcast fires at
		// once and then repeats.
		long firstime = SystemClock.elapsedRealtime(); 
		// Schedules only when the push service is not found running. The interval is 180000 ms,
		// which is 3 minutes. ELAPSED_REALTIME does not wake a sleeping device, so ticks due
		// during sleep are delivered on wake.
		if(!isServiceRunning()){
			aManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime,180000, sender);  		
		}
		// 注册广播
		msgBroadcast = new MessageBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorvalix.broadcast.MESSAGE_BROADCAST");
		// Listens for the app's own message broadcast action. The matching unregisterReceiver is
		// in onDestroy, and it needs this same msgBroadcast reference.
		registerReceiver(msgBroadcast, intentFilter);
		// Runs after setContentView because every findViewById inside it depends on the inflated
		// home_layout3.
		getWidget();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the application as in the foreground each time this screen resumes.
		UIApplication.isApplication = true;
		// IS_HOME is false only after the back or home handlers, or onNewIntent, have reset it. On
		// that resume, a refresh broadcast goes to the screen at POSITION_HOME, chosen by which
		// feature that button shows. For example, position 0 with closeFuntion01 false targets
		// DinnerTable with type 2, while position 0 with closeFuntion01 true targets TakeOut with
		// type 1. Positions 4, 5 and 6 send nothing.
		if (!IS_HOME) {
			if (POSITION_HOME == 0 && closeFuntion01 == false) {
				sendBroadcast(new Intent(DinnerTable.BroadcastReceiverDinnerTableTag).putExtra("type",
						2));
			} else if (POSITION_HOME == 0 && closeFuntion01 == true) {
				sendBroadcast(new Intent(TakeOut.BroadcastReceiverTakeOutTag).putExtra("type",
								1));
			} else if (POSITION_HOME == 1 && closeFuntion02 == false) {
				sendBroadcast(new Intent(TakeOut.BroadcastReceiverTakeOutTag).putExtra("type",
								1));
			} else if (POSITION_HOME == 1 && closeFuntion04 == true) {
				sendBroadcast(new Intent(Booking.BroadcastReceiverBooking).putExtra("type",
						1));
			} else if (POSITION_HOME == 2 && closeFuntion04 == true) {
				sendBroadcast(new Intent(InteractionTwoCode.BroadcastReceiverInteractionTwoCodeTag)
						.putExtra("type", 2));
			} else if (POSITION_HOME == 3 && closeFuntion05 == true) {
				sendBroadcast(new Intent(InteractionTwoCode.BroadcastReceiverInteractionTwoCodeTag)
						.putExtra("type", 2));
			}
			// Set after any broadcast, so later resumes stay quiet until a key handler or
			// onNewIntent clears the flag again.
			IS_HOME = true;
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		// Pairs with registerReceiver in onCreate. Leaving it out leaks the receiver once the
		// activity is gone.
		unregisterReceiver(msgBroadcast);
		if (instatnce == this) {
			instatnce = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键按下时回到桌面
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// Cleared so that the next onResume sends the refresh broadcast for the current tab.
			IS_HOME = false;
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Handles only the first press of HOME, where the repeat count is 0, and sends the user to
		// the launcher. Every key returns false here, so this method never reports a key as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (event.getRepeatCount() == 0) {
				startActivity(intent);
				IS_HOME = false;
			}
		}
		return false;
	}

	/**
	 * 加载控件
	 */
	public void getWidget() {

		img_notify_booking_01 = (ImageView)findViewById(R.id.home_img_notify0);
		img_notify_booking = (ImageView)findViewById(R.id.home_img_notify1);
		img_notify_takeout = (ImageView)findViewById(R.id.home_img_notify2);
		img_notify_interaction = (ImageView)findViewById(R.id.interaction_img_notify);
		img_notify_interaction1 = (ImageView)findViewById(R.id.interaction_img_notify1);
		layout_tab01 = (RelativeLayout) findViewById(R.id.main_layout_left_rt2);
		iw_tab01 = (ImageView) findViewById(R.id.main2_dinnerble_iw);
		tv_tab01 = (TextView) findViewById(R.id.main2_dinnerble_tw);
		iw_divider01 = (ImageView) findViewById(R.id.home_iw_divider01);
		// Fake bold draws the label thicker through the paint without needing a bold font file.
		tv_tab01.getPaint().setFakeBoldText(true);

		layout_tab02 = (RelativeLayout) findViewById(R.id.main_layout_right_rt1);
		iw_tab02 = (ImageView) findViewById(R.id.main2_takeout_iw);
		tv_tab02 = (TextView) findViewById(R.id.main2_takeout_tw);
		iw_divider02 = (ImageView) findViewById(R.id.home_iw_divider02);
		tv_tab02.getPaint().setFakeBoldText(true);

		layout_tab03 = (RelativeLayout) findViewById(R.id.main_layout_center_lt);
		iw_center = (ImageView) findViewById(R.id.main2_center_iw);

		layout_tab04 = (RelativeLayout) findViewById(R.id.main_layout_left_rt1);
		iw_tab04 = (ImageView) findViewById(R.id.main2_book_iw);
		tv_tab04 = (TextView) findViewById(R.id.main2_book_tw);
		iw_divider03 = (ImageView) findViewById(R.id.home_iw_divider03);
		tv_tab04.getPaint().setFakeBoldText(true);

		layout_tab05 = (RelativeLayout) findViewById(R.id.main_layout_right_rt2);
		iw_tab05 = (ImageView) findViewById(R.id.main2_menus_iw);
		tv_tab05 = (TextView) findViewById(R.id.main2_menus_tw);
		iw_divider04 = (ImageView) findViewById(R.id.home_iw_divider04);
		tv_tab05.getPaint().setFakeBoldText(true);

		layout_tab06 = (ImageView) findViewById(R.id.main2_iw_more);
		layout_tab07 = (ImageView) findViewById(R.id.main2_iw_call);
		layout_tab08 = (ImageView) findViewById(R.id.main2_iw_queu);
		circle_layout = (RelativeLayout)findViewById(R.id.main2_layout_circle);

		container = (LinearLayout) findViewById(R.id.main2_container_lt);

		layout_tab01.setOnClickListener(this);
		layout_tab02.setOnClickListener(this);
		layout_tab03.setOnClickListener(this);
		layout_tab04.setOnClickListener(this);
		layout_tab05.setOnClickListener(this);
		layout_tab06.setOnClickListener(this);
		layout_tab07.setOnClickListener(this);
		layout_tab08.setOnClickListener(this);
		
		
		// Four of the five badge views are hidden at start. img_notify_booking_01 keeps whatever
		// visibility the layout gives it.
		img_notify_booking.setVisibility(View.GONE);
		img_notify_takeout.setVisibility(View.GONE);
		img_notify_interaction.setVisibility(View.GONE);
		img_notify_interaction1.setVisibility(View.GONE);
		

		// Must run before the performClick below, because onClick reads the closeFuntion flags
		// this call sets to decide which child to start.
		setOpenFuntionVisibility();
		// Simulated click on the first bar button, which goes through onClick to load its child
		// activity into the container as the opening screen.
		layout_tab01.performClick();

		// 添加onglo-----监听
		ViewTreeObserver vto = circle_layout.getViewTreeObserver();
		// View widths and screen positions are 0 until layout has run, so the circle's size and
		// the button positions are worked out in the first global layout callback.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the sizing runs only once. Otherwise setLayoutParams below
				// would trigger another layout and call this listener again.
				circle_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// 圆形布局宽高
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// 设置布局与其他元素的关系
				params.alignWithParent = true;
				// 菜单布局的上方
				params.addRule(RelativeLayout.ABOVE, R.id.main_layout_center_lt01);
				// Left and right margins equal the widths of the outer bar buttons, so the circle
				// sits over the space between them.
				params.leftMargin = layout_tab05.getWidth();
				params.rightMargin = layout_tab01.getWidth();
				// A negative margin of 17 dp converted to pixels pulls the circle down so it
				// overlaps the bar.
				params.bottomMargin = Util_G.dip2px(-17.0F);
				// 设置正方形的的高度，防止圆形倾斜
				int h = (UIApplication.getInstance().getScreenWidth()
						- (layout_tab05.getWidth() + 25) - (layout_tab01
						.getWidth() + 25)) / 2;
				// Height is fixed while width fills the parent, so the drawn circle keeps the
				// intended proportions.
				params.height = h;
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				circle_layout.setLayoutParams(params);
				// 保存展开圆形按钮位置
				layout_tab06.getLocationOnScreen(locationQueu);
				layout_tab07.getLocationOnScreen(locationMenus);
				layout_tab08.getLocationOnScreen(locationMore);
				layout_tab03.getLocationOnScreen(locationAdd);
				// Moves the center button's point left by half the width of layout_tab05 and up by
				// its full height. For example, (300, 1100) with a 150 × 100 button becomes (225,
				// 1000).
				locationAdd[0] = locationAdd[0] - layout_tab05.getWidth() / 2;
				locationAdd[1] = locationAdd[1] - layout_tab05.getHeight();
				circle_layout.getLocationOnScreen(locationCircle);
			}
		});

	}

	/**
	 * 设置功能是否隐藏
	 */
	public void setOpenFuntionVisibility() {
		/* 设置桌台的默认显示项目 */
		SharedPreferences objSharedPreferences = this
				.getSharedPreferences("menu", MODE_PRIVATE);
		// Each preference key is 1 when that feature is on. A missing key reads as 0, meaning off.
		// The features fill the buttons in a chain: when one is off, its button shows the next
		// one, and its closeFuntion flag turns true. For example, with diningTable 0 and takeout,
		// booking and cookbook all 1, the first button shows TakeOut, the second Booking, the
		// third Menus and the fourth "more", and all four flags become true.
		if (objSharedPreferences.getInt("diningTable", 0) == 1) {

			iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
			tv_tab01.setTextColor(getResources().getColor(
					R.drawable.color_order_status_04));
			tv_tab01.setText(getString(R.string.bar_title22));
			closeFuntion01 = false;

		} else {
			closeFuntion01 = true;
			iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
			tv_tab01.setTextColor(getResources().getColor(
					R.drawable.color_order_status_04));
			tv_tab01.setText(getString(R.string.bar_title14));
		}

		// The second button shows TakeOut only when it is enabled and the first button did not
		// already take it. Otherwise it falls through to Booking.
		if (objSharedPreferences.getInt("takeout", 0) == 1) {

			if (closeFuntion01 == false) {
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
				closeFuntion02 = false;
			} else {
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
				closeFuntion02 = true;

			}

		} else {

			iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
			tv_tab02.setTextColor(getResources().getColor(
					R.drawable.color_order_status_04));
			tv_tab02.setText(getString(R.string.bar_title01));
			closeFuntion02 = true;
		}

		// The same rule applies one step further: Booking stays on the third button only if the
		// second button kept TakeOut, and otherwise the third button shows Menus.
		if (objSharedPreferences.getInt("booking", 0) == 1) {

			if (closeFuntion02 == false) {
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
				closeFuntion04 = false;
			} else {
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
				closeFuntion04 = true;
			}

		} else {
			iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
			tv_tab04.setTextColor(getResources().getColor(
					R.drawable.color_order_status_04));
			tv_tab04.setText(getString(R.string.bar_title19));
			closeFuntion04 = true;
		}

		// The fourth button keeps Menus only if the third button kept Booking. Otherwise it shows
		// the "more" image and closeFuntion05 turns true.
		if (objSharedPreferences.getInt("cookbook", 0) == 1) {
			if (closeFuntion04 == false) {
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
				closeFuntion05 = false;
			} else {
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
				closeFuntion05 = true;
			}

		} else {
			iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
			tv_tab05.setTextColor(getResources().getColor(
					R.drawable.color_order_status_04));
			tv_tab05.setText(getString(R.string.bar_title24));
			closeFuntion05 = true;
		}

		/* 更多 */
		if (closeFuntion05 == false) {
			layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			closeFuntion06 = false;
		} else {
			layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			circle_layout.removeView(layout_tab08);
			closeFuntion06 = true;
		}
		/* 呼叫服务 */
		if (objSharedPreferences.getInt("callService", 0) == 1) {

			layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			closeFuntion07 = false;
		} else {
			layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			circle_layout.removeView(layout_tab08);
			closeFuntion07 = true;
		}
		/* 我要排队 */
		if (objSharedPreferences.getInt("queue", 0) == 1) {
			if (closeFuntion06 == true) {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
				circle_layout.removeView(layout_tab08);
				closeFuntion08 = true;
			} else if (closeFuntion07 == true) {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
				circle_layout.removeView(layout_tab08);
				closeFuntion08 = true;
			} else {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
				closeFuntion08 = false;
			}
			
		} else {
			circle_layout.removeView(layout_tab08);
			closeFuntion08 = true;
		}
	}

	/**
	 * 获取上方窗口显示区域高度
	 * 
	 * @return
	 */
	protected int getViewHeight() {
		// Stores the result in the static UIApplication.topViewHeight as well as returning it. The
		// bottom bar's height is 0 before layout, so this must be called after layout. For
		// example, a 1280 px screen with a 200 px bar gives 1080.
		UIApplication.topViewHeight = UIApplication.getInstance()
				.getScreenHeight()
				- findViewById(R.id.home_layout_bottom).getHeight();
		return UIApplication.topViewHeight;
	}

	// 创建菜单键的菜单响应事件
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 0 is the data update and id 1 is logout. onOptionsItemSelected switches on these
		// ids, so they must stay in step with it.
		menu.add(0, 0, 1, this.getString(R.string.update_data)).setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, 1, 2, this.getString(R.string.exit)).setIcon(
				android.R.drawable.ic_menu_delete);

		return true;
	}

	// 菜单按钮响应事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			/** 更新数据 **/
			new MyAsyncThread(this, new UpdateThread()).execute();
			break;
		case 1:
			/** 退出登录 **/
			new MyAsyncThread(instatnce, new LogoutThread()).execute();
			break;
		}
		// Returns false even after handling an item, so the event is not reported as consumed.
		return false;
	}

	/**
	 * 管理Activity导航条状态方法
	 * 
	 * @param activityPosition
	 */
	public void btnSelect(int activityPosition) {
		// A fully transparent drawable, shared by every unselected bar button to clear its
		// highlight.
		ColorDrawable dw = new ColorDrawable(0);
		// Position maps to button: 0 is layout_tab01, 1 is layout_tab02, 2 is layout_tab04, 3 is
		// layout_tab05, 4 is round layout_tab06, 5 is layout_tab07 and 6 is layout_tab08. Each
		// case gives the chosen button its selected image and white text and repaints every other
		// button in its normal look. Each button's image and text are picked from the same
		// closeFuntion flags that setOpenFuntionVisibility used, so labels stay matched to the
		// features.
		switch (activityPosition) {
		/* 出去选中页面，其他状态恢复默认 */
		case 0:

			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_selected_bg);
				tv_tab01.setTextColor(getResources().getColor(R.color.white));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_selected_bg);
				tv_tab01.setTextColor(getResources().getColor(R.color.white));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			// layout_tab08 is repainted only while it is still in the circle, because
			// setOpenFuntionVisibility removes it whenever closeFuntion08 is true.
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}


			// Cases 0 to 3 also reset the center button to its normal background. The round-button
			// cases leave it alone, and hideCricleMenu restores it in onClick.
			layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_normal_bg);
			break;
		case 1:

			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_selected_bg);
				tv_tab02.setTextColor(getResources().getColor(R.color.white));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_selected_bg);
				tv_tab02.setTextColor(getResources().getColor(R.color.white));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}


			layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_normal_bg);
			break;
		case 2:

			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_selected_bg);
				tv_tab04.setTextColor(getResources().getColor(R.color.white));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_selected_bg);
				tv_tab04.setTextColor(getResources().getColor(R.color.white));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_normal_bg);
			break;
		case 3:
			
			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_selected_bg);
				tv_tab05.setTextColor(getResources().getColor(R.color.white));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundResource(R.drawable.main2_btn_small_selected_bg);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_selected_bg);
				tv_tab05.setTextColor(getResources().getColor(R.color.white));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}

			layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_normal_bg);
			break;
		// Round-button case: layout_tab06 takes its selected image, which is "more" or queue
		// depending on what setOpenFuntionVisibility gave it, and all bar buttons are reset.
		case 4:
			
			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_selected_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_selectedl_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			break;
		// layout_tab07 is selected here with either the call image or the queue image, matching
		// the feature it was given.
		case 5:
			
			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_selected_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_selectedl_bg);
			}
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			break;
		// Only reached from the layout_tab08 click, which exists only while that button holds the
		// queue feature, so only the queue selected image is used.
		case 6:
			
			if (closeFuntion01 == false) {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_dinnerble_normal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title22));
			} else {
				layout_tab01.setBackgroundDrawable(dw);
				iw_tab01.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab01.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab01.setText(getString(R.string.bar_title14));
			}

			if (closeFuntion02 == false) {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_takeout_narmal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title14));
			} else {
				layout_tab02.setBackgroundDrawable(dw);
				iw_tab02.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab02.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab02.setText(getString(R.string.bar_title01));
			}

			if (closeFuntion04 == false) {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_book_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title01));
			} else {
				layout_tab04.setBackgroundDrawable(dw);
				iw_tab04.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab04.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab04.setText(getString(R.string.bar_title19));
			}

			if (closeFuntion05 == false) {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_menus_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title19));
			} else {
				layout_tab05.setBackgroundDrawable(dw);
				iw_tab05.setBackgroundResource(R.drawable.main2_more_normal_bg);
				tv_tab05.setTextColor(getResources().getColor(
						R.drawable.color_order_status_04));
				tv_tab05.setText(getString(R.string.bar_title24));
			}

			if (closeFuntion06 == false) {
				layout_tab06.setBackgroundResource(R.drawable.main2_more_normal_bg);
			} else {
				layout_tab06.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion07 == false) {
				layout_tab07.setBackgroundResource(R.drawable.main2_call_narmal_bg);
			} else {
				layout_tab07.setBackgroundResource(R.drawable.main2_queu_narmal_bg);
			}
			if (closeFuntion08 == false) {
				layout_tab08.setBackgroundResource(R.drawable.main2_queu_selectedl_bg);

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Any child started under the id "AppListActivity" is destroyed before switching, so it
		// does not linger behind the new screen.
		if (getLocalActivityManager().getActivity("AppListActivity") != null
				&& !getLocalActivityManager().getActivity("AppListActivity")
						.equals("")) {
			getLocalActivityManager().destroyActivity("AppListActivity", true);
		}
		Intent intent;
		Window subActivity;
		// Each bar-button case follows the same order: clear the container, repaint with
		// btnSelect, collapse the circle, record POSITION_HOME for onResume, then start or reuse
		// the child keyed by its id and add its decor view. Children are keyed by id string, so
		// "TakeOut" started from the first or the second button is the same child.
		switch (v.getId()) {
		case R.id.main_layout_left_rt2:
			/* 桌台 */
			container.removeAllViews();
			btnSelect(0);
			hideCricleMenu();
			POSITION_HOME = 0;
			if (closeFuntion01 == false) {
				intent = new Intent(this, DinnerTable.class);
				subActivity = getLocalActivityManager().startActivity(
						"DinnerTable", intent);
			} else {
				intent = new Intent(this, TakeOut.class);
				subActivity = getLocalActivityManager().startActivity(
						"TakeOut", intent);
			}

			/* 将子Activity的DecorView加入容器，宽高为(-1, -1)即占满 */
			container.addView(subActivity.getDecorView(), -1, -1);

			break;
		case R.id.main_layout_right_rt1:
			container.removeAllViews();
			btnSelect(1);
			hideCricleMenu();
			POSITION_HOME = 1;
			if (closeFuntion02 == false) {
				intent = new Intent(this, TakeOut.class);
				subActivity = getLocalActivityManager().startActivity("TakeOut",
						intent);
			} else {
				intent = new Intent(this, Booking.class);
				subActivity = getLocalActivityManager().startActivity(
						"Booking", intent);
			}

			container.addView(subActivity.getDecorView(), -1, -1);
			break;
		case R.id.main_layout_left_rt1:
			container.removeAllViews();
			btnSelect(2);
			hideCricleMenu();
			POSITION_HOME = 2;
			if (closeFuntion04 == false) {
				intent = new Intent(this, Booking.class);
				subActivity = getLocalActivityManager().startActivity(
						"Booking", intent);
			} else {
				intent = new Intent(this, Menus.class);
				subActivity = getLocalActivityManager().startActivity("Menus",
						intent);
			}

			container.addView(subActivity.getDecorView(), -1, -1);

			break;
		case R.id.main_layout_right_rt2:
			container.removeAllViews();
			btnSelect(3);
			hideCricleMenu();
			POSITION_HOME = 3;
			// The fourth button adds a child only while it holds Menus. When it shows "more", the
			// container is left empty after the clear above.
			if (closeFuntion05 == false) {
				intent = new Intent(this, Menus.class);
				subActivity = getLocalActivityManager().startActivity("Menus",
						intent);
				container.addView(subActivity.getDecorView(), -1, -1);
			}

			break;
		case R.id.main_layout_center_lt:
			// Toggles the circle. The first click runs the 500 ms opening animation from the saved
			// positions and marks the center selected, and the next click runs the closing
			// animation and restores the normal images.
			if (circleIsShowing) {
				layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_selected_bg);
				iw_center.setBackgroundResource(R.drawable.main2_center_selected_bg);
				MyAnimation.startAnimationBegging(circle_layout, 500,locationQueu,locationMore,locationMenus,locationAdd,locationCircle);
				circleIsShowing = false;
			} else {
				iw_center.setBackgroundResource(R.drawable.main2_center_normal_bg);
				layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_normal_bg);
				MyAnimation.startAnimationend(circle_layout, 500,locationQueu,locationMore,locationMenus,locationAdd,0,locationCircle);
				circleIsShowing = true;
			}
			break;
		case R.id.main2_iw_call: // 呼叫服务
			container.removeAllViews();
			btnSelect(5);
			hideCricleMenu();
			POSITION_HOME = 5;
			if (closeFuntion07 == false) {
				intent = new Intent(this, InteractionTwoCode.class);
				subActivity = getLocalActivityManager().startActivity("InteractionTwoCode", intent);
			} else {
				intent = new Intent(this, LazyQueuing.class);
				subActivity = getLocalActivityManager().startActivity("LazyQueuing", intent);
			}

			container.addView(subActivity.getDecorView(), -1, -1);
			break;

		// Clears the container and selects the "more" button, but starts no child activity, so the
		// content area stays empty.
		case R.id.main2_iw_more:
			container.removeAllViews();
			btnSelect(4);
			hideCricleMenu();
			POSITION_HOME = 4;
			break;

		case R.id.main2_iw_queu:
			container.removeAllViews();
			btnSelect(6);
			hideCricleMenu();
			POSITION_HOME = 6;
			// Always starts LazyQueuing, since this button stays in the circle only when it holds
			// the queue feature.
			intent = new Intent(this, LazyQueuing.class);
			subActivity = getLocalActivityManager().startActivity("LazyQueuing", intent);

			container.addView(subActivity.getDecorView(), -1, -1);
			break;

		}

	}

	/**
	 * 隐藏圆形菜单
	 */
	public void hideCricleMenu() {
		// Does nothing when the circle is already collapsed, so the bar-button clicks can call it
		// every time without replaying the closing animation.
		if (!circleIsShowing) {
			MyAnimation.startAnimationend(circle_layout, 500,locationQueu,locationMore,locationMenus,locationAdd,0,locationCircle);
			iw_center.setBackgroundResource(R.drawable.main2_center_normal_bg);
			layout_tab03.setBackgroundResource(R.drawable.main2_btn_larger_normal_bg);
			circleIsShowing = true;
		}
	}

	// 内部后台线程方法类
	class LogoutThread implements DataInterface {
		/**
		 * Posts an empty JSON body to the logout endpoint. The response is passed through the
		 * static MyAsyncThread.RESPONDING, which getData reads, so setData must finish before
		 * getData runs.
		 */
		@Override
		public void setData() {
			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
					"https://api.example/1.7/CorpLogout",
					new JSONObject());
		}

		@Override
		public void getData() {
			try {
				String objData = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"responseStatus");
				// On a logout status that FeedbackStatus accepts, push work is stopped, the saved
				// password is overwritten with an empty string through a synchronous commit, and
				// this activity finishes. Other statuses leave everything as it was.
				if (FeedbackStatus.logout(objData)) {
					PushManager.stopWork(MainActivity2.this);
					SharedPreferences objLoginSharedPreferences = getSharedPreferences(
							"user_info", MODE_PRIVATE);
					SharedPreferences.Editor editor = objLoginSharedPreferences.edit();
					editor.putString("password", "");
					editor.commit();
					finish();
				}
			} catch (JSONException e) {
				// A malformed response is only printed, and the user stays logged in on this
				// screen.
				e.printStackTrace();
			}
		}
	}

	// 内部后台线程方法类
	class UpdateThread implements DataInterface {
		@Override
		public void setData() {
			try {
				JSONObject paramsList = new JSONObject();
				// The request body is {"type": 0}. A JSONException from put only prints, and
				// RESPONDING keeps whatever value it held before.
				paramsList.put("type", 0);
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.example/1.7/GetOptions",paramsList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			try {
				// Reads responseStatus from the shared response and hands it to
				// FeedbackStatus.diningTable.
				FeedbackStatus.diningTable(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A non-empty intent type marks an intent that carries navigation state. IS_HOME and
		// POSITION_HOME are then taken from its extras, defaulting to false and 0, so a false
		// IS_HOME makes the next onResume send its refresh broadcast.
		WhereFromType = intent.getType();
		if (!TextUtils.isEmpty(WhereFromType)) {
			IS_HOME = intent.getBooleanExtra("IS_HOME", false);
			POSITION_HOME = intent.getIntExtra("POSITION_HOME", 0);
		}
		// When such an intent arrives and layout_tab07 holds the call feature, its simulated click
		// opens InteractionTwoCode the same way a user tap would.
		if (!TextUtils.isEmpty(WhereFromType) && closeFuntion07 == false) {
			layout_tab07.performClick();
		}
		
	}

	// 检测service是否在运行
		private boolean isServiceRunning() {
			// Scans every running service, with no limit because of Integer.MAX_VALUE, and matches
			// on the full class name of the push service. It returns false when none match,
			// including when the list is empty.
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.dorvalix.push.PushService".equals(service.service
						.getClassName())) {
					return true;
				}
			}
			return false;
		}
}
