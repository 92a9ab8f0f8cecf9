/*
 * Lets a merchant view and edit takeout delivery settings: the on/off switch, minimum order,
 * delivery range and days, delivery-fee tiers, discount and its period, delivery time rows,
 * customer notices and up to five pictures. onCreate binds the views in getWidget and starts
 * MyAsyncThread with this activity as its DataInterface. Its setData posts a read request and
 * parses the reply into fields, and getData then copies those fields into the views, so setData
 * must run first. The confirm button validates the input, shows a progress dialog and calls
 * savaImage, which uploads new local pictures and then runs SetupSave through MyAsyncThreadPic to
 * post the whole form. The shared isChange flag, set by many listeners, decides whether cancel
 * asks before closing.
 */
package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvalix.adapter.TakeoutSetPicAdapter;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.app.widget.NoticeToUsersView;
import com.dorvalix.app.widget.Shipment;
import com.dorvalix.app.widget.Time1;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.TitleBar.OnButtomClickListener;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.BookingTime;
import com.dorvalix.model.EntityImageInfo;
import com.dorvalix.model.MobleThreeTuple;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.ShipmentMoble;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.thread.async.MyAsyncThreadPic;
import com.dorvalix.util.BitMapUnit;
import com.dorvalix.util.DecimalFilter;
import com.dorvalix.util.ImageSave;
import com.dorvalix.util.ImageSaveWork;
import com.dorvalix.util.ImageSaveWork.Result;
import com.dorvalix.util.MathUnit;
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
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖配送
 */
