/*
 * Quantity stepper built from an inflated layout holding a minus button, a MyEditText and a plus
 * button. Minus lowers the value by one but stops at 0, and plus raises it by one. Text typed into
 * the field is cut to maxLen characters. Empty text becomes 1 when composing finishes or the field
 * loses focus, and so does 0 when a nonzero minimum is set. Every text change reports getValue()
 * to the ValueChange listener and updates the button images and clickability: plus is disabled at
 * 999 or more, and minus is disabled at 1 when a minimum is set.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorvalix.app.R;

/**
 * 自定义控件 加减器控件
 * 
 */
public class DeleteAndAdd extends LinearLayout {

	//---------------------------------------------------------
	//						要自定义的参数 
	//---------------------------------------------------------
	/**最大支持占位长度*/
	private int maxLen = 5;
	/** 默认值 */
	private int defaultValue = 1;
	/**
	 * Only tested against 0. Any nonzero value means the minimum is 1.
	 */
	private int mMinValue = 0;
	//---------------------------------------------------------
	//						要访问的控件
	//---------------------------------------------------------
	/** 输出文字的输入框 */
	private MyEditText et_count;
	/** 增加按钮 */
	private ImageButton ib_add_btn;
	/** 减少按钮 */
	private ImageButton ib_delete_btn;
	
	private ValueChange valueChange ;
	public DeleteAndAdd(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = LayoutInflater.from(context);  
        View view = mInflater.inflate(R.layout.delete_and_add, this); 

        ib_delete_btn = (ImageButton) view.findViewById(R.id.ib_delete_btn);
		ib_delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				int value = getValue();
				// Setting the same value still resets the text, so the text watcher runs again and
				// the listener is told the value again.
				if (value == 0) {// 如果输入值为0，则不能在减小了。要不然就变成负数的了
					
					setValue(value);

				} else {
					setValue(value - 1);
				}
			}
		});

		et_count = (MyEditText) view.findViewById(R.id.et_count);
		et_count.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener(){
			
			@Override
			public void finishComposing() {
				// Nonzero minimum: both empty text and 0 become 1. Zero minimum: only empty text
				// becomes 1, and 0 is kept.
				if(mMinValue!=0){
					if (TextUtils.isEmpty(et_count.getText())) {
						setValue(1);
					} else {
						if (getValue() == 0) {
							setValue(1);
						}
					}  
				}else{
					if (TextUtils.isEmpty(et_count.getText())) {
						setValue(1);
					}  
				}
			}
			
		});
		et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			
				if(!hasFocus){
					if(mMinValue!=0){
						if (TextUtils.isEmpty(et_count.getText())) {
							setValue(1);
						} else {
							if (getValue() == 0) {
								setValue(1);
							}
						}  
					}else{
						if (TextUtils.isEmpty(et_count.getText())) {
							setValue(1);
						}  
					}
				}
		
			}
		});

			
		et_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = et_count.getText();
				int len = editable.length();
				// Example: with maxLen 3, typing "1234" leaves "123", and a cursor that was at 4
				// is clamped to 3. The setText call re-enters this watcher, but the new length is
				// no longer over the limit, so it does not loop.
				if (len > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串 
					String newStr = str.substring(0, maxLen);
					et_count.setText(newStr);
					editable = et_count.getText();
					// 新字符串的长度 
					int newLen = editable.length();
					// 旧光标位置超过字符串长度 
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置 
					Selection.setSelection(editable, selEndIndex);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) { 
				
				// Both branches notify the listener. Only the minimum branch also updates the
				// minus button.
				if (mMinValue == 0) {
					if(valueChange!=null){
						valueChange.valueChange(DeleteAndAdd.this, getValue()) ;
					}
				}else{ 
					if(valueChange!=null){
						valueChange.valueChange(DeleteAndAdd.this, getValue()) ;
					}
					if (getValue() == 1) {    
						ib_delete_btn.setImageResource(R.drawable.delete_item_press);
						ib_delete_btn.setClickable(false);
					}else{
						ib_delete_btn.setImageResource(R.drawable.delete_item_bg);
						ib_delete_btn.setClickable(true);
					}
				}  
				// The 999 limit applies whatever maxLen is, so with the default length of 5 a
				// typed value such as 1500 still disables plus.
				if (getValue() >=999) {  

					ib_add_btn.setImageResource(R.drawable.add_item_press);
					ib_add_btn.setClickable(false);
				}else{
					ib_add_btn.setImageResource(R.drawable.add_item_bg);
					ib_add_btn.setClickable(true);
				}
					
			}

		
		});

		ib_add_btn = (ImageButton) view.findViewById(R.id.ib_add_btn);
		ib_add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				int value = getValue();
				setValue(value + 1);
 

			}
		});
 
	}

	/**对外接口 
	 * 传入非0的值时最小值为1
	 * 同时还修改了最大数字只限制为3位数字 
	 * 
	 * */
	public void setMinValue(int value){
		mMinValue = value ;
		
		// Limits input to 3 digits, matching the 999 limit. Calling setMaxLengt afterwards
		// overrides this.
		maxLen = 3 ;
	}
	/**对外接口 设置最大的长度*/
	public void setMaxLengt(int max){
		maxLen = max ;
	}
	
	/**对外接口*/
	public void setValueChange(ValueChange valueChange){
		this.valueChange = valueChange ;
	}
    /** 返回当前的值 */
	public int getValue() {
		
		// Empty text reads as defaultValue (1). Text that is not an integer makes Integer.valueOf
		// throw a NumberFormatException.
		if (et_count.getText().toString().equals("")) {
			return defaultValue;
		}
		return Integer.valueOf(et_count.getText().toString());
	}

	/** 设置输入框的值 */
	public void setValue(int value) {
		// Going through setText fires the text watcher, so the listener and button states update
		// for values set from code as well.
		et_count.setText("" + value);
	}
	
	
	/**
	 * Returns the raw field text, which can be empty where getValue would return 1.
	 */
	public String getTextStr(){
		return et_count.getText().toString(); 
	}
    /** 数量变化的回调 */
	public interface ValueChange{
		public void valueChange(DeleteAndAdd dad,int value) ;
	}
	
}
