/*
 * Loads the self-pickup takeout settings from the server, lets the user edit them, and posts the
 * result back. onCreate builds and wires the views in getWidget, then starts a MyAsyncThread with
 * this activity as its DataInterface: setData fetches and parses the settings into fields, and
 * getData copies those fields into the views and attaches the change listeners. The confirm button
 * validates the form and shows a progress dialog. savaImage then uploads any locally picked
 * pictures and runs SetupSave, which posts every field, time row and picture to the save endpoint
 * and closes the screen on status 200. The switches, the discount fields, timesList, the adapter's
 * picture list and the isChange dirty flag are shared by all of these steps.
 */
package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvalix.adapter.TakeoutSetPicAdapterForSelf;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.app.widget.NoticeToUsersView;
import com.dorvalix.app.widget.Time1;
import com.dorvalix.app.widget.TimeViewTakeout;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.BookingTime;
import com.dorvalix.model.EntityImageInfo;
import com.dorvalix.model.MyResponse;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.util.BitMapUnit;
import com.dorvalix.util.DecimalFilter;
import com.dorvalix.util.ImageSave;
import com.dorvalix.util.ImageSaveWork;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖自提设置界面
 * 
 */
@SuppressLint("SimpleDateFormat")
public class RegulationTakeoutSelf extends BaseActivity implements DataInterface, View.OnClickListener {
	
	
	/**
	 * Pickup time slots parsed from TakeoutBusinessTime in setData; cleared and refilled on each
	 * parse, then turned into Time1 rows by getTimeView.
	 */
	private ArrayList<BookingTime> timeInfos;
	private NoticeToUsersView noticeToUsersVie;
	private ImageView btn_add_notice;
	/**
	 * Notice strings from the server's instruction array; stays null when that array is empty, and
	 * is passed as-is to noticeToUsersVie.initialized.
	 */
	private ArrayList<String> notice;
	public TitleBar titleBar;
	/**
	 * 1 when self-pickup is switched on, 0 otherwise; set from the server and by cbMainChange, and
	 * it decides which checks the confirm button runs.
	 */
	public int isOpen = 0;
	/**
	 * Kept as the string "1" or "0" and sent back unchanged; cbDiscount keeps it in step with
	 * cb_discount.
	 */
	public String discountSwitch = "0";
	/**
	 * Filled from the server, or from et_discount on confirm while the discount is on; on that
	 * path it must lie strictly between 0 and 1.
	 */
	private double discount;
	private LinearLayout provide_takeout_LinearLayout, takeout_time_edittext_LinearLayout;
	private LinearLayout second_Linear;
	private RelativeLayout takeout_time_title_RelativeLayout;
	private LinearLayout regulation_lt_limit, regulation_lt_distribution, regulation_lt_takeaway, regulation_lt_notice,
			regulation_takeout_layout_discount, regulation_takeout_layout_pic, regulation_lint_takeaway;
	private ImageView disconut_RadioButton01, disconut_RadioButton02, btn_add;
	private TextView discount_btnDate01, discount_btnDate02;
	private RelativeLayout regulation_layout_takeout_discount, rt_add_pic;
	private GridView gridView;
	/**
	 * Text of the two date views once picked, in format1's layout; sent under discountTime only
	 * while openTime is true.
	 */
	private String discountTime_start , discountTime_end;
	private LinearLayout linear_self_contnet;
	public String instruction;
	public String carryDays;
	private EditText et_limit, et_need_day, et_distribution, et_discount;
	/**
	 * Ids for showDialog; onCreateDialog chains the date picker into the time picker.
	 */
	private static final int DATE_DIALOG_START = 0;
	private static final int TIME_DIALOG_START = 1;

	private RegulationTakeoutSelf instance; 
	private LinkedList<TimeViewTakeout> timeViews;
	public TextView tv_picCouts;
	/**
	 * cb_main is the overall on/off switch and cb_discount the discount switch; their listeners
	 * are attached only at the end of getData.
	 */
	public CheckBox cb_main, cb_discount;
	private TextView takeout_time_tv;
	/** 用来上传的图片 */
	private ArrayList<EntityImageInfo> picPath;
	private TakeoutSetPicAdapterForSelf picAdapter;

	/**
	 * Request codes for camera capture and gallery pick, matched in onActivityResult.
	 */
	public static final int FILE_RESULT_CODE_SDCARD = 1111;
	public static final int FILE_RESULT_CODE_MEDIA = 2222;

	/**
	 * Camera output file chosen in getPic before the capture starts, read back when the capture
	 * returns.
	 */
	String imagePath;
	/**
	 * Shared by both pickers: the date picker stores year, month and day here, then the time
	 * picker adds hour and minute to the same instance.
	 */
	Calendar mCalendar = Calendar.getInstance();
	private Dialog pDialog = null;
	int i=1;
	/**
	 * Timestamp used as the camera file name; "kk" gives hours 1 to 24, so midnight prints as 24.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddkkmmss");
	
	public static final int PIC_UPSAVE_ONE_FINASH_CEDE = 1004;
	/**
	 * True while the time-range radio is selected; confirm then needs both range ends and
	 * SetupSave sends them.
	 */
	private boolean openTime = false;
	
	/** 获取外卖服务时间 JSONArray */
	public JSONArray TakeoutBusinessTime;
	private String picture;
	private String msg;
	private String status;
	private ArrayList<String> postPathList;
	/**
	 * format1 puts two spaces between date and time and fills the visible date views; df uses one
	 * space and fills the date field.
	 */
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public String date = null;
	
	/**
	 * Records which date view, start or end, the next picker result is written into.
	 */
	public static enum TimeType{
		SATRT_TYPE,END_TYPE
	}
	
