/*
 * Shows the queue list for the current account and lets the user reload it, page through it or
 * clear it on the server. Each network round trip follows one pattern: a setData method posts a
 * JSON body with queueLimit 0 and stores the raw reply in a static RESPONDING field of the thread
 * class. The matching getData then parses that field, updates the page counters and the load-more
 * footer, and hands the parsed QueueTypeInfo list to the adapter. A popup menu on the title bar
 * leads either to the settings screen, whose OK result triggers a fresh fetch, or to a confirm
 * dialog that runs the clear request.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorvalix.adapter.LazyQueuAdapter;
import com.dorvalix.adapter.LazyQueuAdapter_;
import com.dorvalix.app.queue.LazyQueuSet;
import com.dorvalix.app.widget.ChangePswDialog;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.model.QueueTypeInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_LazyQueu;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadLazyQueuing;
import com.dorvalix.util.DateUtil;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyQueuing extends BaseFragmentActivity implements
		DataInterface, OnScrollChangeListener {

	/**
	 * Intent action the receiver is registered for; a broadcast with this action asks the screen
	 * to rerun its initial fetch.
	 */
	public static String BroadcastReceiverLazyQueuingTag = "com.dorvalix.app.LazyQueuing";

	/**
	 * Request code for the settings screen; onActivityResult matches it to know a returned
	 * RESULT_OK came from that screen.
	 */
	public static final int REQUEST_CODE = 3;

	private TitleBar titlebar;
	public MyListView listView;

	/**
	 * Public so the broadcast receiver can rerun the same fetch object; it is built with this
	 * activity as both context and DataInterface.
	 */
	public MyAsyncThreadLazyQueuing asyncThread;
	/**
	 * Deep copy of the last non-empty parsed list; this copy, not arrangList itself, is what the
	 * adapter gets on success.
	 */
	private LinkedList<QueueTypeInfo> arrangContentList;
	private LinkedList<QueueTypeInfo> arrangList;
	/**
	 * Holds only the page most recently fetched by LoadAsyncTask; it is appended to the adapter
	 * rather than replacing its rows.
	 */
	private LinkedList<QueueTypeInfo> nextPageList;

	private LazyQueuAdapter_ mAdapter;
	PullToRefreshExpandableListView mPullRefreshListView;

	/**
	 * Static and overwritten by every successful reply, so any reader sees the company name from
	 * the latest response.
	 */
	public static String corpName;

	private LazyQueuDataReceiver dataReceiver;

	private LinearLayout tip_lt;

	/**
	 * Index of the last row on screen, kept current by onScrollChange.
	 */
	private int visibleLastIndex = 0;

	private LazyQueuAdapter adapter;

	private View loadMoreView;
	private TextView loadMoreButton;
	/**
	 * Paging state taken from the server reply in LoadAsyncTask; every getData shows the footer
	 * only while totalPage is greater than currentPage.
	 */
	private int totalPage = 0;
	private int currentPage = 0;

	ExpandableListView mQueueList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lazyqueue_layout);

		tip_lt = (LinearLayout) findViewById(R.id.lazy_layout_lt);
		tip_lt.setVisibility(View.GONE);
		// The fetch starts before getWidget runs; its setData and getData are the two methods this
		// activity implements below.
		asyncThread = new MyAsyncThreadLazyQueuing(this, this);
		asyncThread.execute();
		getWidget();
		initMiniPop();
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBrodcast();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataReceiver);
	}

	public void getWidget() {

		listView = (MyListView) findViewById(R.id.queue_listView);
		titlebar = (TitleBar) findViewById(R.id.queue_titleBar);

		mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.id_queue_listView);

		// The pull-to-refresh wrapper owns the real ExpandableListView; the group indicator and
		// cache colour hint are set on that inner view.
		mQueueList = mPullRefreshListView.getRefreshableView();
		mQueueList.setGroupIndicator(null);
		

		mPullRefreshListView.getRefreshableView().setCacheColorHint(0);
		mPullRefreshListView.setShowIndicator(false);
		// Only pulling down from the top is allowed, so no pull-up gesture competes with the
		// load-more footer.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mAdapter = new LazyQueuAdapter_(getSupportFragmentManager(), arrangList, this);
		System.out.println("mAdapter-->>"+  mAdapter.getGroupCount());
		mQueueList.setAdapter(mAdapter);
		
		mQueueList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				System.out.println("groupPosition-->>"+groupPosition);
				// Returning false leaves the default expand and collapse behaviour in place.
				return false;
			}
		});

		titlebar.setTitle(R.string.bar_title18);
		titlebar.setImageNotificationVisible(View.INVISIBLE);
		titlebar.setVisibility(View.INVISIBLE, titlebar.btn_left);
		titlebar.setBackground(R.drawable.btn_more, titlebar.btn_right);
		titlebar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {

			@Override
			public void onClick() {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				TextView tv = new TextView(LazyQueuing.this);
				String str = "打开网络打印机打开网络";
				// The popup width is the pixel width of this fixed string in the default TextView
				// paint, so it scales with the font size rather than using a constant.
				int w = (int) tv.getPaint().measureText(str);

				popupWindow.setWidth(w);
				// The x offset pushes the popup toward the right edge; for example, a 1080 px wide
				// screen with a 120 px right button gives 1080 - 120 - 2 = 958.
				popupWindow.showAsDropDown(titlebar, dm.widthPixels
						- titlebar.getRightButtonWidth() - 2, 0);
			}
		});

		// Both lists are created here, after mAdapter was built above, so later getData calls find
		// non-null lists to replace.
		arrangList = new LinkedList<QueueTypeInfo>();
		arrangContentList = new LinkedList<QueueTypeInfo>();
		adapter = new LazyQueuAdapter(arrangList, this);
		// The plain list starts hidden; the expandable list shows the queues, while paging and the
		// footer act on this one.
		listView.setVisibility(View.GONE);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (TextView) loadMoreView
				.findViewById(R.id.loadMoreButton);

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new MyAsyncThread, so a thread object is never reused for a
				// second page request.
				new MyAsyncThread(LazyQueuing.this, new LoadAsyncTask())
						.execute();
			}
		});
		listView.setScrollChangeListener(this);
	}

	@Override
	public void setData() {
		JSONObject jObj = new JSONObject();
		// Cleared before the request so that a failed parse does not leave the previous reply's
		// items in this field.
		arrangList = new LinkedList<QueueTypeInfo>();
		try {
			jObj.put("queueLimit", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Util_HttpClient httpClient = new Util_HttpClient();
		// The reply goes into a static field, not a return value; getData reads it back, so
		// setData must finish before getData runs.
		MyAsyncThreadLazyQueuing.RESPONDING = httpClient.getPostResult(
				"https://api.example/1.7/Queue/getList", jObj);
	}

	@Override
	public void getData() {

		try {
			UpdateDialog upDialog = UpdateDialog.newInstance();
			// The raw reply is passed to UpdateDialog before parsing, so that dialog sees it even
			// when the JSON turns out to be invalid.
			upDialog.show(this, MyAsyncThreadLazyQueuing.RESPONDING);
			JSONObject object = new JSONObject(
					MyAsyncThreadLazyQueuing.RESPONDING);

			String responseStatus = object.getString("responseStatus");
			String alertMsg = object.getString("alertMsg");
			// Removing the footer before adding it keeps it from being attached twice; when no
			// pages remain, currentPage resets to 0 so the next paging starts over.
			if (totalPage > currentPage) {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(loadMoreView);
			} else {
				listView.removeFooterView(loadMoreView);
				currentPage = 0;
			}

			// The status is matched with contains, so any status string that includes 200 counts
			// as success.
			if (responseStatus.contains("200")) {
				corpName = object.getString("corpName");
				String data = object.getString("data");
				JsonListResolver JsonListRevolver = new JsonListResolver(
						new JsonParse_LazyQueu(data));
				arrangList = (LinkedList<QueueTypeInfo>) JsonListRevolver
						.getLists();
				if (arrangList.size() > 0) {
					// The adapter gets a deep copy, so later changes to arrangList do not reach
					// the rows on screen.
					arrangContentList = (LinkedList<QueueTypeInfo>) Util_G
							.deepCopy(arrangList);
					adapter.resetData(arrangContentList);
				} else {
					// An empty list shows the tip layout and leaves the adapter's existing rows as
					// they are.
					tip_lt.setVisibility(View.VISIBLE);
				}
			} else {
				Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			LogUtil.e("error=" + e.getMessage());
			tip_lt.setVisibility(View.VISIBLE);
		}

	}

	// 初始化mini PopuWindow
	public PopupWindow popupWindow;

	public void initMiniPop() {
		// Each string in the array becomes one row of the popup menu; the row position, not its
		// text, decides the action below.
		String[] strArr = getResources().getStringArray(R.array.arrays_lazyqueu);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < strArr.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", strArr[i]);
			data.add(map);
		}
		SimpleAdapter popAdapter = new SimpleAdapter(this, data,
				R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });
		View view = LayoutInflater.from(this).inflate(R.layout.list_view, null);
		ListView listViewmini = (ListView) view.findViewById(R.id.listView);
		listViewmini.setAdapter(popAdapter);

		listViewmini.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				switch (position) {
				case 0:
					// CLEAR_TOP reuses a settings screen already in the back stack; its RESULT_OK
					// later comes back through onActivityResult.
					Intent mintent = new Intent(LazyQueuing.this,
							LazyQueuSet.class);
					mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(mintent, REQUEST_CODE);
					break;

				case 1:
					boolean haveData = false;
					// Scans the adapter's rows for any queue type whose inner list is non-empty;
					// that choice only decides which confirm message is shown.
					for (QueueTypeInfo item : adapter.getListData()) {
						if(item.getArrangList().size()>0) {
							haveData = true;
							break;
						}
					}
					
					if (haveData) { //已经有内容，需要询问是否清除所有
						failureSaveDialog();
					} else {
						clearDialog();
					}

					break;
				default:
					break;
				}
			}
		});
		// 实例化popupWindow
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it, and the
		// interceptor also dismisses it on ACTION_OUTSIDE.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				// Returning false lets the event continue to the popup's own handling.
				return false;
			}
		});
	}

	/**
	 * Reload task started after the settings screen returns OK; unlike getData it also clears the
	 * adapter on an empty reply or an error.
	 */
	class AsycnTasks extends AsyncTask<String, String, String> {
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the empty-state tip before the request so an earlier empty result does not
			// stay on screen while loading.
			if (tip_lt.getVisibility() == View.VISIBLE) {
				tip_lt.setVisibility(View.GONE);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jObj = new JSONObject();
			arrangList = new LinkedList<QueueTypeInfo>();

			try {
				jObj.put("queueLimit", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();

			}
			Util_HttpClient httpClient = new Util_HttpClient();
			result = httpClient.getPostResult(
					"https://api.example/1.7/Queue/getList", jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Ends the list's refresh state first, so it finishes even when parsing below throws.
			listView.onRefreshComplete();

			try {
				UpdateDialog upDialog = UpdateDialog.newInstance();
				upDialog.show(LazyQueuing.this, result);

				JSONObject object = new JSONObject(result);
				String responseStatus = object.getString("responseStatus");
				String alertMsg = object.getString("alertMsg");
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}

				if (responseStatus.contains("200")) {
					corpName = object.getString("corpName");
					String data = object.getString("data");
					JsonListResolver JsonListRevolver = new JsonListResolver(
							new JsonParse_LazyQueu(data));
					arrangList = (LinkedList<QueueTypeInfo>) JsonListRevolver
							.getLists();
					if (arrangList.size() > 0) {
						arrangContentList = (LinkedList<QueueTypeInfo>) Util_G
								.deepCopy(arrangList);
						adapter.resetData(arrangContentList);

					} else {
						// Resetting with the empty list clears rows left from an earlier fetch
						// before the tip is shown.
						adapter.resetData(arrangList);
						tip_lt.setVisibility(View.VISIBLE);
					}
				} else if (responseStatus.contains("102")) {
					ChangePswDialog.openDialog(LazyQueuing.this);
					Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
				} else {
					Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				LogUtil.e("error=" + e.getMessage());
				// On an error the adapter is reset with whatever arrangList holds, which is the
				// empty list from doInBackground unless parsing had already replaced it.
				adapter.resetData(arrangList);
				tip_lt.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Last visible index is first plus count minus one; for example, first 4 with 6 visible
		// gives 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// For an adapter with 10 rows, itemsLastIndex is 9 and lastIndex is 10.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;

	}

	// 加载下一页
	class LoadAsyncTask implements DataInterface {

		/**
		 * Builds the same queueLimit 0 request as the first fetch; the reply is left in
		 * MyAsyncThread.RESPONDING for getData.
		 */
		@Override
		public void setData() {
			if (tip_lt.getVisibility() == View.VISIBLE) {
				tip_lt.setVisibility(View.GONE);
			}
			nextPageList = new LinkedList<QueueTypeInfo>();
			JSONObject jObj = new JSONObject();
			Util_HttpClient httpClient = new Util_HttpClient();
			try {
				jObj.put("queueLimit", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"https://api.example/1.7/Queue/getList", jObj);

		}

		@Override
		public void getData() {
			try {
				JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				String alertMsg = object.getString("alertMsg");
				corpName = object.getString("corpName");
				// The counters come from the reply before the status check, so a non-200 reply
				// that carries them still moves the paging state.
				totalPage = object.getInt("totalPage");
				currentPage = object.getInt("currentPage");

				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}
				if (responseStatus.contains("200")) {
					String data = object.getString("data");
					JsonListResolver jsonListResolver = new JsonListResolver(
							new JsonParse_LazyQueu(data));
					nextPageList = (LinkedList<QueueTypeInfo>) jsonListResolver
							.getLists();
					// Appends the page to the rows already shown instead of replacing them.
					adapter.addListData(nextPageList);
				} else {
					Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				LogUtil.e("error=" + e.getMessage());
			}
		}

	}

	/**
	 * 清除所有
	 */
	class ClearArrangThread implements DataInterface {

		/**
		 * Posts to the clear endpoint; the reply is expected to carry the remaining queue data,
		 * which getData shows in place of the old rows.
		 */
		@Override
		public void setData() {

			JSONObject jObj = new JSONObject();
			arrangList = new LinkedList<QueueTypeInfo>();

			try {
				jObj.put("queueLimit", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();

			}
			Util_HttpClient httpClient = new Util_HttpClient();
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"https://api.example/1.7/Queue/clear", jObj);
		}

		@Override
		public void getData() {
			try {
				JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				String alertMsg = object.getString("alertMsg");
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}

				if (responseStatus.contains("200")) {
					String data = object.getString("data");
					JsonListResolver JsonListRevolver = new JsonListResolver(
							new JsonParse_LazyQueu(data));

					arrangList = (LinkedList<QueueTypeInfo>) JsonListRevolver
							.getLists();
					if (arrangList.size() > 0) {
						arrangContentList = (LinkedList<QueueTypeInfo>) Util_G
								.deepCopy(arrangList);
						adapter.resetData(arrangContentList);
					} else {
						adapter.resetData(arrangList);
					}
					// On success the server's message is shown only when it is non-empty, while on
					// failure it is always shown with an exclamation mark.
					if (!alertMsg.equals("")) {
						Util_G.DisplayToast(alertMsg, Toast.LENGTH_SHORT);
					}

				} else {
					Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				LogUtil.e("error=" + e.getMessage());
			}
		}
	}

	/**
	 * Confirm dialog used when some queue type still has entries; confirming starts a new
	 * ClearArrangThread and cancel only closes the dialog.
	 */
	public void failureSaveDialog() {
		final Dialog dialog = new Dialog(LazyQueuing.this, R.style.AliDialog);

		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.ask_for_sure_clear_all));
		customDialog.setPositiveButton(getString(R.string.confirm),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						MyAsyncThread asyncThread = new MyAsyncThread(
								LazyQueuing.this, new ClearArrangThread());
						asyncThread.execute();
					}
				});

		customDialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	/**
	 * Same flow as failureSaveDialog, only with the shorter message used when no queue type has
	 * entries.
	 */
	public void clearDialog() {
		final Dialog dialog = new Dialog(LazyQueuing.this, R.style.AliDialog);

		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.ask_for_sure_clear_all_lite));
		customDialog.setPositiveButton(getString(R.string.confirm),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						MyAsyncThread asyncThread = new MyAsyncThread(
								LazyQueuing.this, new ClearArrangThread());
						asyncThread.execute();
					}
				});

		customDialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	// 接收页面一值返回来的广播
	public class LazyQueuDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The stored count defaults to 0 when no value is saved, which takes the first branch.
			SharedPreferences openFuntionNum = getSharedPreferences(
					"openFuntionNum", MODE_PRIVATE);

			int type_num = openFuntionNum.getInt("num", 0);

			// A count of 5 or less checks the home flag of MainActivity and a higher count checks
			// MainActivity2; the fetch reruns only when that flag is set and the thread object
			// exists.
			if (type_num <= 5) {
				if (asyncThread != null && MainActivity.IS_HOME) {
					asyncThread.execute();
				}
			} else {
				if (asyncThread != null && MainActivity2.IS_HOME) {
					asyncThread.execute();
				}

			}
		}
	}

	public void registerBrodcast() {
		dataReceiver = new LazyQueuDataReceiver();
		IntentFilter filter = new IntentFilter(BroadcastReceiverLazyQueuingTag);
		registerReceiver(dataReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_CODE with RESULT_OK starts a reload; every other result just falls through
		// to the superclass.
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				AsycnTasks ascyntask = new AsycnTasks();
				ascyntask.execute();
				break;
		
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 以下为打印显示内容
	 */
	public String getmessage(String logoName, String serialNumber, int currentNum, int peopleNum) {
		// Builds a multi-line ticket text: logo name, category, current number, people ahead, a
		// fixed message and the formatted current time.
		StringBuffer message = new StringBuffer();
		message.delete(0, message.length());
		message.append(logoName);
		message.append("\n");
		message.append(getString(R.string.queu_category) + serialNumber);
		message.append("\n");
		message.append(getString(R.string.queu_station) + currentNum);
		message.append("\n");
		// People ahead is currentNum minus peopleNum; for example, 12 and 9 give 3.
		message.append(getString(R.string.queu_pep_front) + (currentNum - peopleNum) + getString(R.string.queu_people));
		message.append("\n");
		message.append("\n");
		message.append(getString(R.string.queu_msg));
		message.append("\n");
		message.append(DateUtil.getFormatedTime(System.currentTimeMillis()));
		// The trailing blank lines pad the end of the printed text.
		message.append("\n");
		message.append("\n");
		message.append("\n");
		message.append("\n");
		return message.toString();
	}

}
