package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dorvalix.adapter.PopTableExpandableListAdapter;
import com.dorvalix.app.R;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_TempDate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupTable extends LinearLayout implements View.OnClickListener ,
DataInterface{

	private Button btn_clean;
	private Button btn_done;
	public PopTableExpandableListAdapter mAdapter;
	public ExpandableListView expandableListView;

	public static PopupTable instance;
	public MyAsyncThread asyncThread;
	public Context context;
	ArrayList<DiningTableInfo> selectedList;
	public OnClickDoneListener clickDoneListener;

	
	public static interface OnClickDoneListener{
		public void onDone(ArrayList<DiningTableInfo> childList,ArrayList<DiningTableInfo> groupList);
	}
	public PopupTable(Context context){ 
		this(context, null); 
		initialized();
	} 

	public PopupTable(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context=context;
		asyncThread = new MyAsyncThread(context, this);
		LayoutInflater.from(context).inflate(R.layout.pop_menu, this, true);
		btn_clean = (Button) findViewById(R.id.pop_menu_btn_clean);
		btn_done = (Button) findViewById(R.id.pop_menu_btn_done);
		btn_clean.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		mAdapter=new PopTableExpandableListAdapter(context);
		expandableListView=(ExpandableListView) findViewById(R.id.pop_menu_tableExpandableList);
		expandableListView.setAdapter(mAdapter);
		//去掉箭头
		expandableListView.setGroupIndicator(null);
		if (mAdapter!=null)
		{
			int groupCount=mAdapter.getGroupCount();
			for(int i=0;i<groupCount;i++)
			{
				expandableListView.expandGroup(i);
			}
		}

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pop_menu_btn_clean://清空
			mAdapter.cleanALl();
			break;
		case R.id.pop_menu_btn_done://完成
			if(clickDoneListener!=null)
			{
				ArrayList<DiningTableInfo> childList = new ArrayList<DiningTableInfo>();
				ArrayList<DiningTableInfo> groupList = new ArrayList<DiningTableInfo>();
				for( int i= 0; i<mAdapter.getGroupList().size(); i++)
				{
					for(int j= 0; j< mAdapter.getChildList().get(i).size(); j++)
					{
						if( mAdapter.getChildList().get(i).get(j).isCheck())
						{
							DiningTableInfo tmpChildList = mAdapter.getChildList().get(i).get(j);
							DiningTableInfo tmpGroupList = mAdapter.getGroupList().get(i);
							tmpChildList.setSeatsAreaName(tmpGroupList.getSeatsName());
							childList.add(tmpChildList);
							groupList.add(tmpGroupList);
						}
					}
				}
				clickDoneListener.onDone(childList, groupList);
			}
			break;
		}
	}

	
	public void initialized() {
		mAdapter.cleanALl();
	}

	public void isSingleChoice(boolean tag){
		mAdapter.isSingleChoice(tag);
		if(tag)
		{
			btn_clean.setEnabled(false);
		}
		else
		{
			btn_clean.setEnabled(true);
		}
	}
	public void setSelect(ArrayList<DiningTableInfo> selectList) {
		selectedList=selectList;
		asyncThread.execute();
	}
	public void setOnClickDoneListener(OnClickDoneListener clickDoneListener) {
		this.clickDoneListener = clickDoneListener;
	}
	@Override
	public void setData() {
		JSONObject jsonObject=new JSONObject();
		try 
		{
			jsonObject.put("type", 1);
			Util_HttpClient client=new Util_HttpClient();
			String str=client.getPostResult("https://api.service.example/1.7/GetOptions", jsonObject);
			JSONObject data=new JSONObject(str);
			Util_TempDate.SaveTableOptions(data.getString("data"));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	@Override
	public void getData() {
		//加载数据
		mAdapter.initialized();
		//设置选中的数据
		mAdapter.setSelect(selectedList);
		mAdapter.notifyDataSetChanged();
	}

}
