/*
 * Shows a drop-down list of strings under an anchor view in a PopupWindow. The constructor stores
 * the strings, setOnItemClickListener stores the click handler, and bottomViewWithCount builds the
 * list, sizes it and shows it. The listener must be set before that call, because it is attached
 * only while the list is built.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewPopupWindow {
	private Context pContext;
	private PopupWindow setpopupWindow;
	private AdapterView.OnItemClickListener pOnItemClickListener;
	private String[] pArray;

	/**
	 * 提供的数组转换成Map放到ListAdapter中
	 * @param context
	 * @param arr
	 */
	public ListViewPopupWindow(Context context, String[] arr) {
		pContext = context;
		pArray = arr;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		pOnItemClickListener = listener;
	}

	/**
	 * 弹出窗口的显示
	 * @param view 下拉框的位置
	 * @param itemCount 显示的条数
	 * @return 弹出的窗口
	 */
	public PopupWindow bottomViewWithCount(View view, int itemCount) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Each string goes into its own map under "text", the key the SimpleAdapter binds to
		// list_more_tv.
		for (int i = 0; i < pArray.length; ++i) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", pArray[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(pContext,
				data, R.layout.list_item_more, new String[] { "text" },
				new int[] { R.id.list_more_tv });
		
		View contentView = LayoutInflater.from(pContext).inflate(
				R.layout.staff_list_view, null);
		ListView mListView = (ListView) contentView.findViewById(R.id.listView);
		
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.width = view.getWidth();
		// 设置样式，超过五条数据则滚上去
		if(itemCount<5){
			// Rows are counted as 40 dp each and capped at 5, e.g. density 2 with 3 items gives
			// 240 px, and 8 items give 400 px with the rest reached by scrolling; itemCount is not
			// checked against the array length.
			params.height = (int)(40*UIApplication.getInstance().density * (itemCount));
		}else{
			params.height = (int)(40*UIApplication.getInstance().density * (5));
		}
		
		mListView.setLayoutParams(params);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(pOnItemClickListener);
		
		setpopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable lets the focusable popup close on an outside touch; each call
		// builds a new window and replaces the stored one.
		setpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		setpopupWindow.setOutsideTouchable(true);
		setpopupWindow.showAsDropDown(view);
		
		return setpopupWindow;
	}

}
