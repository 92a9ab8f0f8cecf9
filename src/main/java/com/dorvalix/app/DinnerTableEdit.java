/*
 * Form screen for a dining table's name, two people counts, a people limit and a consumption
 * limit, plus a window-seat choice. The left title button closes the screen with finish, the right
 * button's handler is empty, and the radio group records the window-seat choice in isWindowSeat.
 */
package com.dorvalix.app;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorvalix.app.widget.TitleBar;

public class DinnerTableEdit extends BaseActivity{
	private TitleBar titleBar;
	private EditText et_name
								 ,et_peopleNum01
								 ,et_peopleNum02
								 ,et_peopleLimit
								 ,et_consumption;
	private RadioGroup radioGroup;
	/**
	 * 1 when dinnertable_e_rb01 is checked, 0 when dinnertable_e_rb02 is checked or nothing has
	 * been picked.
	 */
	private int isWindowSeat = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dinnertable_edit_layout);
		
		getWidget();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	/**
	 * Sets the title and button backgrounds, binds the five text fields and registers the radio
	 * listener; runs from onCreate after setContentView, since findViewById needs the layout.
	 */
	public void getWidget(){
		titleBar = (TitleBar) findViewById(R.id.dinnertable_e_titleBar);
		titleBar.setTitle(R.string.bar_title08);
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
				
			}
		});
		
		et_name = (EditText) findViewById(R.id.dinnertable_e_et_name);
		et_peopleNum01 = (EditText) findViewById(R.id.dinnertable_e_et_peopleNum01);
		et_peopleNum02 = (EditText) findViewById(R.id.dinnertable_e_et_peopleNum02);
		et_peopleLimit = (EditText) findViewById(R.id.dinnertable_e_et_peopleNum_limit);
		et_consumption = (EditText) findViewById(R.id.dinnertable_e_et_consumption_limit);
		
		radioGroup = (RadioGroup) findViewById(R.id.dinnertable_e_radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.dinnertable_e_rb01:isWindowSeat = 1;break;
				case R.id.dinnertable_e_rb02:isWindowSeat = 0;break;
				}
			}
		});
	}
}
