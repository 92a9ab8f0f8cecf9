/*
 * Lets the user edit a list of cuisine names. The list is loaded from the server in the
 * background, and rows can then be added, reordered by dragging and removed; tapping Done posts
 * the whole list back. Loading and saving each run through MyAsyncThread with a DataInterface. Its
 * setData makes the HTTP post and stores the raw reply in the static MyAsyncThread.RESPONDING, and
 * its getData then parses that reply. The adapter holds the working list, so its order at save
 * time is the order sent. A failed load or save opens a dialog whose retry repeats the same
 * request.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dorvalix.adapter.MenusCuisinesAdapter;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.MenusCuisinesInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.CompareName;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenusCuisinesSet extends BaseActivity implements DataInterface {
	private TitleBar			titlebar;
	private ImageView			img_add;
	private EditText			et_add_msg;
	private EditText			et_hide;
	private DragSortListView	mlistview;
	private LinkedList<MenusCuisinesInfo>	listData;
	private MenusCuisinesAdapter	adapter;
	private MyAsyncThread		myAsyncThread;
	private LinkedList<MenusCuisinesInfo>	arrangList, arrangContentList;
	
	private Dialog				dialog;
	// 排序
	private DragSortController	mController;
	/**
	 * These settings are read only by buildController, which copies them into the controller when
	 * getWidget runs, so changing them afterwards does not reach the existing controller.
	 */
	public int					dragStartMode		= DragSortController.ON_DOWN;
	public boolean				removeEnabled		= false;
	public int					removeMode			= DragSortController.FLING_REMOVE;
	public boolean				sortEnabled			= true;
	public boolean				dragEnabled			= true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set, because Android
		// rejects window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_cuisines_set);
		getWidget();
		// The load starts only after getWidget, because getData hands the parsed rows to the
		// adapter built there.
		myAsyncThread = new MyAsyncThread(this, this);
		myAsyncThread.execute();
	}
	
	public void getWidget() {
		listData = new LinkedList<MenusCuisinesInfo>();
		et_hide = (EditText) findViewById(R.id.et_hide);
		mlistview = (DragSortListView) findViewById(R.id.reply_listView);
		
		mController = buildController(mlistview);
		// The same controller object is the list's touch listener, which is how the drag settings
		// from buildController take effect.
		mlistview.setOnTouchListener(mController);
		mlistview.setDragEnabled(dragEnabled);
		mlistview.setDropListener(onDrop);
		mlistview.setRemoveListener(onRemove);
		
		adapter = new MenusCuisinesAdapter(this, listData);
		titlebar = (TitleBar) findViewById(R.id.reply_titleBar);
		titlebar.setTitle(R.string.activity_cuisines_title);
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
				if(adapter.getListData()!=null && adapter.getListData().size()>=0){
					// Saving runs on its own MyAsyncThread with a new SaveDataThread and leaves
					// the load thread untouched.
					new MyAsyncThread(MenusCuisinesSet.this, new SaveDataThread()).execute();
				} else
				Util_G.DisplayToast(getString(R.string.no_dish_setting_data), Toast.LENGTH_SHORT);
			}
		});
		mlistview.setAdapter(adapter);
		
		et_add_msg = (EditText) findViewById(R.id.new_add_msg);
		et_add_msg.addTextChangedListener(new EditTextWatcher());
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (et_add_msg.getText().toString() != null
						&& !et_add_msg.getText().toString().equals("")) {
					String content = et_add_msg.getText().toString();
					MenusCuisinesInfo cuisinesInfo = new MenusCuisinesInfo();
					// A name is added only when CompareName.compareNowIsEquals returns true for it
					// against the names already in the adapter.
					boolean flag = CompareName.compareNowIsEquals(MenusCuisinesSet.this, R.string.cuisine_cant_same, adapter.getData(), content,-1);

					if(flag){
						cuisinesInfo.setCuisineName(content);
						// Id 0 marks a row that did not come from the server list, and it is sent
						// as is when saving.
						cuisinesInfo.setCuisineId(0);
						adapter.addItems(cuisinesInfo);
						et_add_msg.setText("");
					}
				} else {
					// With an empty field, the keyboard is hidden and focus moves to et_hide
					// before the prompt toast.
					hideSoftWindow(et_hide);
					Toast.makeText(MenusCuisinesSet.this,
							getString(R.string.input_dish_name),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		arrangList = new LinkedList<MenusCuisinesInfo>();
		arrangContentList = new LinkedList<MenusCuisinesInfo>();
	}
	
	/**
	 * 拖动排序
	 */
	private DragSortListView.DropListener	onDrop	= new DragSortListView.DropListener() {
										@Override
										public void drop(int from, int to) {
											// The move is done by removing the item and
											// reinserting it at the target index; for rows A, B,
											// C, a drop from 0 to 2 gives B, C, A. Dropping a row
											// back on its own position changes nothing.
											if (from != to) {
												MenusCuisinesInfo item = adapter
														.getItem(from);
												adapter.remove(item);
												adapter.insert(item, to);
											}
										}
									};
	
	private DragSortListView.RemoveListener	onRemove		= new DragSortListView.RemoveListener() {
												@Override
												public void remove(int which) {
													// This is called by the list after a remove gesture,
													// but the controller is built with removeEnabled set
													// to false.
													MenusCuisinesInfo item = adapter
															.getItem(which);
													adapter.remove(item);
												}
											};
	
	/**
	 * Builds the drag controller from the public settings fields: the drag_handle view starts a
	 * drag and the click_remove view is the tap-to-remove target, subject to removeEnabled and
	 * sortEnabled.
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
	 * 限定内容为六个字符
	 */
	class EditTextWatcher implements TextWatcher {
		private CharSequence	temp;	// 监听前的文本
		private int				editStart;	// 光标开始位置
		private int				editEnd;	// 光标结束位置
		
		public EditTextWatcher() {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_add_msg.getSelectionStart();
			editEnd = et_add_msg.getSelectionEnd();
			// Once the text is longer than six characters, the character just before the cursor is
			// deleted and the text is set back; typing a seventh character with the cursor at 7
			// deletes the range 6 to 7, leaving six.
			if (temp.length() > 6) {
				Util_G.DisplayToast(
						getString(R.string.dish_type_name_limited_6_words),
						Toast.LENGTH_SHORT);
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_add_msg.setText(s);
				et_add_msg.setSelection(tempSelection);
			}
		}
	}
	
	@Override
	public void setData() {
		// Posts an empty JSON object to the cuisine list endpoint and leaves the raw reply in
		// MyAsyncThread.RESPONDING for getData to parse.
		Util_HttpClient httpClient = new Util_HttpClient();
		JSONObject jsonObject = new JSONObject();
		MyAsyncThread.RESPONDING = httpClient.getPostResult(
				"https://mobile.menuapp.example/2.3/DishCard/cuisineList", jsonObject);
	}
	
	@Override
	public void getData() {
		try {
			JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
			// A missing key throws JSONException here: the list is emptied and a retry offered.
			String responseStatus = object.getString("responseStatus");
			String alertMsg = object.getString("alertMsg");
			MenusCuisinesInfo cuisinesInfo = null;
			// Status 200 appends one MenusCuisinesInfo per entry of data. Status 250 shows the
			// server's alertMsg and the retry dialog. Any other status adds nothing and shows no
			// dialog.
			if (responseStatus.contains("200")) {
				JSONArray arrary = object.getJSONArray("data");
				int len = arrary.length();
				for (int i = 0; i < len; i++) {
					JSONObject obj = (JSONObject) arrary.get(i);
					cuisinesInfo = new MenusCuisinesInfo();
					cuisinesInfo.setCuisineName(obj.getString("cuisineName"));
					cuisinesInfo.setCuisineId(obj.getInt("cuisineId"));
					listData.add(cuisinesInfo);
				}
				
			} else if (responseStatus.contains("250")) {
				Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				failureDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows parsed before the error are dropped, so a half-read list does not reach the
			// adapter.
			listData.clear();
			failureDialog();
		}
		// Only a non-empty result is handed to the adapter, so an empty data array leaves the list
		// as it was built in getWidget.
		if(listData !=null && listData.size()>0)
		adapter.addItemsList(listData);
	}
	
	/**
	 * Shows the load-failure dialog: retry dismisses it and runs myAsyncThread again, while cancel
	 * only dismisses. The dialog field is replaced on each call, so the buttons dismiss the dialog
	 * most recently shown.
	 */
	public void failureDialog() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.fail_loading_dish));
		customDialog.setPositiveButton(getString(R.string.retry),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						myAsyncThread.execute();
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
	 * Built like failureDialog, but retry starts a new MyAsyncThread with a fresh SaveDataThread,
	 * so the list is read from the adapter again at that moment.
	 */
	public void failureSaveDialog() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.fail_save_dish_type));
		customDialog.setPositiveButton(getString(R.string.retry),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						new MyAsyncThread(MenusCuisinesSet.this, new SaveDataThread()).execute();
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
	 * Saves the cuisine list: setData posts it, and getData reads the reply that setData left in
	 * MyAsyncThread.RESPONDING.
	 */
	public class SaveDataThread implements DataInterface {
		int	i	= 0;
		
		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			JSONObject jsonObject = new JSONObject();
			JSONArray jArray = new JSONArray();
			try {
				// Rows are sent in the adapter's current order, so the dragged order is what the
				// server receives; an empty list still posts an empty cuisine array.
				if (adapter.getListData().size() > 0) {
						LinkedList<MenusCuisinesInfo> list = adapter.getListData();
						for (MenusCuisinesInfo i : list) {
							JSONObject obj = new JSONObject();
							obj.put("cuisineId", i.getCuisineId());
							obj.put("cuisineName", i.getCuisineName());
							jArray.put(obj);
						}
				}
				jsonObject.put("cuisine", jArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If building the JSON throws, the post still goes out with whatever was added before
			// the error.
			MyAsyncThread.RESPONDING = httpClient.getPostResult("https://mobile.menuapp.example/2.3/DishCard/saveCuisine", jsonObject);
		}
		
		@Override
		public void getData() {
			try {
				JSONObject object3 = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object3.getString("responseStatus");
				String msg = object3.getString("alertMsg");
				// On 200, RESULT_OK is set before finish so the caller receives it. The server's
				// alertMsg is shown when it is non-empty, and the default success text otherwise.
				if (responseStatus.contains("200")) {
					MenusCuisinesSet.this.setResult(Activity.RESULT_OK);
					finish();
					
					if (!msg.equals("")) {
						Util_G.DisplayToast(msg + "!", Toast.LENGTH_SHORT);
					} else {
						Util_G.DisplayToast(
								getString(R.string.feedback_succeed_to_commit),
								Toast.LENGTH_SHORT);
					}
				} else {
					// Any other status shows alertMsg and offers a retry.
					Util_G.DisplayToast(msg + "!", Toast.LENGTH_SHORT);
					failureSaveDialog();
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is treated as a failed save and offers a retry.
				failureSaveDialog();
				e.printStackTrace();
			}
		}
	}
	
	// 隐藏输入法
	public void hideSoftWindow(EditText et_hide) {
		// Hides the keyboard for the given field's window, then moves focus to that field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_hide.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏
		et_hide.requestFocus();
	}
	
	/**
	 * Input filter that refuses a newline: other input passes through as typed, while a newline
	 * shows a toast instead.
	 */
	public class EditTextEnterFilter implements InputFilter {
		private Context	context;
		
		public EditTextEnterFilter(Context context) {
			this.context = context;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (!source.equals("\n")) {
				// dest.subSequence(dstart, dstart) is empty, so this returns the source text as
				// typed.
				return dest.subSequence(dstart, dstart) + source.toString();
			} else {
				Toast.makeText(context, getString(R.string.can_not_input_enter),
						Toast.LENGTH_SHORT).show();
				// Returning the replaced range of dest keeps the existing text in place of the
				// newline.
				return dest.subSequence(dstart, dend);
			}
		}
	}
}
