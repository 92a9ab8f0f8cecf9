/*
 * Binds each (A, B) tuple in a list of cuisine remarks to an editable row, with B as the remark
 * text kept in step with the field. A row's delete button removes its tuple from the list; a tuple
 * whose A is nonzero is first blanked and then handed to the CuisineRemark's temp list.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorvalix.app.R;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.menus.CuisineRemark;

import java.util.List;

public class MenusCuisineRemarkAdatper extends ArrayAdapter<MobleTwoTuple<Integer, String>>{
	/**
	 * This is the same list object given to the ArrayAdapter superclass, so removals here change
	 * what it counts.
	 */
	private List<MobleTwoTuple<Integer, String>> mList;
	private Context mContext;
	private CuisineRemark mCuisineRemark;
	
	public MenusCuisineRemarkAdatper(CuisineRemark cuisineRemark, Context context, int textViewResourceId, List<MobleTwoTuple<Integer, String>> objects) {
		super(context, textViewResourceId, objects);
		this.mList = objects;
		mCuisineRemark = cuisineRemark;
		mContext = context;
	}
	
	public List<MobleTwoTuple<Integer, String>> getData() {
		return mList;
	}


	/**
	 * A fresh view is inflated on every call and none is reused. Text is written back to the
	 * tuple, trimmed, as it is typed and when the field loses focus.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listeners below capture this tuple, so edits go to it even if the list shifts later.
		final MobleTwoTuple<Integer, String> mobleTwoTuple = mList.get(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.cuisine_remark_item, null);
		final EditText et_name = (EditText)view.findViewById(R.id.et_name);
		et_name.setText(mobleTwoTuple.getB());
		
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					String content = et_name.getText().toString().trim();
					mobleTwoTuple.setB(content);
				}
			}
		});
		
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mobleTwoTuple.setB(s.toString().trim());
			}
		});
		
		
		ImageButton lb_delete = (ImageButton)view.findViewById(R.id.ib_delete);
		lb_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's field must not write its text back when it loses focus after this.
				et_name.setOnFocusChangeListener(null);
				// An A of 0 removes the tuple outright; any other A blanks its text and keeps it
				// in mCuisineRemark's temp list.
				if(mobleTwoTuple.getA()==0) {
					// remove(Object) drops the first element equal to the tuple.
					mList.remove(mobleTwoTuple);
				} else {
					mobleTwoTuple.setB("");
					mList.remove(mobleTwoTuple);
					mCuisineRemark.getTempList().add(mobleTwoTuple);
				}
				notifyDataSetChanged();
			}
		});
		
		return view;
	}
}
