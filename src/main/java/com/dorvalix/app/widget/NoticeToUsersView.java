/*
 * A vertical list of numbered notice rows, each with an editable text and a delete icon, kept in
 * noticeViewList in display order. initialized appends one filled row per string, and addItem
 * appends an empty row. Deleting a row removes it and renumbers the rest, and the listener gets
 * the new row count after each of these changes. getNoticeList collects the non-blank texts as a
 * JSONArray, and isEmptyView reports whether any row is blank.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class NoticeToUsersView extends LinearLayout{
	
	LayoutInflater mInflater;
	
	ArrayList<View> noticeViewList;

	
	onViewChangeLisener changeLisener ;
	private Context context;

	public NoticeToUsersView(Context context){
		this(context, null);
	}

	public NoticeToUsersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
		noticeViewList = new ArrayList<View>();	
	}

	public void setonChangeLisener(onViewChangeLisener changeLisener){
		this.changeLisener = changeLisener;
	}
	
	public void initialized(ArrayList<String> notice) {
		// A null list does nothing, not even a listener call; an empty list still reports the
		// current count.
		if(notice == null)return;
		int size = notice.size();
		for(int i = 0;i<size;i++){
			final View view = mInflater.inflate(R.layout.list_item_notice, null);
			TextView tv_num = (TextView) view.findViewById(R.id.list_ts_tv_num);
			EditText et_content = (EditText) view.findViewById(R.id.list_ts_et_content);
			ImageView iv_delete = (ImageView) view.findViewById(R.id.list_ts_btn_del);

			// Labels read as "1、", "2、" and so on, from the loop index.
			tv_num.setText(String.valueOf(i + 1) + "、");
			et_content.setText(notice.get(i));
			
			iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row leaves the list before updateNum runs, so only the remaining rows
					// are renumbered.
					noticeViewList.remove(view);
					removeView(view);
					updateNum();
				}
			});
			
			noticeViewList.add(view);
			this.addView(view);
			
		}
		if(changeLisener!=null){
			changeLisener.onChangeLisener(noticeViewList.size());
		}
	}
	
	public void addItem() {
		final View view = mInflater.inflate(R.layout.list_item_notice, null);
		TextView tv_num = (TextView) view.findViewById(R.id.list_ts_tv_num);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.list_ts_btn_del);

		// A new row is numbered after the existing rows; with two present it gets 3.
		tv_num.setText(String.valueOf(noticeViewList.size() + 1) + "、");
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				noticeViewList.remove(view);
				removeView(view);
				updateNum();
			}
		});
		noticeViewList.add(view);
		addView(view);
		this.invalidate();
		
		if(changeLisener!=null){
			changeLisener.onChangeLisener(noticeViewList.size());
		}
	}
	
	public JSONArray getNoticeList() {
		JSONArray noticeItem = new JSONArray();
		for(View view : noticeViewList) {
			EditText et_content = (EditText) view.findViewById(R.id.list_ts_et_content);
			String notice = et_content.getText().toString();
			// Blank rows are skipped, so the array can be shorter than the row count.
			if(TextUtils.isEmpty(notice)) continue;
			noticeItem.put(notice);
		}	
		return noticeItem;	
	}
	
	public boolean isEmptyView(){
		// Stays false when there are no rows, and becomes true at the first blank row.
		boolean flag = false;
		for(View view : noticeViewList) {
			EditText et_content = (EditText) view.findViewById(R.id.list_ts_et_content);
			String notice = et_content.getText().toString();
			if(TextUtils.isEmpty(notice)) {
				flag = true; 
				break;
			}
		}	
		return flag;	
	}
	
	/**
	 * Rewrites every label from list order; deleting row 2 of 3 turns the old row 3 into 2.
	 */
	private void updateNum() {
		int size = noticeViewList.size();
		for(int i = 0;i<size;i++){
			TextView tv_num = (TextView) noticeViewList.get(i).findViewById(R.id.list_ts_tv_num);
			tv_num.setText(String.valueOf(i + 1) + "、");
		}
		this.invalidate();
		if(changeLisener!=null){
			changeLisener.onChangeLisener(noticeViewList.size());
		}
	}
	
	public interface onViewChangeLisener{
		public void onChangeLisener(int count);
	}
}