@SuppressLint("SimpleDateFormat")
public class RegulationTakeout extends BaseActivity implements DataInterface,
		OnClickListener {
	/**
	 * Self reference set in onCreate; addShipment passes it as the context for each new Shipment
	 * row.
	 */
	private RegulationTakeout instance;
	public TitleBar titleBar;
	/**
	 * Started once in onCreate with this activity as both context and DataInterface, so it drives
	 * setData and getData below.
	 */
	public MyAsyncThread asyncThread;
	/** 外卖服务 */
	private LinearLayout regulation_lint_takeaway;
	/** 添加 */
	private RelativeLayout rt_add_pic;
	/** 顾客须知 */
	private NoticeToUsersView noticeToUsersVie;
	/** 外卖服务 */
	public CheckBox cb_main;
	/** 折扣开关 */
	public CheckBox cb_discount;
	/** 最低消费 */
	private EditText et_minConsumption;
	/** 配送范围 */
	private EditText et_carryRange;
	/** 折扣 */
	private EditText et_discount;
	/**
	 * Sections of the form that cbMainChange and getData show or hide together when the takeout
	 * service is switched on or off.
	 */
	private LinearLayout regulation_lt_range, regulation_lt_limit,
			regulation_lt_takeaway, regulation_lt_notice,
			regulation_takeout_layout_discount, regulation_takeout_layout_pic;
	/** 顾客须知-添加按钮 */
	private ImageView btn_add_notice;
	/** 折扣和时间切换 */
	private RelativeLayout regulation_layout_takeout_discount;
	/**
	 * Image views used as a pair of radio buttons, all time versus a time period; which one is
	 * selected is kept in each view's tag as the checked or unchecked string, not in any widget
	 * state.
	 */
	private ImageView disconut_RadioButton01;
	private ImageView disconut_RadioButton02;
	
	/**
	 * Start and end of the discount period; compareTextView reverts any edit that would put the
	 * start after the end.
	 */
	private TextView tv_discout_start;
	private TextView tv_discount_end;
	/** 日期的选择 */
	private static final int DATE_DIALOG_START = 0;
	/** 时间的选择 */
	private static final int TIME_DIALOG_START = 1;
	
	/**
	 * Rebuilt by setPicAdapter around picPath; its getPicPath list is what the five-picture limit,
	 * savaImage and SetupSave read.
	 */
	private TakeoutSetPicAdapter picAdapter;
	private GridView gridView;
	/**
	 * Filled by setData with the URLs of pictures already on the server, at most five, and shared
	 * with picAdapter.
	 */
	private ArrayList<EntityImageInfo> picPath;
	
	/**
	 * Raw delivery-time array from the read reply; setData turns each element into a BookingTime
	 * in timeInfos.
	 */
	public JSONArray TakeoutBusinessTime;
	private ArrayList<String> postPathList;
	public TextView tv_picCouts;
	/**
	 * Request code for the camera intent started in getPic; onActivityResult then reads the photo
	 * from the imagePath field.
	 */
	public static final int FILE_RESULT_CODE_SDCARD = 1111;
	/**
	 * Request code for the gallery picker started in selectPicDialog.
	 */
	public static final int FILE_RESULT_CODE_MEDIA = 2222;
	/**
	 * Progress dialog shown while saving; SetupSave.getData closes it through dismissDialog.
	 */
	private Dialog pDialog = null;
	/**
	 * One Shipment per fee-tier row in caffree_content; addShipment appends, and each row's delete
	 * callback removes it.
	 */
	private List<Shipment> shipList;
	/**
	 * Delivery days exactly as the server sent them, shown unchanged in et_need_day.
	 */
	public String carryDays;
	private EditText et_need_day;
	private EditText et_cost_upper;
	private EditText et_cost_low;
	private EditText et_caffree_upper;
	private EditText et_caffree_low;
	private TextView carryfee_alert;
	private EditText et_default_caffree_low;
	private LinearLayout carffee_liner;
	// 必须满足，包含等于
	private CheckBox cb_upper;
	// 必须满足，包含等于
	private CheckBox cb_low;
	int i=1;
	/**
	 * Names camera photos by capture time as a fourteen-digit stamp; kk is the 1 to 24 hour field,
	 * so a photo taken just after midnight carries hour 24.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
	private LinearLayout second_Linear;
	/**
	 * 外卖服务开关
	 * <p>
	 * 0:关 1:开
	 * </p>
	 */
	public int isOpen = 0;
	/**
	 * 折扣开关
	 * <p>
	 * 0:关 1:开
	 * </p>
	 */
	public String discountSwitch ="0";
	/**
	 * Stays null when the server sends no instructions; noticeToUsersVie.initialized then receives
	 * null.
	 */
	private ArrayList<String> notice;
	/**
	 * Discount as a fraction; the confirm check accepts only values strictly between 0 and 1, so
	 * 0.85 passes and 1 or 0 is rejected, while 0 is shown as an empty field.
	 */
	private double discount;
	/** 判断折扣时间 */
	private String discountTime;
	/**
	 * Period bounds as shown text: from the picker they use format1, which has two spaces between
	 * date and time; from the server they are used as received.
	 */
	private String discountTime_end;
	private String discountTime_start;
	/**
	 * Delivery range read from the server and shown after String_Util.subZeroAndDot.
	 */
	private double carryRange = 0.0;
	public static final int PIC_UPSAVE_ONE_FINASH_CEDE = 1004;
	/** 是否按时间段折扣 */
	private boolean openTime=false;
	private TextView open_tv;
	private TextView lowPrice_tv;
	private TextView lowPrice_unit_tv;
	private TextView add_pic_tv;
	/**
	 * Plus icon that adds a delivery time row; cbMainChange hides it while the service is off.
	 */
	private ImageView btn_add;
	/**
	 * format1 writes the picked time into the period fields with two spaces, while df, with one
	 * space, formats the date field.
	 */
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	/**
	 * Most recent picker result formatted with df.
	 */
	public String date=null;
	/**
	 * Tells the time-picker callback whether its result belongs to the start or the end field;
	 * each field's click handler sets it.
	 */
	TimeType timeType = TimeType.SATRT_TYPE;
	/** 外卖时间列表控件 * */
	private ArrayList<Time1> timesList;
	/** 新增外卖外卖时间－初始化显示* */
	private TextView takeout_time_tv;
	/**
	 * Delivery times parsed by setData; getTimeView builds one Time1 row per entry.
	 */
	private ArrayList<BookingTime> timeInfos;
	private int takeOutTimeCount = 1;
	/** 新增外卖－外卖时间 *没有配置过数据 **/
	private LinearLayout takeout_time_edittext_LinearLayout;
	/** 新增外卖－外卖时间 *没有配置过数据 **/
	private RelativeLayout takeout_time_title_RelativeLayout;
	/**新增外卖配送服务*/
	private LinearLayout provide_takeout_LinearLayout;
	/**配送费*/
	private LinearLayout caffree_content;
	/**
	 * Tag values compared in onClick to decide whether a radio image may switch.
	 */
	private final String checked = "checked";
	private final String unchecked = "unchecked";
	/**
	 * Created on the main thread, so addImage's worker can hand it a measured EntityImageInfo and
	 * the adapter is changed on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		
		// msg.obj is always an EntityImageInfo built in addImage.
		public void handleMessage(android.os.Message msg) {
			picAdapter.addPath((EntityImageInfo) msg.obj);	
		};
	};
	/**
	 * 折扣时间类型
	 * <p>
	 * 0:全部时间 1:时间段
	 * </p>
	 */
	private int discountTimeType = 0;
	/**
	 * Shared by the date and time dialogs: the date callback sets year, month and day, then the
	 * time callback adds hour and minute and formats the combined value, so one pick spans both
	 * dialogs.
	 */
	Calendar mCalendar = Calendar.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why the title is
		// removed first.
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regulation_takeout_layout);
		// Needed before getWidget, since addShipment may later use it.
		instance = this;
		timeInfos = new ArrayList<BookingTime>();
		shipList = new ArrayList<Shipment>();
		// Views and listeners must exist before the load starts, because getData writes into these
		// views.
		getWidget();
		asyncThread = new MyAsyncThread(this, this);
		// Starts the load; no data appears until the async read finishes and getData runs.
		asyncThread.execute();
	}

	/**
	 * Looks up four label views and stores them in fields.
	 */
	public void setConfigTextSize() {
		open_tv = (TextView) findViewById(R.id.regulation_tv01);
		lowPrice_tv = (TextView) findViewById(R.id.textView1);
		lowPrice_unit_tv = (TextView) findViewById(R.id.textView2);
		add_pic_tv = (TextView) findViewById(R.id.id_tv_default01);
	}

	/**
	 * Binds every view and attaches the click, input and validation listeners; getData attaches
	 * the change-tracking listeners later, once the loaded values are in place.
	 */
	public void getWidget() {
		noticeToUsersVie = (NoticeToUsersView) findViewById(R.id.regulation_noticetousers_views);
		btn_add_notice = (ImageView) findViewById(R.id.regulation_btn_add_notice);
		titleBar = (TitleBar) findViewById(R.id.regulation_takeout_titleBar);
		titleBar.setTitle(R.string.bar_title13);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setButtonText(getString(R.string.cancel), titleBar.btn_left);
		titleBar.setButtonText(getString(R.string.common_confirm), titleBar.btn_right);
		/**新增外卖配送服务*/
		provide_takeout_LinearLayout = (LinearLayout) findViewById(R.id.provide_takeout_LinearLayout);
		/** 新增外卖－外卖时间 *没有配置过数据 **/
		takeout_time_edittext_LinearLayout = (LinearLayout) findViewById(R.id.takeout_time_edittext_LinearLayout);
		/** 新增外卖－外卖时间 *没有配置过数据 **/
		takeout_time_title_RelativeLayout = (RelativeLayout)findViewById(R.id.takeout_time_title_RelativeLayout);
		// 配送时间－title
		second_Linear = (LinearLayout) findViewById(R.id.second_Linear);
		takeout_time_tv = (TextView) findViewById(R.id.regulation_tv_time_title);
		btn_add = (ImageView) findViewById(R.id.regulation_takeout_img_plus);
		// Adds a delivery time row, but only when no existing row is empty.
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Created here as well because this click can come before getTimeView has built
				// the list.
				if (null == timesList) {
					timesList = new ArrayList<Time1>();
				}
				Time1 time1 = null;
				// Stops at the first row whose isMyEmpty is true, so the user cannot stack several
				// blank rows.
				for (int i = 0; i < timesList.size(); i++) {
					time1 = timesList.get(i);
					if (time1.isMyEmpty()) {
						return;
					}
				}
				addTime1(null);
				isChange = true;
				// The count shown in the title is the number of child views in the container, not
				// timesList.size().
				takeout_time_tv.setText(String.format(getString(R.string.common_time_for_takeout) + " ( %d )",regulation_lint_takeaway.getChildCount()));
			}
		});
		titleBar.setLeftBtnOnClickListener(new OnButtomClickListener() {
			
			@Override
			public void onClick() {
				// 取消
				try {
					// Clears the static save response before leaving; the empty catch absorbs any
					// exception the check raises, for example when the value is null.
					if (MyAsyncThreadPic.RESPONDING != null && !MyAsyncThreadPic.RESPONDING.equals(null)
								|| !MyAsyncThreadPic.RESPONDING.equals("null")  || MyAsyncThreadPic.RESPONDING.length() > 0) {
						MyAsyncThreadPic.RESPONDING = null;
					}
				} catch (Exception e) {
				}
				// With no edits the screen closes at once; otherwise a confirm dialog asks first
				// and finish runs only from its confirm callback.
				if(!isChange){
					finish();
				}else{
					Bundle message= new Bundle();
					message.putString("content", getResources().getString(R.string.data_change));
					ListenerInfo listenerInfo = new ListenerInfo();
						listenerInfo.dialogOnClickListener= new MyDialogInterface.OnClickListener() {
								
							@Override
							public void onClick(Dialog dialog) {
									
							finish();
									
							}
						};
					AlertMeseage.showSureAndCancle(getSupportFragmentManager(), message, listenerInfo);
				}
			}
		});
		titleBar.setRightBtnOnClickListener(new OnButtomClickListener() {
			
			@Override
			public void onClick() {
				// Reads every field once; the later checks and the defaults written below use
				// these snapshots.
				final String minimumConsumptionStr = et_minConsumption.getText().toString();
				final String carryRangeStr = et_carryRange.getText().toString();
				String needDayStr = et_need_day.getText().toString();
				String discountStr = et_discount.getText().toString().trim();
				final String costUpperStr = et_cost_upper.getText().toString();
				final String carryfeeUpperStr = et_caffree_upper.getText().toString();
				final String costLowStr = et_cost_low.getText().toString();
				final String carryfeeLowStr = et_caffree_low.getText().toString();

				// Minimum order is the only field that is always required; range and days fall
				// back to zero.
				if (TextUtils.isEmpty(minimumConsumptionStr)) {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_afee_null));
					return;
				} else {
					if(TextUtils.isEmpty(carryRangeStr)) {
						// Writing the zero back into the field means SetupSave later sends "0"
						// instead of an empty string.
						et_carryRange.setText("0");
					}
					if (TextUtils.isEmpty(needDayStr)) {
						et_need_day.setText("0");
					}
					// The upper fee pair is all or nothing: for example, a cost of 100 with an
					// empty fee shows the incomplete-fee alert and stops the save.
					if (!TextUtils.isEmpty(costUpperStr) || !(TextUtils.isEmpty(carryfeeUpperStr))) {
						if (TextUtils.isEmpty(costUpperStr) || TextUtils.isEmpty(carryfeeUpperStr)) {
							AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_complet_carryfee));
							return;
						}
					}
					// Same all-or-nothing rule for the lower fee pair.
					if (!TextUtils.isEmpty(costLowStr) || !(TextUtils.isEmpty(carryfeeLowStr))) {
						if (TextUtils.isEmpty(costLowStr) || TextUtils.isEmpty(carryfeeLowStr)) {
							AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_complet_carryfee));
							return;
						}
					}
					// 配送费
					if (null != shipList && shipList.size() > 0) {
						Shipment ship = null;
						for (int i = 0; i < shipList.size(); i++) {
							ship = shipList.get(i);
							if (!ship.isALLEmpty()) {
								AlertMeseage.showSure(
										getSupportFragmentManager(),
										getString(R.string.plz_input_complet_carryfee));
								return;
							}
						}
					}
					// 配送时间
					if (null != timesList && timesList.size() > 0) {
						Time1 time = null;
						for (int i = 0; i < timesList.size(); i++) {
							time = timesList.get(i);
							if (!time.isALLEmpty()) {
								AlertMeseage
										.showSure(
												getSupportFragmentManager(),
												getString(R.string.plz_input_complet_delivery_time));
								return;
							}
						}
					}
					// 外卖服务关闭
					if (isOpen==0) {
						
						// 打开对话框
						pDialog = new Dialog(RegulationTakeout.this, R.style.AliDialog);
						// With the service off, the discount checks are skipped: the dialog opens
						// and the save starts right away.
						CustomDialogUpload customDialog = new CustomDialogUpload(
								RegulationTakeout.this);
						customDialog.setMessage(getResources().getString(
								R.string.dialog_message10));
						pDialog.setContentView(customDialog);
						pDialog.setCancelable(true);
						pDialog.show();
						savaImage();
						// Returning here keeps the discount and period checks below from running
						// for a closed service.
						return;
					}
					// The discount must be set and strictly between 0 and 1 only while the
					// discount switch is on.
					if (isOpen==1&&"1".equals(discountSwitch)) {
						if (discountStr != null) {
							if(TextUtils.isEmpty(discountStr)) {
								AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_discount));
								return;
							} else {
								// The parsed value is kept in the field, so SetupSave sends this
								// number rather than the raw text.
								discount= Double.parseDouble(discountStr);
								if(discount >=1 || discount<=0) {
									AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.wrong_discount_toast));
									return;
								}
							}
						}
					}
					// A time-based discount needs both ends of the period before anything is
					// saved.
					if(openTime){
						if(discountTime_start==null||discountTime_start.equals("")
								||discountTime_end==null||discountTime_end.equals("")){
							AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.set_discount_time_range));
							// Closes any progress dialog left from an earlier attempt.
							dismissDialog();
							return;
						}else{
							// In this branch the upload starts before the progress dialog is
							// created; in the branch below the order is the same.
							savaImage();
							// 打开对话框
							pDialog = new Dialog(RegulationTakeout.this, R.style.AliDialog);
							CustomDialogUpload customDialog = new CustomDialogUpload(RegulationTakeout.this);
							customDialog.setMessage(getResources().getString(R.string.dialog_message10));
							pDialog.setContentView(customDialog);
							pDialog.setCancelable(true);
							pDialog.show();
						}
					} else {
						// 打开对话框
						savaImage();
						pDialog = new Dialog(RegulationTakeout.this, R.style.AliDialog);
						CustomDialogUpload customDialog = new CustomDialogUpload(
								RegulationTakeout.this);
						customDialog.setMessage(getResources().getString(
								R.string.dialog_message10));
						pDialog.setContentView(customDialog);
						pDialog.setCancelable(true);
						pDialog.show();
					}
				}
			}
		});
		regulation_lint_takeaway = (LinearLayout) findViewById(R.id.regulation_lint_takeaway);
		rt_add_pic = (RelativeLayout) findViewById(R.id.id_regulation_rt_add_pic);
		et_minConsumption = (EditText) findViewById(R.id.et_minConsumption);
		et_carryRange = (EditText) findViewById(R.id.et_carryRange);
		// Input rule for the delivery range, supplied by DecimalFilter.
		et_carryRange.addTextChangedListener(new DecimalFilter(et_carryRange));
		regulation_lt_range = (LinearLayout) findViewById(R.id.regulation_lt_range);
		regulation_lt_limit = (LinearLayout) findViewById(R.id.regulation_lt_limit);
		regulation_lt_takeaway = (LinearLayout) findViewById(R.id.regulation_lt_takeaway);
		regulation_lt_notice = (LinearLayout) findViewById(R.id.regulation_layout_noticetousers_views);
		regulation_takeout_layout_discount = (LinearLayout) findViewById(R.id.regulation_takeout_layout_discount);
		regulation_takeout_layout_pic = (LinearLayout) findViewById(R.id.regulation_takeout_layout_pic);
		regulation_layout_takeout_discount = (RelativeLayout) findViewById(R.id.regulation_layout_takeout_discount);
		et_discount = (EditText) findViewById(R.id.et_discount);
		// Alerts and trims when the discount text grows past six characters; a DecimalFilter is
		// added to the same field further down.
		et_discount.addTextChangedListener(new EditTextWatcher());
		et_discount.setSelection(et_discount.length());
		disconut_RadioButton01 = (ImageView) findViewById(R.id.regulation_layout_rbtn_all);
		disconut_RadioButton02 = (ImageView) findViewById(R.id.regulation_layout_rbtn_time);
		tv_discout_start = (TextView) findViewById(R.id.tv_discout_start);
		tv_discount_end = (TextView) findViewById(R.id.tv_discount_end); 
		// Registered before getData fills the two fields, so loaded values go through the same
		// start-before-end check.
		compareTextView(tv_discout_start, tv_discount_end, "yyyy-MM-dd HH:mm");
		
		disconut_RadioButton01.setOnClickListener(this);
		disconut_RadioButton02.setOnClickListener(this);
		btn_add_notice.setOnClickListener(this);
		// Tapping the tip text selects the all-time option through its own click handler.
		findViewById(R.id.regulation_layout_tv_open_time_tip).setOnClickListener(this);
		// 第一个时间选择器
		tv_discout_start.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// showDialog creates a dialog once per id through onCreateDialog and then reuses
				// it, so the date picker keeps its first starting date on later opens.
				showDialog(DATE_DIALOG_START);
				timeType = TimeType.SATRT_TYPE;
				et_discount.clearFocus();
			}
		});
		// 第二个时间选择器
		tv_discount_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// timeType is set before the dialog opens; the result arrives only later, from the
				// time callback.
				timeType = TimeType.END_TYPE;
				showDialog(DATE_DIALOG_START);
				et_discount.clearFocus();
			}
		});
		cb_main = (CheckBox) findViewById(R.id.regulation_takeout_switch);
		cb_discount = (CheckBox) findViewById(R.id.regulation_takeout_discount_switch);
		timeInfos = new ArrayList<BookingTime>();

		rt_add_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isChange = true;
				// The limit of five counts the adapter's list, which holds both server pictures
				// and newly added local ones.
				if(picAdapter.getPicPath().size() >= 5) {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.alert_39));
				}  else {
					selectPicDialog();
				}
			}
		});

		gridView = (GridView) findViewById(R.id.regulation_takeout_gridview);
		tv_picCouts = (TextView) findViewById(R.id.id_regulation_tv_takeout_pic);
		// Same list object that setData fills and setPicAdapter wraps; it is created here, before
		// the load reply arrives.
		picPath = new ArrayList<EntityImageInfo>();
		postPathList = new ArrayList<String>();
		et_need_day = (EditText) findViewById(R.id.et_need_day);
		carffee_liner = (LinearLayout)findViewById(R.id.carffee_liner);
		caffree_content=(LinearLayout) findViewById(R.id.caffree_content);
		et_cost_upper = (EditText) findViewById(R.id.et_cost_upper);
		et_cost_low = (EditText) findViewById(R.id.et_cost_low);
		et_caffree_upper = (EditText) findViewById(R.id.et_caffree_upper);
		et_caffree_low = (EditText) findViewById(R.id.et_caffree_low);
		carryfee_alert = (TextView) findViewById(R.id.carryfee_alert);
		et_default_caffree_low = (EditText) findViewById(R.id.et_default_caffree_low);
		cb_upper = (CheckBox) findViewById(R.id.cb_upper);
		cb_low = (CheckBox) findViewById(R.id.cb_low);
		// Adds a fee-tier row unless a row already reports myIsEmpty, then shows the container
		// only while it holds rows.
		findViewById(R.id.carffee_add).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(shipList==null){
					shipList=new ArrayList<Shipment>();
				}
				for(int i=0;i<shipList.size();i++){
					Shipment shipment=shipList.get(i);
					if(shipment.myIsEmpty()){
						return;
					}
				}
				addShipment(null);
				isChange = true;
				if(caffree_content.getChildCount()>0){
					caffree_content.setVisibility(View.VISIBLE);
				}else{
					caffree_content.setVisibility(View.GONE);
				}
				
			}
		});
		
		// 输入格式限制
		et_minConsumption.addTextChangedListener(new MyTextWatcher(et_minConsumption));
		et_cost_upper.addTextChangedListener(new MyTextWatcher(et_cost_upper));
		et_caffree_upper.addTextChangedListener(new MyTextWatcher(et_caffree_upper));
		et_cost_low.addTextChangedListener(new MyTextWatcher(et_cost_low));
		et_caffree_low.addTextChangedListener(new MyTextWatcher(et_caffree_low));
		et_default_caffree_low.addTextChangedListener(new MyTextWatcher(
				et_default_caffree_low));

		// setFilters replaces the fields' filter array; MyLengthFilter caps input at two decimal
		// places.
		et_minConsumption.setFilters(new InputFilter[] { new MyLengthFilter(
				et_minConsumption) });
		et_cost_upper.setFilters(new InputFilter[] { new MyLengthFilter(
				et_cost_upper) });
		et_caffree_upper.setFilters(new InputFilter[] { new MyLengthFilter(
				et_caffree_upper) });
		et_cost_low.setFilters(new InputFilter[] { new MyLengthFilter(
				et_cost_low) });
		et_caffree_low.setFilters(new InputFilter[] { new MyLengthFilter(
				et_caffree_low) });
		et_default_caffree_low
				.setFilters(new InputFilter[] { new MyLengthFilter(
						et_default_caffree_low) });

		et_discount.addTextChangedListener(new DecimalFilter(et_discount));
		// Binds an adapter over the still-empty list so the add-picture check works before the
		// load completes.
		setPicAdapter();
	}
	/**
	 * Safe to call when no dialog has been shown yet.
	 */
	private void dismissDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog d= null;
		switch (id) {
		case DATE_DIALOG_START:
			DatePickerDialog.OnDateSetListener dListener = new OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker arg0, int year, int month, int day) {
					// Only the date part is updated here; hour and minute keep their last values
					// until the time dialog sets them.
					mCalendar.set(Calendar.YEAR, year);
					mCalendar.set(Calendar.MONTH, month);
					mCalendar.set(Calendar.DAY_OF_MONTH, day);
					showDialog(TIME_DIALOG_START);
				}
			};
			d = new DatePickerDialog(this, dListener, mCalendar
					.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG_START:
			OnTimeSetListener tListener = new OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker timerPicker, int hour, int minute) {
					mCalendar.set(Calendar.HOUR_OF_DAY, hour);
					mCalendar.set(Calendar.MINUTE, minute);
					// Combined date and time, for example a day picked as the 3rd with 14:05
					// yields "yyyy-MM-dd HH:mm" text ending in 14:05.
					date=df.format(mCalendar.getTime());
					// Picking any period time also switches the discount to period mode, setting
					// openTime and discountTimeType to match.
					disconut_RadioButton02
					.setImageResource(R.drawable.regulation_radiobutton_selected);
					disconut_RadioButton02.setTag(checked);

					disconut_RadioButton01
							.setImageResource(R.drawable.regulation_radiobutton_normal);
					disconut_RadioButton01.setTag(unchecked);
					openTime = true;
					discountTimeType =1;
					if (timeType==TimeType.SATRT_TYPE) {
						tv_discout_start.setText(format1.format(mCalendar
								.getTime()));
						// The field is read back after setText because the compareTextView watcher
						// may have restored the old text; the stored value always matches what is
						// shown.
						discountTime_start = tv_discout_start.getText().toString();
					} else {
						tv_discount_end.setText(format1.format(mCalendar
								.getTime()));
						discountTime_end = tv_discount_end.getText().toString();
					}
				}
			};
			// The final true selects the 24-hour clock.
			d = new TimePickerDialog(this, tListener, mCalendar
					.get(Calendar.HOUR_OF_DAY), mCalendar
					.get(Calendar.MINUTE), true);
			break;
		}
		return d;
	}
	/**
	 * Marks which end of the discount period the pickers are editing.
	 */
	public enum TimeType {
		SATRT_TYPE, END_TYPE
	}
	/**
	 * Posts an empty JSON object to the read endpoint, keeps the reply in the static
	 * MyAsyncThread.RESPONDING, and parses it into fields that getData later shows. A missing key
	 * raises JSONException, which stops parsing at that point, so later fields keep their previous
	 * values.
	 */
	public void setData() {
		MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
				
				"https://api.example/2.3/OptionTakeoutRead",
				new JSONObject());
		JSONObject jsonObject1;
		try {
			jsonObject1 = new JSONObject(MyAsyncThread.RESPONDING);
			// status and msg are read before the 200 check; getData uses them to decide between
			// filling the form and closing with the message.
			status = jsonObject1.getString("responseStatus");
			msg = jsonObject1.getString("alertMsg");
			if ("200".equals(status)) {
				JSONObject jsonObject = jsonObject1.getJSONObject("data");
				isOpen = jsonObject.getInt("isOpen");
				minimumConsumption = jsonObject
						.getDouble("minimumConsumption");
				// discountSwitch is optional and defaults to "0" when absent.
				if(jsonObject.has("discountSwitch")){
					discountSwitch = jsonObject.getString("discountSwitch");
				}else{
					discountSwitch = "0";
				}
				// An empty discount string leaves the field at its previous value, 0 on a first
				// load.
				if (!jsonObject.getString("discount").equals("")) {
					discount = jsonObject.getDouble("discount");
				}
				JSONArray array_ = jsonObject.getJSONArray("instruction");
				// notice is created only for a non-empty array; otherwise it keeps its earlier
				// value, null on a first load.
				if (array_ != null && array_.length() > 0) {
					notice = new ArrayList<String>();
					for (int i = 0; i < array_.length(); i++) {
						notice.add(array_.getString(i));
					}
				}
				carryRange = jsonObject.getDouble("carryRange");
				carryDays = jsonObject.getString("carryDays");

				JSONObject fee = jsonObject.getJSONObject("carryfee");
				shipmentMoble = ShipmentMoble.getShipmentMoble(fee);
				
				TakeoutBusinessTime = jsonObject.getJSONArray("TakeoutBusinessTime");
				// TakeoutPic is a string holding a JSON array, so it is parsed a second time;
				// anything beyond five entries is dropped.
				picture = jsonObject.getString("TakeoutPic");
				JSONArray array = new JSONArray(picture);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if(picPath.size()<5){
						EntityImageInfo entityImageInfo=new EntityImageInfo();
						entityImageInfo.url=object.getString("pictureURL");
						picPath.add(entityImageInfo);
					}
				}
				discountTimeType = jsonObject.getInt("discountTimeType");
				discountTime = jsonObject.getString("discountTime");
				// The server may send "[]" or an empty string for no period; anything else is read
				// as an object with start and end.
				if (discountTime != null && !discountTime.equals("[]")
						&& !discountTime.equals("")) {
					JSONObject obj = jsonObject.getJSONObject("discountTime");
					discountTime_start = obj.getString("start");
					discountTime_end=obj.getString("end");
				} 
				// 外卖时间赋值
				if(timeInfos!=null){
					timeInfos.clear();
				}else{
					timeInfos = new ArrayList<BookingTime>();
				}
				for (int i = 0; i < TakeoutBusinessTime.length(); i++) {
					BookingTime bookingTime = BookingTime.readBookTime(TakeoutBusinessTime.getJSONObject(i));
					 timeInfos.add(bookingTime);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String status;
	private String msg;
	private Double minimumConsumption;

	private String picture;
	public ShipmentMoble shipmentMoble;
	
	/**
	 * Copies the loaded fields into the views. Checkboxes are set before their listeners are
	 * attached and the change watcher is added last, so filling the form does not mark it changed.
	 * A non-200 reply shows the server message, if any, and closes the screen.
	 */
	@Override
	public void getData() {
		if ("200".equals(status)) {
			// cbMainChange also sets isOpen and the section visibility; the explicit visibility
			// calls repeat part of that.
			if (isOpen==1) {
				cb_main.setChecked(true);
				cbMainChange(true);
				regulation_lt_limit.setVisibility(View.VISIBLE);
				regulation_lt_takeaway.setVisibility(View.VISIBLE);
				regulation_lt_notice.setVisibility(View.VISIBLE);
				carffee_liner.setVisibility(View.VISIBLE);
				regulation_takeout_layout_discount.setVisibility(View.VISIBLE);
				regulation_takeout_layout_pic.setVisibility(View.VISIBLE);
				// Only "0" and "1" are acted on; any other value leaves the discount checkbox as
				// it is.
				if("0".equals(discountSwitch)){
					cb_discount.setChecked(false);
					cbDiscount(false);
				}else if("1".equals(discountSwitch)){
					cb_discount.setChecked(true);
					cbDiscount(true);
				}
			} else {
				carffee_liner.setVisibility(View.VISIBLE);
				regulation_lt_limit.setVisibility(View.GONE);
				regulation_lt_takeaway.setVisibility(View.GONE);
				regulation_lt_notice.setVisibility(View.GONE);
				regulation_takeout_layout_discount.setVisibility(View.GONE);
				regulation_takeout_layout_pic.setVisibility(View.GONE);
				cb_main.setChecked(false);
				cbMainChange(false);
			}
			takeout_time_tv.setText(String.format(getString(R.string.common_time_for_takeout) + " ( %d )",
					regulation_lint_takeaway.getChildCount()));
			// 配送范围
			et_carryRange.setText(String_Util.subZeroAndDot(carryRange+""));
			// 起送金额
			et_minConsumption.setText(String_Util.subZeroAndDot(minimumConsumption + ""));
			// 折扣额度
			if (discount > 0) {
				et_discount.setText(String_Util.subZeroAndDot(discount+""));
			}else {
				et_discount.setText(""); 
			}
			// 折扣类型-时间
			if(discountTimeType==1){
				tv_discout_start.setText(discountTime_start);
				tv_discount_end.setText(discountTime_end);
				disconut_RadioButton02.setImageResource(R.drawable.regulation_radiobutton_selected);
				disconut_RadioButton02.setTag(checked);
				openTime = true;
				discountTimeType = 1;
			}else{
				// Any other type selects all time and clears both period fields.
				disconut_RadioButton01
						.setImageResource(R.drawable.regulation_radiobutton_selected);
				disconut_RadioButton01.setTag(checked);

				tv_discout_start.setTag(checked);
				tv_discout_start.setText("");
				tv_discount_end.setText("");
			}
			et_need_day.setText(carryDays);
			
			// Rebuilds the time rows from timeInfos and rebinds the adapter to the picture list
			// setData has just filled.
			getTimeView();
			setPicAdapter();
			// The hint shows how many pictures may still be added: with 3 pictures it shows 5 - 3
			// = 2, and with 5 it is blank.
			if(picPath.size()==5){
				tv_picCouts.setText("");
			}else{
				tv_picCouts.setText("("+getString(R.string.add_image_number)+(5-picPath.size())+getString(R.string.image_page)+")");
			}
			noticeToUsersVie.initialized(notice);
			noticeToUsersVie.setVisibility(View.VISIBLE);
			// set配送费
			// 配送费-up，Equal
			MobleTwoTuple<MobleThreeTuple<Double, Double, Integer>, MobleThreeTuple<Double, Double, Integer>> twoTuple = shipmentMoble
					.getOpenInterval();
			if (null != twoTuple) {
				if (null != twoTuple.getA()) {
					String cost_upper = MathUnit.dealZero(twoTuple.getA()
							.getA(), 2);
					String caffree_upper = MathUnit.dealZero(twoTuple.getA()
							.getB(), 2);
					int upper_check = twoTuple.getA().getC();
					et_cost_upper.setText(cost_upper);
					et_caffree_upper.setText(caffree_upper);
					cb_upper.setChecked((upper_check == 1));
				}
				if (null != twoTuple.getB()) {
					String cost_low = MathUnit.dealZero(twoTuple.getB().getA(),
							2);
					String caffree_low = MathUnit.dealZero(twoTuple.getB()
							.getB(), 2);
					int low_check = twoTuple.getB().getC();
					et_cost_low.setText(cost_low);
					et_caffree_low.setText(caffree_low);
					cb_low.setChecked((low_check == 1));
				}

			}
			// 默认配送费
			String defaultCaffree = MathUnit.dealZero(
					shipmentMoble.getDefaultCarryfee(), 2);
			// The default fee is shown only when it is zero or more.
			if (shipmentMoble.getDefaultCarryfee() >= 0) et_default_caffree_low.setText(defaultCaffree);
			// 配送费
			MobleThreeTuple<Double, Double, Double> mTuple = null;
			// Old rows are removed only when the server sent tiers; an empty list still gets one
			// blank row so there is always an entry to fill.
			int len = shipmentMoble.getClosedInterval().size();
			caffree_content.setVisibility(View.VISIBLE);
			if (len > 0) {
				caffree_content.removeAllViews();
				caffree_content.setVisibility(View.VISIBLE);
				for (int i = 0; i < len; i++) {
					mTuple = shipmentMoble.getClosedInterval().get(i);
					addShipment(mTuple);
				}
			} else {
				addShipment(null);
			}
			// Attached only after all values are set, so from here on any edit marks the form as
			// changed.
			et_need_day.addTextChangedListener(textWatcher);
			et_cost_upper.addTextChangedListener(textWatcher);
			et_caffree_upper.addTextChangedListener(textWatcher);
			// A CheckBox is a TextView, so this watcher fires only on label text changes; taps are
			// tracked by the checked-change listener below.
			cb_upper.addTextChangedListener(textWatcher);
			et_cost_low.addTextChangedListener(textWatcher);
			et_caffree_low.addTextChangedListener(textWatcher);
			et_default_caffree_low.addTextChangedListener(textWatcher);
			et_minConsumption.addTextChangedListener(textWatcher);
			et_carryRange.addTextChangedListener(textWatcher);
			tv_discout_start.addTextChangedListener(textWatcher);
			tv_discount_end.addTextChangedListener(textWatcher);
			cb_upper.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChange = true;
				}
			});
			cb_low.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChange = true;
				}
			});
			
			// Toggling the main switch marks the form changed and re-runs the visibility logic,
			// which also updates isOpen.
			cb_main.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChange = true;
					cbMainChange(isChecked);
				}
			});
			
			cb_discount.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChange = true;
					cbDiscount(isChecked);
				}
			});
		} else {
			if (!TextUtils.isEmpty(msg)) {
				AlertMeseage.showSure(getSupportFragmentManager(), msg);
			}
			finish();
		}
	}
	/**
	 * Keeps discountSwitch, which SetupSave sends, in step with the checkbox and shows or hides
	 * the discount options.
	 */
	public void cbDiscount(boolean flag){
		
		if (flag) {
			regulation_layout_takeout_discount.setVisibility(View.VISIBLE);
			discountSwitch="1";
		} else {
			regulation_layout_takeout_discount.setVisibility(View.GONE);
			discountSwitch="0";
		}
		
	}
	/**
	 * Keeps isOpen in step with the main switch and shows or hides every dependent section.
	 */
	public void cbMainChange(boolean flag){
		if (flag) {
			isOpen = 1;
			regulation_lt_range.setVisibility(View.VISIBLE);
			regulation_lt_limit.setVisibility(View.VISIBLE);
			carffee_liner.setVisibility(View.VISIBLE);
			regulation_lt_takeaway.setVisibility(View.VISIBLE);
			regulation_lt_notice.setVisibility(View.VISIBLE);
			regulation_takeout_layout_discount.setVisibility(View.VISIBLE);
			regulation_takeout_layout_pic.setVisibility(View.VISIBLE);
			btn_add.setVisibility(View.VISIBLE);
			provide_takeout_LinearLayout.setVisibility(View.VISIBLE);
			takeout_time_edittext_LinearLayout.setVisibility(View.VISIBLE);
			takeout_time_title_RelativeLayout.setVisibility(View.VISIBLE);
			noticeToUsersVie.setVisibility(View.VISIBLE);
			second_Linear.setBackgroundResource(R.drawable.setting_second_bg);
			// Re-applying the stored discount state fires cb_discount's listener once getData has
			// attached it, which also runs cbDiscount.
			if("0".equals(discountSwitch)){
				cb_discount.setChecked(false);
			}else if("1".equals(discountSwitch)){
				cb_discount.setChecked(true);
			}
		} else {
			isOpen = 0;
			carffee_liner.setVisibility(View.GONE);
			regulation_lt_range.setVisibility(View.GONE);
			regulation_lt_limit.setVisibility(View.GONE);
			regulation_lt_takeaway.setVisibility(View.GONE);
			regulation_lt_notice.setVisibility(View.GONE);
			regulation_takeout_layout_discount.setVisibility(View.GONE);
			regulation_takeout_layout_pic.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
			provide_takeout_LinearLayout.setVisibility(View.GONE);
			takeout_time_edittext_LinearLayout.setVisibility(View.GONE);
			takeout_time_title_RelativeLayout.setVisibility(View.GONE);
			noticeToUsersVie.setVisibility(View.GONE);
			second_Linear.setBackgroundResource(android.R.color.transparent);
		}
	}
	/**
	 * 新增外卖时间
	 */
	public void getTimeView(){
		if (null == timesList) {
			timesList = new ArrayList<Time1>();
		} else {
			timesList.clear();
		}
		if (null != timeInfos && timeInfos.size() > 0) {
			for(int i=0;i<timeInfos.size();i++){
				addTime1(timeInfos.get(i));
				takeout_time_tv.setText(String.format(getString(R.string.common_time_for_takeout) + " ( %d )",
						regulation_lint_takeaway.getChildCount()));
			}
		} else {
			addTime1(null);
			takeout_time_tv.setText(String.format(getString(R.string.common_time_for_takeout) + " ( %d )",
					regulation_lint_takeaway.getChildCount()));
		}
	}
	/**
	 * 保存图片
	 */
	List<EntityImageInfo> uploadImage;
	/**
	 * Collects the adapter entries without a URL, which are local pictures not yet uploaded. If
	 * there are any, ImageSaveWork uploads them on a cached thread pool and its result array seeds
	 * SetupSave. With none, SetupSave starts at once with an empty array. The form is posted only
	 * after the uploads report back.
	 */
	public void savaImage(){
		uploadImage = new ArrayList<EntityImageInfo>();
		for(int i=0;i<picAdapter.getPicPath().size();i++){
			EntityImageInfo entityImageInfo=picAdapter.getPicPath().get(i);
			if(TextUtils.isEmpty(entityImageInfo.url)){
				uploadImage.add(entityImageInfo);
			}
		}
		// Capacity 50 is far above the five-picture limit, so put never blocks here.
		ArrayBlockingQueue<ImageSave> arrayBlockingQueue = new ArrayBlockingQueue<ImageSave>(50);
		if(uploadImage.size()>0){
			for (int i = 0; i < uploadImage.size(); i++) {
				ImageSave imageSave = new ImageSave(this,uploadImage.get(i));
				try {
					arrayBlockingQueue.put(imageSave);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ExecutorService executorService = Executors.newCachedThreadPool();
			ImageSaveWork imageSaveWork = new ImageSaveWork(arrayBlockingQueue, executorService, "takeout");
			imageSaveWork.setResult(new Result() {
				
				@Override
				public void result(JSONArray jsonArray) {
					new MyAsyncThreadPic(RegulationTakeout.this, new SetupSave(jsonArray)).execute();
			}
			});
			executorService.execute(imageSaveWork);
		}else{
			new MyAsyncThreadPic(RegulationTakeout.this, new SetupSave(new JSONArray())).execute();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.regulation_btn_add_notice:
			// A new notice item is added only when isEmptyView returns false.
			if(!noticeToUsersVie.isEmptyView()){
				noticeToUsersVie.addItem();
			}
			break;
		case R.id.regulation_layout_rbtn_all:
			if(unchecked.equals(v.getTag())){
				((ImageView) v).setImageResource(R.drawable.regulation_radiobutton_selected);
				v.setTag(checked);
				disconut_RadioButton02.setImageResource(R.drawable.regulation_radiobutton_normal);
				disconut_RadioButton02.setTag(unchecked);
				discountTimeType = 0;
				openTime=false;
			}
			break;
			case R.id.regulation_layout_rbtn_time:
				if(unchecked.equals(v.getTag())){
					((ImageView) v).setImageResource(R.drawable.regulation_radiobutton_selected);
					v.setTag(checked);
					disconut_RadioButton01.setImageResource(R.drawable.regulation_radiobutton_normal);
					disconut_RadioButton01.setTag(unchecked);
					openTime=true;
					discountTimeType=1;
				}
				break;
			case R.id.regulation_layout_tv_open_time_tip:
				disconut_RadioButton01.performClick();
				break;
		}
	}

	Cursor cursor = null;
	Dialog dialog = null;

	/**
	 * Adds the returned picture when the result is OK. For the gallery it resolves the content URI
	 * to a file path through the DATA column and accepts only paths ending in jpeg, jpg, gif, bmp
	 * or png; endsWith is case-sensitive, so "photo.JPG" goes to alert(). For the camera it uses
	 * the path getPic stored. Exceptions in the gallery branch are swallowed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (FILE_RESULT_CODE_MEDIA == requestCode) {
					try {
						// 相册选择
						Uri uri = data.getData();
						String[] projection = { MediaStore.Images.Media.DATA };
						// managedQuery ties the cursor's lifetime to the activity.
						cursor = managedQuery(uri, projection, null, null, null);
						if (null != cursor) {
							int colunm_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							final String imagePath = cursor.getString(colunm_index);
							if (imagePath != null && (imagePath.endsWith("jpeg") || imagePath.endsWith("jpg") || 
									imagePath.endsWith("gif") || imagePath.endsWith("bmp") || imagePath.endsWith("png"))) {
								if (picAdapter.getPicPath().size() < 5) {
									addImage(imagePath);
								} else {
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
			// The camera intent writes to the file getPic prepared, so the imagePath field already
			// names the photo; the local imagePath above does not apply here.
			if (FILE_RESULT_CODE_SDCARD == requestCode ) {
				if (picAdapter.getPicPath().size() < 5) {
					addImage(imagePath);
				} else {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.alert_38));
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Measures the picture on a worker thread. Anything over 5 * 1024 * 1024 = 5,242,880 bytes, as
	 * reported by BitMapUnit, triggers an alert on the UI thread. Otherwise the size is stored and
	 * the entry is handed to the activity handler, which adds it to the adapter on the main
	 * thread.
	 */
	public void addImage(final String path){
		final EntityImageInfo entityImageInfo=new EntityImageInfo();
		entityImageInfo.data=path;
	     new Thread(new Runnable() {
			    @Override
				public void run() {
					int size=BitMapUnit.getBitmapsizeByPath(path);
					if(size>5*1024*1024){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.str_public_maxSize));
							}
						});
					
					}else{
						entityImageInfo.size=size;
						Message msg= handler.obtainMessage();
						msg.obj=entityImageInfo;
						handler.sendMessage(msg);
						
					}
				}
			}).start();
	}
	/**
	 * Shows the invalid-image message; the dialog is kept in a field so its button can dismiss it.
	 */
	private void alert() {
		dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(
				this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.invalid_image));
		customDialog.setPositiveButton(R.string.confirm,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}
	
	/**
	 * Each call creates a new adapter over the same picPath list and attaches it to the grid.
	 */
	public void setPicAdapter(){
		if(picPath!=null){
		picAdapter=new TakeoutSetPicAdapter(picPath, this);
		gridView.setAdapter(picAdapter);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	String imagePath;
	/**
	 * Prepares a file path and starts the system camera writing there. The external storage
	 * directory is used when Util_File reports an SD card, with any "/data/data" part rewritten to
	 * "/sdcard/Android/data"; otherwise the image loader's per-app cache directory is used.
	 * Without mounted storage only an alert is shown.
	 */
	public void getPic(){
		
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				String localTempImgDir = "";
				if (Util_File.isSDCardExit()) {
					localTempImgDir = Environment
							.getExternalStorageDirectory()
							+ "/york_it/project/os/";
					if (localTempImgDir.contains("/data/data")) {
						localTempImgDir = localTempImgDir.replace("/data/data",
								"/sdcard/Android/data");
					}

				} else {
					localTempImgDir = StorageUtils.getIndividualCacheDirectory(
							UIApplication.getInstance()).getAbsolutePath()
							+ "/imageCache/";
				}
				File dir = new File(localTempImgDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 设置action为"android.media.action.IMAGE_CAPTURE"
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 设置系统相机拍摄照片完成后图片文件的存放地址
				imagePath = dir + "/" + sdf.format(new Date()) + ".jpg";
				File f=new File(imagePath);
				 // Deleting and then creating the file leaves an empty file at exactly the path
				 // later handed to the camera through EXTRA_OUTPUT.
				 f.delete();
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}
				Uri u = Uri.fromFile(f);//u即最终要的Uri  
				
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// If no app can handle the intent, the ActivityNotFoundException is swallowed and
				// nothing visible happens.
				startActivityForResult(intent, FILE_RESULT_CODE_SDCARD);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.can_not_save_image));
		}
	}

	
	/**
	 * Bottom-style menu offering camera, gallery or cancel; each button first closes the menu.
	 */
	public void selectPicDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.takeout_set_selecte_pic, null);
		Button btn_camera = (Button) view.findViewById(R.id.button1);
		Button btn_localPic = (Button) view.findViewById(R.id.button2);
		Button btn_cancle = (Button) view.findViewById(R.id.button3);
		final Dialog customDialog = new Dialog(this, R.style.addQueueMenuDialog);
		customDialog.setContentView(view);
		customDialog.show();
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				// 拍照
				getPic();
			}
		});
		
		btn_localPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				Intent absi = new Intent();
	   			absi.setType("image/*");
	   			absi.setAction("android.intent.action.GET_CONTENT");
	   			startActivityForResult(absi, FILE_RESULT_CODE_MEDIA);
				
			}
		});
		
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
			}
		});

	}
	
	
    /**
     * Any key press clears the static save response before normal key handling, for the same
     * reason as the cancel button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       try {
			if (MyAsyncThreadPic.RESPONDING != null && !MyAsyncThreadPic.RESPONDING.equals("null")
						|| MyAsyncThreadPic.RESPONDING.length() > 0) {
					MyAsyncThreadPic.RESPONDING = null;
			}
		} catch (Exception e) {
		}
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Keeps the start no later than the end. Each watcher saves the old text in the view's tag in
	 * beforeTextChanged and, after the change, compares the two fields. For example, start 10:00
	 * against end 09:00 on the same day gives 1, so an alert is shown and the start text is
	 * restored. If either text fails to parse, such as an empty field, the result is 0 and the
	 * edit stays.
	 */
	public void compareTextView(final TextView startText1,final TextView endText2,final String foramtStr) {
		startText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				startText1.setTag(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String date2 = endText2.getText().toString();
				int i = compare_date(date1, date2,foramtStr);
				switch (i) {
				case 1:
					AlertMeseage
							.showSure(getSupportFragmentManager(),
									getString(R.string.invaid_input));
					// Restoring the text fires the watcher again, but the restored value is no
					// later than the end, so the revert happens only once.
					startText1.setText((String) startText1.getTag());
					break;
				}
			}
		});

		endText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				endText2.setTag(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				String date1 = s.toString();
				String date2 = startText1.getText().toString();
				int i = compare_date(date1, date2,foramtStr);
				switch (i) {
				// Here the end is compared first, so -1 means the end is earlier than the start.
				case -1:
					AlertMeseage
							.showSure(getSupportFragmentManager(),
									getString(R.string.invaid_input));
					endText2.setText((String) endText2.getTag());
					break;
				}
			}
		});

	} 
	// 如果DATE1 大于 DATE2 返回 1
	public int compare_date(String DATE1, String DATE2,String formatStr) {
		int i = 0;
		DateFormat df = new SimpleDateFormat(formatStr);
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
	/**
	 * 设置时间信息
	 */
	public synchronized void addTime1(BookingTime bookingTime) {
		Time1 time1 = new Time1(RegulationTakeout.this,
				regulation_lint_takeaway);
		if (null != bookingTime) {
			time1.setValue(bookingTime);
		}else{
			BookingTime booking= new BookingTime();
			time1.setValue(booking);
		}
		time1.setDeleteWidget(new Time1.DeleteWidget() {

			@Override
			public void delete(Time1 t) {
				if (null != timesList) {
					timesList.remove(t);
					
				}
				takeout_time_tv.setText(String.format(getString(R.string.common_time_for_takeout) + " ( %d )",
						regulation_lint_takeaway.getChildCount()));
			}
		});
		timesList.add(time1);
	}
	/**
	 * 设置 配送费
	 * @param mTuple
	 */
	public void addShipment(MobleThreeTuple<Double, Double, Double> mTuple) {
		Shipment shipment = new Shipment(instance, caffree_content);
		if (null != mTuple) {
			shipment.setValue(mTuple);
		}
		shipment.setDeleteWidget(new Shipment.DeleteWidget() {
			@Override
			public void delete(Shipment shipment) {
				if (null != shipList) {
					shipList.remove(shipment);
					isChange = true;
				}
			}
		});
		if (shipList == null) {
			shipList = new ArrayList<Shipment>();
		}
		shipList.add(shipment);
	}
	
	// 去掉开头的小数点
	class MyTextWatcher implements TextWatcher {
		EditText et;

		public MyTextWatcher(EditText et) {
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
			handler.sendEmptyMessage(0);

		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				StringBuffer buffer = new StringBuffer(et.getText().toString()
						.trim());

				int pos = buffer.indexOf(".");
				if (pos == 0) {
					buffer = buffer.delete(0, 1);
					et.setText(buffer.toString());
				}
			};
		};
	}
	
	//限制小数位数，并利用handler来控制不能以小数点开始
	class MyLengthFilter implements InputFilter {
		EditText et;

		private MyLengthFilter(EditText et) {
			this.et = et;

		}

		@Override
		public CharSequence filter(final CharSequence source, int start,
				int end, final Spanned dest, int dstart, int dend) {
			if (!TextUtils.isEmpty(source)) {

				// Uses this filter's own handler, which strips a leading point after the insert is
				// applied.
				handler.sendEmptyMessage(0);

				String contentString = dest.toString();
				String[] splitArray = contentString.split("\\.");
				if (splitArray.length > 1 && dstart > contentString.indexOf(".")) {
					String dotValue = splitArray[1];
					// 包含小数点，小数位数
					int decLen = 2;

					int diff = dotValue.length() + 1 - decLen;
					if (diff > 0) {
						return source.subSequence(start, Math.max(start, end - diff));
					}
				}
			}
			return null;
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				StringBuffer buffer = new StringBuffer(et.getText().toString()
						.trim());

				int pos = buffer.indexOf(".");
				if (pos == 0) {
					buffer = buffer.delete(0, 1);
					et.setText(buffer.toString());
				}
			};
		};
	}
	/**
	 * 限制折扣的输入长度
	 */
	class EditTextWatcher implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_discount.getSelectionStart();
			editEnd = et_discount.getSelectionEnd();
			if (temp.length() > 6) {
				AlertMeseage
						.showSure(getSupportFragmentManager(),
								getString(R.string.discount_accuracy_limited_4_bit));
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_discount.setText(s);
				et_discount.setSelection(tempSelection);
			}
		}
	}

	/**
	 * Set by the edit listeners and checked by the cancel button before it asks to discard
	 * changes.
	 */
	public boolean isChange=false;
	/**
	 * Shared change tracker that getData attaches to many fields after they are filled.
	 */
	public TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			isChange=true;	
		}
	};
	
	/**
	 * Second DataInterface for MyAsyncThreadPic. setData builds the save body from the current
	 * views and posts it, keeping the reply in the static MyAsyncThreadPic.RESPONDING. getData
	 * closes the progress dialog, shows the reply's message and closes the screen on status 200.
	 */
	class SetupSave implements DataInterface{
		
		private JSONArray jsonArray;
		
		public SetupSave(JSONArray jsonArray) {
			this.jsonArray=jsonArray;
		}

		@Override
		public void setData() {
			
			JSONObject mainObj = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("isOpen", isOpen);
				jsonObject.put("discountSwitch", discountSwitch);
				// Minimum order, fee, range and day values are sent as the typed strings, not as
				// numbers.
				jsonObject.put("minConsumption", et_minConsumption.getText().toString());
				String carryDaysStr = et_need_day.getText().toString();
				String costUpperStr = et_cost_upper.getText().toString();
				String carryfeeUpperStr = et_caffree_upper.getText().toString();
				String costLowStr = et_cost_low.getText().toString();
				String carryfeeLowStr = et_caffree_low.getText().toString();
				String defaultCarryfee = et_default_caffree_low.getText()
						.toString();

				JSONObject carryfeeObj = new JSONObject();
				JSONObject openInterval = new JSONObject();
				JSONArray closedInterval = new JSONArray();
				JSONObject upper = new JSONObject();
				JSONObject lower = new JSONObject();

				// Each fee-tier row contributes its own JSON through getJsonObject, in row order.
				for (int i = 0; i < shipList.size(); i++) {
					Shipment ship = shipList.get(i);
					closedInterval.put(ship.getJsonObject());
				}
				// 必须满足，包含等于
				upper.put("cost", costUpperStr);
				upper.put("carryfee", carryfeeUpperStr);
				upper.put("equal", cb_upper.isChecked() ? 1 : 0);// 必须满足，包含等于

				lower.put("cost", costLowStr);
				lower.put("carryfee", carryfeeLowStr);
				lower.put("equal", cb_low.isChecked() ? 1 : 0);// 必须满足，包含等于

				openInterval.put("upper", upper);
				openInterval.put("lower", lower);

				carryfeeObj.put("defaultCarryfee", defaultCarryfee);
				carryfeeObj.put("openInterval", openInterval);
				carryfeeObj.put("closedInterval", closedInterval);

				jsonObject.put("carryfee", carryfeeObj);
				// Sends the parsed field value: what the confirm check parsed when the switch is
				// on, otherwise the loaded value.
				jsonObject.put("discount", discount);
				jsonObject.put("carryRange", et_carryRange.getText().toString());
				jsonObject.put("discountTimeType", discountTimeType);

				jsonObject.put("instruction", noticeToUsersVie.getNoticeList());	
				// 设置折扣时间
				if(openTime){
					JSONObject obj = new JSONObject();
					obj.put("start", discountTime_start);
					obj.put("end", discountTime_end);
					jsonObject.put("discountTime", obj);
				}else{
					JSONObject obj = new JSONObject();
					jsonObject.put("discountTime", obj);
				}
				JSONArray takeoutBusinessTime = new JSONArray();
				Time1 time1 = null;
				for (int k = 0; k < timesList.size(); k++) {
					time1 = timesList.get(k);
					JSONObject o = time1.getJsonObj();
					takeoutBusinessTime.put(o);
				}
				jsonObject.put("takeoutTime", takeoutBusinessTime);
				jsonObject.put("carryDays", carryDaysStr);
				// takeout图片
				for (int k = 0; k < picAdapter.getPicPath().size(); k++) {
					JSONObject object=new JSONObject();
					EntityImageInfo entityImage=picAdapter.getPicPath().get(k);
					if(TextUtils.isEmpty(entityImage.data)){
						object.put("url", entityImage.url);
						jsonArray.put(object);
					}
				}
				jsonObject.put("picture", jsonArray);
				// The settings object is wrapped under the key body before posting.
				mainObj.put("body", jsonObject);
				MyAsyncThreadPic.RESPONDING = new Util_HttpClient().getPostResult("https://api.example/2.3/takeout/saveDeliverySetting",mainObj);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void getData() {
			
			// The progress dialog closes before the reply is read, whatever the outcome.
			dismissDialog();
			int status = -1;
			try {
				// The condition and any parse failure are absorbed by the catch, leaving status at
				// -1.
				if ((MyAsyncThreadPic.RESPONDING != null && !MyAsyncThreadPic.RESPONDING
						.equals(null))
						|| (!MyAsyncThreadPic.RESPONDING.equals("null") || MyAsyncThreadPic.RESPONDING
								.length() > 0)) {
					MyResponse myResponse = MyResponse
							.getResponse(new JSONObject(
									MyAsyncThreadPic.RESPONDING));
					if (!TextUtils.isEmpty(myResponse.getDesc())) {
						AlertMeseage.showSure(getSupportFragmentManager(), myResponse.getDesc());
					}
					status = myResponse.getStatus();
					// A 200 status closes the screen; the check below closes it again on the same
					// status.
					if (myResponse.getStatus() == 200) {
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For any other status the raw reply is parsed again and its alertMsg is shown; any
			// failure here is swallowed silently.
			try {
				if (200 == status) {
					finish();
				} else {
					JSONObject obj = new JSONObject(
							MyAsyncThreadPic.RESPONDING);
					String msg = obj.getString("alertMsg");
					AlertMeseage.showSure(getSupportFragmentManager(), msg);						
				}
			}catch(Exception e){
				
			}
		}
		
	}
}
