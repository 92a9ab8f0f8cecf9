/*
 * Adapts a list of dish categories (cuisines) for an Android list view, showing each name with a
 * visible drag handle and no number. Tapping a row's text area opens a rename dialog that replaces
 * the item at that position with a new one keeping the same id. Tapping the row's other area, or
 * confirming deleteDialog, blanks the name and moves the item into allListData. getListData
 * returns removed items followed by shown ones, and EditTextWatcher caps the dialog field at 12
 * characters.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.model.MenusCuisinesInfo;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.CompareName;
import com.dorvalix.util.Util_G;

import java.util.LinkedList;

public class MenusCuisinesAdapter extends ArrayAdapter<MenusCuisinesInfo>{
	private LinkedList<MenusCuisinesInfo>listData;
	private Context context;
	private String strItem;
	/**
	 * Removed items with blanked names, kept so getListData can return them.
	 */
	private LinkedList<MenusCuisinesInfo> allListData;
	private LinkedList<MenusCuisinesInfo> data;
	
	public MenusCuisinesAdapter(Context context,LinkedList<MenusCuisinesInfo> items){
		super(context, R.layout.listview_twocode_item, items);
		listData = items;
		this.context = context;
		allListData=new LinkedList<MenusCuisinesInfo>();
	}
	
	/**
	 * 获得数据
	 */
	public LinkedList<MenusCuisinesInfo> getData(){
		return listData;
	}
	
	/**
	 * 获得数据
	 */
	public LinkedList<MenusCuisinesInfo> getListData(){
		// Builds a new list on each call: removed items A, D and shown items B, C give A, D, B, C.
		// The data field is overwritten too.
		data= new LinkedList<MenusCuisinesInfo>();
		data.addAll(allListData);
		data.addAll(listData);
		return data;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}
	
	public MenusCuisinesInfo getItem(int position) {
		return listData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class adapterHolder {
		ImageView iv_dragHandle;
		RelativeLayout item_lt;
		TextView msg;
		TextView num;
		ImageView img;
		LinearLayout item_main;
		LinearLayout item_lt_tv;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final adapterHolder holder;
		if (convertView == null) {
			holder = new adapterHolder();
			// Uses menus_cuisine_item, a different layout from the one passed to the superclass.
			convertView = LayoutInflater.from(context).inflate(R.layout.menus_cuisine_item, null);
			holder.msg = (TextView)convertView.findViewById(R.id.item_msg);
			holder.img = (ImageView)convertView.findViewById(R.id.click_remove);
			holder.iv_dragHandle= (ImageView)convertView.findViewById(R.id.drag_handle);
			holder.item_main = (LinearLayout)convertView.findViewById(R.id.item_main);
			holder.item_lt = (RelativeLayout)convertView.findViewById(R.id.item_lt);
			holder.item_lt_tv = (LinearLayout)convertView.findViewById(R.id.item_lt_tv);
			holder.num = (TextView)convertView.findViewById(R.id.number);	
			convertView.setTag(holder);
		} else {
			holder = (adapterHolder)convertView.getTag();
		}
		final MenusCuisinesInfo info = listData.get(position);
		holder.msg.setText(info.getCuisineName());
		// The number view is hidden and the drag handle shown on every bind, so reused rows look
		// the same.
		holder.num.setVisibility(View.GONE);
		
		holder.item_lt_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intputDialog(info, position);
			}
		});
		holder.item_lt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same removal as deleteDialog's confirm, done without asking: blank the name,
				// keep the item in allListData, drop it from listData.
				MenusCuisinesInfo queuInfo=listData.get(position);
				queuInfo.setCuisineName("");
				allListData.add(queuInfo);
				listData.remove(position);
				notifyDataSetChanged();
			}
		});
		System.out.println("holder.iv_dragHandle"); 
		holder.iv_dragHandle.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	/**
	 * 给listViem添加数据
	 * @param items
	 */
	public void addItemsList(LinkedList<MenusCuisinesInfo> items) {
		// Null or empty input is ignored; otherwise the given list replaces listData instead of
		// being appended to it.
		if (items != null && items.size() > 0) {
			listData = items;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 给listViem添加一条数据
	 * @param items
	 */
	public void addItems(MenusCuisinesInfo items) {
		if(items != null){
			listData.addFirst(items);
			notifyDataSetChanged();
		}
	}
	
	public void intputDialog(final MenusCuisinesInfo in, final int position) {
		// Name at the time the dialog opens; confirming with it unchanged skips the duplicate
		// check and the edit, and only hides the keyboard.
		final String oldName=in.getCuisineName();
		final Dialog dialog = new Dialog(context,R.style.AliDialogInput);
		CustomDialog customDialog = new CustomDialog(context);
		final EditText	et_email = new EditText(context);
		// The field is 360 pixels wide, centred, with 5-pixel margins; the cursor is then put
		// after the existing name.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(5,5,5,5);

		et_email.setLayoutParams(params);
		et_email.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE);
		customDialog.setView(et_email);
		et_email.setText(in.getCuisineName());
		et_email.setSelection(et_email.length());
		et_email.addTextChangedListener(new EditTextWatcher(et_email,position));
		//更新按钮
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) { 	
				strItem = et_email.getText().toString();
				if(strItem.equals("")||strItem.length()<=0){
					Util_G.DisplayToast(context.getString(R.string.dish_type_is_null), Toast.LENGTH_SHORT);
				}else{
					if(!oldName.equals(strItem)){
						boolean flag = CompareName.compareNowIsEquals(context, R.string.cuisine_cant_same, listData, strItem, position);
						if(flag){	
							// A new object replaces the item, carrying only the new name and the
							// old id.
							MenusCuisinesInfo cuisinesInfo=new MenusCuisinesInfo();
							cuisinesInfo.setCuisineName(strItem);
							cuisinesInfo.setCuisineId(in.getCuisineId());
							// set works by index, so position must still point at the edited item
							// when the dialog is confirmed.
							listData.set(position, cuisinesInfo);
							notifyDataSetChanged();
							dialog.dismiss();
						}	
					}
					// Runs whenever the name is non-empty, even when the dialog stays open after a
					// failed duplicate check.
					Hidden(et_email);				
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
		// A tap outside closes the dialog without changing the item.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		
	}
	
	private void Hidden(EditText et){
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(),0);
	}
	
	//显示输入法
	private void showSoftInputFrom() {
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(R.id.item_msg, InputMethodManager.SHOW_IMPLICIT);
	}
	
	//删除提示框
	public void deleteDialog(final MenusCuisinesInfo _cuisinesInfo, final int position){
		// Asks for confirmation first; on confirm the given item's name is blanked, the item goes
		// into allListData, and the entry at position is removed.
		final Dialog dialog = new Dialog(context,R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(context.getString(R.string.clear_all_at_type));
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				MenusCuisinesInfo cuisinesInfo=_cuisinesInfo;
				cuisinesInfo.setCuisineName("");
				allListData.add(cuisinesInfo);
				listData.remove(position);
				notifyDataSetChanged();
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
	}
	
	
	/**
	 * Keeps the dialog's field at 12 characters: beforeTextChanged saves the text, and
	 * afterTextChanged, when that text holds more than 12, shows a toast and deletes the character
	 * before the cursor.
	 */
	class EditTextWatcher implements TextWatcher{
		private EditText et;
		private CharSequence temp; 
	    private int editStart = 0;
	    private int editEnd = 0;
		int position;
		public EditTextWatcher(EditText et,int position){
			this.et = et;
			this.position=position;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,	int count) {

		}	
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();
			if (temp.length() > 12) { 
			    Util_G.DisplayToast(context.getString(R.string.dish_type_only_12_words), Toast.LENGTH_SHORT);
			    // Example: typing a 13th character at the end puts the cursor at 13, so delete(12,
			    // 13) removes it; setText then writes the shortened text back into the field.
			    s.delete(editStart-1, editEnd);
			    int tempSelection = editStart;
			    et.setText(s);
				et.setSelection(tempSelection);
			} 
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s; 
		}
	}

}
