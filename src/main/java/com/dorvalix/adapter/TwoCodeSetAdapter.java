/*
 * Backs a list of editable text rows, each row a map whose "text" entry is shown in the row's
 * message view. Tapping a row's text area opens a dialog with an edit box prefilled from that
 * entry; confirming replaces the row's map, and tapping the other area removes the row, both
 * followed by a refresh. A watcher on the edit box caps typed input at 12 characters, and the
 * keyboard is hidden through the current activity after the dialog closes. Callers may swap in a
 * whole list or prepend a single row.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.Util_G;

import java.util.HashMap;
import java.util.LinkedList;

// 两维码设置
public class TwoCodeSetAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, to build the dialog and its widgets, and to reach the input method
	 * service.
	 */
	private Context context;
	/**
	 * Shared with callers through getItems; edits and deletions change it in place, and
	 * addItemsList swaps in the caller's list by reference.
	 */
	private LinkedList<HashMap<String, String>> items;
	private LayoutInflater mInflater;
	/**
	 * strItem and map hold the last confirmed text and the row built from it; both are reassigned
	 * on each confirm.
	 */
	private String strItem;
	private HashMap<String, String> map ;
		
	public TwoCodeSetAdapter(LinkedList<HashMap<String, String>> Info,
			Context cont) {
		items = Info;
		context = cont;
	}
	
	public LinkedList<HashMap<String, String>> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final adapterHolder holder;
		// Rows are recycled: views are looked up once per inflated row and kept in the holder tag,
		// so a recycled row skips the findViewById calls.
		if (convertView == null) {
			holder = new adapterHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_twocode_item, null);
			holder.msg = (TextView) convertView
					.findViewById(R.id.item_msg);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_img);
			holder.item_main = (LinearLayout) convertView
					.findViewById(R.id.item_main);
			holder.item_lt = (RelativeLayout) convertView
					.findViewById(R.id.item_lt);
			holder.item_lt_tv = (LinearLayout) convertView
					.findViewById(R.id.item_lt_tv);
			convertView.setTag(holder);
		} else {
			holder = (adapterHolder) convertView.getTag();
		}
		// Listeners are reattached on every bind so they capture this call's position, not the one
		// the recycled view was first built for.
		holder.msg.setText(items.get(position).get("text"));
		holder.item_lt_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intputDialog(context, items.get(position).get("text"),position);
			}
		});
		holder.item_lt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing shifts later rows down by one; notifyDataSetChanged rebinds them so
				// their listeners pick up the new positions.
				TwoCodeSetAdapter.this.items.remove(position);
				TwoCodeSetAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class adapterHolder {
		TextView msg;
		ImageView img;
		LinearLayout item_main;
		RelativeLayout item_lt;
		LinearLayout item_lt_tv;
	}

	// 刷新数据
	public void addItemsList(LinkedList<HashMap<String, String>> item) {
		// A null or empty list leaves the current list in place, but the adapter is still told to
		// refresh.
		if (item != null) {
			if (item.size() > 0) {
				items = item;
			}
		}
		this.notifyDataSetChanged();
	}

	public void addItems(HashMap<String, String> item) {
		if (item != null) {
			if (item.size() > 0) {
				// New rows go to the front, so they show at position 0; an empty map is not added.
				items.addFirst(item);
			}
		}
		this.notifyDataSetChanged();
	}

	public  void intputDialog(final Context context,String str, final int position) {
		// The dialog's content is the CustomDialog view, whose body is a single edit box 360
		// pixels wide.
		final Dialog dialog = new Dialog(context, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(context);
		final EditText et_email = new EditText(context);
		LayoutParams lp = new LayoutParams(360, LayoutParams.WRAP_CONTENT);
		et_email.setLayoutParams(lp);
		et_email.setInputType(InputType.TYPE_CLASS_TEXT | 65536);
		customDialog.setView(et_email);
		
		// Text is set and the cursor moved to its end before the length watcher is attached, so
		// prefilled text is not checked against the 12-character cap.
		et_email.setText(str);
		
		et_email.setSelection(et_email.length());
		
		// 添加监听，最多12个字
		et_email.addTextChangedListener(new EditTextWatcher(et_email,position));
		
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// The dialog is closed before validation, so empty input shows a toast with no
					// dialog left open.
					dialog.dismiss();
					strItem = et_email.getText().toString();
					if (!strItem.equals("")&&strItem.length()>0) {
						// A fresh map holding only "text" replaces the row, so any other keys the
						// old row map carried are dropped.
						map = new HashMap<String, String>();
						map.put("text", strItem);
						items.set(position, map) ;
						TwoCodeSetAdapter.this.notifyDataSetChanged();
						Hidden(et_email);
					}else{
						Util_G.DisplayToast(context.getString(R.string.table_two_code_empty), Toast.LENGTH_SHORT);
					}
					
			}
		}) ;
		customDialog.setNegativeButton(context.getResources().getString(R.string.cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Hidden(et_email);
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	/**
	 * Sets the current activity's window to keep the keyboard hidden, then hides it for the edit
	 * box's window.
	 */
	private void Hidden(EditText et_email) {
		Activity activity = AppManager.getAppManager()
				.currentActivity();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
	}

	private void showSoftInputFrom() {
		Activity activity = AppManager.getAppManager()
				.currentActivity();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Enforces the 12-character cap: beforeTextChanged keeps the sequence, afterTextChanged checks
	 * its length and removes the character just before the cursor.
	 */
	class EditTextWatcher implements TextWatcher{
		private EditText et ;
		private int position ;
		
		public EditTextWatcher(EditText et,int position) {
			this.et = et ;
			this.position = position ;
		}
		
		private int editStart;  
		private int editEnd;  
		private CharSequence temp; 
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et.getSelectionStart();  
	        editEnd = et.getSelectionEnd();  
	        // Example: with the cursor at 13 after typing a 13th character, delete(12, 13) removes
	        // it, the text goes back into the box, and the cursor is set to min(13, 12) = 12.
	        if (temp.length() > 12) {  
	        	Util_G.DisplayToast(context.getString(R.string.table_name_limited_12_words), Toast.LENGTH_SHORT);
	            s.delete(Math.max(editStart - 1, 0), Math.max(editEnd, 1));  
	            int tempSelection = editStart;  
	            // Setting the text runs this watcher again, so editStart is saved first to restore
	            // the cursor afterwards.
	            et.setText(s);  
	            et.setSelection(Math.min(tempSelection, et.length()));  
	        }  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s ;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
}