	TimeType timeType = TimeType.SATRT_TYPE;
	/**
	 * One Time1 row per pickup slot, saved in list order as takeoutTime; rows are removed through
	 * each Time1's delete callback.
	 */
	private ArrayList<Time1> timesList;
	/**
	 * Count shown in the time title; set from timeInfos in getData and decremented on each row
	 * delete.
	 */
	private int takeOutTimeCount = 1;
	public  MyAsyncThread asyncThread;
	/**
	 * Tag values on the two radio images; onClick changes a radio only when its tag equals
	 * unchecked, so clicking the selected one does nothing.
	 */
	private final String checked = "checked";
	private final String unchecked = "unchecked";

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
	 * on the UI thread and addImage's worker thread reaches the adapter only through this queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			picAdapter.addPath((EntityImageInfo) msg.obj);
		}
	};
	/**
	 * getWidget must run before the async task, because setData fills picPath and getData writes
	 * to views that getWidget looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.regulation_takeout_layout_for_self);
		getWidget();
		asyncThread = new MyAsyncThread(this,this);
		asyncThread.execute();
	}
	
	/**
	 * Only looks up four labels into fields; nothing else is set on them here.
	 */
	public void setConfigTextSize() {
		open_tv = (TextView) findViewById(R.id.regulation_tv01);
		lowPrice_tv = (TextView) findViewById(R.id.textView1);
		lowPrice_unit_tv = (TextView) findViewById(R.id.textView2);
		add_pic_tv = (TextView) findViewById(R.id.id_tv_default01);
	}
	private TextView lowPrice_unit_tv;
	private TextView lowPrice_tv;
	private TextView open_tv,add_pic_tv;
	
	/**
	 * Dirty flag set by the text watchers, both checkboxes, notice edits and row adds or deletes;
	 * when it is true, cancel asks before closing.
	 */
	public boolean isChange = false;
	
	/**
	 * Looks up every view and attaches the click handlers; picAdapter is created at the end over
	 * the still-empty picPath.
	 */
	public void getWidget() {
		noticeToUsersVie = (NoticeToUsersView) findViewById(R.id.regulation_noticetousers_views);
		btn_add_notice = (ImageView) findViewById(R.id.regulation_btn_add_notice);
		// Any change to the notice list marks the form dirty.
		noticeToUsersVie.setonChangeLisener(new NoticeToUsersView.onViewChangeLisener() {
			@Override
			public void onChangeLisener(int count) {
				isChange = true;
			}
		});
		titleBar = (TitleBar) findViewById(R.id.regulation_takeout_titleBar);
		titleBar.setTitle(R.string.title_regulation_for_self_takeout);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setButtonText(getString(R.string.cancel), titleBar.btn_left);
		titleBar.setButtonText(getString(R.string.common_confirm), titleBar.btn_right);

		provide_takeout_LinearLayout = (LinearLayout) findViewById(R.id.provide_takeout_LinearLayout);
		takeout_time_edittext_LinearLayout = (LinearLayout) findViewById(R.id.takeout_time_edittext_LinearLayout);
		takeout_time_title_RelativeLayout = (RelativeLayout) findViewById(R.id.takeout_time_title_RelativeLayout);
		second_Linear = (LinearLayout) findViewById(R.id.second_Linear);
		takeout_time_tv = (TextView) findViewById(R.id.regulation_tv_time_title);

		btn_add = (ImageView) findViewById(R.id.regulation_takeout_img_plus);
		// Refuses to add a row while any existing Time1 reports isMyEmpty, so at most one blank
		// row exists; the title count is then read from the container's child count.
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timesList == null) {
					timesList = new ArrayList<Time1>();
				}
				for (int i = 0; i < timesList.size(); i++) {
					Time1 time1 = timesList.get(i);
					Log.d("Tag", time1.isMyEmpty()+"");
					if (time1.isMyEmpty()) {
						return;
					}
				}
				addTime1(null);
				isChange = true;
				takeout_time_tv.setText(String.format(getString(R.string.takeout_self_time_self_service) + " ( %d )",
						regulation_lint_takeaway.getChildCount()));
			}
		});
		
		// Clears the shared upload response, ignoring any exception, then closes at once when
		// nothing changed, or asks for confirmation first.
		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				try {
					if (MyAsyncThreadPic.RESPONDING != null&&!MyAsyncThreadPic.RESPONDING.equals(null) ||!MyAsyncThreadPic.RESPONDING.equals("null")||MyAsyncThreadPic.RESPONDING.length()>0) {
						MyAsyncThreadPic.RESPONDING =null;
					}
				} catch (Exception e) {
					
				}
				if(!isChange){
					finish();
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("content", getResources().getString(R.string.data_change));
					ListenerInfo listenerInfo = new ListenerInfo();
					listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {
						@Override
						public void onClick(Dialog dialog) {
								finish();
						}
					};
					AlertMeseage.showSureAndCancle(getSupportFragmentManager(), bundle, listenerInfo);	
				}
			}
		});
		// Checks run in this order: carry days, time rows, on/off state, discount value, then
		// discount range; any failure shows an alert and stops before the upload.
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
			@Override
			public void onClick() {
				//保存
				String needDayStr = et_need_day.getText().toString();
				String discountStr = et_discount.getText().toString().trim();
				
				// An empty carry-days field is replaced by "0" so that SetupSave, which reads the
				// field later, sends "0".
				if (TextUtils.isEmpty(needDayStr)) {
					et_need_day.setText("0");
				}
				
				// Any row whose isALLEmpty() returns false blocks the save with the
				// complete-the-times prompt.
				if (timesList != null && timesList.size() > 0) {
					for (int i = 0; i < timesList.size(); i++) {
						Time1 time1 = timesList.get(i);
						if (!time1.isALLEmpty()) {
							AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_complet_self_time));
							return;
						}
					}
				}
				
				// When switched off, the discount checks are skipped: the progress dialog is
				// shown, the upload starts, and the method returns.
				if (isOpen == 0) {
					pDialog = new Dialog(RegulationTakeoutSelf.this,R.style.AliDialog);
					CustomDialogUpload upload=new CustomDialogUpload(RegulationTakeoutSelf.this);
					upload.setMessage(getResources().getString(R.string.dialog_message10));
					pDialog.setContentView(upload);
					pDialog.setCancelable(true);
					pDialog.show();
					savaImage();
					return;
				} else if (isOpen == 1 && "1".equals(discountSwitch)&&discountStr!=null) {
					if (TextUtils.isEmpty(discountStr)) {
						AlertMeseage.showSure(getSupportFragmentManager(),
								getString(R.string.plz_input_discount)
								);
						return;
					}
					discount = Double.parseDouble(discountStr);
					if (!(discount < 1 && discount > 0)) {
						AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.wrong_discount_toast));
						return;
					}
				}
				// With the range mode on, both ends must be non-empty; the progress dialog is not
				// shown yet, so dismissDialog finds nothing to close.
				if (openTime) {
					if ((discountTime_start == null || discountTime_start
							.equals(""))
							|| (discountTime_end == null || discountTime_end
									.equals(""))) {
						AlertMeseage.showSure(
								getSupportFragmentManager(),
								getString(R.string.set_discount_time_range)
								);
						dismissDialog();

						return;
					}
				}
				// The progress dialog shown here is closed by dismissDialog in SetupSave.getData
				// after the save response arrives.
				savaImage();
				pDialog = new Dialog(RegulationTakeoutSelf.this,R.style.AliDialog);
				CustomDialogUpload upload=new CustomDialogUpload(RegulationTakeoutSelf.this);
				upload.setMessage(getResources().getString(R.string.dialog_message10));
				
				pDialog.setContentView(upload);
				pDialog.setCancelable(true);
				pDialog.show();

			}
		});
		regulation_lint_takeaway = (LinearLayout) findViewById(R.id.regulation_lint_takeaway);
		rt_add_pic = (RelativeLayout) findViewById(R.id.id_regulation_rt_add_pic);
		et_limit = (EditText) findViewById(R.id.regulation_takeout_et_limit);
		et_distribution = (EditText) findViewById(R.id.regulation_takeout_et_distribution);
		regulation_lt_limit = (LinearLayout) findViewById(R.id.regulation_lt_limit);
		regulation_lt_distribution = (LinearLayout) findViewById(R.id.regulation_lt_distribution);
		regulation_lt_takeaway = (LinearLayout) findViewById(R.id.regulation_lt_takeaway);
		regulation_lt_notice = (LinearLayout) findViewById(R.id.regulation_lt_notice);
		regulation_takeout_layout_discount = (LinearLayout) findViewById(R.id.regulation_takeout_layout_discount);
		regulation_takeout_layout_pic = (LinearLayout) findViewById(R.id.regulation_takeout_layout_pic);
		regulation_layout_takeout_discount = (RelativeLayout) findViewById(R.id.regulation_layout_takeout_discount);
		
		et_discount = (EditText) findViewById(R.id.et_discount);
		// DecimalFilter watches the discount field's input.
		et_discount.addTextChangedListener(new DecimalFilter(et_discount));
		et_discount.setSelection(et_discount.length());
		disconut_RadioButton01 = (ImageView) findViewById(R.id.regulation_layout_rbtn_all);
		disconut_RadioButton02 = (ImageView) findViewById(R.id.regulation_layout_rbtn_time);
		discount_btnDate01 = (TextView) findViewById(R.id.list_tsf_btn_date01);
		discount_btnDate02 = (TextView) findViewById(R.id.list_tsf_btn_date02);
		
		// Attaches watchers that reject a start after the end, or an end before the start, by
		// restoring the previous text.
		compareTextView(discount_btnDate01,discount_btnDate02,"yyyy-MM-dd HH:mm");
		
		disconut_RadioButton01.setOnClickListener(this);
		disconut_RadioButton02.setOnClickListener(this);
		btn_add_notice.setOnClickListener(this);
		findViewById(R.id.regulation_layout_tv_open_time_tip).setOnClickListener(this);
		// Activity.showDialog creates each managed dialog once and reuses it, so the picker opens
		// on the mCalendar values from its first creation; timeType is read only when the time is
		// set, so its assignment after showDialog still applies.
		discount_btnDate01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_START);
				timeType = TimeType.SATRT_TYPE;
				et_discount.clearFocus();
			}
		});
		discount_btnDate02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeType = TimeType.END_TYPE;
				showDialog(DATE_DIALOG_START);
				et_discount.clearFocus();
			}
		});
		cb_main = (CheckBox) findViewById(R.id.regulation_takeout_switch);
		cb_discount = (CheckBox) findViewById(R.id.regulation_takeout_discount_switch);

		timeViews = new LinkedList<TimeViewTakeout>();
		
		// Caps the grid at 5 pictures before the source chooser opens.
		rt_add_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picAdapter.getPicPath().size() >= 5) {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.alert_39));
					return;
				}
				selectPicDialog();
			}
		});
		gridView = (GridView) findViewById(R.id.regulation_takeout_gridview);
		tv_picCouts = (TextView) findViewById(R.id.id_regulation_tv_takeout_pic);
		// Created here so that setData, which runs after getWidget, can append the server
		// pictures.
		picPath = new ArrayList<EntityImageInfo>();
		postPathList = new ArrayList<String>();
		et_need_day = (EditText) findViewById(R.id.et_need_day);
		linear_self_contnet =  (LinearLayout)findViewById(R.id.linear_self_contnet);
		setPicAdapter();
	}
	
	/**
	 * Safe to call whether or not the progress dialog was ever created or shown.
	 */
	private void dismissDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_START:
			/** 点击启用优惠方式按钮出现时间选择器 */
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Only the date part is stored here; the value is used once the time picker
					// finishes.
					mCalendar.set(Calendar.YEAR, year);
					mCalendar.set(Calendar.MONTH, monthOfYear);
					mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					showDialog(TIME_DIALOG_START);
				}

			};
			dialog = new DatePickerDialog(this, dateListener, mCalendar.get(Calendar.YEAR), mCalendar
					.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG_START:
			/** 点击作用时间按钮时出现时间选择器方法 */
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
					mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					mCalendar.set(Calendar.MINUTE, minute);
					date = df.format(mCalendar.getTime());
					disconut_RadioButton02.setImageResource(R.drawable.regulation_radiobutton_selected);
					disconut_RadioButton02.setTag(checked);
					disconut_RadioButton01.setImageResource(R.drawable.regulation_radiobutton_normal);
					disconut_RadioButton01.setTag(unchecked);
					openTime = true;
					discountTimeType = 1;
					if (timeType == TimeType.SATRT_TYPE) {
						discount_btnDate01.setText(format1.format(mCalendar.getTime()));
						discountTime_start = discount_btnDate01.getText().toString();
					}else {
						discount_btnDate02.setText(format1.format(mCalendar.getTime()));
						discountTime_end = discount_btnDate02.getText().toString();
					}
				}
			};
			dialog = new TimePickerDialog(this, timeListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
					.get(Calendar.MINUTE), true);
			break;
		}
		return dialog;
	}

	@Override
	public void setData() {
		// Posts an empty JSON body and keeps the raw reply in MyAsyncThread.RESPONDING; a
		// JSONException anywhere stops the parse, leaving the fields set so far, and a status
		// other than "200" leaves the rest unparsed for getData to report.
		MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.app.example/2.3/Setting/selfhepTakeout/get", new JSONObject());
        try {
			JSONObject jsonObject1 = new JSONObject(MyAsyncThread.RESPONDING);
			status = jsonObject1.getString("responseStatus");
			msg = jsonObject1.getString("alertMsg");
			if ("200".equals(status)) {
				JSONObject jsonObject = jsonObject1.getJSONObject("data");
				isOpen = jsonObject.getInt("isOpen");
				// A missing discountSwitch defaults to "0"; the other keys are read with getString
				// or getInt, which throw when the key is absent.
				discountSwitch = jsonObject.has("discountSwitch") ? jsonObject.getString("discountSwitch") : "0";
				// An empty discount string leaves discount at its previous value, 0 on first load.
				if (!jsonObject.getString("discount").equals("")) {
					discount = jsonObject.getDouble("discount");
				}
				carryDays = jsonObject.getString("carryDays");
				
				JSONArray array_ = jsonObject.getJSONArray("instruction");
				if (array_ != null && array_.length() > 0) {
					notice = new ArrayList<String>();
					for (int i = 0; i < array_.length(); i++) {
						notice.add(array_.getString(i));
					}
				}
				TakeoutBusinessTime = jsonObject.getJSONArray("TakeoutBusinessTime");
				
				// TakeoutPic arrives as a string holding a JSON array, so it is parsed a second
				// time; only the first 5 entries are kept, so 7 pictures become 5.
				picture = jsonObject.getString("TakeoutPic");
				JSONArray array = new JSONArray(picture);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if (picPath.size() < 5) {
						EntityImageInfo entityImageInfo = new EntityImageInfo();
						entityImageInfo.url = object.getString("pictureURL");
						picPath.add(entityImageInfo);
					}
				}
				 // 优惠时间类型，0为全天，1为设置时间",
				discountTimeType = jsonObject.getInt("discountTimeType");
				discountTime = jsonObject.getString("discountTime");
				// discountTime is read as a string first; "" or "[]" means no range, and anything
				// else is read again as an object with start and end.
				if (discountTime != null && !discountTime.equals("[]")&& !discountTime.equals("")) {
					JSONObject obj = jsonObject.getJSONObject("discountTime");
					discountTime_start = obj.getString("start");
					discountTime_end = obj.getString("end");
				}
				// Reuses the list when setData runs again, so slots from an earlier load are
				// dropped.
				if (timeInfos != null) {
					timeInfos.clear();
				} else {
					timeInfos = new ArrayList<BookingTime>();
				}
				
				for (int i = 0; i < TakeoutBusinessTime.length(); i++) {
					BookingTime bookingTime =  BookingTime.readBookTime(TakeoutBusinessTime.getJSONObject(i));
					timeInfos.add(bookingTime);
				}
			}else {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
	}

	
	
	
	/** 开启优惠的时间方式 */
	private String discountTime;
	/**
	 * Sent unchanged as discountTimeType; set from the server, by the radio clicks and by the time
	 * picker.
	 */
	private int discountTimeType = 0;

	@Override
	public void getData() {
		
		if ("200".equals(status)) {
			
			if (isOpen == 1) {
				//营业中
				cb_main.setChecked(true);
				cbMainChange(true);
				regulation_lt_limit.setVisibility(View.VISIBLE);
				regulation_lt_distribution.setVisibility(View.VISIBLE);
				regulation_lt_takeaway.setVisibility(View.VISIBLE);
				regulation_lt_notice.setVisibility(View.VISIBLE);
				regulation_takeout_layout_discount.setVisibility(View.VISIBLE);
				regulation_takeout_layout_pic.setVisibility(View.VISIBLE);
				linear_self_contnet.setVisibility(View.VISIBLE);
					// Other discountSwitch values leave the discount checkbox and panel as they
					// were.
					if ("0".equals(discountSwitch)) {
						cb_discount.setChecked(false);
						cbDiscount(false);
					}else if ("1".equals(discountSwitch)) {
						//打折中
						cb_discount.setChecked(true);
						cbDiscount(true);
					}
			} else {
				regulation_lt_limit.setVisibility(View.GONE);
				regulation_lt_distribution.setVisibility(View.GONE);
				regulation_lt_takeaway.setVisibility(View.GONE);
				regulation_lt_notice.setVisibility(View.GONE);
				regulation_takeout_layout_discount.setVisibility(View.GONE);
				regulation_takeout_layout_pic.setVisibility(View.GONE);
				linear_self_contnet.setVisibility(View.GONE);
				cb_main.setChecked(false);
				cbMainChange(false);
			}
			et_need_day.setText(carryDays);
			// With no slots the count is 0, although getTimeView still adds one blank row.
			takeOutTimeCount = (timeInfos!=null&&timeInfos.size()>0)? timeInfos.size() : 0;
			takeout_time_tv.setText(String.format(getString(R.string.takeout_self_time_self_service)
					+ " ( %d )", takeOutTimeCount));
			
			// A discount of 0 or less shows an empty field instead of "0".
			if (discount>0) {
				et_discount.setText(String_Util.subZeroAndDot(discount+""));
			}else {
				et_discount.setText("");
			}

			// Range mode restores both ends and selects the second radio; otherwise the first
			// radio is selected and both date views are cleared.
			if (discountTimeType ==1) {
				/** 起始时间- 截止时间 **/
				discount_btnDate01.setText(discountTime_start);
				discount_btnDate02.setText(discountTime_end);
				disconut_RadioButton02.setImageResource(R.drawable.regulation_radiobutton_selected);
				disconut_RadioButton02.setTag(checked);
				openTime = true;
				discountTimeType = 1;
			}else {
				disconut_RadioButton01.setImageResource(R.drawable.regulation_radiobutton_selected);
				disconut_RadioButton01.setTag(checked);
				discount_btnDate01.setTag(checked);
				discount_btnDate01.setText("");
				discount_btnDate02.setText("");
			}
			// getTimeView builds the rows; setPicAdapter then rebinds the grid now that picPath
			// holds the server pictures, and the hint shows 5 minus that count, for example 3 when
			// 2 exist.
			getTimeView();
			setPicAdapter();
			if (picPath.size() == 5) {
				tv_picCouts.setText("");
			} else {
				tv_picCouts.setText("(" + getString(R.string.add_image_number) + (5 - picPath.size()) + getString(R.string.image_page) + ")");
			}
			noticeToUsersVie.initialized(notice);
			noticeToUsersVie.setVisibility(View.VISIBLE);
			discount_btnDate01.addTextChangedListener(textWatcher);
			discount_btnDate02.addTextChangedListener(textWatcher);
			et_need_day.addTextChangedListener(textWatcher);
			et_discount.addTextChangedListener(textWatcher);
			
			cb_discount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					isChange = true;
					cbDiscount(arg1);
				}
			});
			
			cb_main.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					isChange = true;
					cbMainChange(arg1);
				}
			});		
		}else {
			if (!TextUtils.isEmpty(msg)) {
				AlertMeseage.showSure(getSupportFragmentManager(), msg);
			}
			finish();
		}
	}
	
	/**
	 * Shows or hides the discount panel and keeps discountSwitch in step with the checkbox.
	 */
	public void cbDiscount(boolean arg1) {
		if (arg1) {
			regulation_layout_takeout_discount.setVisibility(View.VISIBLE);
			discountSwitch = "1";
		} else {
			regulation_layout_takeout_discount.setVisibility(View.GONE);
			discountSwitch = "0";
		}
		
	}
	/**
	 * Sets isOpen and shows or hides every settings section; when switching on it also syncs
	 * cb_discount with discountSwitch, and once the listener is attached that fires cbDiscount on
	 * a state change.
	 */
	public void cbMainChange(boolean arg1) {
		if (arg1) {
			// 营业中
			isOpen = 1;
			regulation_lt_limit.setVisibility(View.VISIBLE);
			regulation_lt_distribution.setVisibility(View.VISIBLE);
			provide_takeout_LinearLayout.setVisibility(View.VISIBLE);
			regulation_lt_takeaway.setVisibility(View.VISIBLE);
			regulation_lt_notice.setVisibility(View.VISIBLE);
			regulation_takeout_layout_discount.setVisibility(View.VISIBLE);
			regulation_takeout_layout_pic.setVisibility(View.VISIBLE);
			linear_self_contnet.setVisibility(View.VISIBLE);
			btn_add.setVisibility(View.VISIBLE);
			
			takeout_time_edittext_LinearLayout.setVisibility(View.VISIBLE);
			takeout_time_title_RelativeLayout.setVisibility(View.VISIBLE);
			noticeToUsersVie.setVisibility(View.VISIBLE);
			second_Linear.setBackgroundResource(R.drawable.setting_second_bg);
				if ("0".equals(discountSwitch)) {
					cb_discount.setChecked(false);
				}else if ("1".equals(discountSwitch)) {
					cb_discount.setChecked(true);
				}
		} else {
			// 休息中
			isOpen = 0;
			regulation_lt_limit.setVisibility(View.GONE);
			regulation_lt_distribution.setVisibility(View.GONE);
			regulation_lt_takeaway.setVisibility(View.GONE);
			regulation_lt_notice.setVisibility(View.GONE);
			linear_self_contnet.setVisibility(View.GONE);
			regulation_takeout_layout_discount.setVisibility(View.GONE);
			regulation_takeout_layout_pic.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
			second_Linear.setBackgroundResource(android.R.color.transparent);
			provide_takeout_LinearLayout.setVisibility(View.GONE);
			takeout_time_edittext_LinearLayout.setVisibility(View.GONE);
			takeout_time_title_RelativeLayout.setVisibility(View.GONE);
			noticeToUsersVie.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds timesList from timeInfos; with no slots it adds one blank row so the user always
	 * has one to fill.
	 */
	public void getTimeView() {
		if (timesList == null) {
			timesList = new ArrayList<Time1>();
		}else {
			timesList.clear();
		}
		
		if (timeInfos != null && timeInfos.size() > 0) {
			for (int i = 0; i < timeInfos.size(); i++) {
				addTime1(timeInfos.get(i));
			}
		}else {
			addTime1(null);
		}
	}

	/**
	 * Rebuilds the container from timeViews, binding each delete callback to the index captured
	 * for it; after a delete the whole list is rebuilt, so the captured indexes match the new
	 * positions.
	 */
	public void setViewStandard() {
		regulation_lint_takeaway.removeAllViews();
		int counts = timeViews.size();

		for (int i = 0; i < counts; i++) {
			int position = i;
			timeViews.get(i).setOnDeleteTimeClickLinstener(
					new TimeViewTakeout.OnDeleteTimeClickLinstener() {
						@Override
						public void onDelete() {
							isChange =true;
							// The last remaining view cannot be deleted; the alert is shown
							// instead.
							if (timeViews.size() == 1) {

								AlertMeseage.showSure(getSupportFragmentManager(),
										getString(R.string.alert_37));
							} else {
								timeViews.remove(position);

								setViewStandard();
								takeout_time_tv.setText(String.format(getString(R.string.takeout_self_time_self_service)
										+ " ( %d )", --takeOutTimeCount));
								
							}
						}
					});

			regulation_lint_takeaway.addView(timeViews.get(i));

			// The first view gets 4 and later views 0 for their delete control.
			if (i == 0) {
				timeViews.get(i).setDelVisible(4);
			} else {
				timeViews.get(i).setDelVisible(0);
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regulation_btn_add_notice:
			// A new notice item is added only while the view reports no empty item.
			if (!noticeToUsersVie.isEmptyView()) {
				noticeToUsersVie.addItem();
			}
			break;
		case R.id.regulation_layout_rbtn_all:
			if (unchecked.equals(v.getTag())) {
				((ImageView) v).setImageResource(R.drawable.regulation_radiobutton_selected);
				v.setTag(checked);
				disconut_RadioButton02.setImageResource(R.drawable.regulation_radiobutton_normal);
				disconut_RadioButton02.setTag(unchecked);
				discountTimeType = 0;
				openTime = false;
			}
			break;
		case R.id.regulation_layout_rbtn_time:
			if (unchecked.equals(v.getTag())) {
				((ImageView) v).setImageResource(R.drawable.regulation_radiobutton_selected);
				v.setTag(checked);
				disconut_RadioButton01.setImageResource(R.drawable.regulation_radiobutton_normal);
				disconut_RadioButton01.setTag(unchecked);
				openTime = true;
				discountTimeType = 1;
			}
			break;
		case R.id.regulation_layout_tv_open_time_tip:
			disconut_RadioButton01.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	/**
	 * 打开相册后返回图片的方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored.
		if (resultCode == RESULT_OK) {
			if (FILE_RESULT_CODE_MEDIA == requestCode) {
				// 打开相册
				try {
					// 获取图片路径
					Uri uri = data.getData();
					// Resolves the gallery Uri to a file path through the MediaStore DATA column,
					// then accepts it only by extension: "a.png" is added, while "a.webp" or a
					// missing path shows the invalid-image dialog; any exception is swallowed.
					String[] pojo = { MediaStore.Images.Media.DATA };
					cursor = this.managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);

						if (path != null && (path.endsWith("jpeg") || path.endsWith("jpg")
								|| path.endsWith("gif") || path.endsWith("bmp")
								|| path.endsWith("png"))) {
							// The 5-picture cap is checked again here, because the count may have
							// changed while the picker was open.
							if (picAdapter.getPicPath().size() < 5) {
								addImage(path);
							}else{
								AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.alert_38));
							}
						} else {
							alert();
						}
					} else {
						alert();
					}
				} catch (Exception e) {
				}

			}

			// The camera wrote to imagePath, chosen in getPic before the capture started.
			if (FILE_RESULT_CODE_SDCARD == requestCode) {
				// 打开拍照机保存
				if (picAdapter.getPicPath().size() < 5) {
					addImage(imagePath);
				} else {
					// 当前添加的图片数数到上限截住并提示用户最多只能上传5张图片
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.alert_38));
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	Cursor cursor = null;
	Dialog dialog = null;

	/**
	 * Shows a single-button dialog; the dialog field holds it so the button can dismiss it.
	 */
	private void alert() {
		dialog = new Dialog(RegulationTakeoutSelf.this,R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(RegulationTakeoutSelf.this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.invalid_image));
		customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();

			}
		});
		dialog.setContentView(customDialog);
		dialog.show();

	}
	/**
	 * 设置图片路径添加到适配器中
	 */
	public void setPicAdapter(){
		if (picPath != null) {
			picAdapter = new TakeoutSetPicAdapterForSelf(picPath, this);
			gridView.setAdapter(picAdapter);
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration config){
		super.onConfigurationChanged(config);
	}
	
	/**
	 * 拍照
	 */
	public void getPic(){
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		 try {
			 	String localTempImgDir;
				if (Util_File.isSDCardExit()) {// 保存SD卡上
					localTempImgDir = Environment.getExternalStorageDirectory() + "/york_it/project/os/";
					// A path under /data/data is rewritten to the /sdcard/Android/data form before
					// use.
					if (localTempImgDir.contains("/data/data")) {
						localTempImgDir = localTempImgDir.replace("/data/data",
								"/sdcard/Android/data");
					}
				} else {// 保存手机上
					localTempImgDir = StorageUtils.getIndividualCacheDirectory(
							UIApplication.getInstance()).getAbsolutePath()
							+ "/imageCache/";
				}
				File dir = new File(localTempImgDir);
				if (!dir.exists())
					dir.mkdirs();
			 	
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				imagePath =dir+"/"+ sdf.format(new Date())+".jpg";
				File f=new File(imagePath);
				f.delete();
				// If the empty file cannot be created, the capture is not started.
				if(!f.exists()){
                try {
                	f.createNewFile();
					} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				}
				Uri u=Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

				startActivityForResult(intent, FILE_RESULT_CODE_SDCARD);
		}
		 catch (ActivityNotFoundException e) {
		 }
	
	} else {
		AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.can_not_save_image));
	} 
	
	}
	/**
	 * Bottom dialog with camera, gallery and cancel; each button dismisses the dialog before
	 * acting.
	 */
	public void selectPicDialog(){
		// 图片选择器
		View view = LayoutInflater.from(this).inflate(R.layout.takeout_set_selecte_pic, null);
		Button btn_camera = (Button) view.findViewById(R.id.button1);
		Button btn_localPic = (Button) view.findViewById(R.id.button2);
		Button btn_cancle = (Button) view.findViewById(R.id.button3);
		final Dialog customDialog = new Dialog(this, R.style.addQueueMenuDialog);
		customDialog.setContentView(view);
		customDialog.show();

		btn_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				getPic();
			}
		});
		btn_localPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, FILE_RESULT_CODE_MEDIA);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}

			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (MyAsyncThreadPic.RESPONDING != null&&!MyAsyncThreadPic.RESPONDING.equals("null")||MyAsyncThreadPic.RESPONDING.length()>0) {
				MyAsyncThreadPic.RESPONDING =null;
			}
		} catch (Exception e) {
			
		}
	        return super.onKeyDown(keyCode, event);  
	    } 
	
	
	/**
	 * Shared by the date views, carry days and discount fields; any edit marks the form dirty.
	 */
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			isChange = true;
		}
	};
	
	/**
	 * Each view saves its old text in its tag in beforeTextChanged; afterwards it compares with
	 * the other view and, on a bad order, alerts and restores the tag text; if either side does
	 * not parse, compare_date returns 0, so an empty partner accepts any value.
	 */
	public void compareTextView(final TextView startText1,final TextView endText2,final String foramtStr){
		
		startText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText1.setTag(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String  date2 = endText2.getText().toString();
				int i = compare_date(date1, date2, foramtStr);
				switch (i) {
				case 0:
				case -1:
					break;
				case 1:
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.invaid_input));
					startText1.setText((String)startText1.getTag());
					return;
				}
			}
		});
		
		endText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				endText2.setTag(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String  date2 = startText1.getText().toString();
				int i = compare_date(date1, date2, foramtStr);
				switch (i) {
				case 0:
				case 1:
					break;
				case -1:
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.invaid_input));
					endText2.setText((String)endText2.getTag());
					return;
				}
			}
		});
		
	}
	
	/**
	 * @param DATE1 
	 * @param DATE2
	 * @return  -1，表示 DATE2 时间在 DATE1 之后，
	 * 			1，表示 DATE1在 DATE2之后，
	 * 			0表示 一样
	 */
    public int compare_date(String DATE1, String DATE2,String foramtStr) {
     
        DateFormat df = new SimpleDateFormat(foramtStr);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
            	return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }  
        return 0;
    }
    
    /**
     * Builds a row bound to the container, filled from bookingTime or from a fresh BookingTime;
     * its delete callback removes it from timesList, marks the form dirty and decrements the
     * count.
     */
    public synchronized void addTime1(BookingTime bookingTime) {
    	
		Time1 time1 = new Time1(this, regulation_lint_takeaway);
		if (bookingTime!=null) {
			time1.setValue(bookingTime);
		}else {
			BookingTime bt = new BookingTime();
			time1.setValue(bt);
		}

		
		time1.setDeleteWidget(new Time1.DeleteWidget() {
			
			@Override
			public void delete(Time1 time) {
				timesList.remove(time);
				isChange = true;
				takeout_time_tv.setText(String.format(getString(R.string.takeout_self_time_self_service)
						+ " ( %d )", --takeOutTimeCount));
			}
		});
		timesList.add(time1);
	}
	
    //上传图片
 	public void savaImage() {
 		uploadImage = new ArrayList<EntityImageInfo>();
 		EntityImageInfo entityImageInfo;
 		for (int i = 0; i < picAdapter.getPicPath().size(); i++) {
 			entityImageInfo = picAdapter.getPicPath().get(i);
 			if(TextUtils.isEmpty(entityImageInfo.url)){
 				uploadImage.add(entityImageInfo);
 			}
 		}
 		
 		// The queue holds up to 50 jobs and put blocks when full; the 5-picture cap keeps it well
 		// below that.
 		ArrayBlockingQueue<ImageSave> arrayBlockingQueue = new ArrayBlockingQueue<ImageSave>(
 				50);
 		
 		if(uploadImage.size()>0){
 			for (int i = 0; i < uploadImage.size(); i++) {
 				ImageSave imageSave = new ImageSave(this, uploadImage.get(i));
 				try {
 					arrayBlockingQueue.put(imageSave);
 				} catch (InterruptedException e) {
 					e.printStackTrace();
 				}
 			}
 			ExecutorService executorService = Executors.newCachedThreadPool();
 			ImageSaveWork imageSaveWork = new ImageSaveWork(arrayBlockingQueue,
 					executorService, "takeoutSelf");
 			imageSaveWork.setResult(new ImageSaveWork.Result() {
 				
 				@Override
 				public void result(JSONArray jsonArray) {
 					new MyAsyncThreadPic(RegulationTakeoutSelf.this, new SetupSave(jsonArray)).execute();
 				}
 			});
 			executorService.execute(imageSaveWork);
 		}else{
 			new MyAsyncThreadPic(RegulationTakeoutSelf.this, new SetupSave(new JSONArray())).execute();
 		}
 	}
 	
 	
 	List<EntityImageInfo> uploadImage;
 	
 	/**
 	 * setData builds and posts the save request from the screen's current fields; getData handles
 	 * the reply.
 	 */
 	class SetupSave implements DataInterface{
 		private JSONArray jsonArray;
 		public SetupSave(JSONArray jsonArray) {
 			this.jsonArray = jsonArray;
		}
 		@Override
 		public void setData() {
 			//1.获取原有的图片JSONArray   、2.从签名返回获取图片的JSONArray 3. 	吧这两个JSONOjbect 放到一个JsonArray里面
 			JSONObject mainObj = new JSONObject();
 			JSONObject jsonObject = new JSONObject();
 			
 			try {
 				jsonObject.put("isOpen", isOpen);
 				jsonObject.put("discountSwitch", discountSwitch);
 				jsonObject.put("discount", discount);
 				jsonObject.put("discountTimeType", discountTimeType);
 				// Carry days come from the field itself, which confirm sets to "0" when it was
 				// left empty.
 				String carryDaysStr = et_need_day.getText().toString();
 				
 				jsonObject.put("instruction", noticeToUsersVie.getNoticeList());
 				jsonObject.put("carryDays", carryDaysStr);
 				if (openTime) {
 					JSONObject obj = new JSONObject();
 					obj.put("start", discountTime_start);
 					obj.put("end", discountTime_end);
					jsonObject.put("discountTime", obj);
				} else {
 					// Outside range mode an empty object is sent instead of the start and end
 					// pair.
 					jsonObject.put("discountTime", new JSONObject());
 				}
 				JSONArray takeoutBusinessTimeArray = new JSONArray();
 				for (int i = 0; i < timesList.size(); i++) {
					Time1 time1 = timesList.get(i);
					takeoutBusinessTimeArray.put(time1.getJsonObj());
 				}
 				
 				jsonObject.put("takeoutTime", takeoutBusinessTimeArray);
 				
 				// Server pictures (no data path) are appended as {"url": ...} after whatever the
 				// upload returned, so with 2 kept and 1 new the upload result comes first, then
 				// the 2 url objects.
 				for (int i = 0; i < picAdapter.getPicPath().size(); i++) {
 					JSONObject picture = new JSONObject();
 					EntityImageInfo entityImageInfo = picAdapter.getPicPath().get(i);
 					if (TextUtils.isEmpty(entityImageInfo.data)) {
 						picture.put("url", entityImageInfo.url);
 						jsonArray.put(picture);
 					}
 				}
 				
 				jsonObject.put("picture", jsonArray);
 				
 					mainObj.put("body", jsonObject);
 					// The raw reply goes into the shared MyAsyncThreadPic.RESPONDING, which
 					// getData parses.
 					MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.app.example/2.3/takeout/saveSelfhelpSetting", mainObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
 		
 		@Override
 		public void getData() {
 			dismissDialog();
 			try {
 				// The progress dialog is closed first; the reply's desc is shown if present, the
 				// screen closes only on status 200, and a reply that cannot be parsed is logged
 				// only.
 				MyResponse myResponse = MyResponse.getResponse(new JSONObject(MyAsyncThreadPic.RESPONDING));
 				if (!TextUtils.isEmpty(myResponse.getDesc())) {
 					AlertMeseage.showSure(getSupportFragmentManager(), myResponse.getDesc());
 				}
 				if (myResponse.getStatus() == 200){
 					finish();
 				}
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
 		}
 	}
	
/**
 * Measures the file off the UI thread; sizes above 5*1024*1024 = 5,242,880 show the size alert,
 * and other sizes are posted to handler, which adds the picture to the adapter.
 */
public void addImage(String path) {
	final EntityImageInfo entityImageInfo = new EntityImageInfo();
	entityImageInfo.data = path;
	new Thread(new Runnable() {
		@Override
		public void run() {
			int size = BitMapUnit.getBitmapsizeByPath(entityImageInfo.data);
			if(size>5*1024*1024){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.str_public_maxSize));
					}
				});
			}else{
				entityImageInfo.size = size;
				Message msg = handler.obtainMessage();
				msg.obj = entityImageInfo;
				handler.sendMessage(msg);
			}
		}
	}).start();
}
	
	
	/**
	 * Keeps the text from before each edit; when that text is longer than 6 characters it alerts,
	 * deletes the character before the cursor, writes the text back and restores the cursor.
	 */
	class EditTextWatcher implements TextWatcher{
		private int editStart ;
		private int editEnd;
		
		private CharSequence temp;//监听前的文本
		
		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            temp = s;
        }
        @Override
        public void afterTextChanged(Editable s) {
        
            editStart = et_discount.getSelectionStart();
            editEnd = et_discount.getSelectionEnd();
            // 判断输入长度
            if (temp.length() > 6) {
                AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.discount_accuracy_limited_4_bit));
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_discount.setText(s);
                et_discount.setSelection(tempSelection);
            }
        }
		
	}
}
