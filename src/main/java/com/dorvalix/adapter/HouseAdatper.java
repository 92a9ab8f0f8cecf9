/*
 * Edits the tables of one dining area. Each row is an editable name with a delete button, backed
 * by the area's table list, and removed tables are collected in the area's delete list. Name edits
 * are capped at eight characters and checked through CompareName against the other tables before
 * they are written to the entity. getSubmitData joins the deleted and current tables for saving.
 * The adapter and mList share the area's list objects, so changes made here are seen through the
 * area entity.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.model.dining.TableAreaEntity;
import com.dorvalix.model.dining.TableHouseEntity;
import com.dorvalix.util.CompareName;

import java.util.ArrayList;
import java.util.List;

public class HouseAdatper extends ArrayAdapter<TableHouseEntity>{
	
	/**
	 * Same list object that was given to ArrayAdapter, so removing from it changes what getItem
	 * and getCount return once notifyDataSetChanged runs.
	 */
	private List<TableHouseEntity> mList;
	/**
	 * Tables taken out of the area; each one has its name set to "" before it is added.
	 */
	private List<TableHouseEntity> mDeleteList;
	private Context mContext;
	private final int housetableNameLength = 8; //桌位名字长度不能超过8
	
	public HouseAdatper(Context context, int resource, TableAreaEntity areaEntity) {
		super(context, resource, areaEntity.getTable());
		mList = areaEntity.getTable();
		mContext = context;
		mDeleteList = areaEntity.getDelete();
	}
	
	public void myAddALL(List<TableHouseEntity> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Moves every table into the delete list with a blank name and empties the area. For example,
	 * three tables leave mList empty and add three entries to mDeleteList. Unlike the delete
	 * button, this also moves entries whose id is 0.
	 */
	public void clearAll(){
		for (TableHouseEntity houseEntity : mList) {
			houseEntity.name = "";
			mDeleteList.add(houseEntity);
		}
		mList.clear();
		notifyDataSetChanged();
	}

	public List<TableHouseEntity> getList() {
		return mList;
	}
	
	public List<TableHouseEntity> getDeleteData() {
		return mDeleteList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TableHouseEntity houseEntity = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A new row is inflated on every call, so the listeners added below are never stacked on a
		// reused EditText.
		convertView = inflater.inflate(R.layout.house_item, null);
		final EditText et_name = (EditText) convertView.findViewById(R.id.et_name);
		et_name.setText(houseEntity.name);
		//失去焦点 判断输入框内容是否已经存在
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 在这里面失去焦点写控制逻辑
					int position = mList.indexOf(houseEntity);
					// When the check passes, the field's text is stored. Otherwise the field goes
					// back to the stored name, which drops the rejected edit.
					boolean flag = CompareName.compareNowIsEquals(mContext, R.string.house_cant_same, mList, et_name.getText().toString(), position);
					if(flag){
						houseEntity.name = et_name.getText().toString();
					}else{
						et_name.setText(houseEntity.name);
					}
				}
			}});
		et_name.addTextChangedListener(new TextWatcher() {   
            
            @Override   
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            	Editable editable = et_name.getText();
                int len = editable.length();
                // Text over eight characters is cut to its first eight, a toast is shown, and the
                // cursor stays where it was or moves to the end if it was past the cut. Typing a
                // ninth character at the end gives selection 9, which becomes 8. Setting the text
                // calls this watcher again, but the length is then 8, so it stops.
                if(len > housetableNameLength)
                {
                	Toast.makeText(mContext, R.string.house_name_maxleng, Toast.LENGTH_SHORT).show();
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0,housetableNameLength);
                    et_name.setText(newStr);
                    editable = et_name.getText();
                   
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                  
                }
               
            }   
            @Override   
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override   
            public void afterTextChanged(Editable s) {
            	// Checks every edit. A name that another table has is not stored, but stays in the
            	// field while typing goes on; losing focus puts the stored name back.
            	int position = mList.indexOf(houseEntity);
            	boolean flag = CompareName.compareNowIsEquals(mContext, R.string.house_cant_same, mList, et_name.getText().toString(), position);
            	if(flag){
            		houseEntity.name = et_name.getText().toString();
            	}
            }   
        });
		ImageButton ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
		ib_delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An entry whose id is 0 is just dropped. Any other entry is blanked and queued in
				// mDeleteList, so getSubmitData still returns it.
				if(houseEntity.id == 0){
					mList.remove(houseEntity);
				}else{
					houseEntity.name = "";
					mList.remove(houseEntity);
					mDeleteList.add(houseEntity);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Deleted entries come first, then the remaining tables. A null or empty list is skipped, so
	 * the result may be empty but is never null.
	 */
	public List<TableHouseEntity> getSubmitData(){
		List<TableHouseEntity> submitList = new ArrayList<TableHouseEntity>();
		if(mDeleteList!=null && mDeleteList.size()>0){
			submitList.addAll(mDeleteList);
		}
		if(mList!=null && mList.size()>0){
			submitList.addAll(mList);
		}
		return submitList;
	}
}
