/*
 * Adapts an editable list of lazy-queue types, each a name with a min~max capacity, for an Android
 * list view. Tapping a row's text area opens an edit dialog that checks the input and writes the
 * name and capacities back onto the same item. Tapping the row's other area blanks the item's name
 * and moves it from listData into allListData. getListData hands back both groups, removed items
 * first, while getData returns the live shown list.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dorvalix.app.widget.EditTextMaxLengthWatcher;
import com.dorvalix.model.LazyQueuSetInfo;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.CompareName;
import com.dorvalix.util.Util_G;

import java.util.LinkedList;

public class LazyQueuSetAdapter extends ArrayAdapter<LazyQueuSetInfo>{
	/**
	 * Items currently shown, read by getCount, getItem and getView; it starts as the constructor's
	 * list, and addItemsList can swap it for another.
	 */
	public LinkedList<LazyQueuSetInfo>listData;
	private Context context;
	/**
	 * Name text read from the dialog on its latest confirm.
	 */
	private String strItem;
	/**
	 * Items the user removed, with names blanked, kept so getListData can still return them.
	 */
	private LinkedList<LazyQueuSetInfo> allListData;
	private LinkedList<LazyQueuSetInfo> data;
	
	public LazyQueuSetAdapter(LinkedList<LazyQueuSetInfo> items, Context context){
		super(context, R.layout.listview_twocode_item, items);
		listData = items;
		this.context = context;
		allListData=new LinkedList<LazyQueuSetInfo>();
	}
	/**
	 * Builds a new list on each call: with removed item A and shown items B, C it returns A, B, C.
	 * The data field is overwritten each time.
	 */
	public LinkedList<LazyQueuSetInfo> getListData(){
		data= new LinkedList<LazyQueuSetInfo>();
		data.addAll(allListData);
		data.addAll(listData);
		return data;
	}
	/**
	 * 获得数据
	 */
	public LinkedList<LazyQueuSetInfo> getData(){
		return listData;
	}
	@Override
	public int getCount() {
		return listData.size();
	}
	
	public LazyQueuSetInfo getItem(int position) {
		return listData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class adapterHolder {
		TextView msg;
		TextView number;
		ImageView drag_handle;
		ImageView img;
		LinearLayout item_main;
		RelativeLayout item_lt;
		LinearLayout item_lt_tv;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final adapterHolder holder;
		if (convertView == null) {
			holder = new adapterHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_twocode_item, null);
			holder.msg = (TextView)convertView.findViewById(R.id.item_msg);
			holder.item_main = (LinearLayout)convertView.findViewById(R.id.item_main);
			holder.item_lt = (RelativeLayout)convertView.findViewById(R.id.item_lt);
			holder.item_lt_tv = (LinearLayout)convertView.findViewById(R.id.item_lt_tv);
			holder.number = (TextView)convertView.findViewById(R.id.number);	
			holder.drag_handle = (ImageView)convertView.findViewById(R.id.drag_handle);
			convertView.setTag(holder);
		} else {
			holder = (adapterHolder)convertView.getTag();
		}
		final LazyQueuSetInfo info = listData.get(position);
		holder.msg.setText(info.getName());
		// Shows the capacity range as, for example, 2~4.
		holder.number.setText(info.getMinCapacity()+"~"+info.getMaxCapacity());
		holder.item_lt_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intputDialog(info, position);
			}
		});
		// position is the one captured when this row was last bound.
		holder.item_lt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				LazyQueuSetInfo	queuInfo=listData.get(position);
				// The item keeps its capacities but loses its name before it moves to allListData.
				queuInfo.setName("");
				allListData.add(queuInfo);
				listData.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * 给listViem添加数据
	 * @param items
	 */
	public void addItemsList(LinkedList<LazyQueuSetInfo> items){
		// Null or empty input is ignored and the current list kept; otherwise the given list
		// replaces listData by reference rather than being appended.
		if(items != null && items.size() > 0){
			listData = items;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 给listViem添加一条数据
	 * @param items
	 */
	public void addItems(LazyQueuSetInfo items){
		if(items != null){
			// A new item goes to the top, at position 0.
			listData.addFirst(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Opens a dialog prefilled with the item's name and capacities, with length watchers set to 12
	 * for the name and 2 for each capacity. The item is edited in place only when every check
	 * passes; otherwise the dialog stays open.
	 */
	public void intputDialog(final LazyQueuSetInfo in, final int position) {
		String oldName=in.getName();
		final Dialog dialog = new Dialog(context,R.style.AliDialogInput);
		CustomDialog customDialog = new CustomDialog(context);
		View view=LayoutInflater.from(context).inflate(R.layout.house_dialog, null);
		final EditText name2=(EditText)view.findViewById(R.id.name);
		name2.addTextChangedListener(new EditTextMaxLengthWatcher(12, name2));
		final	EditText minCapacity=(EditText)view.findViewById(R.id.minCapacity);
		final	EditText maxCapacity=(EditText)view.findViewById(R.id.maxCapacity);
		minCapacity.addTextChangedListener(new EditTextMaxLengthWatcher(2, minCapacity));
		maxCapacity.addTextChangedListener(new EditTextMaxLengthWatcher(2, maxCapacity));
		name2.setText(in.getName());
		minCapacity.setText(in.getMinCapacity()+"");
		maxCapacity.setText(in.getMaxCapacity()+"");
		customDialog.setView(view);
		
		//更新按钮
		customDialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) { 	
				strItem = name2.getText().toString();
				if(strItem.equals("")||strItem.length()<=0){
					Util_G.DisplayToast(context.getString(R.string.queue_type_is_null), Toast.LENGTH_SHORT);
				}else{
					// The edit goes on only when CompareName.compareNowIsEquals returns true for
					// the new name at this position.
					boolean flag = CompareName.compareNowIsEquals(context, R.string.type_name_cant_same, listData, strItem, position);
					if(flag){			
						if(maxCapacity.getText().toString().equals("")){
							Toast.makeText(context, R.string.type_people_null, Toast.LENGTH_SHORT).show();
						}else{
							// Max capacity is stored on the item before min is checked, so an
							// empty min still leaves the new max on the item.
							in.setMaxCapacity(Integer.valueOf(maxCapacity.getText().toString()));
							if(minCapacity.getText().toString().equals("")){
								Toast.makeText(context, R.string.type_people_null, Toast.LENGTH_SHORT).show();
							}else{
								in.setMinCapacity(Integer.valueOf(minCapacity.getText().toString()));
								// The name is read from the field again here; it is the same text
								// as strItem.
								in.setName(name2.getText().toString());
								notifyDataSetChanged();
								dialog.dismiss();
							}
						}					
					}	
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
	}
	
	/**
	 * Sets the current activity's window to keep the soft keyboard hidden, then hides the keyboard
	 * from et's window.
	 */
	private void Hidden(EditText et){
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(),0);
	}
	
	//显示输入法
	private void showSoftInputFrom(){
		AppManager.getAppManager().currentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(R.id.item_msg, InputMethodManager.SHOW_IMPLICIT);
	}
}
