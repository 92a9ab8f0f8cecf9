/*
 * Shows a paged list of call-service entries fetched from a remote list endpoint and lets the user
 * change one entry's status through a popup. The first page is loaded by
 * MyAsyncThreadInteractionTwoCode calling this fragment's setData and then getData.
 * Pull-to-refresh reloads page one through AsycnTasks, the footer button appends later pages
 * through NextPageDataThread, and broadcasts to CallDataReceiver rerun the first-page or push
 * loader. On a 200 status each loader overwrites the shared currentPage, totalPage and
 * unTreatedNum fields and updates the adapter, and the loaders announce unTreatedNum on the
 * message broadcast. A row tap records the row position and holder, the status popup picks a
 * value, and UpdataAsycn posts it and replaces the rows with the server's reply.
 */
package com.dorvalix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.adapter.InteractionTwocodeAdapter;
import com.dorvalix.app.Login;
import com.dorvalix.app.R;
import com.dorvalix.app.service.TwoDimensionalCode;
import com.dorvalix.app.widget.ChangePswDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.OnScrollChangeListener;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.CallServicesInfo;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadInteractionTwoCode;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动->二三码
 * 
 */
public class InteractionTwoCodeFragment extends Fragment implements
		DataInterface, OnScrollChangeListener {

	/**
	 * Static, so the title bar of the most recently created view can be reached without an
	 * instance; getWidget assigns it.
	 */
	public static TitleBar titlebar;
	/**
	 * Intent action that CallDataReceiver is registered for in onCreate; the integer extra "type"
	 * on such intents picks which loader runs.
	 */
	public static String BroadcastReceiverInteractionTwoCodeTag = "com.dorvalix.app.InteractionTwoCode";
	/**
	 * Page last loaded; first-page loads reset it to 1 and every 200 reply overwrites it with the
	 * server's currentPage, so NextPageDataThread asks for the page after the one the server last
	 * reported.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until the first 200 reply, so before then currentPage < totalPage is false and the
	 * footer loader sends no request.
	 */
	private int totalPage;
	public static boolean typeChange_interaction = true;
	/**
	 * Rows of the latest first-page reply; each first-page loader starts a new list before
	 * parsing, so rows never pile up across reloads.
	 */
	private LinkedList<CallServicesInfo> itemList_services;
	/**
	 * Rows of one further page; NextPageDataThread.setData recreates it and its getData hands it
	 * to the adapter.
	 */
	private LinkedList<CallServicesInfo> itemListNextPage;
	/**
	 * Rows returned by a status update; the popup click recreates it before each UpdataAsycn run
	 * so replies never mix.
	 */
	private LinkedList<CallServicesInfo> itemList_Update;

	private InteractionTwocodeAdapter adapter;
	private LinearLayout tip_lt;

	private LayoutInflater inflater;
	private PopupWindow myPopupWindow;
	/**
	 * Pull-to-refresh list whose footer the loaders add or remove depending on whether more pages
	 * remain.
	 */
	public MyListView mylistView;
	private TextView loadMoreButton;
	private View loadMoreView;
	private EditText et_hide;
	/**
	 * List handed to the adapter, taken from Util_G.deepCopy of itemList_services rather than the
	 * list the loaders keep refilling.
	 */
	private LinkedList<CallServicesInfo> contaner;
	/**
	 * Last visible row index, kept current by onScrollChange.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * Static count sent as the "insignia" extra on the message broadcast; set from server replies,
	 * lowered locally by some status choices, and checked by onResume to decide on a refresh.
	 */
	public static int unTreatedNum = 0;
	private CallDataReceiver msgReceiver;
	public MyAsyncThreadInteractionTwoCode asyncThread; // 异步获取二三码的数据
	public MyAsyncThreadPic pushAsyncThread; // 推送异步获取二三码的数据

	public PopupWindow popupWindow;

	/**
	 * Status options shown in myPopupWindow, in server order with a cancel entry appended last;
	 * the popup's click position indexes this list directly.
	 */
	private List<MobleTwoTuple<Integer, String>> buttons;

	static DisplayMetrics metrics;

	/**
	 * Adapter position of the row whose popup is open; set by the adapter callback and read by the
	 * popup click and by UpdataAsycn.
	 */
	private int selectePosition;
	/**
	 * Holder of that row; UpdataAsycn shows its pBar while the update runs and hides it
	 * afterwards.
	 */
	public InteractionTwocodeAdapter.ViewHolder viewHolder;

	/**
	 * statusValue and contentId carry the chosen change from the popup click to
	 * UpdataAsycn.doInBackground, which reads them off the UI thread.
	 */
	private int statusValue;
	private int contentId;

	private boolean isFrist = false;
	private Handler mHandler;

	/**
	 * Static load mode; CallDataReceiver resets it to DEFAULT_TYPE before starting either loader.
	 */
	public static LoadType loadType = LoadType.DEFAULT_TYPE;

	public static enum LoadType {
		DEFAULT_TYPE, ORDER_TYPE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Registered on the activity here and unregistered in onDestroy, so broadcasts reach this
		// fragment from creation until destruction, not only while it is visible.
		msgReceiver = new CallDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(InteractionTwoCodeFragment.BroadcastReceiverInteractionTwoCodeTag);
		getActivity().registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because getWidget, initMiniPop and initPopUpWindows all inflate views with it;
		// onViewCreated depends on this having run first.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_interactiontwocode_main,
				container, false);
		getWidget(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both popups are built before any load starts; initPopUpWindows runs with an empty button
		// list here so that myPopupWindow exists before a row callback can show it.
		initMiniPop();
		initPopUpWindows();
		mHandler = new Handler();
		// First-page load with this fragment as the DataInterface: setData fetches page 1 into the
		// thread's static RESPONDING field and getData parses it.
		asyncThread = new MyAsyncThreadInteractionTwoCode(getActivity(), this);
		asyncThread.execute();

		/* 推送线程 */
		pushAsyncThread = new MyAsyncThreadPic(getActivity(), new PushThread());
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A positive count asks the list to refresh when the fragment returns to the foreground; a
		// count of 0 leaves the current rows as they are.
		if (InteractionTwoCodeFragment.unTreatedNum > 0) {
			mylistView.onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(msgReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Builds the title bar's "more" menu from a string array resource, putting each label into a
	 * one-key map for SimpleAdapter; position 0 opens the TwoDimensionalCode screen and any other
	 * row only closes the popup.
	 */
	public void initMiniPop() {
		String[] s = getResources().getStringArray(R.array.arrays_acteraction_twocode);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < s.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", s[i]);
			list.add(map);
		}

		final SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
				R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });

		View view = inflater.inflate(R.layout.list_view, null);
		final ListView listViewmini = (ListView) view
				.findViewById(R.id.listView);
		listViewmini.setAdapter(adapter);
		listViewmini.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				popupWindow.dismiss();
				switch (position) {
				case 0:
					Intent mintent = new Intent(getActivity(),
							TwoDimensionalCode.class);
					startActivity(mintent);

					break;

				default:
					break;
				}

			}
		});
		// Focusable popup of wrapped size; its width is set again from a measured text width each
		// time the right title button shows it.
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A touch outside closes the popup; returning false lets every touch go on to the popup's
		// normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Binds the views and wires the title bar, pull-to-refresh and footer button; loadMoreView is
	 * inflated but not attached, which the loaders do once a reply shows more than one page.
	 */
	public void getWidget(View view) {
		et_hide = (EditText) view.findViewById(R.id.et_hide);
		tip_lt = (LinearLayout) view.findViewById(R.id.lazy_layout_lt);
		mylistView = (MyListView) view.findViewById(R.id.queue_listView);
		titlebar = (TitleBar) view.findViewById(R.id.interaction_titleBar);
		titlebar.setTitle(R.string.interaction_title_twocode);
		titlebar.setImageNotificationVisible(View.INVISIBLE);
		titlebar.setVisibility(View.INVISIBLE, titlebar.btn_left);
		titlebar.setBackground(R.drawable.btn_more, titlebar.btn_right);
		titlebar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				// Measures a fixed label at the 16-size text dimension to size the popup, then
				// drops it below the title bar, shifted right by screen width minus right button
				// width minus 2, e.g. 1080 - 120 - 2 = 958 for a 120-pixel button.
				final DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				TextView tv = new TextView(getActivity());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.textsize_16));
				int width = (int) tv.getPaint().measureText("打开网络打印");
				popupWindow.setWidth(width);
				popupWindow.showAsDropDown(titlebar, metrics.widthPixels
						- titlebar.getRightButtonWidth() - 2, 0);
			}
		});
		mylistView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a new AsycnTasks, which reloads page 1 and calls
				// onRefreshComplete when its reply arrives.
				new AsycnTasks().execute();
			}
		});

		// 为listView添加尾部
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		loadMoreButton = (TextView) loadMoreView
				.findViewById(R.id.loadMoreButton);
		// 底部加载更多按钮
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new MyAsyncThread per tap, with NextPageDataThread as its DataInterface, so a
				// tap at the last page still runs and reaches the last-page toast.
				new MyAsyncThread(getActivity(),
						new NextPageDataThread()).execute(); // 加载下一页数据
			}
		});

		mylistView.setScrollChangeListener(this);
	}

	// 在子线程中请求第一页数据
	@Override
	public void setData() {
		// Always asks for page 1 and starts a fresh itemList_services, so getData rebuilds the
		// rows instead of appending; the raw reply is left in the static RESPONDING field for
		// getData.
		currentPage = 1;
		itemList_services = new LinkedList<CallServicesInfo>();

		JSONObject jObj = new JSONObject();

		try {
			jObj.put("page", currentPage);

		} catch (JSONException e1) {
			LogUtil.e("MyAsyncThreadInteractionTwoCode", "exception=" + e1.getMessage());
			e1.printStackTrace();
		}
		MyAsyncThreadInteractionTwoCode.RESPONDING = new Util_HttpClient().getPostResult(
				"https://mobile.service.example/2.3/CallServiceList", jObj);
	}

	@Override
	public void getData() {
		JSONObject object;
		try {
			// Parses the reply that setData stored: a 200 status updates paging and the count,
			// rebuilds the status buttons when present and collects rows; 201 or any other status
			// zeroes the count; unparsable JSON or a missing key shows the empty-state tip.
			UpdateDialog.newInstance().showDialog(getChildFragmentManager(), MyAsyncThreadInteractionTwoCode.RESPONDING);
			object = new JSONObject(MyAsyncThreadInteractionTwoCode.RESPONDING);
			String responseStatus = object.getString("responseStatus");
			object.getString("alertMsg");

			// contains rather than equals, so any status text holding 200 takes this branch, and
			// it is tested before 201.
			if (responseStatus.contains("200")) {
				totalPage = object.getInt("totalPage");
				currentPage = object.getInt("currentPage");
				unTreatedNum = object.getInt("unTreatedNum");

				// Cleared in place rather than replaced, because the popup click reads buttons
				// through the field; a reply without a buttons key leaves the list empty and the
				// popup is not rebuilt.
				if (buttons != null) {
					buttons.clear();
				} else {
					buttons = new ArrayList<MobleTwoTuple<Integer, String>>();
				}
				if (object.has("buttons")) {
					JSONArray buttonsArray = object.getJSONArray("buttons");
					for (int i = 0; i < buttonsArray.length(); i++) {
						JSONObject buttonObj = buttonsArray.getJSONObject(i);
						MobleTwoTuple<Integer, String> mobleTwoTuple = new MobleTwoTuple<Integer, String>();
						mobleTwoTuple.setA(buttonObj.getInt("value"));
						mobleTwoTuple.setB(buttonObj.getString("name"));
						buttons.add(mobleTwoTuple);
					}
					// A cancel entry built from -1 and the cancel string goes last, e.g. three
					// server buttons give four rows with cancel at index 3, where the popup click
					// returns early.
					MobleTwoTuple<Integer, String> mobleTwoTuple = new MobleTwoTuple<Integer, String>();
					mobleTwoTuple.setA(-1);
					mobleTwoTuple.setB(getResources().getString(R.string.cancel));
					buttons.add(mobleTwoTuple);
					// Rebuilt only when buttons arrive, so the popup rows match the new list.
					initPopUpWindows();
				}

				JSONArray jsonArray = new JSONArray(object.getString("data"));
				for (int i = 0; i < jsonArray.length(); i++) {
					CallServicesInfo info = new CallServicesInfo();
					JSONObject object2 = (JSONObject) jsonArray.get(i);
					info.setCallTime(object2.getString("callTime"));
					info.setCallContent(object2.getString("callContent"));
					info.setSeatsName(object2.getString("seatsName"));
					info.setContentId(object2.getInt("contentId"));
					info.setStatusValue(object2.getInt("statusValue"));
					itemList_services.add(info);
				}
				// The footer is removed before being added so repeated loads never attach it
				// twice; e.g. currentPage 1 of totalPage 3 shows it, 3 of 3 hides it.
				if (totalPage > currentPage) {
					// 取得总页数>当前页，就把加载更多按钮加到ListView的尾部
					mylistView.removeFooterView(loadMoreView);
					mylistView.addFooterView(loadMoreView);
				} else {
					mylistView.removeFooterView(loadMoreView); // 已经没有数据，就把用于加载更多的按钮去除
				}

			} else if (responseStatus.contains("201")) {
				unTreatedNum = 0;

			} else {// 采取默认的值
				unTreatedNum = 0;

			}
		} catch (JSONException e) {
			LogUtil.e("error=" + e.getMessage());
			e.printStackTrace();
			tip_lt.setVisibility(View.VISIBLE);

		}

		// Sent on every path, even after a parse error, when it carries the count as it stood
		// before this reply.
		getActivity().sendBroadcast(
				new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
						.putExtra("insignia", unTreatedNum).putExtra("type", 2)
						.putExtra("ISFROM", "TWOCODE"));

		// itemList_services is null only if setData has not run; an empty list shows the tip and
		// leaves the adapter's rows untouched.
		if (itemList_services != null && itemList_services.size() > 0) {
			try {
				// If deepCopy throws, contaner stays as this empty list and the adapter receives
				// no rows.
				contaner = new LinkedList<CallServicesInfo>();
				contaner = (LinkedList<CallServicesInfo>) Util_G
						.deepCopy(itemList_services);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (java.lang.ClassNotFoundException e) {
				e.printStackTrace();
			}
			// The adapter and its row callback are made once; later loads only call resetList.
			if (adapter == null) {
				adapter = new InteractionTwocodeAdapter(getActivity(),
						contaner);
				adapter.setCallback(new InteractionTwocodeAdapter.onCallback() {

					@Override
					public void callBack(int position,
							InteractionTwocodeAdapter.ViewHolder holder) {
						// Records which row was tapped and its holder before showing the status
						// popup centred on the top view; the popup click and UpdataAsycn rely on
						// both.
						selectePosition = position;
						viewHolder = holder;
						myPopupWindow.showAtLocation((View) getView().findViewById(
								R.id.top), Gravity.CENTER, 0, 0);
					}
				});
				mylistView.setAdapter(adapter);
			} else {
				adapter.resetList(contaner);
			}
			tip_lt.setVisibility(View.GONE);
		} else {
			tip_lt.setVisibility(View.VISIBLE);
		}
	}

	// 根据 buttons 构建状态选择弹窗
	public void initPopUpWindows() {

		// Builds the status popup from buttons, one row per entry including cancel; a null list is
		// replaced by an empty one so the popup can be made before any reply.
		if (myPopupWindow != null) {
			myPopupWindow = null;
		}
		if (buttons == null) {
			buttons = new ArrayList<MobleTwoTuple<Integer, String>>();
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < buttons.size(); i++) {
			MobleTwoTuple<Integer, String> mobleTwoTuple = buttons.get(i);
			map = new HashMap<String, Object>();
			map.put("text", mobleTwoTuple.getB());
			list.add(map);
		}

		SimpleAdapter madapter = new SimpleAdapter(getActivity(), list,
				R.layout.list_item_twocode_pop, new String[] { "text" },
				new int[] { R.id.twocode_pop_tv_options });

		View v = inflater.inflate(R.layout.list_view_pop, null);
		final ListView listViewmini = (ListView) v.findViewById(R.id.listView);
		listViewmini.setDivider(null);
		listViewmini.setAdapter(madapter);
		listViewmini.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				myPopupWindow.dismiss();
				// The last row is the appended cancel entry, so tapping it only closes the popup.
				if (position == (buttons.size() - 1)) {
					return;
				}
				// The new status is set on the object returned by info.deepCopy(), not on info
				// itself, and only that object's content id and status are passed on.
				CallServicesInfo info = (CallServicesInfo) adapter
						.getItem(selectePosition);

				CallServicesInfo call = null;
				try {
					call = (CallServicesInfo) info.deepCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Positions 0 and 2 also lower unTreatedNum by one and broadcast it at once,
				// before the server answers; position 1 and later ones only set the status, e.g.
				// with four rows tapping 2 turns a count of 5 into 4.
				switch (position) {
				case 0:

					call.setStatusValue(buttons.get(0).getA());
					unTreatedNum--;
					getActivity()
							.sendBroadcast(
									new Intent(
											"com.dorvalix.broadcast.MESSAGE_BROADCAST")
											.putExtra("insignia", unTreatedNum)
											.putExtra("type", 2)
											.putExtra("ISFROM",
													"TWOCODE"));
					break;
				case 1:
					if (position == (buttons.size() - 1)) {
						return;
					}
					call.setStatusValue(buttons.get(1).getA());
					break;
				case 2:
					if (position == (buttons.size() - 1)) {
						return;
					}
					call.setStatusValue(buttons.get(2).getA());
					unTreatedNum--;
					getActivity()
							.sendBroadcast(
									new Intent(
											"com.dorvalix.broadcast.MESSAGE_BROADCAST")
											.putExtra("insignia", unTreatedNum)
											.putExtra("type", 2)
											.putExtra("ISFROM",
													"TWOCODE"));
					break;

				default:
					call.setStatusValue(buttons.get(position).getA());
					break;
				}
				// Handed over through fields because UpdataAsycn reads them in doInBackground.
				contentId = call.getContentId();
				statusValue = call.getStatusValue();

				// A fresh list before each run so onPostExecute fills only this update's reply.
				itemList_Update = new LinkedList<CallServicesInfo>();
				new UpdataAsycn().execute();

			}
		});
		// Width is five sevenths of the screen width using integer division, e.g. 1080 * 5 / 7 =
		// 771.
		myPopupWindow = new PopupWindow(v,
				UIApplication.getInstance().getScreenWidth() * 5 / 7,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		myPopupWindow.setOutsideTouchable(true);
		// -1 as an ARGB int is opaque white.
		ColorDrawable cd = new ColorDrawable(-1);
		myPopupWindow.setBackgroundDrawable(cd);
		myPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					myPopupWindow.dismiss();
				}
				return false;
			}
		});

		myPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

	}

	/**
	 * Posts the chosen status for one entry and applies the reply; while it runs the selected item
	 * is flagged with setCheck(true) and its row shows pBar, and onPostExecute clears the flag and
	 * hides pBar on every path.
	 */
	class UpdataAsycn extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			((CallServicesInfo) adapter.getItem(selectePosition))
					.setCheck(true);
			viewHolder.pBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("contentId", contentId);
				jsonObject.put("statusValue", statusValue);
				respone = new Util_HttpClient().getPostResult(
						"https://mobile.service.example/2.3/CallServiceStatusUpadte", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here yields "error", which onPostExecute cannot parse as JSON, so it
				// ends in the catch that hides pBar.
				respone = "error";
			}
			return respone;
		}

		String respone;

		@Override
		protected void onPostExecute(String result) {
			((CallServicesInfo) adapter.getItem(selectePosition))
					.setCheck(false);
			if (result != null && !result.equals("")) {
				try {
					JSONObject object = new JSONObject(result);
					String responseStatus = object.getString("responseStatus");
					object.getString("alertMsg");

					// A 200 reply carries a fresh list page, which replaces the adapter's rows
					// only when non-empty, and the new server count is broadcast.
					if (responseStatus.contains("200")) {
						totalPage = object.getInt("totalPage");
						currentPage = object.getInt("currentPage");
						unTreatedNum = object.getInt("unTreatedNum");

						JSONArray jsonArray = new JSONArray(object
								.getString("data"));
						for (int i = 0; i < jsonArray.length(); i++) {
							CallServicesInfo info = new CallServicesInfo();
							JSONObject object2 = (JSONObject) jsonArray.get(i);
							info.setCallTime(object2.getString("callTime"));
							info.setCallContent(object2
									.getString("callContent"));
							info.setSeatsName(object2.getString("seatsName"));
							info.setContentId(object2.getInt("contentId"));
							info.setStatusValue(object2.getInt("statusValue"));
							itemList_Update.add(info);
						}

						if (itemList_Update != null
								&& itemList_Update.size() > 0) {
							adapter.resetList(itemList_Update);
						}
						getActivity()
								.sendBroadcast(
										new Intent(
												"com.dorvalix.broadcast.MESSAGE_BROADCAST")
												.putExtra("insignia",
														unTreatedNum)
												.putExtra("type", 2)
												.putExtra("ISFROM",
														"TWOCODE"));

					} else if (responseStatus.contains("201")) {
					} else if (responseStatus.contains("202")) {
						// 202, 203 and 205 each reload page 1 through a new AsycnTasks; 201 does
						// nothing.
						new InteractionTwoCodeFragment.AsycnTasks().execute();
					} else if (responseStatus.contains("203")) {
						new InteractionTwoCodeFragment.AsycnTasks().execute();
					} else if (responseStatus.contains("205")) {
						new InteractionTwoCodeFragment.AsycnTasks().execute();
					} else if (responseStatus.contains("102")) {
						// 102 stops the push service, opens Login with FLAG_ACTIVITY_CLEAR_TOP,
						// finishes the activity and shows alert_41; the branches are tested in
						// order with contains, so an earlier match wins.
						PushManager.stopWork(getActivity()); // 百度推送
						Intent intent = new Intent(getActivity(),
								Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						getActivity().finish();
						Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					System.out.println("error=" + e.getMessage());
					viewHolder.pBar.setVisibility(View.GONE);
				}
				viewHolder.pBar.setVisibility(View.GONE);
			} else {
				viewHolder.pBar.setVisibility(View.GONE);
			}
			if (viewHolder.pBar.getVisibility() == View.VISIBLE) {
				viewHolder.pBar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Pull-to-refresh loader that fetches page 1 in the background and rebuilds rows, buttons,
	 * footer and count in onPostExecute; unlike getData, a 102 status opens ChangePswDialog, and
	 * an empty result still installs or resets the adapter and shows the tip.
	 */
	public class AsycnTasks extends AsyncTask<String, Integer, String> {
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The tip is hidden during the request; onPostExecute shows it again when no rows
			// arrive.
			if (tip_lt.getVisibility() == View.VISIBLE) {
				tip_lt.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Resets paging to page 1 so a footer load started before this reply continues from
			// the first page.
			currentPage = 1;
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("page", currentPage);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result = new Util_HttpClient().getPostResult(
					"https://mobile.service.example/2.3/CallServiceList", jObj);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called before parsing so refresh completion is signalled on every outcome, including
			// a parse error.
			mylistView.onRefreshComplete();

			// A new list each time, so an error or a non-200 reply leaves zero rows and the tip is
			// shown.
			itemList_services = new LinkedList<CallServicesInfo>();
			try {
				UpdateDialog.newInstance().showDialog(getChildFragmentManager(), result);
				JSONObject object = new JSONObject(result);
				String responseStatus = object.getString("responseStatus");
				object.getString("alertMsg");

 				if (responseStatus.contains("200")) {
					totalPage = object.getInt("totalPage");
					currentPage = object.getInt("currentPage");
					unTreatedNum = object.getInt("unTreatedNum");

					if (buttons != null) {
						buttons.clear();
					} else {
						buttons = new ArrayList<MobleTwoTuple<Integer, String>>();
					}
					if (object.has("buttons")) {
						JSONArray buttonsArray = object.getJSONArray("buttons");
						for (int i = 0; i < buttonsArray.length(); i++) {
							JSONObject buttonObj = buttonsArray
									.getJSONObject(i);
							MobleTwoTuple<Integer, String> mobleTwoTuple = new MobleTwoTuple<Integer, String>();
							mobleTwoTuple.setA(buttonObj.getInt("value"));
							mobleTwoTuple.setB(buttonObj.getString("name"));
							buttons.add(mobleTwoTuple);
						}
						MobleTwoTuple<Integer, String> mobleTwoTuple = new MobleTwoTuple<Integer, String>();
						mobleTwoTuple.setA(-1);
						mobleTwoTuple.setB(getResources().getString(
								R.string.cancel));
						buttons.add(mobleTwoTuple);
						initPopUpWindows();
					}

					JSONArray jsonArray = new JSONArray(object
							.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						CallServicesInfo info = new CallServicesInfo();
						JSONObject object2 = (JSONObject) jsonArray.get(i);
						info.setCallTime(object2.getString("callTime"));
						info.setCallContent(object2.getString("callContent"));
						info.setSeatsName(object2.getString("seatsName"));
						info.setContentId(object2.getInt("contentId"));
						info.setStatusValue(object2.getInt("statusValue"));
						itemList_services.add(info);
					}
					if (totalPage > currentPage) {
						// 取得总页数>当前页，就把加载更多按钮加到ListView的尾部
						mylistView.removeFooterView(loadMoreView);
						mylistView.addFooterView(loadMoreView);
					} else {
						mylistView.removeFooterView(loadMoreView); // 已经没有数据，就把用于加载更多的按钮去除
					}

				} else if (responseStatus.contains("201")) {
					unTreatedNum = 0;
				} else if (responseStatus.contains("102")) {
					ChangePswDialog.openDialog(getActivity());
				} else {// 采取默认的值
					unTreatedNum = 0;
				}
			} catch (JSONException e) {
				LogUtil.e("error=" + e.getMessage());
				e.printStackTrace();
				tip_lt.setVisibility(View.VISIBLE);
			}
			getActivity().sendBroadcast(
					new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
							.putExtra("insignia", unTreatedNum)
							.putExtra("type", 2)
							.putExtra("ISFROM", "TWOCODE"));
			// With rows, the adapter gets the deepCopy result; if deepCopy throws, contaner keeps
			// its value from the previous load.
			if (itemList_services.size() > 0) {
				try {

					contaner = (LinkedList<CallServicesInfo>) Util_G
							.deepCopy(itemList_services);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (java.lang.ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (adapter == null) {
					adapter = new InteractionTwocodeAdapter(getActivity(), contaner);
					adapter.setCallback(new InteractionTwocodeAdapter.onCallback() {

						@Override
						public void callBack(int position,
								InteractionTwocodeAdapter.ViewHolder holder) {
							selectePosition = position;
							viewHolder = holder;
							myPopupWindow.showAtLocation((View) getView().findViewById(
									R.id.top), Gravity.CENTER, 0, 0);
						}
					});
					mylistView.setAdapter(adapter);
				} else {
					adapter.resetList(contaner);
				}
			} else {
				System.out.println("itemList_services=" + itemList_services);
				// With no rows the adapter is still created or reset, using the empty
				// itemList_services itself, so old rows disappear.
				if (adapter == null) {
					adapter = new InteractionTwocodeAdapter(getActivity(),
							itemList_services);
					adapter.setCallback(new InteractionTwocodeAdapter.onCallback() {

						@Override
						public void callBack(int position,
								InteractionTwocodeAdapter.ViewHolder holder) {
							selectePosition = position;
							viewHolder = holder;
							myPopupWindow.showAtLocation((View) getView().findViewById(
									R.id.top), Gravity.CENTER, 0, 0);
						}
					});
					mylistView.setAdapter(adapter);
				} else {
					adapter.resetList(itemList_services);
				}
				tip_lt.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Keeps the visible row count and the last visible index, e.g. firstVisibleItem 4 with 6
	 * visible rows gives index 9.
	 */
	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; // 一屏总条数
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1; // 取得可以看见的最后一条索引
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Last data index and that index plus one for the footer row, e.g. 10 rows give 9 and 10;
		// a null adapter counts as 0 rows, giving -1 and 0.
		int itemsLastIndex = (adapter == null ? 0 : adapter.getCount()) - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadmoreview项

	}

	/* 加载下一页数据Thread */
	public class NextPageDataThread implements DataInterface {
		/**
		 * Set by setData and read by getData; false means the last page was already loaded, so
		 * getData removes the footer and shows the last-page toast instead of handing rows to the
		 * adapter.
		 */
		boolean nextpage = true;

		@Override
		public void setData() {
			if (tip_lt.getVisibility() == View.VISIBLE) {
				tip_lt.setVisibility(View.GONE);
			}
			itemListNextPage = new LinkedList<CallServicesInfo>();
			// Requests only while pages remain, e.g. currentPage 2 of 3 becomes 3 and page 3 is
			// fetched; at 3 of 3 nothing is sent.
			if (currentPage < totalPage) {
				nextpage = true;
				currentPage++;
				JSONObject jObj = new JSONObject();
				try {
					jObj.put("page", currentPage);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
						"https://mobile.service.example/2.3/CallServiceList", jObj);
			} else {
				/* 最后一页不加载数据 */
				nextpage = false;
			}
		}

		@Override
		public void getData() {
			JSONObject object;
			try {
				object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				object.getString("alertMsg");

				// A 200 reply also rebuilds buttons as the first-page loaders do, and sets the
				// footer from the new paging values.
				if (responseStatus.contains("200")) {
					totalPage = object.getInt("totalPage");
					currentPage = object.getInt("currentPage");
					unTreatedNum = object.getInt("unTreatedNum");

					if (buttons != null) {
						buttons.clear();
					} else {
						buttons = new ArrayList<MobleTwoTuple<Integer, String>>();
					}
					if (object.has("buttons")) {
						JSONArray buttonsArray = object.getJSONArray("buttons");
						for (int i = 0; i < buttonsArray.length(); i++) {
							JSONObject buttonObj = buttonsArray
									.getJSONObject(i);
							MobleTwoTuple<Integer, String> mobleTwoTuple = new MobleTwoTuple<Integer, String>();
							mobleTwoTuple.setA(buttonObj.getInt("value"));
							mobleTwoTuple.setB(buttonObj.getString("name"));
							buttons.add(mobleTwoTuple);
						}
						MobleTwoTuple<Integer, String> mobleTwoTuple = new MobleTwoTuple<Integer, String>();
						mobleTwoTuple.setA(-1);
						mobleTwoTuple.setB(getResources().getString(
								R.string.cancel));
						buttons.add(mobleTwoTuple);
						initPopUpWindows();
					}

					JSONArray jsonArray = new JSONArray(object
							.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						CallServicesInfo info = new CallServicesInfo();
						JSONObject object2 = (JSONObject) jsonArray.get(i);
						info.setCallTime(object2.getString("callTime"));
						info.setCallContent(object2.getString("callContent"));
						info.setSeatsName(object2.getString("seatsName"));
						info.setContentId(object2.getInt("contentId"));
						info.setStatusValue(object2.getInt("statusValue"));
						itemListNextPage.add(info);
					}
					if (totalPage > currentPage) {
						// 取得总页数>当前页，就把加载更多按钮加到ListView的尾部
						mylistView.removeFooterView(loadMoreView);
						mylistView.addFooterView(loadMoreView);
					} else {
						mylistView.removeFooterView(loadMoreView); // 已经没有数据，就把用于加载更多的按钮去除
					}
				} else {
					responseStatus.contains("201");
				}
			} catch (JSONException e) {
				LogUtil.e("error=" + e.getMessage());
				e.printStackTrace();
			}

			if (nextpage) {
				getActivity().sendBroadcast(
						new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
								.putExtra("insignia", unTreatedNum)
								.putExtra("type", 2)
								.putExtra("ISFROM", "TWOCODE"));
				// Hands the page's rows to addLinkedLinst; after a parse error the list is empty.
				adapter.addLinkedLinst(itemListNextPage);
			} else {
				mylistView.removeFooterView(loadMoreView);
				Util_G.DisplayToast(getString(R.string.this_is_the_last_page), Toast.LENGTH_SHORT);
			}

		}
	}

	/* 接收推送Action的广播传来的数据 */
	public class CallDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Type 1 runs the push loader and type 2 reruns the first-page loader; a missing extra
			// reads as 0 and, like any other value, starts nothing.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 1:
				loadType = LoadType.DEFAULT_TYPE;
				/* 推送 */
				if (pushAsyncThread != null) {
					pushAsyncThread.execute();
				}
				break;

			case 2:
				loadType = LoadType.DEFAULT_TYPE;
				/* 在互动-二三码界面收到推送 */
				if (asyncThread != null) {
					asyncThread.execute();
				}
				break;
			}
		}
	}

	/* 推送Thread */
	public class PushThread implements DataInterface {

		@Override
		public void setData() {
			// Always fetches page 1, storing the raw reply in MyAsyncThreadPic's static RESPONDING
			// field for getData.
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("page", 1);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult(
					"https://mobile.service.example/2.3/CallServiceList", jObj);
		}

		@Override
		public void getData() {
			// Parses like the first-page loaders but never touches buttons; a reply that is
			// neither 200 nor 201 shows alertMsg as a toast, and a parse error zeroes the count.
			itemList_services = new LinkedList<CallServicesInfo>();
			try {
				JSONObject object = new JSONObject(MyAsyncThreadPic.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				String msg = object.getString("alertMsg");

				if (responseStatus.contains("200")) {
					totalPage = object.getInt("totalPage");
					currentPage = object.getInt("currentPage");
					unTreatedNum = object.getInt("unTreatedNum");

					JSONArray jsonArray = new JSONArray(object
							.getString("data"));
					for (int i = 0; i < jsonArray.length(); i++) {
						CallServicesInfo info = new CallServicesInfo();
						JSONObject object2 = (JSONObject) jsonArray.get(i);
						info.setCallTime(object2.getString("callTime"));
						info.setCallContent(object2.getString("callContent"));
						info.setSeatsName(object2.getString("seatsName"));
						info.setContentId(object2.getInt("contentId"));
						info.setStatusValue(object2.getInt("statusValue"));
						itemList_services.add(info);
					}
					if (totalPage > currentPage) {
						// 取得总页数>当前页，就把加载更多按钮加到ListView的尾部
						mylistView.removeFooterView(loadMoreView);
						mylistView.addFooterView(loadMoreView);
					} else {
						mylistView.removeFooterView(loadMoreView); // 已经没有数据，就把用于加载更多的按钮去除
					}
					// Clears the first-page loader's isTimeout flag after a good reply.
					asyncThread.isTimeout=false;

				} else if (responseStatus.contains("201")) {
					unTreatedNum = 0;
				} else {// 采取默认的值
					unTreatedNum = 0;
					Util_G.DisplayToast(msg, Toast.LENGTH_SHORT);
				}

			} catch (JSONException e) {
				System.out.println("error=" + e.getMessage());
				unTreatedNum = 0;
				e.printStackTrace();
			}
			System.out.println("收到推送unTreatedNum==>>" + unTreatedNum);
			getActivity().sendBroadcast(
					new Intent("com.dorvalix.broadcast.MESSAGE_BROADCAST")
							.putExtra("insignia", unTreatedNum)
							.putExtra("type", 2)
							.putExtra("ISFROM", "TWOCODE"));

			// Always true here because itemList_services is recreated above, so the adapter is
			// reset even with no rows; if deepCopy throws it receives the empty contaner.
			if (itemList_services != null) {

				try {
					contaner = new LinkedList<CallServicesInfo>();
					contaner = (LinkedList<CallServicesInfo>) Util_G
							.deepCopy(itemList_services);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (java.lang.ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (adapter == null) {
					adapter = new InteractionTwocodeAdapter(getActivity(), contaner);
					adapter.setCallback(new InteractionTwocodeAdapter.onCallback() {

						@Override
						public void callBack(int position,
								InteractionTwocodeAdapter.ViewHolder holder) {
							selectePosition = position;
							viewHolder = holder;
							myPopupWindow.showAtLocation((View) getView().findViewById(
									R.id.top), Gravity.CENTER, 0, 0);
						}
					});
					mylistView.setAdapter(adapter);
				} else {
					adapter.resetList(contaner);
				}
			}

			// Tip visibility follows the row count: shown for zero rows, hidden otherwise.
			if (itemList_services.size() > 0) {
				if (tip_lt.getVisibility() == View.VISIBLE) {
					tip_lt.setVisibility(View.GONE);
				}

			} else {
				if (tip_lt.getVisibility() == View.GONE) {
					tip_lt.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
