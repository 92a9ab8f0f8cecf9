/*
 * Runs a screen for editing queue types, each with a name and a minimum and maximum party size,
 * which the user can add, reorder by dragging and then save. On create, the activity acts as its
 * own DataInterface for a MyAsyncThread: setData posts an empty JSON object and stores the reply
 * in the static MyAsyncThread.RESPONDING, and getData parses that reply into listData and the
 * overlap radio choice. The Done button runs a second MyAsyncThread with SaveDataThread, which
 * sends the adapter's rows and the overlap flag. On status 200 it returns the parsed types to the
 * caller through a result Intent and finishes. Both getData methods read RESPONDING, so each
 * relies on its own setData having written it first.
 */
package com.dorvalix.app.queue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dorvalix.adapter.LazyQueuSetAdapter;
import com.dorvalix.app.BaseFragmentActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.EditTextMaxLengthWatcher;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.LazyQueuSetInfo;
import com.dorvalix.model.QueueTypeInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_LazyQueu;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.CompareName;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑排号顺序的页面
 */
public class LazyQueuSet extends BaseFragmentActivity implements DataInterface {
	/**
	 * Holds the rows on screen; addType, the drop listener, checkSingleIsOver and SaveDataThread
	 * all read or change its data.
	 */
	private LazyQueuSetAdapter adapter;
	private TitleBar titlebar;
	private EditText et_add_msg;
	private EditText minCapacity;// 最小值
	private EditText maxCapacity;// 最大值
	private EditText et_hide;// 隐藏的编辑框用来弹出对话框点击屏幕自动隐藏键盘的
	private RadioGroup rg_people_repeat;
	/***进行网络请求的线程****/
	private MyAsyncThread myAsyncThread;
	private DragSortListView mlistview;
	/**
	 * Passed to the adapter's constructor in getWidget and filled later by getData, so getWidget
	 * must run before any reply is parsed.
	 */
	private LinkedList<LazyQueuSetInfo> listData;
	private LinkedList<QueueTypeInfo> arrangList;// 服务器端返回的数据集，Intent传递给主界面用的
	/**
	 * Stays the empty list made in getWidget when the save reply parses to no types, so the caller
	 * then receives an empty list.
	 */
	private LinkedList<QueueTypeInfo> arrangContentList;// 服务器端返回的数据集，Intent传递给主界面用的
	/**
	 * addType compares with >=, so with 8 rows a ninth is refused; rows loaded by getData are not
	 * checked against this.
	 */
	private int type_count = 8;// 可添加类型的上限
	/**
	 * Shared by both failure dialogs; each call replaces it, and the buttons dismiss whichever
	 * dialog is current.
	 */
	private Dialog dialog;
	private ImageView img_add;
	private DragSortController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView, so this order cannot
		// change.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lazyqueue_layout_set);
		// The widgets, lists and adapter must exist before the load thread starts, because getData
		// writes into listData and the adapter.
		getWidget();
		et_hide = (EditText) findViewById(R.id.et_hide);
		myAsyncThread = new MyAsyncThread(LazyQueuSet.this, LazyQueuSet.this);
		myAsyncThread.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Configured from the public fields below; their initializers run when the object is built, so
	 * their values are already set when onCreate calls this.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	/**
	 * By default a drag starts on touch-down on the drag handle, and removal is turned off, which
	 * leaves onRemove with nothing to handle.
	 */
	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;

	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	/**
	 * Finds the views and wires the list, title bar and add button; it also creates listData,
	 * arrangList and arrangContentList, which later code expects to be non-null.
	 */
	public void getWidget() {
		minCapacity = (EditText) findViewById(R.id.minCapacity);
		maxCapacity = (EditText) findViewById(R.id.maxCapacity);
		rg_people_repeat = (RadioGroup) findViewById(R.id.people_repeat);
		maxCapacity.addTextChangedListener(new EditTextMaxLengthWatcher(2,
				maxCapacity));
		minCapacity.addTextChangedListener(new EditTextMaxLengthWatcher(2,
				minCapacity));
		listData = new LinkedList<LazyQueuSetInfo>();
		mlistview = (DragSortListView) findViewById(R.id.reply_listView);
		mController = buildController(mlistview);
		mlistview.setOnTouchListener(mController);
		mlistview.setDragEnabled(dragEnabled);
		mlistview.setDropListener(onDrop);
		mlistview.setRemoveListener(onRemove);
		adapter = new LazyQueuSetAdapter(listData, this);
		titlebar = (TitleBar) findViewById(R.id.reply_titleBar);
		titlebar.setTitle(R.string.activity_queu_title);
		titlebar.setBackground(R.drawable.btn_null, titlebar.btn_left);
		titlebar.setBackground(R.drawable.btn_null, titlebar.btn_right);
		titlebar.setButtonText(getString(R.string.cancel), titlebar.btn_left);
		titlebar.setButtonText(getString(R.string.done), titlebar.btn_right);
		titlebar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});

		titlebar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				// An empty list is refused with a toast; otherwise saving runs on a new
				// MyAsyncThread with SaveDataThread as its data source.
				if (adapter.getListData() == null
						|| adapter.getListData().size() <= 0) {
					Util_G.DisplayToast(
							getString(R.string.no_queue_setting_data), Toast.LENGTH_SHORT);
					return;
				}
				new MyAsyncThread(LazyQueuSet.this, new SaveDataThread())
						.execute();
			}
		});

		mlistview.setAdapter(adapter);
		et_add_msg = (EditText) findViewById(R.id.new_add_msg);
		et_add_msg.addTextChangedListener(new EditTextMaxLengthWatcher(12,
				et_add_msg));
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addType();
			}
		});
		arrangList = new LinkedList<QueueTypeInfo>();
		arrangContentList = new LinkedList<QueueTypeInfo>();
	}

	/**
	 * 请求服务器端可以进行修改的排号类型数据
	 **/
	@Override
	public void setData() {
		// The request body is an empty JSON object, so the request carries no parameters.
		JSONObject object = new JSONObject();// 空的JSon数据
		String result = new Util_HttpClient().getPostResult("https://mobile.queue-service.example/2.3/queue/getSortList",object);
		MyAsyncThread.RESPONDING = result;
	}

	/**
	 * 解析获得的数据 显示
	 **/
	@Override
	public void getData() {
		JSONObject object;
		try {
			object = new JSONObject(MyAsyncThread.RESPONDING);
			String responseStatus = object.getString("responseStatus");
			String alertMsg = object.getString("alertMsg");
			// Statuses other than 200 and 250 show nothing. A JSON error clears the list and shows
			// the failure dialog.
			if (responseStatus.contains("200")) {
				JSONObject object_data = object.getJSONObject("data");
				// A missing overlap key counts as 0; 0 checks the no button and any other value
				// checks the yes button.
				int overlap = 0;
				if (object_data.has("overlap")) {
					overlap = object_data.getInt("overlap");
				}
				rg_people_repeat
						.check(overlap == 0 ? R.id.people_repeat_no
								: R.id.people_repeat_yes);
				// Each sortList entry must have name, id, maxCapacity and minCapacity; a missing
				// key throws JSONException, which clears every row parsed so far and shows the
				// failure dialog.
				JSONArray arrary = object_data.getJSONArray("sortList");
				LazyQueuSetInfo info;
				JSONObject obj;
				for (int i = 0, len = arrary.length(); i < len; i++) {
					obj = (JSONObject) arrary.get(i);
					info = new LazyQueuSetInfo();
					info.setName(obj.getString("name"));
					info.setId(obj.getInt("id"));
					info.setMaxCapacity(obj.getInt("maxCapacity"));
					info.setMinCapacity(obj.getInt("minCapacity"));
					listData.add(info);
				}
			} else if (responseStatus.contains("250")) {
				Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				failureDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listData.clear();
			failureDialog();
		}
		// Rows go to the adapter only when at least one was parsed, so a failed or empty load
		// leaves the list blank.
		if (listData != null && listData.size() > 0) {
			LogUtil.d("listData======>>>" + listData);
			adapter.addItemsList(listData);// 添加到适配器
		}
	}

	/** 排队失败时的对话框 **/
	public void failureDialog() {
		// Both buttons only close the dialog; the screen stays open with whatever rows it has.
		dialog = new Dialog(LazyQueuSet.this, R.style.AliDialog);
		CustomDialog view = new CustomDialog(LazyQueuSet.this);
		view.setIcon(android.R.drawable.ic_dialog_alert);
		view.setTitle(R.string.alert_01);
		view.setMessage(getString(R.string.fail_loading_queue));
		view.setPositiveButton(getString(R.string.sure),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Same dialog as failureDialog, except the message comes from the caller, such as the server's
	 * alertMsg.
	 */
	public void failureSaveDialog(String message) {
		dialog = new Dialog(LazyQueuSet.this, R.style.AliDialog);
		CustomDialog view = new CustomDialog(LazyQueuSet.this);
		view.setIcon(android.R.drawable.ic_dialog_alert);
		view.setTitle(R.string.alert_01);
		view.setMessage(message);
		view.setPositiveButton(getString(R.string.sure),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty name, either capacity
	 * empty, a range overlap when the no-overlap button is checked, the type limit, and then the
	 * duplicate-name check.
	 */
	public void addType() {
		String text_minCapacity = minCapacity.getText().toString();
		String text_maxCapacity = maxCapacity.getText().toString();
		if (et_add_msg.getText().toString().equals("")) {
			hideSoftWindow(et_hide);
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.input_type_name));
			return;
		} else if (text_maxCapacity.equals("") || text_minCapacity.equals("")) {
			hideSoftWindow(et_hide);
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.type_people_null));
			return;
		}
		boolean isOverlap = false;
		// Only the no button counts as false, so when no button is checked (id -1) overlapping
		// ranges are allowed.
		isOverlap = rg_people_repeat.getCheckedRadioButtonId() == R.id.people_repeat_no ? false
				: true;
		if (!isOverlap && checkSingleIsOver(Integer.valueOf(text_minCapacity),
				Integer.valueOf(text_maxCapacity))) {
			AlertMeseage.showSure(getSupportFragmentManager(),
					getResources().getString(R.string.people_repet_no));
			return;
		}
		// At the limit the three inputs are cleared as well as refused, so the user must type the
		// values again.
		if (adapter != null && adapter.getCount() >= type_count) {
			hideSoftWindow(et_hide);
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.type_count_limit));
			et_add_msg.setText(""); // 清空数据
			maxCapacity.setText("");
			minCapacity.setText("");
			return;
		}
		String add_msg = et_add_msg.getText().toString();
		boolean flag = false;
		// The row is added only when this returns true; the -1 is passed unchanged as its last
		// argument.
		flag = CompareName.compareNowIsEquals(LazyQueuSet.this,
				R.string.type_name_cant_same, adapter.getData(), add_msg, -1);
		if (flag) {
			LazyQueuSetInfo lazyQueuSetInfo = new LazyQueuSetInfo();
			lazyQueuSetInfo.setName(add_msg);
			// New rows get id 0, while rows loaded from the server keep their server id;
			// SaveDataThread sends both kinds.
			lazyQueuSetInfo.setId(0);
			lazyQueuSetInfo.setMaxCapacity(Integer.valueOf(maxCapacity
					.getText().toString()));
			lazyQueuSetInfo.setMinCapacity(Integer.valueOf(minCapacity
					.getText().toString()));
			adapter.addItems(lazyQueuSetInfo);
			et_add_msg.setText(""); // 清空数据
			maxCapacity.setText("");
			minCapacity.setText("");
		}
	}

	/**
	 * Hides the keyboard from the given field's window and then gives that field focus; addType
	 * passes et_hide.
	 */
	public void hideSoftWindow(final EditText et_add_msg2) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_add_msg2.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		et_add_msg2.requestFocus();
	}

	/**
	 * The moved item is removed and then inserted at the target index. Example: with [A,B,C] and a
	 * drag from 0 to 2, removing A leaves [B,C] and inserting at 2 gives [B,C,A].
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				LazyQueuSetInfo item = adapter.getData()
						.get(from);
				adapter.remove(item);
				adapter.insert(item, to);
			}
		}
	};

	/**
	 * Left empty; with removeEnabled false the controller has no remove gesture that calls this.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
		}
	};

	/**
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * @return 判断人数重叠
	 **/
	public boolean checkSingleIsOver(int min, int max) {
		// Returns true at the first existing row whose range touches or crosses [min,max]. Example
		// with an existing row 3–5: new 5–8 matches because min equals that max; new 4–9 matches
		// because 4<=5 and 9>=3; new 1–2 fails both tests because 2>=3 is false. With no rows the
		// answer is false.
		LazyQueuSetInfo sortTypeInfo = null;
		boolean flag = false;
		for (int i = 0; i < adapter.getData().size(); i++) {
			sortTypeInfo = adapter.getData().get(i);
			if (min == sortTypeInfo.getMinCapacity()
					|| min == sortTypeInfo.getMaxCapacity()
					|| max == sortTypeInfo.getMaxCapacity()
					|| max == sortTypeInfo.getMinCapacity()) {
				flag = true;
				break;
			} else if (min <= sortTypeInfo.getMaxCapacity()
					&& max >= sortTypeInfo.getMinCapacity()) {
				flag = true;
				break;
			}

		}
		return flag;
	}

	/**
	 * 过滤回车
	 **/
	public class EditTextEnterFilter implements InputFilter {
		private Context context;

		public EditTextEnterFilter(Context context) {
			this.context = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.equals("\n")) {
				Toast.makeText(context,
						getString(R.string.can_not_input_enter),
						Toast.LENGTH_SHORT).show();
				// Returning the text being replaced keeps dest unchanged, so the newline is
				// dropped.
				return dest.subSequence(dstart, dend);
			} else {
				// 返回修改过的字
				return dest.subSequence(dstart, dstart) + source.toString();
			}
		}
	}

	/**
	 * 保存数据到服务器
	 ***/
	@SuppressWarnings("unchecked")
	public class SaveDataThread implements DataInterface {
		int i = 0;

		@Override
		public void setData() {
			// Builds a body of the form
			// {"sortList":[{id,name,maxCapacity,minCapacity}...],"overlap":0 or 1} from the
			// adapter's current order, so a drag reorder is saved as the new order.
			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray();
			try {
				if (adapter.getListData().size() > 0) {
					LinkedList<LazyQueuSetInfo> list = adapter.getListData();
					for (LazyQueuSetInfo info : list) {
						JSONObject obj = new JSONObject();
						obj.put("id", info.getId());
						obj.put("name", info.getName());
						// A capacity of -1 shows a toast and returns before any request is sent.
						if (info.getMaxCapacity() == -1
								|| info.getMinCapacity() == -1) {
							Toast.makeText(
									LazyQueuSet.this,
									getResources()
											.getString(R.string.type_null),
									Toast.LENGTH_SHORT).show();
							return;
						}
						obj.put("maxCapacity", info.getMaxCapacity());
						obj.put("minCapacity", info.getMinCapacity());
						jArray.put(obj);
					}
				}
				object.put("sortList", jArray);
				// Uses the same mapping getData reads: 0 when the no button is checked, 1
				// otherwise.
				object.put("overlap", rg_people_repeat
						.getCheckedRadioButtonId() == R.id.people_repeat_no ? 0
						: 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = new Util_HttpClient().getPostResult("https://mobile.queue-service.example/2.3/queue/saveSortList",object);
			MyAsyncThread.RESPONDING = result;
		}

		@Override
		public void getData() {
			JSONObject result;
			try {
				result = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = result.getString("responseStatus");
				String msg = result.getString("alertMsg");
				// On status 200 the data string is parsed into QueueTypeInfo objects, and a deep
				// copy is returned under the extra.
				if (responseStatus.contains("200")) {
					String data = result.getString("data");
					arrangList = (LinkedList<QueueTypeInfo>) new JsonListResolver(
							new JsonParse_LazyQueu(data)).getLists();
					if (arrangList.size() > 0) {
						arrangContentList = (LinkedList<QueueTypeInfo>) Util_G
								.deepCopy(arrangList);
					}
					Intent intent = new Intent();
					intent.putExtra("arrangContentList", arrangContentList);
					// The types go back under the "arrangContentList" extra.
					LazyQueuSet.this.setResult(RESULT_OK, intent);
					// setResult comes before finish, so the caller receives the list when this
					// screen closes.
					finish();
					// Shows the server's message with an exclamation mark, or the default success
					// text when the message is empty.
					if (!msg.equals("")) {
						Util_G.DisplayToast(msg + "!", Toast.LENGTH_SHORT);
					} else {
						Util_G.DisplayToast(getString(R.string.submit_succeed),
								Toast.LENGTH_SHORT);
					}
				} else {
					// Any status without 200 shows the server's alertMsg in the save failure
					// dialog and keeps the screen open.
					failureSaveDialog(msg);
				}
			} catch (JSONException e) {
				// A save response that fails to parse is reported as a failure, and the screen
				// stays open.
				failureSaveDialog(getString(R.string.dialog_message_data_exception));
				e.printStackTrace();
			} catch (IOException e) {
				// These checked exceptions come from the list parse or copy calls and are only
				// logged; no dialog is shown and the screen stays open.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
