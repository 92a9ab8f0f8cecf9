/*
 * Lets the user pick one waiting guest and seat them at the table passed in the "DiningTableInfo"
 * intent extra. onCreate loads the guest list at once through asyncThread, using the activity as
 * DataInterface, and getData binds the list in check mode. The confirm button runs QueueAdd, which
 * posts the table and the checked guest's queueId and count to DiningTableBooking. On success it
 * marks the table status 1 and returns it with RESULT_OK, which Queue.onActivityResult applies.
 * The reply travels from setData to getData through MyAsyncThread.RESPONDING.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.dorvalix.adapter.QueuePeopleAdapter;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.MyListView.OnRefreshListener;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.QueuePeopleInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_queuePeople;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueArrange extends BaseActivity implements DataInterface
{
	/**
	 * Set in onCreate. It is the context for QueueAdd's MyAsyncThread and for the result Intent.
	 */
	public QueueArrange instance;
	private MyListView listView;
	private QueuePeopleAdapter peopleAdapter;
	private ArrayList<QueuePeopleInfo> peopleList;
	private TitleBar titleBar;
	public  MyAsyncThread asyncThread;
	private DiningTableInfo tableInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.queue_layout);
		
		instance = this;
		
		getWidget();
		
		// getWidget runs first, so listView, titleBar and tableInfo exist before this load starts.
		asyncThread = new MyAsyncThread(this, this);
		asyncThread.execute();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	public void getWidget()
	{
		this.listView = (MyListView)this.findViewById(R.id.queue_listView);
		
		this.titleBar = (TitleBar)this.findViewById(R.id.queue_titleBar);
		this.titleBar.setTitle(R.string.bar_title12);
		this.titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		this.titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		this.titleBar.setBackground(R.string.back, this.titleBar.btn_left);
		this.titleBar.setBackground(R.string.common_confirm, titleBar.btn_right);
		
		// 事件监听
		this.titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				QueueArrange.this.finish();
			}
		});
		
		this.titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				// peopleAdapter is null until the first successful load, which leads to the toast.
				// An entry with queueId -1, or one that is not checked, is rejected the same way.
				QueuePeopleInfo info = peopleAdapter == null ? null : peopleAdapter.getCheckedInfo();
				if(info != null && info.getQueueId() != -1 && info.isChecked())
				{
					new MyAsyncThread(instance, new QueueAdd()).execute();
				}
				else
				{
					Util_G.DisplayToast(getString(R.string.choose_queue_number_of_not_arranged), Toast.LENGTH_SHORT);
				}
			}
		});
		
		
		this.listView.setonRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Waits 300 ms, then reloads the guest list. onRefreshComplete runs right after
				// the reload starts.
				new AsyncTask<Void, Void, Void>(){
					protected Void doInBackground(Void... params)
					{
						try
						{
							Thread.sleep(300);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result)
					{
						asyncThread.execute();
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});
		
		this.peopleList = new ArrayList<QueuePeopleInfo>();
		// The table comes from the caller. getDinnerTable and QueueAdd read it, and QueueAdd
		// changes its status before sending it back.
		this.tableInfo = (DiningTableInfo) getIntent().getSerializableExtra("DiningTableInfo");
	}
	
	//step1.获取排队列表的信息
	@Override
	public void setData()
	{
		try
		{
			Util_HttpClient httpClient = new Util_HttpClient();
			String posturl = "https://mobile.service.example/1.7/QueueList";
			MyAsyncThread.RESPONDING = httpClient.getPostResult(posturl, new JSONObject());
			String dataStr = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
			String statusOne = Util_JsonParse.getSingleObj(dataStr, "statusOne");
			String statusTwo = Util_JsonParse.getSingleObj(dataStr, "statusTwo");
			
			@SuppressWarnings("unchecked")
			ArrayList<QueuePeopleInfo> peopleList01  = (ArrayList<QueuePeopleInfo>) new JsonListResolver(new JsonParse_queuePeople(statusOne)).getLists();
			@SuppressWarnings("unchecked")
			ArrayList<QueuePeopleInfo> peopleList02 = (ArrayList<QueuePeopleInfo>) new JsonListResolver(new JsonParse_queuePeople(statusTwo)).getLists();
			
			//初始化时默认为没有选中的状态
			peopleList.clear();	
			// statusOne entries get status 0 and come before the statusTwo entries, which get
			// status 1.
			for(QueuePeopleInfo info01 : peopleList01)
			{
				info01.setStatus(0);
				info01.setChecked(false);
				peopleList.add(info01);
			}
			for(QueuePeopleInfo info02 : peopleList02)
			{
				info02.setStatus(1);
				info02.setChecked(false);
				peopleList.add(info02);
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	//在UI线程中执行
	@Override
	public void getData()
	{
		try
		{
			String str = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
			// Only a responseStatus accepted by FeedbackStatus.queueList rebinds the list.
			// isCheck(true) puts the adapter into selection mode, so getCheckedInfo can return the
			// chosen guest.
			if(FeedbackStatus.queueList(str))
			{
				peopleAdapter = new QueuePeopleAdapter(QueueArrange.this, peopleList);
				peopleAdapter.isCheck(true);
				listView.setAdapter(peopleAdapter);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public JSONArray getDinnerTable()
	{
		// Builds a one-element array with the table's id, name, area and minimum spend. If put
		// throws, the array comes back empty.
		JSONArray array = new JSONArray();
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("seatsId", tableInfo.getSeatsId());							//桌台号
			obj.put("seatsName", tableInfo.getSeatsName());
			obj.put("seatsAreaId", tableInfo.getSeatsAreaId());				//桌台区域id
			obj.put("minimumConsumption",tableInfo.getMinimumConsumption());  	//最低消费
			array.put(obj);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return array;
	}
	
	/**************************************************************
	 * 网络访问线程
	 **************************************************************/
	class QueueAdd implements DataInterface
	{
		@Override
		public void setData()
		{
			// Reads the same checked guest that the confirm button validated. The booking is sent
			// with status 1.
			QueuePeopleInfo checkedInfo = peopleAdapter.getCheckedInfo();
			
			JSONObject postData = new JSONObject();
			try
			{
				postData.put("seatsId", tableInfo.getSeatsId());
				postData.put("seatsName", tableInfo.getSeatsName());
				postData.put("status", 1);
				postData.put("repastNum", checkedInfo.getRepastNum());
				postData.put("queueId", checkedInfo.getQueueId());
				
				Util_HttpClient httpClient = new Util_HttpClient();
    			String posturl =  "https://mobile.service.example/1.7/DiningTableBooking";
    			
    			MyAsyncThread.RESPONDING = httpClient.getPostResult(posturl, postData);
    			
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void getData()
		{
			try
			{
				String str = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
				// On success, status 1 is set locally to match what was sent, the table is
				// returned to Queue with RESULT_OK, and this screen closes. On failure the screen
				// stays open.
				if(FeedbackStatus.dinnertableStatus(str))
				{
					Util_G.DisplayToast(getString(R.string.succeed_get_table), Toast.LENGTH_SHORT);
					tableInfo.setStatus(1);
					
					//在此设置返回值
					Intent intent = new Intent(instance, Queue.class);
					intent.putExtra("DiningTableInfo", tableInfo);
					
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public String getCurrentTime()
	{
		// Calendar months are 0-based, hence the +1. No field is zero-padded, so month 3, day 9 at
		// 09:05:03 ends in "-3-9 9:5:3".
		Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH) +1;
		int mDay = c.get(Calendar.DATE);
		
		int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        int mSeconds = c.get(Calendar.SECOND);
        
		return mYear+"-" + mMonth +"-"+ mDay 
				+ " " + mHour + ":" + mMinute + ":" + mSeconds;
	}
}
