/*
 * Screen for editing booking settings. On creation it wires up the widgets and starts a
 * MyAsyncThread with the activity as its DataInterface: setData posts a read request and parses
 * the reply into static OptionInfo fields and the generalInfos, openInfos and closeInfos lists,
 * then getData fills the widgets and builds the row views. Edits to the row lists, checkboxes and
 * open-time field set isChange, which makes cancel ask for confirmation. Confirm copies the rows
 * back via setTimeInfos, validates them when the main switch is on, and runs SettingThread to post
 * everything. Each setData writes the static MyAsyncThread.RESPONDING string that its getData then
 * reads.
 */
package com.dorvalix.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvalix.app.widget.EditTextMaxLengthWatcher;
import com.dorvalix.app.widget.NoticeToUsersView;
import com.dorvalix.app.widget.OnDeleteClickLinstener;
import com.dorvalix.app.widget.TimeViewClose;
import com.dorvalix.app.widget.TimeViewSpecific;
import com.dorvalix.app.widget.TimeViewStandard;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.OptionInfo;
import com.dorvalix.model.TimeCloseInfo;
import com.dorvalix.model.TimeGeneralInfo;
import com.dorvalix.model.TimeLimitInfo;
import com.dorvalix.model.TimeOpenInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_limitTime;
import com.dorvalix.resolver.JsonParse_timeClose;
import com.dorvalix.resolver.JsonParse_timeGeneral;
import com.dorvalix.resolver.JsonParse_timeOpen;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 預約設定
 */
public class Regulation extends BaseActivity implements View.OnClickListener,DataInterface,CompoundButton.OnCheckedChangeListener
{
	private TitleBar titleBar;

	/**
	 * Containers for the standard, specific and close row views; setViewStandard, setViewSpecific
	 * and setViewCloses empty and refill them from the matching lists.
	 */
	private LinearLayout layout_standard,layout_close,layout_specific;
	
	private LinearLayout second_background_linearlayout;
	
	private LinearLayout regulation_more_lt;
	
	private LinearLayout layout_center;
	
	/**
	 * Listeners are attached to these only at the end of a successful getData, so the initial
	 * setChecked calls made while loading do not reach onCheckedChanged.
	 */
	private CheckBox cb_main,cb_standard,cb_hint_specific,
	cb_hint_close,cb_hintMore,cb_dtnumFlag,cb_isorderFlag ;
	
	private TextView tv_standardCount,tv_specificCount,tv_closeCount,tv_limit_day;
	
	private ImageView btn_add_standard,btn_add_specific,btn_add_close,btn_add_notice;
	
	private Button btn_remindTime;
	
	/**
	 * Row views shown in layout_standard; each one's getInfo() is collected into generalInfos by
	 * setTimeInfos before saving.
	 */
	public ArrayList<TimeViewStandard> standards;
	
	public ArrayList<TimeViewSpecific> specifics;
	
	public ArrayList<TimeViewClose> closes;
	
	public static final int DATE_DIALOG=1;
	
	public static final int TIME_DIALOG=2;
	
	/**
	 * Parsed from the timeLimitOptions string in setData; arrLimit and arrLimitInt are parallel
	 * arrays where index i holds the name and the value of curList entry i.
	 */
	public ArrayList<TimeLimitInfo> curList;
	
	public String[] arrLimit;
	
	public int[] arrLimitInt;
	
	/**
	 * Assigned only when the loaded instruction array has at least one element; otherwise it stays
	 * as it was when handed to noticeToUsersVie.initialized.
	 */
	private ArrayList<String> notice;
	
	private NoticeToUsersView noticeToUsersVie;
	
	/**
	 * These three lists first hold the parsed server data used by getTimeView, then are replaced
	 * by setTimeInfos with the rows' current infos, which checkStandard, checkSpecific, checkClose
	 * and SettingThread read.
	 */
	public ArrayList<TimeGeneralInfo> generalInfos;
	
	public ArrayList<TimeOpenInfo> openInfos;
	
	public ArrayList<TimeCloseInfo> closeInfos;
	
	public MyAsyncThread asyncThread;
	
	private String status,alterMsg;
	
	public static Regulation instance;
	
	public PopupWindow popupWindow;
	
	/**
	 * Set by any add, delete, checkbox or open-time edit; while false, cancel finishes the screen
	 * without asking.
	 */
	private boolean isChange = false;
	
