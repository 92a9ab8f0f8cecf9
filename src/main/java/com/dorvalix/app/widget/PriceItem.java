/*
 * Keeps one editable style and price row, whose view and delete handling are built in the
 * constructor through getView. Callers read the row back with getFormat, checkNull and
 * getJsonObject, which read the two text fields at call time. A value set with setValue and then
 * edited therefore returns the edited text. After every change to the price field, a text watcher
 * removes a leading dot.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvalix.app.R;
import com.dorvalix.model.MenusPriceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One style/price row. Construction inflates it and appends it to the given parent. Delete removes
 * it from the parent and from the given list, and hides the parent once no rows remain.
 */
public class PriceItem {
	private EditText et_format;
	private EditText et_money;
	private ImageView iv_delete;
	private Context mContext;
	private View view;
	private LinearLayout mLinear_parent;
	private List<PriceItem> mItems;
	
	public PriceItem(Context context,LinearLayout linear_parent,List<PriceItem> items){
		this.mContext=context;
		this.mLinear_parent=linear_parent;
		this.mItems=items;
		// getView must run here: it creates the fields that every other method dereferences, and
		// it attaches the row to the parent.
		getView();
	}
	
	/**
	 * 获得view对象
	*/
	public void getView(){
		view=LinearLayout.inflate(mContext, R.layout.widget_price_item, null);
		
		//格式
		et_format=(EditText) view.findViewById(R.id.et_format);
		//设置过滤器。
		et_format.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		//价格
		et_money=(EditText) view.findViewById(R.id.et_money);
		//去掉开头的点
		et_money.addTextChangedListener(new MyTextWatcher(et_money));
		//图片
		iv_delete=(ImageView) view.findViewById(R.id.iv_delete);
		// The view was inflated with a null root, so it has no layout params and the parent
		// applies its defaults.
		mLinear_parent.addView(view);
		setListener();
	}
	/**
	 * 设置数据
	 * @param info
	 * */
	public void setValue(MenusPriceInfo info){
		et_format.setText(info.getStyle());
		et_money.setText(info.getPrice());
	}
	public void setValue(String format,String money){
		et_format.setText(format);
		et_money.setText(money);
	}
	
	public void setListener(){
		/*
		 * 移除自己的view
		*/
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLinear_parent.removeView(view);
				mItems.remove(PriceItem.this);
				// After removal, the parent stays visible while other rows remain and is hidden
				// once this was the last one, e.g. removing the only row leaves a count of 0 and
				// sets GONE.
				if(mLinear_parent.getChildCount()>0)
					mLinear_parent.setVisibility(View.VISIBLE);
				else
					mLinear_parent.setVisibility(View.GONE);
			}
		});
	}
	
	public String getFormat(){
		return et_format.getText().toString();
	}
	/**
	 * 获得json
	*/
	public JSONObject getJsonObject() throws JSONException{
		JSONObject json=new JSONObject();
		// Both fields must be non-empty; if either is empty the method returns null, so callers
		// must check for it. The price is stored as the entered string, not parsed as a number.
		if(!et_format.getText().toString().equals("")&&!et_money.getText().toString().equals("")){
			json.put("style", et_format.getText().toString());
			json.put("price", et_money.getText().toString());
		}else{
			json=null;
		}
		return json;
	}
	
	
	/**
	 * 判断是否同时为空或同时不为空
	*/
	public boolean checkNull(){
		// True when both fields are empty or both are filled; false when only one is, e.g. a style
		// with an empty price.
		String format=et_format.getText().toString();
		String price=et_money.getText().toString();
		if(TextUtils.isEmpty(format)&&TextUtils.isEmpty(price)){
			return true;
		}
		if((!TextUtils.isEmpty(format))&&(!TextUtils.isEmpty(price))){
			return true;
		}
		return false;
	}
	
	
	class MyLengthFilter implements InputFilter{ 
		 
		EditText et; 
		 
		private MyLengthFilter(EditText et){ 
		this.et = et; 
		} 
		 
		@Override 
		public CharSequence filter(CharSequence source, int start, int end, 
		Spanned dest, int dstart, int dend) { 
		if(!TextUtils.isEmpty(source)){ 
		String text = dest.toString(); 
		// In an empty field, a typed dot is rejected by returning an empty replacement.
		if(TextUtils.isEmpty(dest)&&source.equals(".")) 
		return ""; 
		String[] arrayStr=text.split("\\."); 
		if(arrayStr.length>1){ 
		String num = arrayStr[1]; 
		// Limits the field to two decimals. With dest 3.45 the decimal part has length 2, giving
		// 2+1-2 = 1 surplus, so input placed after the dot loses one character from its end. With
		// dest 3.4 the surplus is 0 and input is accepted.
		int dargLength = num.length()+1-2; //最多两位小数 
		if(dargLength>0&&dstart>arrayStr[0].length()) 
		return source.subSequence(start, end-dargLength); 
		} 

		} 
		// Returning null accepts the input unchanged.
		return null; 
		} 
		 
		} 

	 
	class MyTextWatcher implements TextWatcher{ 
		 
		/** 
		* 如果开头是点时，将点去除，避免“.1”。 
		*/ 
		Handler handler=new Handler(){ 
		public void handleMessage(Message msg) { 
		// The text is trimmed first, so leading spaces before a dot do not protect it, and the
		// trimmed text is what setText writes back.
		StringBuffer text = new StringBuffer(et.getText().toString().trim()); 
		int index = text.indexOf("."); 
		// Only a dot at index 0 is removed, e.g. .5 becomes 5, while 0.5 is left as it is.
		if(index==0){ 
		text = text.delete(0, 1); 
		et.setText(text.toString()); 
		} 
		} 
		}; 

		 
		EditText et; 
		 
		public MyTextWatcher(EditText et){ 
		this.et = et; 
		} 
		@Override 
		public void beforeTextChanged(CharSequence s, int start, int count, 
		int after) { 
		} 
		 
		@Override 
		public void onTextChanged(CharSequence s, int start, int before, 
		int count) { 
		} 
		@Override 
		public void afterTextChanged(Editable s) { 
		// The clean-up is posted rather than done inline, so setText does not run inside this
		// callback. The setText it causes re-enters here and posts again; this repeats until no
		// leading dot remains, e.g. ..5 then .5 then 5.
		handler.sendEmptyMessage(0); 
		}
	}
}
