/*
 * Shows queue categories and their waiting numbers in a pull-to-refresh expandable list that can
 * be filtered by phone number, and lets staff add a number, clear all queues or open a settings
 * screen from a popup menu. List and add requests go through submit with this fragment as both
 * success and error listener. onResponse routes each reply by its echoed "url" into resolveData,
 * which rebuilds arrangList and hands it to the adapter. After a successful add, a separate thread
 * sends the new ticket to the network printer. Clearing runs through ClearArrangThread, whose
 * setData and getData share the static MyAsyncThread.RESPONDING, while broadcasts and a RESULT_OK
 * return from settings both re-run search.
 */
package com.dorvalix.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dorvalix.adapter.LazyQueuAdapter_;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.OnCallback;
import com.dorvalix.app.printer.net.Print;
import com.dorvalix.app.queue.LazyQueuSet;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.EditTextMaxLengthWatcher;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.AddedInfo;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.QueueNumberInfo;
import com.dorvalix.model.QueueTypeInfo;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_LazyQueu;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing both Volley listener interfaces lets submit pass this fragment twice, so every
 * reply lands in onResponse or onErrorResponse.
 */
public class LazyQueuingFragment extends Fragment implements Response.ErrorListener , Response.Listener<JSONObject> {
	LayoutInflater inflater;
	private LazyQueuDataReceiver dataReceiver;
	/**
	 * Action string the receiver filters on; any broadcast with this action reloads the list
	 * through search.
	 */
	public static String BroadcastReceiverLazyQueuingTag="com.dorvalix.app.LazyQueuing";
	private View loadMoreView;
	private TextView loadMoreButton;
	public MyListView listView;
	/**
	 * Both counters start at 0 and are compared only in ClearArrangThread.getData, where they
	 * decide whether listView keeps the load-more footer.
	 */
	private int totalPage=0,currentPage=0;
	// 数据相关
	private LinkedList<QueueTypeInfo> arrangList;
	/**
	 * Holds a deep copy of a non-empty clear result, so the adapter does not share the list that
	 * ClearArrangThread reassigns to arrangList.
	 */
	private LinkedList<QueueTypeInfo> arrangContentList;
	public PopupWindow popupWindow;
	private TitleBar titlebar;
	private LazyQueuAdapter_ mAdapter;
	private PullToRefreshExpandableListView mPullRefreshListView;
	private ExpandableListView mQueueList;
	private Button btn_clear, btn_search,lazy_btn_queu_getnum;
	private EditText tv_tel ;
	private String categoryName;
	/**
	 * Tag given to every request here; onResponse dispatches on the echoed URL, not on this tag.
	 */
	private final static int NORMAL = -1;
	/**
	 * Request code for the settings screen; onActivityResult reloads only when this code returns
	 * RESULT_OK.
	 */
	public static final int REQUEST_CODE = 0x003;
	private String keyword;// 搜索关键词
	public static String corpName;
	/**
	 * Assigned in onCreateView and read by addQueuDialog, so the add dialog can only be built once
	 * the view exists.
	 */
	private Context context;
	private LinearLayout tip_lt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered here, before any view exists, so a broadcast can call search
		// before onCreateView has run.
		super.onCreate(savedInstanceState);
		registerBrodcast();
	}
	/**
	 *提交请求
	 */
	public void submit(int tag, String url, JSONObject obj) {
		NetWorkUnit nWork = new NetWorkUnit(
				getActivity(),
				Request.Method.POST, url, obj, this, this);
		nWork.setTag(tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because getWidget and initMiniPop inflate the footer and popup layouts after this
		// call returns.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.lazyqueue_layout, null);
		// getWidget runs before context is set; it uses getActivity() throughout, so it does not
		// depend on that field.
		getWidget(view);
		context=getActivity();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initMiniPop must run before any tap on the title bar's right button, whose handler
		// dereferences popupWindow; the first search then loads the list with keyword still unset.
		initMiniPop();
		search();
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 *搜索 
	 */
	public void search() {
		RequesSubmitData req = new RequesSubmitData();
		try {
			JSONObject body = req.getBody();
			// On the first load keyword is null, and org.json's put with a null value leaves no
			// "mobile" key, so the list request carries no phone filter.
			body.put("mobile", keyword);
			submit(NORMAL,"https://api.queue-service.example/2.3/queue/getlist", req.getObj());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same instance created in registerBrodcast, pairing with the registration
		// in onCreate.
		getActivity().unregisterReceiver(dataReceiver);
	}
	/**
	 * Finds and wires every widget of the fragment layout, builds the adapter and sets up the
	 * pull-to-refresh and button handlers.
	 */
	public void getWidget(View view) {
		tv_tel = (EditText) view.findViewById(R.id.tv_tel);
		// This watcher is added before btn_clear is looked up; that works because afterTextChanged
		// fires only on later edits, by which time btn_clear is assigned.
		tv_tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// The clear button shows only while the field has text; setting the text to ""
				// from the clear button also hides the button through this branch.
				if (TextUtils.isEmpty(content)) {
					btn_clear.setVisibility(View.GONE);
				} else {
					btn_clear.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_clear = (Button) view.findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the field and keyword are reset; the list keeps its current contents until
				// the next search or pull-to-refresh.
				keyword = "";
				tv_tel.setText(keyword);
				tip_lt.setVisibility(View.GONE);
			}
		});
		btn_search = (Button) view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text becomes the keyword that search, the refresh handler and
				// clearDialog all read.
				keyword = tv_tel.getText().toString().trim();
				tip_lt.setVisibility(View.GONE);
				search();
			}
		});
		tip_lt= (LinearLayout) view.findViewById(R.id.lazy_layout_lt);
		// tip_lt is the no-results tip; resolveData shows it when the reply has no categories.
		tip_lt.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshExpandableListView) view.findViewById(R.id.id_queue_listView);
		mQueueList = mPullRefreshListView.getRefreshableView();
		mQueueList.setGroupIndicator(null);
		mQueueList.setDivider(null);
		mPullRefreshListView.getRefreshableView().setCacheColorHint(0x00000000);// 缓存颜色
		mPullRefreshListView.setShowIndicator(false);
		// Only the pull-down gesture refreshes; there is no pull-up loading.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = (MyListView) view.findViewById(R.id.queue_listView);
		titlebar = (TitleBar) view.findViewById(R.id.queue_titleBar);
		titlebar.setTitle(R.string.bar_title18);
		titlebar.setImageNotificationVisible(View.INVISIBLE);
		titlebar.setVisibility(View.INVISIBLE, titlebar.btn_left);
		titlebar.setBackground(R.drawable.btn_more, titlebar.btn_right);

		titlebar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				// The popup width is the measured width of a fixed sample string in a default
				// TextView's paint, so it scales with the font. The x offset puts it near the
				// right edge: for a 1080-pixel screen and a 120-pixel right button it is 958.
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				TextView tv = new TextView(getActivity());
				String string = "打开网络打印机打开网络";
				int width = (int) tv.getPaint().measureText(string);
				popupWindow.setWidth(width);
				popupWindow.showAsDropDown(titlebar,
						dm.widthPixels - titlebar.getRightButtonWidth() - 2, 0);
			}
		});

		// Created here so the adapter and resolveData start from non-null lists.
		arrangList = new LinkedList<>();
		arrangContentList = new LinkedList<>();
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		loadMoreButton = (TextView) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	 	// The adapter receives the arrangList instance itself, which resolveData later clears and
	 	// refills in place.
	 	mAdapter = new LazyQueuAdapter_(getChildFragmentManager(), arrangList,getActivity());
		mAdapter.setCallback(new OnCallback() {
			@Override
			public void Callback(int position) {
				// The adapter reports a header tap by group position, and this callback toggles
				// that group open or closed.
				if (mQueueList.isGroupExpanded(position)) {
					mQueueList.collapseGroup(position);
				} else {
					mQueueList.expandGroup(position);
				}

			}
		});
		mQueueList.setAdapter(mAdapter);
		mPullRefreshListView.setLoadingDrawable(this.getResources().getDrawable(R.drawable.ic_pulltorefresh_arrow));

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// A refresh is refused with a toast while loaders run; otherwise it repeats the
				// search with the last submitted keyword.
				if (getLoaderManager().hasRunningLoaders()) {
					Util_G.DisplayToast(R.string.str_public_loading, Toast.LENGTH_SHORT);
				} else {
					// Puts the last searched keyword back into the field, which discards any text
					// typed but never searched.
					tv_tel.setText(keyword);
					RequesSubmitData req = new RequesSubmitData();
					try {
						JSONObject body = req.getBody();
						body.put("mobile", keyword);
						submit(NORMAL,"https://api.queue-service.example/2.3/queue/getlist", req.getObj());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		lazy_btn_queu_getnum= (Button) view.findViewById(R.id.lazy_btn_queu_getnum);
		
		lazy_btn_queu_getnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the add-number dialog; validation and the duplicate-phone check happen
				// inside it.
				addQueuDialog();
			}
		});
	}

	/**
	 * Builds the popup menu with one row per entry of the string array, each row bound through the
	 * "text" key, and creates popupWindow.
	 */
	public void initMiniPop() {
		// 初始化更多的操作
		String[] from = getResources().getStringArray(R.array.arrays_lazyqueu);


		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < from.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", from[i]);
			data.add(map);
		}
		SimpleAdapter popAdapter = new SimpleAdapter(getActivity(), data, R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });
		View view = inflater.inflate(R.layout.list_view, null);
		ListView listViewmini = (ListView) view.findViewById(R.id.listView);
		listViewmini.setAdapter(popAdapter);
		listViewmini.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Positions follow the string array's order: 0 opens LazyQueuSet for a result, 1
				// starts clearing, and any other row only closes the popup.
				switch (position) {

					case 0:
						// 设置打开网络打印机
						Intent mintent = new Intent(getActivity(), LazyQueuSet.class);
						mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(mintent, REQUEST_CODE);
						break;
					case 1:
						// If any category still holds numbers, failureSaveDialog asks with the
						// stronger warning; otherwise clearDialog asks and also resets the search
						// field. Confirming either one runs ClearArrangThread.
						boolean haveData = false;
						for (QueueTypeInfo lazyQueuInfo : mAdapter.getListData()) {
							if (lazyQueuInfo.getArrangList().size() > 0) {
								haveData = true;
								break;
							}
						}
						if (haveData) {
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
		// Being focusable with a background drawable lets back presses and outside touches dismiss
		// the popup.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches also dismiss the popup here; returning false leaves the normal
				// touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}

		});
	}
	/**
	 * Confirmation shown when queues hold numbers; unlike clearDialog it leaves keyword and the
	 * search field as they are.
	 */
	public void failureSaveDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.ask_for_sure_clear_all));
		customDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				new MyAsyncThread(getActivity(), new ClearArrangThread()).execute();
			}
		});
		customDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}
	public void clearDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.ask_for_sure_clear_all_lite));
		customDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // Resetting keyword first means the search run by ClearArrangThread's error path
                // reloads the list without a phone filter.
                keyword="";
                tv_tel.setText(keyword);
                tip_lt.setVisibility(View.GONE);
				dialog.dismiss();
				new MyAsyncThread(getActivity(), new ClearArrangThread()).execute();
			}
		});
		customDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}
	
	/**
	 *注册广播
	 */
	public void registerBrodcast() {
		// Kept in a field so onDestroy can unregister this exact instance.
		dataReceiver = new LazyQueuDataReceiver();
		IntentFilter filter = new IntentFilter(BroadcastReceiverLazyQueuingTag);
		getActivity().registerReceiver(dataReceiver, filter);
	}
	
	/**
	 * Shows a dialog for a party size and phone number, checks them, warns when the phone already
	 * holds a number, then submits the add request.
	 */
	public void addQueuDialog(){
		final Dialog dialog = new Dialog(context, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.lazy_dialog, null);
		 final EditText et_peopleNum = (EditText) view.findViewById(R.id.id_et_queue_people_num);
		final EditText et_phone = (EditText) view.findViewById(R.id.id_et_queue_phone);
		// 11 is the longer of the two phone lengths accepted below.
		et_phone.addTextChangedListener(new EditTextMaxLengthWatcher(11, et_phone));
		customDialog.setView(view);
    
		et_peopleNum.setText("");
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
        // The dialog closes before validation, so after any rejection the alert shows alone and
        // the dialog must be opened again.
        dialog.dismiss();
				final String queueNum = et_peopleNum.getText().toString().trim();
				final String telStr = et_phone.getText().toString().trim();
				// Checks run in this order: empty phone, empty count, count of zero, then phone
				// length. The first failure shows its alert and stops.
				if (TextUtils.isEmpty(telStr)) {
					AlertMeseage.showSure(getFragmentManager(), getResources().getString(R.string.tel_null));
					return;
				}
				if (TextUtils.isEmpty(queueNum)) {
					AlertMeseage.showSure(getFragmentManager(), getResources().getString(R.string.plz_input_queue_number));
					return;
				}
				// A count that parses to zero is rejected; "00" is rejected as well as "0".
				if (Integer.valueOf(queueNum) == 0) {
					AlertMeseage.showSure(getFragmentManager(), getResources().getString(R.string.plz_input_right_number));
					return;
				}

				//判断电话号
				if ((telStr.length() != 8) && (telStr.length() != 11)) {
					AlertMeseage.showSure(getFragmentManager(), getResources().getString(R.string.tel_length_info));
					return;
				}


				// Checks every number in every category for this phone. On the first match it asks
				// for confirmation, and the return stops the scan so only one prompt appears.
				if (mAdapter != null) {
					for (int i = 0; i < mAdapter.getData().size(); i++) {
						QueueTypeInfo lazyQueuInfo = mAdapter.getData().get(i);
						for (int j = 0; j < lazyQueuInfo.getArrangList().size(); j++) {
							QueueNumberInfo lazyQueuNumInfo = lazyQueuInfo.getArrangList().get(j);
							if (telStr.equals(lazyQueuNumInfo.getMobileNumber())) {
								Bundle bundle = new Bundle();
								bundle.putString("content",getResources().getString(R.string.you_hava_take_number));
								ListenerInfo info = new ListenerInfo();
								info.dialogOnClickListener = new MyDialogInterface.OnClickListener() {
									@Override
									public void onClick(Dialog dialog) {
										// Confirming submits the same add request as the no-match
										// path below, so a phone can hold several numbers once the
										// user agrees.
										dialog.dismiss();

										et_peopleNum.setText("");
										et_phone.setText("");

										RequesSubmitData req = new RequesSubmitData();
										JSONObject body = req.getBody();
										try {
											body.put("number",queueNum);
											body.put("mobileNumber", telStr);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										submit(NORMAL, "https://api.queue-service.example/2.3/queue/add", req.getObj());
									}

								};
								info.dialogOnCancelListener = new MyDialogInterface.OnCancelListener() {
									@Override
									public void onCancel(Dialog dialog) {
										et_peopleNum.setText("");
										et_phone.setText("");
										dialog.dismiss();
									}
								};
								AlertMeseage.showSureAndCancle(getFragmentManager(), bundle, info);
								return;
							}
						}
					}
					// No existing number uses this phone, so the add request goes out straight
					// away.
					RequesSubmitData req = new RequesSubmitData();
					JSONObject body = req.getBody();
					try {
						body.put("number",queueNum);
						body.put("mobileNumber", telStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					submit(NORMAL, "https://api.queue-service.example/2.3/queue/add", req.getObj());
				}

				}

		});
		customDialog.setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
		// After 200 ms the soft keyboard is toggled so it appears with the dialog; the timer
		// cancels itself after this single run.
		final Timer  timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)et_peopleNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);

	}


	/**
	 * Clears all queues in two steps: setData posts the request and stores the raw reply in the
	 * static MyAsyncThread.RESPONDING, then getData parses that same value. getData depends on
	 * setData having run first.
	 */
	class ClearArrangThread implements DataInterface {
		@Override
		public void setData() {
			JSONObject jObj = new JSONObject();
			// arrangList is replaced here, but the adapter keeps the old instance until getData
			// calls resetData.
			arrangList = new LinkedList<>();
			try {
				jObj.put("queueLimit", 0);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Util_HttpClient util = new Util_HttpClient();
			MyAsyncThread.RESPONDING = util.getPostResult("https://api.queue-service.example/2.3/Queue/clear", jObj);// 接口调用
		}

		@Override
		public void getData() {
			try {
				// A missing key or unparsable reply falls into the catch, which shows a generic
				// error and re-runs search to reload the list.
				JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				String alertMsg = object.getString("alertMsg");

				// With both counters at their starting 0 the else branch runs, so the footer is
				// removed and currentPage stays 0.
				if (totalPage > currentPage) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
					currentPage = 0;
				}

				// The status is matched by substring, so any status text containing "200" counts
				// as success.
				if (responseStatus.contains("200")) {
					Toast.makeText(getActivity(), getResources().getString(R.string.alert_48), Toast.LENGTH_SHORT).show();
					String data = object.getJSONObject("data").getString("queueList");
					arrangList = (LinkedList<QueueTypeInfo>) new JsonListResolver(
                            new JsonParse_LazyQueu(data)).getLists();
					// A non-empty result is deep-copied before it goes to the adapter, so the
					// adapter and arrangList hold separate lists; an empty result passes
					// arrangList itself.
					if (arrangList.size() > 0) {
						arrangContentList = (LinkedList<QueueTypeInfo>) Util_G.deepCopy(arrangList);
						mAdapter.resetData(arrangContentList);
					} else {
						mAdapter.resetData(arrangList);
					}
					// On success a non-empty alertMsg is shown as an extra toast; on failure
					// alertMsg is shown with "!" appended.
					if (!alertMsg.equals("")) {
						Util_G.DisplayToast(alertMsg, Toast.LENGTH_SHORT);
					}
				} else {
					Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				}

			} catch (Exception e) {
				LogUtil.e("error=" + e.getMessage());
				Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
				search();
			}
		}
	}
	@Override
	public void onResponse(JSONObject response) {

		try {
			MyResponse mr = MyResponse.getResponse(response);
			String url = response.getString("url");
			response.getString("tag");
			listView.onRefreshComplete();
			mPullRefreshListView.onRefreshComplete();
			// Any non-empty description is shown as an alert, whatever the status.
			if (mr.getDesc().length() != 0) {
				AlertMeseage.showSure(getFragmentManager(), mr.getDesc());
			}
			if (mr.status == 200) {
				if (url.equals("https://api.queue-service.example/2.3/queue/getlist")) {
				resolveData(mr.getData());
				} else if (url.equals("https://api.queue-service.example/2.3/queue/add")) {
					resolveData(mr.getData());
                    final String coprName = mr.getData().getString("corpName");
                    final String coprAddr = mr.getData().getString("corpAddr");
                    AddedInfo addedInfo;
                    addedInfo = AddedInfo.readAddedInfo(mr.getData().getJSONObject("addedInfo"));
                    // Only the first category whose id equals the ticket's typeId is printed for;
                    // if none matches, nothing is printed.
                    for (int i = 0; i < arrangList.size(); i++) {
                        QueueTypeInfo lazyQueuInfo = arrangList.get(i);
                        if (lazyQueuInfo.getCategoryId() == addedInfo.typeId) {
                            Thread t2 = new Thread(new SendMsg2NetPrinterThread(coprName, addedInfo, coprAddr, lazyQueuInfo));
                            t2.start();
                            break;
                        }
                    }
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		listView.onRefreshComplete();
	}

	/**
	 * Clears arrangList in place and refills it from "queueList" with Gson. Because the adapter
	 * may hold this same instance, its data changes before setData is called.
	 */
	public void resolveData(JSONObject obj) {

		Gson gson = new Gson();

		if (arrangList == null) {
			arrangList = new LinkedList<>();
		} else {
			arrangList.clear();
		}
		try {
			JSONArray jsonArray = obj.getJSONArray("queueList");
			for (int i = 0; i < jsonArray.length(); i++) {
				QueueTypeInfo queueTypeInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), QueueTypeInfo.class);
				// flag is never changed, so the loop marks only the first number with status 0 as
				// callable. For statuses [1, 0, 0], only index 1 is marked.
				boolean flag = true;
				for (int j = 0; j < queueTypeInfo.getArrangList().size(); j++) {
					QueueNumberInfo queueNumberInfo = queueTypeInfo.getArrangList().get(j);
					if(flag && queueNumberInfo.getStatusValue()==0){
						queueNumberInfo.isCanCallNumber = true;
						break;
					}
				}
				queueTypeInfo.getSubList();

				arrangList.add(queueTypeInfo);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no categories the adapter gets a fresh empty list and the no-results tip is shown;
		// otherwise the tip is hidden.
		if (arrangList.size() > 0) {
			mAdapter.setData(arrangList);
			tip_lt.setVisibility(View.GONE);
		} else {
			if(mAdapter!=null){
				mAdapter.setData(new LinkedList<QueueTypeInfo>());
			}
			tip_lt.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Runnable that prints an added ticket on the network printer. It captures the corp name,
	 * address, ticket and category at response time, so later list rebuilds do not change what is
	 * printed.
	 */
	class SendMsg2NetPrinterThread implements Runnable {
		String coprName;
		AddedInfo addedInfo;
		String coprAddr;
		QueueTypeInfo lazyQueuInfo;

		public SendMsg2NetPrinterThread(final String coprName, final AddedInfo addedInfo, final String coprAddr, final QueueTypeInfo lazyQueuInfo) {
			this.coprName = coprName;
			this.addedInfo = addedInfo;
			this.coprAddr = coprAddr;
			this.lazyQueuInfo = lazyQueuInfo;
		}

		@Override
		public void run() {
			try {
				// The party size, the category's maxNumber and the waiting count are turned into
				// strings for the printer call; any exception is printed and the thread ends.
				Print.getInstance().printQueenMsg(getActivity(), coprName, String.valueOf(addedInfo.people),
						addedInfo.mobile, addedInfo.typeName, coprAddr, String.valueOf(lazyQueuInfo.maxNumber),
						String.valueOf(addedInfo.waiting));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for REQUEST_CODE reloads; other results are only passed on to the
		// superclass.
		if (requestCode == REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
			search();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives the action in BroadcastReceiverLazyQueuingTag; it reads the stored "num" count, but
	 * either branch calls search, so every such broadcast reloads the list with the current
	 * keyword.
	 */
	public class LazyQueuDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            SharedPreferences preferences = getActivity().getSharedPreferences("openFuntionNum", Context.MODE_PRIVATE);
            int num = preferences.getInt("num", 0);
            if (num <= 5) {
               search();
            } else {
                search();
            }
        }
    }
}
