/*
 * Backs a list of editable table-area rows, where each row lets the user rename an area, delete it
 * or open it through the GoToNext callback. mList is the very list handed to the ArrayAdapter
 * superclass, so changing it changes what the list shows once notifyDataSetChanged runs. Deleting
 * or clearing moves entries into mDeleteList with a blank name, and getSubmitData joins both lists
 * so the caller gets edits and removals together.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.model.dining.TableAreaEntity;
import com.dorvalix.util.CompareName;

import java.util.ArrayList;
import java.util.List;

public class AreaAdatper  extends ArrayAdapter<TableAreaEntity>{

	
	private List<TableAreaEntity> mList;
	private Context mContext;
	/**
	 * Maximum number of characters in an area name; the text watcher in getView cuts longer input
	 * down to this.
	 */
	private final int housetableNameLength=8;
	private GoToNext<TableAreaEntity> goToNext;
	
	/**
	 * Entries taken off the screen that still need to be returned by getSubmitData; each keeps an
	 * empty typeName.
	 */
	private List<TableAreaEntity> mDeleteList;
	
	
	
	public void setData(List<TableAreaEntity> list){
		// The incoming list is copied first because a caller may pass mList itself, for example
		// from getList, and clearing mList would then empty the source before addAll.
		list=new ArrayList<TableAreaEntity>(list);
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void setGoToNext(GoToNext<TableAreaEntity> goToNext)
	{
		this.goToNext=goToNext;
	}
	
	
	public AreaAdatper(Context context, int resource,
			List<TableAreaEntity> objects) {
		super(context, resource, objects);
		mList=objects;
		mContext=context;
		mDeleteList=new ArrayList<TableAreaEntity>();
	}
	
	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
	}
	
	public void myAddALL(List<TableAreaEntity> list)
	{
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<TableAreaEntity> getList()
	{
		return mList;
	}
	
	
	/**
	 * A new list: the shown entries, then the removed ones.
	 */
	public List<TableAreaEntity> getSubmitData()
	{
		List<TableAreaEntity> list=new ArrayList<TableAreaEntity>(mList);
		list.addAll(mDeleteList);
		return list;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final TableAreaEntity areaEntity= mList.get(position);
		 // A fresh row is inflated on every call, so each row's listeners are attached once to new
		 // widgets and never pile up on a recycled EditText.
		 View view=LayoutInflater.from(mContext).inflate(R.layout.area_item, null);
		 final EditText et_name=(EditText) view.findViewById(R.id.et_name);
		 et_name.setText(areaEntity.typeName);
		 
		 
		 et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("Tag", "hasFocus"+position+hasFocus);
				
				if(!hasFocus){
					// The entry is looked up again instead of using the bound position, since
					// deletes may have shifted it; a true result from CompareName keeps the new
					// text, and a false result restores the old name.
					int position=mList.indexOf(areaEntity);
					boolean flag= CompareName.compareNowIsEquals(mContext,R.string.area_cant_same, mList, et_name.getText().toString(),position);
					
					if(flag){
						areaEntity.typeName=et_name.getText().toString();
					}else{
						et_name.setText(areaEntity.typeName);
					}
				}			
			}
		});
		 
		 
		 
		 
		 
		 et_name.addTextChangedListener(new  TextWatcher(){    
	         public void afterTextChanged(Editable s) {     
	         }    
	         public void beforeTextChanged(CharSequence s, int start, int count,    
	                 int after) {     
	         }    
	         public void onTextChanged(CharSequence s, int start,    
	                 int before, int count) {    
	             Editable editable = et_name.getText();    
	             int len = editable.length();    
	             // Example: typing a ninth character at the end gives len 9 and a selection end of
	             // 9. The text is cut to eight characters and the cursor is clamped from 9 to 8.
	             // setText fires this watcher again, but the length is then eight, so it stops.
	             if(len > housetableNameLength)    
	             {    
	                 Toast.makeText(mContext, R.string.area_name_maxleng, Toast.LENGTH_SHORT).show();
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
	     });     
		 
		 
		 
		 
		 
		 ImageButton ib_delete=(ImageButton) view.findViewById(R.id.ib_delete);
		 ib_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An entry with typeId 0 is simply dropped; any other entry is blanked and kept in
				// mDeleteList so getSubmitData still returns it.
				if(areaEntity.typeId==0){
					mList.remove(areaEntity);
				}else{
					areaEntity.typeName="";
					mList.remove(areaEntity);
					mDeleteList.add(areaEntity);
				}
				notifyDataSetChanged();
			}
		});
		 
		 ImageButton ib_edit=(ImageButton) view.findViewById(R.id.ib_edit);
		 ib_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToNext.goToNext(areaEntity);
			}
		});
		 
		return view;
	}

	/**
	 * Unlike the delete button, this moves every shown entry into mDeleteList, including those
	 * with typeId 0, blanking each name before mList is cleared.
	 */
	public void clearAll()
	{
		for(int i=0;i< mList.size();i++){
			TableAreaEntity tableAreaEntity= mList.get(i);
			tableAreaEntity.typeName="";
			mDeleteList.add(tableAreaEntity);
		}
		mList.clear();	
		notifyDataSetChanged();
	}
	
	
}
