/*
 * Hosts the main screen, which has a bottom tab bar built from the list of enabled functions and a
 * container whose fragments are created on first use and then shown or hidden by tag. When more
 * than five functions are enabled, a centre "+" tab opens an animated circle of extra icons. Tab
 * changes and circle-icon clicks both go through hideAllFragments and then showFragment. A
 * receiver registered in onCreate and unregistered in onDestroy updates green-dot badges from
 * broadcast counts. Menu items run update and logout requests through MyAsyncThread, and two back
 * presses within four seconds exit the app.
 */
package com.dorvalix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.app.BaseFragmentActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.IsShowImage;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.app.widget.MyAnimation;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.CommonUtil;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Utils;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//主界面的七个按钮
public class HomeActivity extends BaseFragmentActivity implements MenuTabGroup.OnTabChangedListener, View.OnClickListener, IsShowImage {

	/**
	 * Set to this in onCreate and used as the Context for the exit toast and for
	 * AppManager.AppExit.
	 */
	HomeActivity instance;
	
	/**
	 * 作为带tag like "dining table"或 "menu"..的view的容器
	 */
	private MenuTabGroup menuTabGroup;

	/**
	 * 可以切换屏幕的那一层容器的RelativeLayout circle_layout
	 */
	private RelativeLayout circle_layout;

	/**
	 * These five x,y arrays are filled once, in the circle's first global layout pass, and handed
	 * to MyAnimation on every open and close; until that pass they stay at 0,0.
	 */
	private int[] locationQueu = new int[2];// 圆圈中排队的按钮坐标
	private int[] locationMenus = new int[2];// 圆圈中菜单的按钮坐标
	private int[] locationMore = new int[2];// 圆圈中更多按钮坐标
	private int[] locationAdd = new int[2];// 底部中"+"加号按钮坐标
	private int[] locationCircle = new int[2];// 圆圈 的坐标

	public static int msgCounts_tid = 0;// 到店未摇号数
	/**
	 * Static, so every instance shares them; each SCHEDULE broadcast overwrites the booking and
	 * takeout counts, which default to 0 when the extra is absent.
	 */
	public static int msgCounts_puc = 0;// 预约未取号数

	public static int msgCounts_tuc = 0;// 外卖未取号数
	public static int msgCounts = 0;// 所有未消费数

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
	 * receives broadcasts only while the activity exists.
	 */
	private MessageBroadcastForFragment receiver = new MessageBroadcastForFragment();


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		
		// 切换语言代码
		Locale myLocale = getResources().getConfiguration().locale;
		// Any language whose code does not end in "zh" forces the resources to Locale.TAIWAN; this
		// must run before setContentView so the inflated layout picks up the localized strings.
		if (!myLocale.getLanguage().endsWith("zh")) {
			Resources resources = getResources();
			Configuration config = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = Locale.TAIWAN;
			resources.updateConfiguration(config, dm);
		}

		setContentView(R.layout.home_layout0);

		instance = this;
		
		// initMenuTab must run before the "center" lookup below, because it is what adds the
		// centre tab, and it does so only when more than five functions are enabled.
		menuTabGroup = (MenuTabGroup) findViewById(R.id.main_layout_center_lt01);
		initMenuTab();

		if (menuTabGroup.getChildViewByTag("center")!= null) {
			menuTabGroup.getChildViewByTag("center").setOnClickListener(this);
			initCircleWidget();
		}

		// Runs after the tabs exist so that tag lookups inside it can find them.
		setSelectedTabPosition();
		registerBroadcastReceiver();

		// 百度云推送，较老版本方法

		boolean flag = PushManager.isPushEnabled(getApplicationContext());
		Log.d("SBAIDUPUSH", "flag" + flag);