	private EditText et_open_time;
	
	public PopupWindow window;
	
	private TextView tv;
	
	/**
	 * False from getWidget until getData has applied a successful load, then true.
	 */
	public boolean TAG_AUTO = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regulation_layout);
		
		getWidget();
	}
	
	/**
	 * Looks up every widget, installs the title bar handlers, creates the empty row and info
	 * lists, then starts the load; the lists must exist before the load, because getTimeView adds
	 * to standards, specifics and closes.
	 */
	public void getWidget()
	{
		noticeToUsersVie = (NoticeToUsersView)findViewById(R.id.regulation_noticetousers_views);
		
		btn_add_notice = (ImageView)findViewById(R.id.regulation_btn_add_notice);
		
		layout_center = (LinearLayout)findViewById(R.id.regulation_layout_center);
		
		layout_standard = (LinearLayout)findViewById(R.id.regulation_layout_standard);
		
		layout_specific = (LinearLayout)findViewById(R.id.regulation_layout_specific);
		
		layout_close = (LinearLayout)findViewById(R.id.regulation_layout_close);
		
		second_background_linearlayout = (LinearLayout)findViewById(R.id.second_background_linearlayout);
		
		regulation_more_lt = (LinearLayout)findViewById(R.id.regulation_more_lt);
		// The extra section starts hidden.
		regulation_more_lt.setVisibility(View.GONE);
		
		tv_standardCount = (TextView)findViewById(R.id.id_regulation_tv_standard_count);
		tv_specificCount = (TextView)findViewById(R.id.id_regulation_tv_specific_count);
		tv_closeCount = (TextView)findViewById(R.id.id_regulation_tv_close_count);
		
		titleBar = (TitleBar)findViewById(R.id.regulation_titleBar);
		titleBar.setTitle(R.string.bar_title06);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setButtonText(getString(R.string.cancel), titleBar.btn_left);
		titleBar.setButtonText(getString(R.string.common_confirm), titleBar.btn_right);
		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() 
		{		
			public void onClick() 
			{
				// With no edits, cancel closes at once; otherwise a confirm dialog is shown and
				// only its positive callback finishes the activity.
				if(isChange == false)
				{
					Regulation.this.finish();
					return; 
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("content", Regulation.this.getResources().getString(R.string.data_change));
				com.dorvalix.util.alertdialog.ListenerInfo listenerInfo = new ListenerInfo();
				listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() 
				{
					
					public void onClick(Dialog dialog) 
					{
						Regulation.this.finish();							
					}
				};
				AlertMeseage.showSureAndCancle(getSupportFragmentManager(), bundle, listenerInfo);
				
			}
		});
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() 
		{		
			public void onClick() 
			{
				// Rows are collected first so that both the checks and the posted JSON see the
				// current view contents.
				Regulation.this.setTimeInfos();
				
				// With the main switch off, the settings are saved without any row validation.
				if(cb_main.isChecked() == false)
				{
					MyAsyncThread ayncThread = new MyAsyncThread(Regulation.this, new SettingThread());
					ayncThread.execute();
				}
				else
				{
					// An empty or "0" limit is rewritten to "1" in the field itself, and
					// SettingThread.setData reads the field text, so "1" is what gets posted.
					String openTimeStr = et_open_time.getText().toString();
					if(TextUtils.isEmpty(openTimeStr) || openTimeStr.equals("0"))
					{
						et_open_time.setText("1");
					}
					
					// The && operator stops at the first failing check, so at most one alert
					// appears and nothing is saved until every check passes.
					if(checkStandard() && checkSpecific() && checkClose())
					{
						MyAsyncThread ayncThread = new MyAsyncThread(Regulation.this, new SettingThread());
						ayncThread.execute();
					}
				}
				
				
			}
		});
		
		tv= (TextView)findViewById(R.id.textView1);
		
		tv_limit_day = (TextView) findViewById(R.id.tv_limit_day);
		
		cb_main = (CheckBox) findViewById(R.id.regulation_cb_switch_main);
		
		cb_standard = (CheckBox) findViewById(R.id.regulation_cb_standard);
		
		cb_dtnumFlag = (CheckBox) findViewById(R.id.regulation_cb_dtnumFlag);
		
		cb_isorderFlag = (CheckBox) findViewById(R.id.regulation_cb_isorderFlag);
			
		cb_hint_specific= (CheckBox) findViewById(R.id.regulation_cb_hint01);
		
		cb_hint_close= (CheckBox) findViewById(R.id.regulation_cb_hint02);
		
		cb_hintMore = (CheckBox) findViewById(R.id.regulation_more_cb_hint);
		
		et_open_time = (EditText) findViewById(R.id.et_open_time);
		
		et_open_time.addTextChangedListener(new  EditTextMaxLengthWatcher(3, et_open_time));
		
		btn_remindTime = (Button) findViewById(R.id.regulation_btn_remindtime);
		
		btn_add_standard = (ImageView) findViewById(R.id.regulation_btn_add_standard);
		
		btn_add_specific = (ImageView) findViewById(R.id.regulation_btn_add_specific);
		
		btn_add_close = (ImageView) findViewById(R.id.regulation_btn_add_close);
		
		btn_add_standard.setOnClickListener(this);
		
		btn_add_specific.setOnClickListener(this);
		
		btn_add_close.setOnClickListener(this);
		
		btn_add_notice.setOnClickListener(this);
		
		btn_remindTime.setOnClickListener(this);
		
		// Placeholder until getData replaces it with the loaded remind time.
		btn_remindTime.setText("00 : 00");
		
		standards = new ArrayList<TimeViewStandard>();
		specifics = new ArrayList<TimeViewSpecific>();
		closes = new ArrayList<TimeViewClose>();
		
		generalInfos = new ArrayList<TimeGeneralInfo>();
		openInfos = new ArrayList<TimeOpenInfo>();
		closeInfos = new ArrayList<TimeCloseInfo>();
		
		// The activity itself is the DataInterface here, so its own setData and getData below do
		// the load.
		asyncThread = new MyAsyncThread(this,this);
		asyncThread.execute();
		
		TAG_AUTO = false;
	}
	/**
	 * Activity.showDialog keeps each dialog after its first creation, so the picker's initial time
	 * is the clock time when it is first opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		final Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id)
		{
		case DATE_DIALOG:
			
			DatePickerDialog.OnDateSetListener dateListener =new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
				{
			
				
				}
			};
			dialog = new DatePickerDialog(this, dateListener
					, calendar.get(Calendar.YEAR)
					, calendar.get(Calendar.MONTH)
					, calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener timeListener =new TimePickerDialog.OnTimeSetListener() 
			{
				
				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) 
				{
					// The hour and minute are not padded, so 9:05 shows as "9 : 5".
					btn_remindTime.setText(hourOfDay+" : "+minute);
					// Stored as minutes since midnight; for example 9:05 gives 9*60+5 = 545, which
					// getData later splits back with /60 and %60.
					OptionInfo.remindTime = hourOfDay * 60 + minute;
					isChange = true;
				}
			};
			dialog = new TimePickerDialog(this,timeListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),true);
			break;
		default:break;
		}
		return dialog;
	}
	
	/**
	 * Each add button adds nothing while any existing row in that list reports isEmptyView(), and
	 * otherwise appends a new row, marks the change and rebuilds that container.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.regulation_btn_remindtime:
			this.showDialog(TIME_DIALOG);
			break;
		case R.id.regulation_btn_add_notice:
			// A notice item is added only when isEmptyView() returns false.
			if(!noticeToUsersVie.isEmptyView())
			{
				noticeToUsersVie.addItem();
				isChange = true;
			}
			break;
		case R.id.regulation_btn_add_standard:
			for(int i = 0 ; i < standards.size() ;i++)
			{
				TimeViewStandard timeViewStandard = standards.get(i);
				TimeGeneralInfo generalInfo = timeViewStandard.getInfo();
				
				if(generalInfo.isEmptyView())
				{
					return;
				}
			}

			standards.add(new TimeViewStandard(this));
			isChange = true;
			setViewStandard();
			
			break;
		case R.id.regulation_btn_add_specific:
			
			for(int i = 0 ; i < specifics.size() ;i++)
			{
				TimeViewSpecific timeViewSpecific = specifics.get(i);
				if(timeViewSpecific.getInfo().isEmptyView())
				{
					return;
				}
			}
			specifics.add(new TimeViewSpecific(this));
			
			isChange = true;
			setViewSpecific();
			break;
		case R.id.regulation_btn_add_close:	
			for(int i = 0 ; i < closes.size() ;i++)
			{
				TimeViewClose timeViewClose = closes.get(i);
				if(timeViewClose.getInfo().isEmptyView())
				{
					return;
				}
			}
			closes.add(new TimeViewClose(this));
			
			isChange = true;
			setViewCloses();
			break;
		default:break;
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Every checkbox marks a change, including the ones that only show or hide sections.
		isChange = true;
		switch (buttonView.getId())
		{
		case R.id.regulation_cb_switch_main:
			// INVISIBLE keeps the hidden widgets' space in the layout; openFlag is one of the
			// values sent by SettingThread.
			if(isChecked)
			{
				tv.setVisibility(View.VISIBLE);
				tv_limit_day.setVisibility(View.VISIBLE);
				et_open_time.setVisibility(View.VISIBLE);
				layout_center.setVisibility(View.VISIBLE);
				second_background_linearlayout.setBackgroundResource(R.drawable.setting_second_bg);
				OptionInfo.openFlag = 1;
			}
			else
			{
				tv.setVisibility(View.INVISIBLE);
				tv_limit_day.setVisibility(View.INVISIBLE);
				et_open_time.setVisibility(View.INVISIBLE);
				layout_center.setVisibility(View.INVISIBLE);
				second_background_linearlayout.setBackgroundResource(android.R.color.transparent);
				OptionInfo.openFlag = 0;
			}
			break;
		// GONE removes the section from the layout, unlike the main switch, which uses INVISIBLE.
		case R.id.regulation_cb_standard:
			if(isChecked)
			{
				layout_standard.setVisibility(View.VISIBLE);

			}
			else
			{
				layout_standard.setVisibility(View.GONE);
			}
			break;
		case R.id.regulation_cb_hint01:
			if(isChecked)
			{
				layout_specific.setVisibility(View.VISIBLE);
			}
			else
			{
				layout_specific.setVisibility(View.GONE);
			}
			break;
		case R.id.regulation_cb_hint02:
			if(isChecked)
			{
				layout_close.setVisibility(View.VISIBLE);
			}
			else
			{
				layout_close.setVisibility(View.GONE);
			}
			break;
		case R.id.regulation_more_cb_hint:
			if(isChecked)
			{
				findViewById(R.id.id_layout_container).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.id_layout_container).setVisibility(View.GONE);
			}
			break;
		
		// These 1/0 values go straight into the static OptionInfo fields that SettingThread posts
		// as dtnumFlag and isorderFlag.
		case R.id.regulation_cb_dtnumFlag:
			if(isChecked)
			{
				OptionInfo.dtnumFlag = 1;
			}
			else
			{
				OptionInfo.dtnumFlag = 0;
			}
			break;
		case R.id.regulation_cb_isorderFlag:
			if(isChecked)
			{
				OptionInfo.isorderFlag = 1;
			}
			else
			{
				OptionInfo.isorderFlag = 0;
			}
			break;
		default:break;
		
		}
		
	}
	/**
	 * Rebuilds the container from standards and gives each row a delete listener bound to its
	 * current index; every delete rebuilds again so the indices match the list. For example,
	 * deleting index 1 of three rows leaves two rows, which are re-bound to indices 0 and 1.
	 */
	public void setViewStandard()
	{
		
		layout_standard.removeAllViews();
		int counts = standards.size();
		for(int i = 0 ;i < counts; i++)
		{
			final int position = i;
			
			// A lone row hides its delete button, and onDelete also refuses with a toast when one
			// row remains, so the standard list keeps at least one row once it has one.
			if(counts == 1)
			{
				standards.get(0).btn_del.setVisibility(View.INVISIBLE);
			}
			else
			{
				standards.get(i).btn_del.setVisibility(View.VISIBLE);	
			}
			
			standards.get(i).setOnDeleteClickLinstener(new OnDeleteClickLinstener() 
			{
				
				public void onDelete() 
				{
					if(standards.size() == 1)
					{
						Util_G.DisplayToast(R.string.alert_11,Toast.LENGTH_LONG);
					}
					else
					{
						standards.remove(position);
						isChange = true;
						setViewStandard();	
					}
				}
			});
			layout_standard.addView(standards.get(i));
		}
		
		// The count label is hidden when there are no rows, and reads for example "(3)" for three
		// rows.
		if(counts > 0)
		{
			tv_standardCount.setText("("+counts+")");;
			tv_standardCount.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_standardCount.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * Same rebuild pattern as setViewStandard, but with no minimum: rows can be deleted down to
	 * zero, and the label then shows "(0)".
	 */
	public void setViewSpecific()
	{
		layout_specific.removeAllViews();
		int counts = specifics.size();
		for(int i = 0 ;i < counts; i++)
		{
			final int position = i;
			
			specifics.get(i).setOnDeleteClickLinstener(new OnDeleteClickLinstener() 
			{
				
				public void onDelete() 
				{
					specifics.remove(position);
					isChange = true;
					setViewSpecific();
				}
			});
			layout_specific.addView(specifics.get(i));
		}
		tv_specificCount.setText("("+specifics.size()+")");
		tv_specificCount.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same rebuild as setViewSpecific for the close rows; the label is always visible, including
	 * "(0)".
	 */
	public void setViewCloses()
	{
		layout_close.removeAllViews();
		int counts = closes.size();
		for(int i = 0 ;i < counts; i++)
		{

			final int position = i;
			closes.get(i).setOnDeleteClickLinstener(new OnDeleteClickLinstener() 
			{
				
				public void onDelete() 
				{
					closes.remove(position);
					isChange = true;
					setViewCloses();	
				}
			});
			layout_close.addView(closes.get(i));
		}
		
		tv_closeCount.setText("("+counts+")");
		tv_closeCount.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Save request run by the confirm button: setData posts, then getData reacts to the reply
	 * stored in MyAsyncThread.RESPONDING.
	 */
	class SettingThread implements DataInterface
	{	
		public void getData()
		{
			try 
			{
				JSONObject res = new JSONObject(MyAsyncThread.RESPONDING);
				int responseStatus = res.getInt("responseStatus");
				switch (responseStatus) 
				{
				// A successful save closes the screen; any other status shows the server's
				// alertMsg and keeps the edits on screen.
				case 200:
					Regulation.this.finish();
					break;
				default:
					AlertMeseage.showSure(getSupportFragmentManager(), res.getString("alertMsg"));
					break;
				}
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		public void setData()
		{
			try 
			{
				// The body is {"optionSet": {...}}, with the flags taken from the static
				// OptionInfo fields and the three time sets from the lists filled by setTimeInfos.
				JSONObject postJson = new JSONObject();
				JSONObject postContent = new JSONObject();
				postContent.put("optId", OptionInfo.optId);
				postContent.put("remindTime", OptionInfo.remindTime);
				postContent.put("instruction", noticeToUsersVie.getNoticeList());
				// Sent as the raw field text rather than a number.
				postContent.put("openTimelimit",et_open_time.getText().toString());
				postContent.put("openFlag", OptionInfo.openFlag);
				postContent.put("dtnumFlag", OptionInfo.dtnumFlag);
				postContent.put("isorderFlag", OptionInfo.isorderFlag);
				// takeawayFlag and the two assign flags are not changed by this activity, so they
				// are sent back with the values last loaded into OptionInfo.
				postContent.put("takeawayFlag", OptionInfo.takeawayFlag);
				postContent.put("assignTimeOpenFlag", OptionInfo.assignTimeOpenFlag);
				postContent.put("assignTimeCloseFlag", OptionInfo.assignTimeCloseFlag);
				postContent.put("generalTimeSet", new JsonParse_timeGeneral(generalInfos).getJsonArray());
				postContent.put("openTimeSet", new JsonParse_timeOpen(openInfos).getJsonArray());
				postContent.put("closeTimeSet", new JsonParse_timeClose(closeInfos).getJsonArray());
				
				postJson.put("optionSet", postContent);
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.booking.example/2.3/OptionBookingSave",postJson);
			}
			catch (JSONException e) {e.printStackTrace();}
			
		}
	}
	
	/**
	 * 取得時段View
	 */
	public void getTimeView()
	{
		if(generalInfos.size() > 0)
		{
			for(TimeGeneralInfo info : generalInfos)
			{
				TimeViewStandard view = new TimeViewStandard(this);
				view.setId(info.getGeneralId());
				view.setWeek(info.getWeek());
				view.setTime01(info.getTime1());
				view.setTime02(info.getTime2());
				view.setCounts(info.getQuantity());
				view.setDiningTable(info.getDiningTable());
				standards.add(view);
			}
		}
		else
		{
			TimeViewStandard standard = new TimeViewStandard(this);
			standard.setDefaultView();
			standards.add(standard);
			
			setViewStandard();
		}


		if(openInfos.size() > 0)
		{
			for(TimeOpenInfo info : openInfos)
			{
				TimeViewSpecific view = new TimeViewSpecific(this);
				view.setId(info.getOpenId());
				view.setStartDate(info.getStartDate());
				view.setEndDate(info.getEndDate());
				view.setStartTime(info.getStartTime());
				view.setEndTime(info.getEndTime());
				view.setCounts(info.getQuantity());
				view.info.setDiningTable(info.getDiningTable());
				specifics.add(view);
			}
		}
		if(closeInfos.size() > 0)
		{
			for(TimeCloseInfo info : closeInfos)
			{
				TimeViewClose view = new TimeViewClose(this);
				view.info.setCloseId(info.getCloseId());
				view.setDate01(info.getDate1());
				view.setDate02(info.getDate2());
				closes.add(view);
			}
		}

		// Fills each container and count label from the lists built above.
		setViewStandard();
		setViewSpecific();
		setViewCloses();
	}

	/**
	 * Load step for the activity's own MyAsyncThread: fetches the settings, then parses them into
	 * OptionInfo and the info lists only when the status is "200".
	 */
	public void setData()
	{
		MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.booking.example/2.3/OptionBookingRead",new JSONObject());
		try 
		{
			JSONObject res = new JSONObject(MyAsyncThread.RESPONDING);
			// JSONObject.getString converts a numeric status to its text, so a reply with 200 as a
			// number still matches "200" below.
			status = res.getString("responseStatus");
			// Because alertMsg is read before data, it is already stored if a missing data object
			// throws JSONException; getData shows it on failure.
			alterMsg = res.getString("alertMsg");
			JSONObject data = res.getJSONObject("data");
			if("200".equals(status))
			{	
				OptionInfo.optId = data.getInt("optId");
				OptionInfo.remindTime = data.getInt("remindTime");
				OptionInfo.openTimelimit = data.getInt("openTimelimit");
				OptionInfo.openFlag = data.getInt("openFlag");
				OptionInfo.dtnumFlag = data.getInt("dtnumFlag");
				OptionInfo.isorderFlag = data.getInt("isorderFlag");
				OptionInfo.assignTimeOpenFlag = data.getInt("assignTimeOpenFlag");
				OptionInfo.assignTimeCloseFlag = data.getInt("assignTimeCloseFlag");
				// The time sets are kept as JSON strings in OptionInfo and then parsed into typed
				// lists by the JsonListResolver calls below.
				OptionInfo.generalTimeSet = data.getString("generalTimeSet");
				OptionInfo.openTimeSet = data.getString("openTimeSet");
				OptionInfo.closeTimeSet = data.getString("closeTimeSet");
				OptionInfo.timeLimitInfo = data.getString("timeLimitOptions");
							
				JSONArray note = data.getJSONArray("instruction");
				
				if(note != null && note.length() > 0)
				{
					notice = new ArrayList<String>();
					for(int i = 0 ; i < note.length() ; i++)
					{
						notice.add(note.getString(i));
					}
				}
				generalInfos  = (ArrayList) new JsonListResolver(new JsonParse_timeGeneral(OptionInfo.generalTimeSet)).getLists();
				openInfos = (ArrayList) new JsonListResolver(new JsonParse_timeOpen(OptionInfo.openTimeSet)).getLists();
				closeInfos = (ArrayList) new JsonListResolver(new JsonParse_timeClose(OptionInfo.closeTimeSet)).getLists();
				curList = (ArrayList) new JsonListResolver(new JsonParse_limitTime(OptionInfo.timeLimitInfo)).getLists();
				
				// The arrays are sized from curList, so with an empty option list both are
				// zero-length.
				arrLimit = new String[curList.size()];
				arrLimitInt = new int[curList.size()];
				for(int i = 0; i < curList.size(); i++)
				{
					arrLimit[i] = curList.get(i).getName();
					arrLimitInt[i] = curList.get(i).getValues();
				}
				
			}

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs after setData has stored the reply; it applies the loaded values to the widgets and
	 * only then enables the change listeners.
	 */
	public void getData()
	{
		try 
		{
			
			if(FeedbackStatus.optionSet(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus")))
			{	
				// Splits minutes since midnight back into hour and minute; for example 545 shows
				// as "9 : 5".
				btn_remindTime.setText((OptionInfo.remindTime / 60) + " : " + (OptionInfo.remindTime % 60 ));
				et_open_time.setText("" + OptionInfo.openTimelimit);
				
				if(OptionInfo.openFlag == 1)
				{
					cb_main.setChecked(true);
				}
				else
				{
					cb_main.setChecked(false);
				}
				
				if(OptionInfo.dtnumFlag == 1)
				{
					cb_dtnumFlag.setChecked(true);
				}
				else
				{
					cb_dtnumFlag.setChecked(false);
				}
				
				if(OptionInfo.isorderFlag == 1)
				{
					cb_isorderFlag.setChecked(true);
				}
				else
				{
					cb_isorderFlag.setChecked(false);
				}
				
				// Row views are built from the lists that setData just parsed.
				getTimeView();
				
				TAG_AUTO = true;
				
				noticeToUsersVie.initialized(notice);

				// Attached after the checks above are set, so loading the values neither marks
				// isChange nor runs the visibility handling in onCheckedChanged.
				cb_main.setOnCheckedChangeListener(this);
				cb_standard.setOnCheckedChangeListener(this);
				cb_dtnumFlag.setOnCheckedChangeListener(this);
				cb_isorderFlag.setOnCheckedChangeListener(this);
				cb_hint_specific.setOnCheckedChangeListener(this);
				cb_hint_close.setOnCheckedChangeListener(this);
				cb_hintMore.setOnCheckedChangeListener(this);

				// Added after setText so that the loaded limit does not count as an edit.
				et_open_time.addTextChangedListener(textWatcher);
			}
			else
			{
			    // Shows the message that setData saved from the reply, if there was one.
			    if(!TextUtils.isEmpty(alterMsg))
					Util_G.DisplayToast(alterMsg,Toast.LENGTH_SHORT);
			}

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Builds fresh lists on every call, so repeated confirm taps do not accumulate entries; the
	 * order follows the row view lists.
	 */
	public void setTimeInfos()
	{
		generalInfos = new ArrayList<TimeGeneralInfo>();
		openInfos = new ArrayList<TimeOpenInfo>();
		closeInfos = new ArrayList<TimeCloseInfo>();
		
		for(TimeViewStandard standard : standards)
		{
			generalInfos.add(standard.getInfo());
		}

		for(TimeViewSpecific specific : specifics)
		{
			openInfos.add(specific.getInfo());
		}
		
		for(TimeViewClose specific : closes)
		{
			closeInfos.add(specific.getInfo());
		}
	
	}
	
	/**
	 * Only afterTextChanged does any work: any edit of the open-time field marks the settings as
	 * changed.
	 */
	public TextWatcher textWatcher = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			isChange = true;
		}
	};
		
	/**
	 * Returns true for a null or empty list; otherwise it stops at the first entry whose
	 * isALLEmpty() returns false, shows the standard-time alert and returns false.
	 */
	public boolean checkStandard()
	{
		if(generalInfos != null && generalInfos.size() > 0)
		{
			for(int i = 0 ;i < generalInfos.size(); i++) 
			{
				TimeGeneralInfo info = generalInfos.get(i);
				if(info.isALLEmpty() == false) 
				{
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_complet_common_open_time));
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same scan as checkStandard over openInfos, with the specific-time alert.
	 */
	public boolean checkSpecific()
	{
		if(openInfos != null && openInfos.size() > 0)
		{
			for(int i = 0 ;i < openInfos.size(); i++) 
			{
				TimeOpenInfo info = openInfos.get(i);
				if(info.isALLEmpty() == false) 
				{
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_complet_specail_time));
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same scan over closeInfos, with the close-time alert.
	 */
	public boolean checkClose()
	{
		if(closeInfos != null || closeInfos.size() > 0) 
		{
			for(int i = 0 ; i < closeInfos.size(); i++)
			{
				TimeCloseInfo info = closeInfos.get(i);
				if(info.isALLEmpty() == false) 
				{
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_complet_special_close_time));
					return false;
				}
	
			}
		}
		
		return true;
	}

	

	/**
	 * Callback type that hands a list of DiningTableInfo to its implementer through onDone.
	 */
	public interface OnPopupListener
	{
		void onDone(ArrayList<DiningTableInfo> arr);
	}

}
