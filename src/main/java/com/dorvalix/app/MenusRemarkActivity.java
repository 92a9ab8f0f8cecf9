/*
 * Lets the user edit remark groups and the remarks inside them on an expandable list, then posts
 * the whole structure when Done is tapped. The RemarkExpandableListAdapter owns the groups and
 * reports through onInitializedEnd whether it finished setting up. Only then is it attached to the
 * list; on failure the activity closes with RESULT_FIRST_USER. New groups are typed into a field
 * capped at twelve characters and are added with id 0. Saving runs a SaveDataThread on
 * MyAsyncThread, which posts and stores the reply in MyAsyncThread.RESPONDING before getData
 * parses it, and a failed save offers a retry.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvalix.adapter.RemarkExpandableListAdapter;
import com.dorvalix.app.widget.CuisinesIphoneExpandableList;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.MenuRemarkChildInfo;
import com.dorvalix.model.MenuRemarkInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenusRemarkActivity extends BaseActivity {
	private TitleBar						titleBar;
	public CuisinesIphoneExpandableList		iphoneExpandableList;
	public ExpandableListView				expandableListView;
	private Dialog							dialog;
	private LinkedList<MenuRemarkInfo>		GroupList;
	public boolean							isallowtakeout;
	private RemarkExpandableListAdapter		mAdapter;
	private EditText 		et_add_msg,et_hide;
	private ImageView  	img_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menus_remark_set);
		et_hide = (EditText)findViewById(R.id.et_hide);
		getWidget();
	}

	public void getWidget() {
		GroupList = new LinkedList<MenuRemarkInfo>();
		titleBar = (TitleBar) findViewById(R.id.od_titleBar);
		titleBar.setTitle(R.string.activity_remark_title);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setBackground(R.string.cancel, titleBar.btn_left);
		titleBar.setBackground(R.string.done, titleBar.btn_right);

		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				// Done saves with no check on the list, and each tap builds a new thread and a new
				// SaveDataThread.
				new MyAsyncThread(MenusRemarkActivity.this, new SaveDataThread())
						.execute();
			}
		});

		iphoneExpandableList = (CuisinesIphoneExpandableList) findViewById(R.id.od_iphoneExpandableList);
		expandableListView = iphoneExpandableList.getExpandableListView();
		expandableListView.setVerticalScrollBarEnabled(false);
		
		// isallowtakeout is passed by value here, so setting the field after getWidget does not
		// reach the adapter. The adapter works on the same GroupList created above.
		mAdapter = new RemarkExpandableListAdapter(this, GroupList,
				isallowtakeout, iphoneExpandableList,
				new RemarkExpandableListAdapter.OnClickInitializedEndListener() {
					@Override
					public void onInitializedEnd(boolean isEnd) {
						// 判断加载是否完毕！
						if (isEnd) {
							// The adapter and its scroll listener are attached to the list only
							// once the adapter reports it is done.
							iphoneExpandableList
									.setExpandableListViewAdapter(mAdapter);
							iphoneExpandableList
									.setExpandableListViewOnScrollListener();
							expandableListView.setGroupIndicator(null);
						} else {
							// A false signal shows a toast, sets RESULT_FIRST_USER for the caller
							// and closes the screen.
							Util_G.DisplayToast(R.string.alert_12,
									Toast.LENGTH_LONG);
							MenusRemarkActivity.this.setResult(Activity.RESULT_FIRST_USER);
							finish();
						}
					}
				});
		
		et_add_msg = (EditText) findViewById(R.id.new_add_msg);
		et_add_msg.addTextChangedListener(new EditTextWatcher());
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any non-empty text becomes a new group with typeId 0, and no duplicate check is
				// made here.
				if(et_add_msg.getText().toString()!=null && !et_add_msg.getText().toString().equals("")){
					MenuRemarkInfo info = new MenuRemarkInfo();
					info.setTypeName(et_add_msg.getText().toString());
					info.setTypeId(0);
					mAdapter.addGroupItems(info);
					et_add_msg.setText("");
				} else {
					Toast.makeText(MenusRemarkActivity.this, getString(R.string.input_remark_message), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	class EditTextWatcher implements TextWatcher {
		private CharSequence temp;  //监听前的文本  
		private int editStart;   //光标开始位置  
		private int editEnd;   //光标结束位置  
		public EditTextWatcher() {}  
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
			//判断要是大于12的话，就删除  
			if (temp.length() > 12) {  
				Util_G.DisplayToast(getString(R.string.remark_limited_12_words), Toast.LENGTH_SHORT);
				// For a thirteenth character typed with the cursor at 13, the range 12 to 13 is
				// deleted, leaving twelve characters.
				s.delete(editStart-1, editEnd);  
				int tempSelection = editStart;  
				et_add_msg.setText(s);  
				et_add_msg.setSelection(tempSelection);  
			}  
		}  
	} 
	
	/**
	 * The dialog field is replaced on each call. Retry starts a new save with a fresh
	 * SaveDataThread, which reads the adapter again, and cancel only dismisses.
	 */
	public void failureSaveDialog() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.fail_save_remark));
		customDialog.setPositiveButton(getString(R.string.retry),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						new MyAsyncThread(MenusRemarkActivity.this, new SaveDataThread()).execute();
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
	
	public class SaveDataThread implements DataInterface {
		int	i	= 0;
		
		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			JSONObject jsonObject = new JSONObject();
			JSONArray jArray = new JSONArray();
			try {
				// Groups go out in adapter order, each with its remarks nested under memos. A
				// group with no children gets an empty memos array, and no groups at all gives an
				// empty memoList.
				LinkedList<MenuRemarkInfo> list = mAdapter.getData();
				for (MenuRemarkInfo i : list) {
					JSONObject obj = new JSONObject();
					obj.put("typeId", i.getTypeId());
					obj.put("typeName", i.getTypeName());
					JSONArray array = new JSONArray();
					for(MenuRemarkChildInfo menuRemarkChildInfo: i.getChildList()){
						JSONObject objMemo = new JSONObject();
						objMemo.put("memoId", menuRemarkChildInfo.getMemoId());
						objMemo.put("memo", menuRemarkChildInfo.getMemo());
						array.put(objMemo);
					}
					obj.put("memos", array);
					
					jArray.put(obj);
				}
				jsonObject.put("memoList", jArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The post is made even if building the JSON threw, carrying whatever was added before
			// the error.
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"https://mobile.menuapp.example/2.3/DishCard/saveMemo", jsonObject);
		}
		
		@Override
		public void getData() {
			try {
				JSONObject object3 = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object3.getString("responseStatus");
				// Only a status containing 200 counts as saved. The reply's alertMsg is not read
				// here, and any other status goes straight to the retry dialog.
				if (responseStatus.contains("200")) {
					Util_G.DisplayToast(getString(R.string.succeed_save), Toast.LENGTH_SHORT);
					MenusRemarkActivity.this.setResult(Activity.RESULT_OK);
					finish();
				} else {
					failureSaveDialog();
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed opens the retry dialog.
				failureSaveDialog();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Newline filter matching the cuisine screen's: other input passes through as typed, while a
	 * newline shows a toast.
	 */
	public class EditTextEnterFilter implements InputFilter {

		private Context context;

		public EditTextEnterFilter(Context context) {
			this.context = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (!source.equals("\n")) {
				// dest.subSequence(dstart, dstart) is empty, so the result is the source text as
				// typed.
				return dest.subSequence(dstart, dstart) + source.toString();
			} else {
				Toast.makeText(context,
						getString(R.string.can_not_input_enter),
						Toast.LENGTH_SHORT).show();
				// Returning the replaced range of dest keeps the existing text in place of the
				// newline.
				return dest.subSequence(dstart, dend);
			}
		}
	}
}
