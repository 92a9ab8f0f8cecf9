/*
 * Shows two views of the restaurant queue in one pull-to-refresh list and swaps between them: a
 * list of tables and a list of waiting guests. The activity is itself the DataInterface for the
 * table list, so asyncThread runs setData to fetch and parse the tables and then getData to bind
 * QueueTableAdapter. QueueListThread does the same for the guest list with QueuePeopleAdapter.
 * QueueAddThread posts a new guest from the QueueAddView form and then reloads that list. Each
 * setData/getData pair passes the server reply through the static MyAsyncThread.RESPONDING, and
 * TAG_THREAD records which list is showing so that refresh reloads the right one.
 */
package com.dorvalix.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.adapter.QueuePeopleAdapter;
import com.dorvalix.adapter.QueueTableAdapter;
import com.dorvalix.app.widget.CustomDialog;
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
import com.dorvalix.util.OnCallbackListener;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Queue extends BaseActivity implements DataInterface, OnClickListener
{
	/**
	 * Static handle set in onCreate. QueueAddView uses it as the inflater context and as the click
	 * listener for its buttons, so it must be set before initialized() builds that view.
	 */
	public static Queue instance;
	public static final int REQUEST_CODE = 1;
	public  QueueTableAdapter adapter;
	public  QueuePeopleAdapter peopleAdapter;
	private ArrayList<DiningTableInfo> tableInfos;
	private ArrayList<QueuePeopleInfo> peopleList;
	/**
	 * Static form shown inside dialog_queueAdd. QueueAddThread.setData and the confirm check in
	 * onClick read its fields.
	 */
	public static QueueAddView queueAddView;					//排队领号view
	private Dialog dialog_queueAdd;
	public  MyListView listView;
	private TitleBar titleBar;
	public  MyAsyncThread asyncThread;
	/**
	 * Static, so it outlives the instance. onCreate resets it to 0, and each getData sets it after
	 * a list is bound.
	 */
	private static int TAG_THREAD = 0;// 0标识桌台显示，1标识排队列表
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.queue_layout);
		
		instance = this;
		TAG_THREAD = 0;
		
		// Reused for every table-list load: the title bar right button, refresh in state 0 and
		// onActivityResult.
		asyncThread = new MyAsyncThread(this, this);
		
		getWidget();
		initialized();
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
		this.titleBar.setTitle(R.string.bar_title10);
		// The right button starts hidden. QueueListThread.getData shows it as the add button once
		// the guest list is bound.
		this.titleBar.setVisibility(View.INVISIBLE, this.titleBar.btn_right);
		
		this.titleBar.setBackground(R.drawable.btn_null, this.titleBar.btn_left);
		this.titleBar.setButtonText(getString(R.string.common_switch), this.titleBar.btn_left);
		
		// 事件监听
		this.titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				// The left button switches from tables to the guest list. Each getData rebinds
				// this button, so after every switch it toggles the other way.
				new MyAsyncThread(Queue.this, new QueueListThread()).execute();
			}
		});
		this.titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				asyncThread.execute();
			}
		});
		
		//隐藏右侧按钮
		this.titleBar.setVisibility(View.INVISIBLE, this.titleBar.btn_right);
		
		this.listView.setonRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Waits 300 ms off the UI thread, then in onPostExecute starts the reload for the
				// list named by TAG_THREAD. Unknown values fall back to the table list.
				// onRefreshComplete is called as soon as the load starts, not when it ends.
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
						switch(TAG_THREAD)
						{
						case 0:
							asyncThread.execute();
							break;
						case 1:
							new MyAsyncThread(Queue.this, new QueueListThread()).execute();
							break;
						default:
							asyncThread.execute();
						}
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});
		
		// Both lists are created once here and are cleared and refilled by each load, so adapters
		// bound earlier keep pointing at the same objects.
		this.peopleList = new ArrayList<QueuePeopleInfo>();
		this.tableInfos = new ArrayList<DiningTableInfo>();
	}
	
	public void initialized()
	{
		// Runs after instance is set in onCreate, because QueueAddView reads it.
		queueAddView = new QueueAddView();
		
		dialog_queueAdd = new Dialog(this, R.style.addQueueMenuDialog);
		dialog_queueAdd.setContentView(queueAddView.view);
	}
	
	//step1.获取桌台列表的信息
	@Override
	public void setData()
	{
		Util_HttpClient httpClient = new Util_HttpClient();
		String posturl = "https://mobile.service.example/1.7/QueueDiningTableList";

		// The raw reply is kept in the static field so that getData can read it after this method
		// returns.
		MyAsyncThread.RESPONDING = httpClient.getPostResult(posturl, new JSONObject());
		try
		{
			String dataStr = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
			// The list is cleared only after the request returns. A JSONException partway through
			// leaves the tables parsed so far in place; for example, if the third object lacks
			// "status", the first two stay in the list.
			this.tableInfos.clear();
			JSONArray jsonArray = new JSONArray(dataStr);
			// Every key is required, because getInt and getString throw JSONException when a key
			// is missing, and that ends the loop.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				DiningTableInfo groupInfo = new DiningTableInfo();
				groupInfo.setSeatsAreaId(obj.getInt("seatsAreaId"));
				groupInfo.setSeatsAreaName(obj.getString("seatsAreaName"));
				groupInfo.setSeatsId(obj.getInt("seatsId"));
				groupInfo.setSeatsName(obj.getString("seatsName"));
				groupInfo.setCapacity1(obj.getInt("capacity1"));
				groupInfo.setCapacity2(obj.getInt("capacity2"));
				groupInfo.setLimitLeast(obj.getString("limitLeast"));
				groupInfo.setMinimumConsumption(obj.getString("minimumConsumption"));
				groupInfo.setIsNearWindow(obj.getInt("isNearWindow"));
				groupInfo.setStatus(obj.getInt("status"));
				this.tableInfos.add(groupInfo);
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
		// A new adapter is built on each load rather than notifying the old one.
		adapter = new QueueTableAdapter(this, tableInfos);
		listView.setAdapter(adapter);
		
		//初始化titlebar的相关信息
		this.titleBar.setTitle(R.string.bar_title10);
		this.titleBar.setVisibility(View.INVISIBLE, this.titleBar.btn_right);
		this.titleBar.setBackground(R.drawable.btn_null, this.titleBar.btn_right);
		this.titleBar.setButtonText(getString(R.string.refresh), this.titleBar.btn_right);
		// Rebinding both buttons here undoes what QueueListThread.getData set, so the title bar
		// matches the table view again.
		this.titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				new MyAsyncThread(Queue.this, new QueueListThread()).execute();
			}
		});
		this.titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				asyncThread.execute();
			}
		});
		
		// Marks the table list as showing, so pull-to-refresh reloads tables.
		TAG_THREAD = 0;
	}

	
	/**
	 * Loads the waiting guests. It is used by the switch button, by refresh, by the adapter
	 * callback and after a guest is added, and each use wraps a new instance in a new
	 * MyAsyncThread.
	 */
	public class QueueListThread implements DataInterface
	{
		@Override
		public void setData()
		{
			try
			{
				Util_HttpClient httpClient = new Util_HttpClient();
				String posturl0 = "https://mobile.service.example/1.7/QueueList";
				MyAsyncThread.RESPONDING = httpClient.getPostResult(posturl0, new JSONObject());
				String dataStr = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
				// The "data" object holds two arrays, statusOne and statusTwo. JsonListResolver
				// parses each one with JsonParse_queuePeople.
				String statusOne = Util_JsonParse.getSingleObj(dataStr, "statusOne");
				String statusTwo = Util_JsonParse.getSingleObj(dataStr, "statusTwo");
				
				@SuppressWarnings("unchecked")
				ArrayList<QueuePeopleInfo> peopleList01  = (ArrayList<QueuePeopleInfo>) new JsonListResolver(new JsonParse_queuePeople(statusOne)).getLists();
				@SuppressWarnings("unchecked")
				ArrayList<QueuePeopleInfo> peopleList02 = (ArrayList<QueuePeopleInfo>) new JsonListResolver(new JsonParse_queuePeople(statusTwo)).getLists();
				
				// Guests from statusOne come first with status 0, then those from statusTwo with
				// status 1, all unchecked. For example, 3 and 2 entries give a five-item list with
				// statuses 0,0,0,1,1.
				peopleList.clear();	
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
		@Override
		public void getData()
		{
			try
			{
				String str = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
				// The view switches only when FeedbackStatus.queueList accepts responseStatus.
				// Otherwise the current list and title bar stay as they are.
				if(FeedbackStatus.queueList(str))
				{
					peopleAdapter = new QueuePeopleAdapter(Queue.this, peopleList);
					peopleAdapter.setOnCallback(new OnCallbackListener()
					{
						@Override
						public void OnCallbac(int flag)
						{
							// The reload is posted to the current thread's looper instead of being
							// started inside OnCallbac, so it runs after the callback returns.
							new Handler().post(new Runnable(){
								@Override
								public void run()
								{
									//刷新界面
									new MyAsyncThread(Queue.this, new QueueListThread()).execute();
								}});
						}
					});
					listView.setAdapter(peopleAdapter);
					
					//初始化titlebar的相关信息
					titleBar.setTitle(R.string.bar_title11);
					titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
					titleBar.setButtonText(getString(R.string.common_add), titleBar.btn_right);
					titleBar.setVisibility(View.VISIBLE, titleBar.btn_right);
					
					// In the guest view, the left button returns to the table list and the right
					// button opens the add form.
					titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener()
					{
						@Override
						public void onClick()
						{
							asyncThread.execute();
						}
					});
					
					titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener()
					{
						@Override
						public void onClick()
						{
							// The form is reset before each showing, so values from the previous
							// guest don't carry over.
							queueAddView.initialized();
							dialog_queueAdd.show();
						}
					});
					
					TAG_THREAD = 1;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//step1.客户排队加入
	public class QueueAddThread implements DataInterface
	{
		@Override
		public void setData()
		{
			JSONObject postData = new JSONObject();
			try
			{
				// Phone and name are sent as typed. guestSex comes from the radio group and
				// repastNum from the people-number dialog.
				postData.put("telephone", queueAddView.et_phone.getText().toString());
				postData.put("guestName", queueAddView.et_name.getText().toString());
				postData.put("guestSex", queueAddView.guestSex);
				postData.put("repastNum", queueAddView.repastNum);
				
				Util_HttpClient httpClient = new Util_HttpClient();
				String posturl = "https://mobile.service.example/1.7/QueueAdd";
    			
    			MyAsyncThread.RESPONDING = httpClient.getPostResult(posturl, postData);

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
				String statusStr = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
				
				// On success the dialog closes and the guest list is reloaded 200 ms later. On
				// failure the dialog stays open with its input.
				if(FeedbackStatus.queueAdd(statusStr))
				{
					dialog_queueAdd.dismiss();
					
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run()
						{
							new MyAsyncThread(Queue.this, new QueueListThread()).execute();
						}
					}, 200);
				}
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//视图辅助类
	public class QueueAddView
	{
		public TextView tv_title;
		public EditText et_phone;
		public EditText et_name;
		public Button btn_peopleNum;
		public Button btn_confirm;
		public Button btn_cancel;
		public View view;
		/**
		 * Set by the radio group listener. Any id other than the two buttons leaves it unchanged.
		 */
		public int guestSex = 1;										//性别：1为先生，2为女士
		public RadioGroup radioGroup;
		public RadioButton rb01;
		public RadioButton rb02;
		/**
		 * Zero means no count has been entered yet, and the confirm check rejects it.
		 */
		public int repastNum = 0;										//就餐人数
		
		@SuppressWarnings("deprecation")
		public QueueAddView()
		{
			view = LayoutInflater.from(instance).inflate(R.layout.z_custom_queue_add, null);
			tv_title = (TextView)view.findViewById(R.id.custom_qd_tv_title);
			tv_title.getPaint().setFakeBoldText(true);
			et_phone = (EditText)view.findViewById(R.id.custom_qd_et_phone);
			et_name = (EditText)view.findViewById(R.id.custom_qd_et_name);
			btn_peopleNum = (Button)view.findViewById(R.id.custom_qd_btn_peopleNum);
			btn_confirm = (Button)view.findViewById(R.id.custom_qd_btn_confirm);
			btn_cancel = (Button)view.findViewById(R.id.custom_qd_btn_cancel);
			btn_peopleNum.setOnClickListener(instance);
			btn_confirm.setOnClickListener(instance);
			btn_cancel.setOnClickListener(instance);
			
			radioGroup = (RadioGroup)view.findViewById(R.id.custom_qd_radioGroup);
			rb01 = (RadioButton)view.findViewById(R.id.custom_qd_rb01);
			rb02 = (RadioButton)view.findViewById(R.id.custom_qd_rb02);
			
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup arg0, int id)
				{
					switch(id)
					{
					case R.id.custom_qd_rb01:
						guestSex = 1;
						break;
					case R.id.custom_qd_rb02:
						guestSex = 2;
						break;
					default:
						break;
					}
				}
			});
			
			guestSex = 1;
			repastNum = 0;
			
			// Measures the first label at its natural size (UNSPECIFIED) and gives the second and
			// third labels the same width, so the three rows line up.
			int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);  
	        int h = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED); 
	        view.findViewById(R.id.id_tv_default01).measure(w, h); 
	        int width = view.findViewById(R.id.id_tv_default01).getMeasuredWidth();
	    	((TextView)view.findViewById(R.id.id_tv_default02)).setWidth(width);
	    	((TextView)view.findViewById(R.id.id_tv_default03)).setWidth(width);
		}
		
		/**
		 * Called before each showing of the dialog. It clears both text fields, selects the first
		 * radio button and sets the count button text back to R.string.not_null.
		 */
		public void initialized()
		{
			et_phone.setText("");
			et_name.setText("");
			guestSex = 1;
			repastNum = 0;
			
			rb01.setChecked(true);
			rb02.setChecked(false);
			
			btn_peopleNum.setText(R.string.not_null);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.custom_qd_btn_peopleNum:		//饭局人数
			{
				// Builds a numeric EditText inside a CustomDialog hosted by a plain Dialog. Both
				// of its buttons dismiss that Dialog.
				final EditText et_number = new EditText(this);
				et_number.setLayoutParams(new ViewGroup.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT));
				et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
				final Dialog dialog = new Dialog(this, R.style.AliDialog);
				
				CustomDialog customDialog = new CustomDialog(this);
				customDialog.setView(et_number);
				customDialog.setPositiveButton(R.string.confirm, new OnClickListener(){
					public void onClick(View arg0)
					{
						try
						{
							queueAddView.btn_peopleNum.setText(et_number.getText().toString() + "人");
							// Any text that fails to parse, such as empty input or a number beyond
							// int range, is caught and stored as 0, which the confirm check
							// rejects. For example, "4" gives "4人" and repastNum 4, while "" gives
							// "0人" and 0.
							queueAddView.repastNum = Integer.valueOf(et_number.getText().toString());
						}
						catch(Exception ex)
						{
							queueAddView.btn_peopleNum.setText("0人");
							queueAddView.repastNum = 0;
						}
						dialog.dismiss();
					}
				});
				customDialog.setNegativeButton(R.string.cancel, new OnClickListener(){
					public void onClick(View v)
					{
						dialog.dismiss();
					}});
				dialog.setContentView(customDialog);
				dialog.show();
				
				//显示软键盘
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						InputMethodManager imm = (InputMethodManager)et_number.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						timer.cancel();
					}
				}, 200);
				break;
			}
		case R.id.custom_qd_btn_confirm:
			if(TextUtils.isEmpty(queueAddView.et_name.getText()))
			{
				Util_G.DisplayToast(getString(R.string.input_salutation), Toast.LENGTH_SHORT);
				break;
			}
			// repastNum == 0 catches a count that was never entered or that failed to parse, even
			// when the button shows text.
			if(TextUtils.isEmpty(queueAddView.btn_peopleNum.getText()) || queueAddView.repastNum == 0)
			{
				Util_G.DisplayToast(getString(R.string.input_people_number), Toast.LENGTH_SHORT);
				break;
			}
			// QueueAddThread reads the validated form fields in its setData.
			new MyAsyncThread(instance, new QueueAddThread()).execute();
			break;
		case R.id.custom_qd_btn_cancel:
			dialog_queueAdd.dismiss();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// QueueArrange returns the booked table in the "DiningTableInfo" extra with RESULT_OK. The
		// adapter shows it at once, and then the table list is reloaded from the server.
		if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			this.adapter.setTableInfo((DiningTableInfo)data.getSerializableExtra("DiningTableInfo"));
			this.adapter.notifyDataSetChanged();
			this.asyncThread.execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
