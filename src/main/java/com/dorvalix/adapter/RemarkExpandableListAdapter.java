/*
 * Backs an expandable list of remark groups, where each group holds editable remark entries
 * followed by one trailing "add" placeholder entry. On construction it starts a MyAsyncThread
 * whose DishesDataThread fills the shared groupList from the memo list endpoint when that list is
 * empty, then reports the outcome to the OnClickInitializedEndListener. Taps on rows open input
 * dialogs that rename a group or edit, add or delete an entry in place, and each change ends with
 * notifyDataSetChanged. Deleted groups and entries are blanked and kept in groupListContainer, and
 * getData returns them ahead of deep copies of the live groups with their placeholders left out.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.MenusRemarkActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.CuisinesIphoneExpandableList;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.model.MenuRemarkChildInfo;
import com.dorvalix.model.MenuRemarkInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkExpandableListAdapter extends BaseExpandableListAdapter {
	private MyAsyncThread asyncThread;
	public Context context;
	/**
	 * The list the adapter renders and edits in place; the constructor stores the caller's list
	 * object itself, so edits here are visible through the caller's reference too.
	 */
	private LinkedList<MenuRemarkInfo> groupList;
	/**
	 * Rebuilt from scratch on every getData call.
	 */
	private LinkedList<MenuRemarkInfo> data;
	private boolean isallowtakeout;
	/**
	 * Text of the last confirmed dialog, shared by both dialogs and read only inside the click
	 * handler that set it.
	 */
	private String strItem;
	private final LayoutInflater mInflater;
	private CuisinesIphoneExpandableList mExpandableListView;
	/**
	 * 1 means the child dialog inserts a new entry, 0 means it replaces the tapped one; the dialog
	 * receives the value as a parameter, so it uses the copy taken at click time.
	 */
	private int addFlag = 0;

	public int tempImg = R.drawable.ic_dishes_default;

	public MenusRemarkActivity activity;

	public OnClickInitializedEndListener endListener;
	/** 扩展分组回调接口对象 */
	OnCallbackLisener callbackLisener;

	/**
	 * Grows with each delete: whole groups removed from the header, and one-entry wrapper groups
	 * for single removed entries, all with their names or memos set to empty.
	 */
	private LinkedList<MenuRemarkInfo> groupListContainer;

	/**
	 * The context is cast to MenusRemarkActivity at once, so any other context type throws
	 * ClassCastException. initialized() is called last so the list, listener and inflater are set
	 * before loading starts.
	 */
	public RemarkExpandableListAdapter(Context context, LinkedList<MenuRemarkInfo> groupList, boolean isallowtakeout, CuisinesIphoneExpandableList cuisineslistview, OnClickInitializedEndListener on) {
		this.activity = (MenusRemarkActivity) context;
		this.groupList = groupList;
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.endListener = on;
		this.isallowtakeout = isallowtakeout;
		this.mExpandableListView = cuisineslistview;
		groupListContainer = new LinkedList<MenuRemarkInfo>();
		initialized();
	}

	/**
	 * The result starts with the removed items from groupListContainer as they are held, then adds
	 * a deep copy of each live group whose child list holds deep copies of every entry but the
	 * last.
	 */
	public LinkedList<MenuRemarkInfo> getData() {
		data = new LinkedList<MenuRemarkInfo>();
		data.addAll(groupListContainer);
		for (int i = 0; i < groupList.size(); i++) {
			MenuRemarkInfo dataInfo = new MenuRemarkInfo();
			LinkedList<MenuRemarkChildInfo> dataChildInfo = new LinkedList<MenuRemarkChildInfo>();
			int len = groupList.get(i).getChildList().size();
			// Stopping at len - 1 drops the trailing placeholder: for children [A, B,
			// placeholder], len is 3, so j runs 0 and 1 and the copy holds [A, B].
			for (int j = 0; j < len - 1; j++) {
				MenuRemarkChildInfo d = new MenuRemarkChildInfo();
				try {
					// If deepCopy throws, the stack trace is printed and the empty object created
					// above is added in its place.
					d = (MenuRemarkChildInfo) groupList.get(i).getChildList().get(j).deepCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dataChildInfo.addLast(d);
			}
			// If the group copy fails, the empty MenuRemarkInfo still receives the copied
			// children.
			try {
				dataInfo = (MenuRemarkInfo) groupList.get(i).deepCopy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dataInfo.setChildList(dataChildInfo);
			data.addLast(dataInfo);
		}
		return data;
	}

	/**
	 * The passed group's child list is replaced by a single placeholder with id 0 and the prompt
	 * text, so it renders with only an add row, and the group is put at the top of the list.
	 */
	public void addGroupItems(MenuRemarkInfo in) {
		LinkedList<MenuRemarkChildInfo> childdata = new LinkedList<MenuRemarkChildInfo>();
		MenuRemarkChildInfo childinfo = new MenuRemarkChildInfo();
		childinfo.setMemoId(0);
		childinfo.setMemo(context.getString(R.string.common_click_input_remark));
		childdata.addLast(childinfo);
		in.setChildList(childdata);
		groupList.addFirst(in);
		notifyDataSetChanged();
	}

	public void setCallbackLisener(OnCallbackLisener callbackLisener) {
		this.callbackLisener = callbackLisener;
	}

	public LinkedList<MenuRemarkInfo> getGroupList() {
		return groupList;
	}

	/**
	 * Returns the group's whole child list; childPosition is not used.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChildList();
	}

	/**
	 * Ids are plain positions and shift when entries are inserted or removed, which is why
	 * hasStableIds returns false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getChildList().size();
	}

	/**
	 * Reuses the ViewHolder stored in the view tag. The last child of a group is drawn as the add
	 * row with the plus icon and add colour, and every other child gets the minus icon.
	 */
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cuisines_list_item, null);
			holder.img_space = (ImageView) convertView.findViewById(R.id.list_dishes_img_space);
			holder.btn_press = (Button) convertView.findViewById(R.id.list_dishes_btn);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_dishes_tv_name);
			holder.layout_minus = (RelativeLayout) convertView.findViewById(R.id.list_dishes_layout_compute);
			holder.img_minus = (ImageView) convertView.findViewById(R.id.list_dishes_img_minus);
			holder.img_plus = (ImageView) convertView.findViewById(R.id.list_dishes_img_plus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int curChildPosition = childPosition;
		final int curGroupPosition = groupPosition;
		// The spacer is shown only under a group's last row.
		if (groupList.get(groupPosition).getChildList().size() - 1 == childPosition) {
			holder.img_space.setVisibility(View.VISIBLE);
		} else {
			holder.img_space.setVisibility(View.GONE);
		}
		final MenuRemarkChildInfo in = groupList.get(groupPosition).getChildList().get(childPosition);
		if (childPosition == (groupList.get(groupPosition).getChildList().size() - 1)) {
			holder.img_plus.setVisibility(View.VISIBLE);
			holder.img_minus.setVisibility(View.GONE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.drawable.remark_text_item_add));
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.drawable.remark_text_item));
			holder.img_minus.setVisibility(View.VISIBLE);
			holder.img_plus.setVisibility(View.GONE);
		}
		holder.tv_name.setText(in.getMemo());

		// A tap on the last row opens the dialog with a blank new entry in insert mode. A tap on
		// any other row edits the bound entry in replace mode.
		holder.btn_press.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size is read when the tap happens, not when the row was bound.
				if (groupList.get(curGroupPosition).getChildList().size() - 1 == curChildPosition) {
					MenuRemarkChildInfo info = new MenuRemarkChildInfo();
					info.setMemoId(0);
					info.setMemo("");
					addFlag = 1;
					changeChildItemDialog(info, curGroupPosition, curChildPosition, addFlag);
				} else {
					addFlag = 0;
					changeChildItemDialog(in, curGroupPosition, curChildPosition, addFlag);
				}

			}
		});
		holder.img_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry object is blanked and then recorded, so the stored copy keeps its
				// memoId with an empty memo. It is wrapped in a new group with the same type id
				// and name before being removed by position.
				groupList.get(curGroupPosition).getChildList().get(curChildPosition).setMemo("");
				MenuRemarkChildInfo menuRemarkChildInfo = groupList.get(curGroupPosition).getChildList().get(curChildPosition);
				MenuRemarkInfo menuRemarkInfo = new MenuRemarkInfo();
				menuRemarkInfo.setTypeId(groupList.get(curGroupPosition).getTypeId());
				menuRemarkInfo.setTypeName(groupList.get(curGroupPosition).getTypeName());
				LinkedList<MenuRemarkChildInfo> childlist = new LinkedList<MenuRemarkChildInfo>();
				childlist.add(menuRemarkChildInfo);
				menuRemarkInfo.setChildList(childlist);
				groupListContainer.add(menuRemarkInfo);
				groupList.get(curGroupPosition).getChildList().remove(curChildPosition);
				notifyDataSetChanged();
			}
		});

		// The plus icon opens the insert dialog, the same as a tap on the add row.
		holder.img_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuRemarkChildInfo info = new MenuRemarkChildInfo();
				info.setMemoId(0);
				info.setMemo("");
				addFlag = 1;
				changeChildItemDialog(info, curGroupPosition, curChildPosition, addFlag);
			}
		});
		return convertView;

	}

	public MenuRemarkInfo getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	public int getGroupCount() {
		return groupList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The holder is stored in the tag, but the views are looked up again by id on every bind.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			final ViewGroupHolder holder = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cuisines_group_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.iw = (ImageView) convertView.findViewById(R.id.cuisines_group_add_iw);
			convertView.setTag(holder);
		} else {
			final ViewGroupHolder holder = (ViewGroupHolder) convertView.getTag();
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		ImageView iw_delete = (ImageView) convertView.findViewById(R.id.cuisines_group_add_iw);
		// Blanks the group name and every memo, including the placeholder. It then records the
		// same group object in the container and removes it from the live list by position.
		iw_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGroup(groupPosition).setTypeName("");
				for (int i = 0; i < getGroup(groupPosition).getChildList().size(); i++) {
					getGroup(groupPosition).getChildList().get(i).setMemo("");
				}
				MenuRemarkInfo menuRemarkInfo = getGroup(groupPosition);
				groupListContainer.add(menuRemarkInfo);
				groupList.remove(groupPosition);
				notifyDataSetChanged();

			}
		});
		textView.getPaint().setFakeBoldText(true);
		textView.setText(getGroup(groupPosition).getTypeName());
		// A tap on the header opens the rename dialog for this group.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeGroupItemDialog(getGroup(groupPosition), groupPosition);
			}
		});
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Makes sure groupList exists so the data thread can append to it.
	 */
	public void initialized() {
		if (groupList == null) {
			groupList = new LinkedList<MenuRemarkInfo>();
		}
		asyncThread = new MyAsyncThread(context, new DishesDataThread());
		asyncThread.setDialogContent(R.string.loading);
		asyncThread.execute();
	}

	public class DishesDataThread implements DataInterface {

		/**
		 * Starts true and turns false only on a JSONException, so when the fetch is skipped
		 * because the list already has groups, the result reported is success.
		 */
		private boolean success = true;

		public void setData() {
			// A non-empty list supplied by the caller is shown as it is, with no fetch.
			if (groupList == null || groupList.size() == 0) {
				Util_HttpClient httpClient = new Util_HttpClient();
				// The response is kept in the static MyAsyncThread.RESPONDING field. It is
				// expected to be an object whose "data" array holds groups with typeId, typeName
				// and a "memos" array of memoId and memo.
				MyAsyncThread.RESPONDING = httpClient.getPostResult("https://api.example/2.3/DishCard/memoList", new JSONObject());
				try {
					JSONArray jsonArray = new JSONObject(MyAsyncThread.RESPONDING).getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MenuRemarkInfo groupInfo = new MenuRemarkInfo();
						groupInfo.setTypeId(jsonObject.getInt("typeId"));
						groupInfo.setTypeName(jsonObject.getString("typeName"));
						JSONArray array = jsonObject.getJSONArray("memos");
						LinkedList<MenuRemarkChildInfo> childList = new LinkedList<MenuRemarkChildInfo>();
						// one extra trailing entry serves as the "add remark" placeholder
						for (int j = 0; j <= array.length(); j++) {
							MenuRemarkChildInfo childInfo = new MenuRemarkChildInfo();
							// For a memos array of length 2, j = 0 and 1 read entries and j = 2
							// adds the placeholder with id 0, giving three children.
							if (j != array.length()) {
								JSONObject obj = array.getJSONObject(j);
								childInfo.setMemoId(obj.getInt("memoId"));
								childInfo.setMemo(obj.getString("memo"));
							} else {
								childInfo.setMemoId(0);
								childInfo.setMemo(context.getString(R.string.input_remark));
							}
							childList.add(childInfo);
						}
						groupInfo.setChildList(childList);
						groupList.add(groupInfo);
					}
				} catch (JSONException e) {
					// Groups parsed before the failing one stay in groupList.
					e.printStackTrace();
					success = false;
				}
			}
		}

		/**
		 * Reports failure when parsing the response failed.
		 */
		public void getData() {
			// The listener is optional; without one the outcome is dropped.
			if (endListener != null)
				endListener.onInitializedEnd(success);
		}
	}

	/**
	 * Receives the load outcome from DishesDataThread.
	 */
	public interface OnClickInitializedEndListener {
		void onInitializedEnd(boolean success);
	}

	public interface OnCallbackLisener {
		void onCallbackLisener();
	}

	class ViewGroupHolder {
		TextView textView;
		ImageView iw;
	}

	class ViewHolder {
		ImageView img_space;
		ImageView img_plus;
		Button btn_press;
		RelativeLayout layout_minus;
		TextView tv_name;
		ImageView img_minus;
	}

	/**
	 * On confirm with non-empty text, builds a new entry that keeps the original memoId. Mode 0
	 * replaces the entry at childPosition, and mode 1 inserts it at the head of the group. For
	 * example, a group [A, placeholder] plus a typed "C" becomes [C, A, placeholder].
	 */
	public void changeChildItemDialog(final MenuRemarkChildInfo in, final int groupPosition, final int childPosition, final int addFlag) {
		final Dialog dialog = new Dialog(context, R.style.AliDialogInput);
		final CustomDialog customDialog = new CustomDialog(context);
		final EditText et_email = new EditText(context);
		// The width is a fixed 360 pixels, centred, with 5-pixel margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(5, 5, 5, 5);
		et_email.setLayoutParams(params);
		et_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		customDialog.setView(et_email);
		et_email.setText(in.getMemo());
		et_email.setSelection(et_email.length());
		et_email.addTextChangedListener(new EditTextWatcher(et_email));
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
			public void onClick(View arg0) {
				// The dialog is closed before the text is checked, so empty input closes it with
				// only a toast and no change.
				dialog.dismiss();
				strItem = et_email.getText().toString();
				if (!strItem.equals("") && strItem.length() > 0) {
					MenuRemarkChildInfo info = new MenuRemarkChildInfo();
					info.setMemo(strItem);
					info.setMemoId(in.getMemoId());
					if (addFlag == 0) {
						groupList.get(groupPosition).getChildList().set(childPosition, info);
					} else {
						groupList.get(groupPosition).getChildList().addFirst(info);
					}
					notifyDataSetChanged();
					Hidden(et_email);
				} else {
					Util_G.DisplayToast(context.getString(R.string.remark_is_empty), Toast.LENGTH_SHORT);
				}

			}
		});
		customDialog.setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Hidden(et_email);
			}
		});
		dialog.setContentView(customDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * On confirm with non-empty text, the group is replaced by a new object that keeps the type id
	 * and the same child list object, so its entries are not copied.
	 */
	public void changeGroupItemDialog(final MenuRemarkInfo in, final int groupPosition) {
		final Dialog dialog = new Dialog(context, R.style.AliDialogInput);
		final CustomDialog customDialog = new CustomDialog(context);
		final EditText et_email = new EditText(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(5, 5, 5, 5);
		et_email.setLayoutParams(params);
		et_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		customDialog.setView(et_email);
		et_email.setText(in.getTypeName());
		et_email.setSelection(et_email.length());
		et_email.addTextChangedListener(new EditTextWatcher(et_email));
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				strItem = et_email.getText().toString();
				if (!strItem.equals("") && strItem.length() > 0) {
					MenuRemarkInfo info = new MenuRemarkInfo();
					info.setTypeName(strItem);
					info.setTypeId(in.getTypeId());
					info.setChildList(in.getChildList());
					groupList.set(groupPosition, info);

					// The first group's name also appears in the list view's header, so the header
					// text is updated separately.
					if (groupPosition == 0) {

						mExpandableListView.setHeaderText(strItem);
					}
					notifyDataSetChanged();
					Hidden(et_email);
				} else {
					Util_G.DisplayToast(context.getString(R.string.remark_is_empty), Toast.LENGTH_SHORT);
				}

			}
		});
		customDialog.setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Hidden(et_email);
			}
		});
		dialog.setContentView(customDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 限制字符输入的长度
	 * 
	 */
	class EditTextWatcher implements TextWatcher {

		/**
		 * The field whose selection is read and whose text is reset when the limit is exceeded.
		 */
		private EditText et = null;

		public EditTextWatcher(EditText et) {
			this.et = et;
		}

		/**
		 * Sequence captured in beforeTextChanged and measured in afterTextChanged.
		 */
		private CharSequence temp;

		private int editStart;

		private int editEnd;

		public void afterTextChanged(Editable s) {

			editStart = et.getSelectionStart();

			editEnd = et.getSelectionEnd();

			// Over 12 characters, deletes from one before the cursor to the selection end. Typing
			// a 13th character at the end, with the cursor at 13, deletes the range 12 to 13, then
			// the text is reset and the cursor restored to 13.
			if (temp.length() > 12) {

				Util_G.DisplayToast(context.getString(R.string.remark_limited_12_words), Toast.LENGTH_SHORT);

				s.delete(editStart - 1, editEnd);

				int tempSelection = editStart;

				et.setText(s);

				et.setSelection(tempSelection);

			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			temp = s;

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

	/**
	 * 隐藏输入法
	 */
	private void Hidden(EditText et) {
		// Forces the current activity's window to keep the keyboard hidden, then hides it for the
		// edit's window.
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 切换输入法
	 * 
	 */
	private void showSoftInputFrom() {
		// Sets the same always-hidden window state as Hidden before toggling the keyboard.
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(R.id.item_msg, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