		// Push registration starts, using the "api_key" value from Utils.getMetaValue, only when
		// push is not already enabled; otherwise only the tag list is requested.
		if (!flag) {

			PushManager.startWork(getApplicationContext(),

			0,

			Utils.getMetaValue(this, "api_key"));		

		} else {

			PushManager.listTags(getApplicationContext());

		}

	}

	@Override
	public void onClick(View v) {
		if ("center".equals(v.getTag())) {// 亮或灭圈块
			
			List<String> menuInfo = CommonUtil.checkOpenFuntionForHomeActivity();
			// Index of "call_service" in the enabled list, or -1 if absent; with seven functions
			// and call_service at index 5, the opening animation receives 5.
			int isInteractionPosition = -1;
			for(int i = 0;i<menuInfo.size();i++){
				if(menuInfo.get(i).equals("call_service")){
					isInteractionPosition = i;
					break;
				}
			}
			// 点击“＋”号时动画
			if (!(v.isSelected())) {
				// The centre view's selected flag doubles as the circle's open state: an
				// unselected view opens the circle, a selected one closes it, each over 500 ms.
				v.setSelected(true);
				MyAnimation.startAnimationBegging(isInteractionPosition, circle_layout, 500, locationQueu, locationMore,
						locationMenus, locationAdd, locationCircle);

			} else {
				v.setSelected(false);
				MyAnimation.startAnimationend(circle_layout, 500, locationQueu, locationMore, locationMenus, locationAdd, 0,
						locationCircle);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only between onResume and onPause, that is while this screen is in the foreground.
		UIApplication.isApplication = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		UIApplication.isApplication = false;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; an unregistered receiver left behind at
		// destruction is reported by Android as leaked.
		unregisterReceiver(receiver);
		super.onDestroy();
	}



	@Override
	public void onTabChanged(String viewTag) {
		// Circle icons lose their highlight and an open circle closes before the fragment switch,
		// so a tab press never leaves the circle showing over the new fragment.
		clearCircleSelectedState();
		hideCircleMenu();
		hideAllFragments(viewTag);
		showFragment(viewTag);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 清空 Items
		menu.clear();
		// 添加新的菜单
		if (getSupportFragmentManager().findFragmentByTag("more") == null || !getSupportFragmentManager().findFragmentByTag("more").isVisible()) {
			// The update item (id 0) is offered only while the "more" fragment is absent or
			// hidden; the exit item (id 1) is always added.
			menu.add(0, 0, 1, getString(R.string.update_data)).setIcon(android.R.drawable.ic_menu_upload);
		}
		menu.add(0, 1, 2, getString(R.string.exit)).setIcon(android.R.drawable.ic_menu_delete);
		// 系统默认菜单需要再调用
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids match those given in onPrepareOptionsMenu: 0 runs the data update, 1 the logout
		// request.
		switch (item.getItemId()) {
		case 0:
			new MyAsyncThread(this, new UpdateThread()).execute();
			break;
		case 1:
			new MyAsyncThread(this, new LogoutThread()).execute();
			break;
		default:
			break;

		}
		return false;
	}

	/**
	 * 动画第一次加载
	 */
	private void initCircleWidget() {
		if (menuTabGroup.getChildViewByTag("center")!= null) {
			circle_layout = (RelativeLayout) findViewById(R.id.main2_layout_circle);

			List<String> menuInfo =	CommonUtil.checkOpenFuntionForHomeActivity();
			
			// Only the 6- and 7-function layouts get click handlers. Each handler clears circle
			// and tab selection, closes the circle, then switches to a fixed fragment tag.
			if(menuInfo.size()>5){
				if(menuInfo.size() == 7){
					// With seven functions, icons one, two and three open queue, call_service and
					// more.
					findViewById(R.id.main2_iw_one).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearCircleSelectedState();
							v.setSelected(true);
							menuTabGroup.clearCheck();
							hideCircleMenu();

							hideAllFragments("queue");
							showFragment("queue");

						}
					});

					findViewById(R.id.main2_iw_two).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearCircleSelectedState();
							v.setSelected(true);
							menuTabGroup.clearCheck();
							hideCircleMenu();

							hideAllFragments("call_service");
							showFragment("call_service");
						}
					});
					findViewById(R.id.main2_iw_three).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearCircleSelectedState();
							v.setSelected(true);
							menuTabGroup.clearCheck();
							hideCircleMenu();

							hideAllFragments("more");
							showFragment("more");
						}
					});

					
				}else if(menuInfo.size() == 6){//只有6组功能
					
					// With six functions, icon one opens queue when index 4 is "queue". Otherwise
					// it is restyled as the call button and opens call_service. Icon two is
					// restyled as "more".
					if(menuInfo.get(4).equals("queue")){//无互动功能
						findViewById(R.id.main2_iw_one).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								clearCircleSelectedState();
								v.setSelected(true);
								menuTabGroup.clearCheck();
								hideCircleMenu();

								hideAllFragments("queue");
								showFragment("queue");

							}
						});
					}else{//无排队功能
						//将互动功能作为第四个功能
						findViewById(R.id.main2_iw_one).setBackgroundResource(R.drawable.menu_circle_call_btn);
						
						findViewById(R.id.main2_iw_one).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								clearCircleSelectedState();
								v.setSelected(true);
								menuTabGroup.clearCheck();
								hideCircleMenu();

								hideAllFragments("call_service");
								showFragment("call_service");

							}
						});
					}
					
					findViewById(R.id.main2_iw_two).setBackgroundResource(R.drawable.menu_more_layout);

					
					findViewById(R.id.main2_iw_two).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearCircleSelectedState();
							v.setSelected(true);
							menuTabGroup.clearCheck();
							hideCircleMenu();

							hideAllFragments("more");
							showFragment("more");
						}
					});
					
				}
				
			}
			
			ViewTreeObserver vto = circle_layout.getViewTreeObserver();
			if (vto != null) {
				// Sizes and screen coordinates are only valid after layout, so they are read in a
				// global layout callback.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						
						View menuFirstView = menuTabGroup.getChildAt(0);
						View menuLastView = menuTabGroup.getChildAt(menuTabGroup.getChildCount()-1);
						
						// Removed on the first call so that the resizing and coordinate capture
						// below run once.
						circle_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params2.alignWithParent = true;// 属性：对齐关联部件。
						params2.addRule(RelativeLayout.ABOVE, R.id.main_layout_center_lt01);// 属性：在siblings锚定上方（main_layout_center_lt01代表底部菜单布局）
						// The side margins keep the circle between the first and last tabs,
						// anchored just above the tab bar.
						params2.leftMargin = menuLastView.getWidth();
						params2.rightMargin = menuFirstView.getWidth();
						params2.bottomMargin = Util_G.dip2px(-17f);
						// Height is half the screen width minus both edge tabs plus 25 px each;
						// for example a 720 px screen with 144 px tabs gives (720-169-169)/2 =
						// 191.
						int h = (UIApplication.getInstance().getScreenWidth()-(menuLastView.getWidth()+25)-(menuFirstView.getWidth()+25))/2;

						params2.height = h;
						params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;

						circle_layout.setLayoutParams(params2);

						
						findViewById(R.id.main2_iw_one).getLocationOnScreen(locationQueu);
						findViewById(R.id.main2_iw_two).getLocationOnScreen(locationMenus);
						findViewById(R.id.main2_iw_three).getLocationOnScreen(locationMore);
						
						// The "+" position is then shifted left by half a tab width and up by one
						// tab height; a centre tab at (288, 1180) with 144x100 tabs becomes (216,
						// 1080).
						menuTabGroup.getChildViewByTag("center").getLocationOnScreen(locationAdd);
						//获取加号的位置
						
						locationAdd[0] = locationAdd[0] - menuLastView.getWidth()/2;
						locationAdd[1] = locationAdd[1] - menuLastView.getHeight();
						//获取圆圈的位置
						circle_layout.getLocationOnScreen(locationCircle);
						// Icon three is removed only after its coordinates were stored, so
						// locationMore still holds its position.
						List<String> menuInfo = CommonUtil.checkOpenFuntionForHomeActivity();
						if(menuInfo.size() < 7){// only the 7-item circle wires a third icon
							circle_layout.removeView(findViewById(R.id.main2_iw_three));
						}
					}
				});
			}

		}
	}

	/**
	 * Hides every fragment the manager holds in one transaction, including the target, which
	 * showFragment then shows again.
	 */
	private void hideAllFragments(String selectedViewAndFragmentTag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(selectedViewAndFragmentTag);
		// Nothing happens when the target is already visible, so selecting the current tab again
		// does not blank the screen.
		if (fragment == null || !fragment.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			List<Fragment> fragments = getSupportFragmentManager().getFragments();// 目前activity拥有的fragment
																					// 个数
			if (fragments != null && fragments.size() > 0) {
				for (Fragment f : fragments) {
					if (f != null) {
						ft.hide(f);
					}
				}
			}
			ft.commit();

		}
	}

	/**
	 * Reuses the fragment found by tag, or creates one through simpleFragmentFactory and adds it
	 * under the same tag so later lookups find it.
	 */
	private void showFragment(String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			ft.show(fragment);

		} else {
			ft.add(R.id.main2_container_lt, simpleFragmentFactory(tag), tag);
			
		}
		ft.commit();
	}

	/**
	 * Maps a tag to a new fragment; any unknown tag yields an EmptyFragment rather than null.
	 */
	private Fragment simpleFragmentFactory(String tag) {
		return "dining_table".equals(tag) ? new DiningTableFragment() : "takeout".equals(tag) ? new TakeOutFragment() : "booking"
				.equals(tag) ? new BookingFragment() : "menu".equals(tag) ? new MenuFragment() : "more".equals(tag) ? new MoreFragment()
				: "queue".equals(tag) ? new LazyQueuingFragment() : "call_service".equals(tag) ? new InteractionTwoCodeFragment() : new EmptyFragment();
	}

	/**
	 * Maps a tag to its tab layout, returning -1 for an unknown tag, which createMenuTab skips.
	 */
	private int simpleLayoutIDFactory(String tag) {
		return "dining_table".equals(tag) ? R.layout.menu_dining : "takeout".equals(tag) ? R.layout.menu_takeout : "booking".equals(tag) ? R.layout.menu_booking
				: "menu".equals(tag) ? R.layout.menu_menu : "more".equals(tag) ? R.layout.menu_more : "queue".equals(tag) ? R.layout.menu_queue
						: "call_service".equals(tag) ? R.layout.menu_call_service :"center".equals(tag) ? R.layout.menu_center :-1;
	}

	/**
	 * 是否显示"绿点",visibility为可见方式，0x00000000表示可见，
	 * 0x00000004表示不可见但支持控件，空间仍然存在,0x00000008表示不可见，且不支持控件
	 * ,空间不保留(将消失)
	 */
	public void setGreenPointVisibility(String menuViewTag, int visible) {

		// Looks for a child tagged "<menuViewTag>_green_point" inside the tab. Only the View
		// constants VISIBLE (0), INVISIBLE (4) and GONE (8) are applied; any other value, a
		// missing tab or a missing dot does nothing.
		if (menuTabGroup != null) {
			View view = menuTabGroup.getChildViewByTag(menuViewTag);
			if (view != null) {
				View greenPoint = view.findViewWithTag(menuViewTag.concat("_green_point"));
				if (greenPoint != null) {
					if (visible == 0 || visible == 4 || visible == 8) {
						greenPoint.setVisibility(visible);
					}
				}
			}
		}
	}

	/**
	 * 隐藏动画圆
	 */
	private void hideCircleMenu() {
		// Closes the circle only when it exists and is visible, so closing is not animated twice.
		if (circle_layout != null && circle_layout.getVisibility() == View.VISIBLE) {
			MyAnimation.startAnimationend(circle_layout, 500, locationQueu, locationMore, locationMenus, locationAdd, 0, locationCircle);
		}
	}

	/**
	 * 取消圆圈各个图标被选择状态，使清晰可见
	 */
	private void clearCircleSelectedState() {
		findViewById(R.id.main2_iw_one).setSelected(false);
		findViewById(R.id.main2_iw_two).setSelected(false);
		List<String> menuInfo =	CommonUtil.checkOpenFuntionForHomeActivity();
		// Guarded because with fewer than seven functions icon three is removed from the circle
		// after first layout, and findViewById would no longer find it.
		if(menuInfo.size() == 7){
			findViewById(R.id.main2_iw_three).setSelected(false);
		}

	}
	
	private void createMenuTab(int LayoutID, String tabTag) {
		// Each tab gets weight 1, so all tabs share the bar's width equally; a negative layout id
		// adds no tab.
		if (LayoutID >= 0) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
					1f);
			menuTabGroup.addView(getLayoutInflater().inflate(LayoutID, null), params, tabTag);
		}
	}

	/**
	 * 初始化底部菜单栏组
	 */
	private void initMenuTab() {
		
		List<String> menuInfo =	CommonUtil.checkOpenFuntionForHomeActivity();
		// With no function list, the bar gets just the "more" tab and no change listener.
		if (menuInfo==null) {//若没有权限显示菜单
			createMenuTab(R.layout.menu_more, "more");
			return ;
		}
		
		// Up to five functions become tabs in order. With more, entries 0 and 1, the centre "+",
		// then entries 2 and 3 fill the bar, and entries from index 4 live on the circle.
		if (menuInfo.size() <= 5) {//小于5个时顺序创建布局

			for (String subMenuTag : menuInfo) {
				createMenuTab(simpleLayoutIDFactory(subMenuTag), subMenuTag);
			}

		} else {//大于5个时分隔创建布局

			for (int i = 0; i < 2; i++) {
				createMenuTab(simpleLayoutIDFactory(menuInfo.get(i)), menuInfo.get(i));
			}

			createMenuTab(simpleLayoutIDFactory("center"), "center");

			for (int i = 2; i <4; i++) {
				createMenuTab(simpleLayoutIDFactory(menuInfo.get(i)), menuInfo.get(i));
			}

		}

		// Set after all tabs are added, so building the bar does not fire onTabChanged.
		menuTabGroup.setOnTabChangedListener(this);
		menuTabGroup.setMenuTextBold();
	}

	/**
	 * 设置哪一个tab选定
	 */
	private void setSelectedTabPosition() {
		Intent intent = this.getIntent();
		int menuTabCounts = CommonUtil.checkOpenFuntionForHomeActivity().size();
		// The caller can name the first tab through the "specified_first_opened_tag_name" extra.
		String requireSelectedTag = intent.getStringExtra("specified_first_opened_tag_name");

		// 按传入的tag选定相对应的tab
		if ("takeout".equals(requireSelectedTag) || "booking".equals(requireSelectedTag)) {
			menuTabGroup.setSelectedPosition(menuTabGroup.getLocationByTag(requireSelectedTag));
		} else {
			if (menuTabCounts <= 5 && "call_service".equals(requireSelectedTag)) {
				menuTabGroup.setSelectedPosition(menuTabGroup.getLocationByTag(requireSelectedTag));
			} else if(menuTabCounts > 5 && "call_service".equals(requireSelectedTag)){
				
				// With more than five functions, call_service sits on the circle rather than the
				// bar, so its fragment is shown directly without selecting a tab.
				showFragment("call_service");// 切换到互动功能
			} else{
				// Any other or absent tag selects the first tab.
				menuTabGroup.setSelectedPosition(0);
			}
		}

	}

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();// 创建Intent过滤器
		intentFilter.addAction(MessageBroadcastForFragment.TAG);// 添加接收广播的Action
		registerReceiver(receiver, intentFilter);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each press schedules a reset four seconds later. A first press shows a toast, and a
			// second press before the first reset fires exits the app.
			back_count++;
			// 开启定时器
			handler.sendEmptyMessageDelayed(0, 4000);
			switch (back_count) {
			case 1:// 按一次退出
				Toast.makeText(instance, "再按一次退出应用程序", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				AppManager.getAppManager().AppExit(instance);
				break;
			}
		}
		return false;
	}

	/**
	 * Back presses counted since the last reset by handler.
	 */
	private int back_count = 0;

	/**
	 * Any message resets the back-press count, so presses more than four seconds apart never add
	 * up to an exit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			back_count = 0;
		}
	};
	
	@Override
	public void showOrHide(String cmd, boolean isShowOrHide) {
		// Toggles the notify image inside the first tab; INVISIBLE rather than GONE keeps the tab
		// layout from shifting.
		View view = menuTabGroup.getChildAt(0);
		if(isShowOrHide){
			
			view.findViewById(R.id.home_img_notify2).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.home_img_notify2).setVisibility(View.INVISIBLE);
		}
	}
	
	// 接收全局变量的广播消息
	public class MessageBroadcastForFragment extends BroadcastReceiver {

		/**
		 * Inner rather than static so onReceive can call the activity's setGreenPointVisibility
		 * and findViewById; TAG is the only action registered for it.
		 */
		public final static String TAG = "com.dorvalix.broadcast.MESSAGE_BROADCAST";

		public final static String isReceiveFrom = "ISFROM";

		public final static String isReceiveFromSchedule = "SCHEDULE";

		public final static String isReceiveFromTwoCode = "TWOCODE";

		/**
		 * Values for the TAG_TYPE extra; onReceive here branches only on the ISFROM extra.
		 */
		public final static int TAG_TYPE_PUSH = 1;// push接收
		public final static int TAG_TYPE_NORMAL = 2;// 正常广播
		public final static int TAG_TYPE_INTERATION = 3;// 互动
		public final static int TAG_TYPE_NORMAL_TAKOUT = 4;// takeout设置
		public final static int TAG_TYPE_REQUEST_REFRESH = 5;// 刷新全部数据
		public final static String TAG_TYPE = "type"; // type
		public final static String TAG_BADGE = "badge";
		public final static String TAG_INSIGNIA = "insignia";
		public final static String TAG_BADGE_PUC = "badge_puc";
		public final static String TAG_BADGE_TUC = "badge_tuc";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (isReceiveFromSchedule.equals(intent.getStringExtra(isReceiveFrom))) {

				msgCounts_puc = intent.getIntExtra(TAG_BADGE_PUC, 0);// 未取号

				msgCounts_tuc = intent.getIntExtra(TAG_BADGE_TUC, 0);// 外卖未取号

				// A zero or negative count removes the dot with GONE; for example badge_puc=3
				// shows the booking dot while badge_tuc=0 hides the takeout dot.
				if (msgCounts_puc <= 0) {
					setGreenPointVisibility("booking", View.GONE);
				} else {
					setGreenPointVisibility("booking", View.VISIBLE);
				}
				if (msgCounts_tuc <= 0) {
					setGreenPointVisibility("takeout", View.GONE);
				} else {
					setGreenPointVisibility("takeout", View.VISIBLE);
				}

			}else if(isReceiveFromTwoCode.equals(intent.getStringExtra(isReceiveFrom))){
				
				//动画圆未处理互动数
				InteractionTwoCodeFragment.unTreatedNum = intent.getIntExtra(TAG_INSIGNIA, 0);

					// Without the tab group there is nowhere to show a badge, so only the stored
					// count is updated.
					if (menuTabGroup != null) {
						if (menuTabGroup.getChildViewByTag("center") != null) {
							
							List<String> menuInfo =	CommonUtil.checkOpenFuntionForHomeActivity();
							int isInteractionPosition = -1;
							for(int i = 0;i<menuInfo.size();i++){
								if(menuInfo.get(i).equals("call_service")){
									isInteractionPosition = i;
									break;
								}
							}
							
							if (InteractionTwoCodeFragment.unTreatedNum > 0) {
								setGreenPointVisibility("center", View.VISIBLE);
								// Call_service at index 4 sits on circle icon one and at index 5
								// on icon two, so the matching notify dot is toggled along with
								// the centre dot.
								if(isInteractionPosition==4){
									findViewById(R.id.interaction_img_notify1).setVisibility(View.VISIBLE);
								}else if(isInteractionPosition==5){
									findViewById(R.id.interaction_img_notify2).setVisibility(View.VISIBLE);
								}

							} else {
								setGreenPointVisibility("center", View.INVISIBLE);
								if(isInteractionPosition==4){
									findViewById(R.id.interaction_img_notify1).setVisibility(View.INVISIBLE);
								}else if(isInteractionPosition==5){
									findViewById(R.id.interaction_img_notify2).setVisibility(View.INVISIBLE);
								}

							}
						} else {  //无中间"+"按钮时

							// Without a centre button call_service is an ordinary tab, so its own
							// green dot carries the badge.
							if (InteractionTwoCodeFragment.unTreatedNum > 0) {
								// When the interaction fragment is on its untreated tab, its
								// title-bar notification is hidden because the count is already on
								// screen there.
								if(InteractionTwoCodeFragment.typeChange_interaction){//如果在互动功能的未处理选项卡，则关闭图上小三角，否则，无需关闭，单单开启显示绿点
									InteractionTwoCodeFragment.titlebar.setImageNotificationVisible(View.INVISIBLE);
								}

								setGreenPointVisibility("call_service", View.VISIBLE);
							} else {
								setGreenPointVisibility("call_service", View.INVISIBLE);
							}

						}
					}
					
			}


		}
	}

	// 更新数据
	class UpdateThread implements DataInterface {

		@Override
		public void getData() {

			try {
				// 返回状态正常的话
				if (FeedbackStatus.diningTable(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
					// 获取本地缓存文件
					byte[] content = Util_File.readFile("dinnerTable");
					String json = new String(content);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void setData() {

			try {
				// Posts {"type":0} to the options endpoint and keeps the raw reply in the shared
				// static field for getData.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", 0);

				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.service.example/2.3/GetOptions", jsonObject);

				Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");

			} catch (JSONException e) {
				e.printStackTrace();

			}

		}

	}
	
	/**
	 * Sends a logout request through setData, then uses getData to act on the reply.
	 */
	class LogoutThread implements DataInterface {

		@Override
		public void getData() {

			try {
				// 返回状态正常的话
				if (FeedbackStatus.logout(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
			
					// A successful logout blanks the stored password in "user_info", so a later
					// login must ask for it again, then closes this screen.
					SharedPreferences.Editor editor = HomeActivity.this.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
					editor.putString("password", "");
					editor.commit();
					
					HomeActivity.this.finish();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void setData() {

				// Posts an empty JSON object; the reply waits in the shared field until getData
				// checks it.
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.service.example/2.3/CorpLogout", new JSONObject());

		}

	}

}
