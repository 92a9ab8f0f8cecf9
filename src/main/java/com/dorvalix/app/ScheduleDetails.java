/*
 * Shows one booking order and lets staff confirm, cancel or mark it as arrived, or edit its meal
 * time, party size and seats, posting each change to a remote service. The order comes either
 * serialized in the launching intent (initialized) or, when an "orderId" extra is present, fetched
 * by RefreshPage. setDefault renders the shared `information` object into the views, and
 * setOrderStatusInfo picks the visible actions by status. Edits are staged in date, peopleNum and
 * curList, with the TAG_EDITID flags recording which fields changed. orderUpdateThread or
 * orderStatusThread then posts them through MyAsyncThread: setData stores the reply in the static
 * MyAsyncThread.RESPONDING and getData parses it back into the UI.
 */
package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.interfaces.Statusable;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.app.widget.SysNotifyWindows;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesInfo_PackageList;
import com.dorvalix.model.DishesList;
import com.dorvalix.model.ModelUtil;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.DateUtil;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 */
@SuppressLint("SimpleDateFormat")
public class ScheduleDetails extends BaseActivity implements View.OnClickListener, Statusable {
    /**
     * Ids for showDialog and onCreateDialog. Picking a date in the DATE_DIALOG opens the
     * TIME_DIALOG, so one tap on the date button edits both parts of the meal time.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;

    /**
     * Extra key under which a TAG_UPDATE_PAGE broadcast carries the updated DinnerAndTakeoutInfo
     * that broadcastReceiver reads.
     */
    public static final String TAG_UPDATED_ID = "tag_updated_id_schedule_details";

    /**
     * The only action the receiver registered in onCreate listens for.
     */
    public static final String TAG_UPDATE_PAGE = "tag_update_page_schedule_details";
    /**
     * Rows hidden or shown by getWidget and setDefault: the remark row is shown only when the
     * order has a remark, and the seat and dishes-header rows are hidden when the page is built.
     */
    private RelativeLayout dishes_rt,rt_remark,rt_seat;
    /**
     * Seat lists rebuilt by setDefault. arrayList holds the committed seats and is used to restore
     * curList on cancel-modify. curList is the working copy that is measured for capacity and sent
     * as "seats". gList is read by getDinnerTable at the same index as curList, so it must be at
     * least as long as curList when seat edits are sent.
     */
    public ArrayList<DiningTableInfo> arrayList;
    public ArrayList<DiningTableInfo> curList;
    public ArrayList<DiningTableInfo> gList;

    private TitleBar titleBar;
    private LinearLayout layout_dishes,layout_dishes_lt;
    /**
     * The order being shown. It is replaced by the broadcast and by RefreshPage, and updateData,
     * the thread classes and the edit handlers change it in place.
     */
    private DinnerAndTakeoutInfo information;
    private LinearLayout layout_bottom_btns, layout_modify, layout_order, layout_container_history;
    private RelativeLayout layout_vip;
    private TextView tv_guestName, tv_statusHistory, tv_statusNew, tv_remark, tv_vipName,layout_cause;
    private ImageView img_peopleNum, img_date, img_seat;
    private TextView btn_confirm_order, btn_cancel_order, btn_guestSign, btn_abolish;
    private Button btn_modify, btn_confirm_modify, btn_cancel_modify, btn_phoneNum, btn_date, btn_order_time,btn_peopleNum, btn_seat;
    public PopupWindow window;
    /**
     * Cancel message typed in the cancel dialogs and sent as "message" by orderStatusThread;
     * initialized resets it to an empty string.
     */
    public String lam = "";
    /**
     * statusValue is the target status sent by orderStatusThread: 1 on confirm, 2 on cancel or
     * abolish, 3 on sign. peopleNum is the staged party size. maxCapacity is the sum of the seats'
     * getMaxCapacity, summed in setDefault and used as the base of the capacity check.
     */
    public int statusValue, peopleNum = 0, maxCapacity;
    /**
     * Staged meal time in the "yyyy-MM-dd HH:mm" form of df. The time picker writes it, and both
     * request threads send it as "mealTimes".
     */
    public String date = "";
    /**
     * Status the order had before the current action. setOrderStatusInfo sets it, the sign action
     * overrides it to 1, and both request threads send it.
     */
    public int oldStatusValue;
    public int position;
    /**
     * Edit flags: 01 is set when the meal time changes, 02 when the party size changes, and 03
     * marks changed seats. getEditId turns them into the ids 1, 2, 3, and 03 also switches
     * getDinnerTable to take area ids from gList.
     */
    public boolean TAG_EDITID_01, TAG_EDITID_02, TAG_EDITID_03;
    private boolean reSelectedDin = false;
    /**
     * MIME type of the launching intent. When it equals SysNotifyWindows.OUT_APP, leaving the page
     * or completing a status change starts HomeActivity first.
     */
    private String WhereFromType = null;
    private boolean isUpdateList = false;
    /**
     * df reads and writes the staged date. format1 produces the button text with a locale weekday.
     * mCalendar holds the value the date and time pickers start from and write into.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd EE HH:mm");
    Calendar mCalendar = Calendar.getInstance();
    
    /**
     * Replaces the stored intent so later getIntent calls see the new extras. The page is not
     * reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
    
    //广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Only a TAG_UPDATE_PAGE broadcast yields an order. For any other action orderInfo stays
        // null and the broadcast is ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DinnerAndTakeoutInfo orderInfo = null;
            if (TAG_UPDATE_PAGE.equals(action)) {
                orderInfo = (DinnerAndTakeoutInfo) intent.getSerializableExtra(TAG_UPDATED_ID);
            }
            // The new order is applied only while the activity is not finishing and only if its id
            // matches the shown order. The whole page is then re-rendered through setDefault.
            if (!isFinishing() && orderInfo != null && information.getOrderId() == orderInfo.getOrderId()) {
                information = orderInfo;
                setDefault();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 请求无标题 窗口
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.schedule_details_layout);

        // An "orderId" extra means the order must be fetched. RefreshPage runs in the background
        // and renders it in onPostExecute. Without the extra, initialized reads the full order
        // from the intent at once.
        String uri = getIntent().getStringExtra("orderId");
        if (uri != null) {
            WhereFromType = getIntent().getType();
            new RefreshPage().execute(uri);
        } else {           
            initialized();
        }
        // Runs on both paths. On the fetch path information is still null here, so getWidget skips
        // setDefault. onPostExecute is posted to this same UI thread and so cannot run before the
        // views are bound.
        getWidget();            
        IntentFilter filter = new IntentFilter(TAG_UPDATE_PAGE);

        // Registered for the activity's whole life and paired with the unregister in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();        
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key event. Repeats and every other key fall through, and
        // false is returned in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the launch type is SysNotifyWindows.OUT_APP, HomeActivity is started before
            // finishing so the user lands inside the app rather than outside it.
            if (!TextUtils.isEmpty(WhereFromType) && SysNotifyWindows.OUT_APP.equals(WhereFromType)) {
                Intent mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), HomeActivity.class);
                startActivity(mIntent);
            }
            finish();
            return false;
        }
        return false;
    }
    
    /**
     * Binds every view and listener once. It then seeds mCalendar from the staged date and renders
     * the order if it is already loaded. onCreate calls it after either loading path has started.
     */
    public void getWidget() {
        layout_dishes = (LinearLayout) findViewById(R.id.sd_layout_dishes);
        layout_dishes_lt = (LinearLayout) findViewById(R.id.sd_layout_dishes_lt);

        layout_bottom_btns = (LinearLayout) findViewById(R.id.sd_layout_bottom);
        layout_modify = (LinearLayout) findViewById(R.id.sd_layout_modify);
        layout_order = (LinearLayout) findViewById(R.id.sd_layout_order);
        layout_cause = (TextView)findViewById(R.id.booking_cancel_reason);
        layout_vip = (RelativeLayout) findViewById(R.id.sd_layout_vip);
        rt_remark = (RelativeLayout)findViewById(R.id.sd_rt_remark);
        dishes_rt = (RelativeLayout)findViewById(R.id.takeout_details_dishes_rt);
        rt_seat = (RelativeLayout)findViewById(R.id.sd_rt_seat);
        // The dishes header row and the seat row start hidden.
        dishes_rt.setVisibility(View.GONE);
        rt_seat.setVisibility(View.GONE);

        // Tapping the cancel-reason label opens the read-only reason dialog built by
        // createCancelReasonDialog.
        layout_cause.setOnClickListener(this);
        titleBar = (TitleBar) findViewById(R.id.sd_titleBar);
        titleBar.setTitle(R.string.bar_title05);
        titleBar.setVisibility(View.GONE, titleBar.btn_right);
        // The left title button is restyled as a plain "back" text button, and the right one is
        // hidden.
        titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
        titleBar.setButtonText(getString(R.string.back), titleBar.btn_left);
        
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            @Override
            public void onClick() {
                // Same exit path as the back key, but it also asks HomeActivity to open its
                // "booking" tab and reports RESULT_OK to the caller.
                if (!TextUtils.isEmpty(WhereFromType) && SysNotifyWindows.OUT_APP.equals(WhereFromType)) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("specified_first_opened_tag_name", "booking");
                    mIntent.setClass(getApplicationContext(), HomeActivity.class);
                    startActivity(mIntent);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_guestName = (TextView) findViewById(R.id.sd_tv_name);
        tv_statusHistory = (TextView) findViewById(R.id.sd_tv_statusHistory);
        layout_container_history = (LinearLayout) findViewById(R.id.id_layout_container);
        tv_statusNew = (TextView) findViewById(R.id.sd_tv_statusNew);
        tv_remark = (TextView) findViewById(R.id.sd_tv_remark);
        tv_vipName = (TextView) findViewById(R.id.sd_tv_vip);
        img_peopleNum = (ImageView) findViewById(R.id.sd_img_peopleNum);
        img_date = (ImageView) findViewById(R.id.sd_img_date);
        img_seat = (ImageView) findViewById(R.id.sd_img_seat);
        btn_confirm_order = (TextView) findViewById(R.id.sd_btn_confirm_order);
        btn_cancel_order = (TextView) findViewById(R.id.sd_btn_cancel_order);
        // The four bottom action labels are drawn in fake bold through their Paint.
        btn_confirm_order.getPaint().setFakeBoldText(true);
        btn_cancel_order.getPaint().setFakeBoldText(true);
        btn_modify = (Button) findViewById(R.id.sd_btn_modify);
        btn_confirm_modify = (Button) findViewById(R.id.sd_btn_confirm_modify);
        btn_cancel_modify = (Button) findViewById(R.id.sd_btn_cancel_modify);
        btn_phoneNum = (Button) findViewById(R.id.sd_btn_phoneNum);
        btn_date = (Button) findViewById(R.id.sd_btn_date);
        btn_order_time = (Button) findViewById(R.id.td_btn_order_time);
        btn_peopleNum = (Button) findViewById(R.id.sd_btn_peopleNum);
        btn_seat = (Button) findViewById(R.id.sd_btn_seat);
        btn_guestSign = (TextView) findViewById(R.id.sd_btn_sign);
        btn_abolish = (TextView) findViewById(R.id.sd_btn_abolish);
        btn_guestSign.getPaint().setFakeBoldText(true);
        btn_abolish.getPaint().setFakeBoldText(true);
        btn_confirm_order.setOnClickListener(this);
        btn_cancel_order.setOnClickListener(this);
        btn_modify.setOnClickListener(this);
        btn_confirm_modify.setOnClickListener(this);
        btn_cancel_modify.setOnClickListener(this);
        btn_phoneNum.setOnClickListener(this);
        btn_date.setOnClickListener(this);
        btn_peopleNum.setOnClickListener(this);
        btn_seat.setOnClickListener(this);
        btn_guestSign.setOnClickListener(this);
        btn_abolish.setOnClickListener(this);
        // The whole status row opens the reason dialog too, but only while setOrderStatusInfo has
        // made the reason label visible.
        findViewById(R.id.booking_current_state_RelativeLayout).setOnClickListener(this);
        // The staged date is empty on the fetch path, and a failed parse is swallowed. In that
        // case mCalendar keeps the current time as the picker's starting value.
        try {
			Date date = df.parse(this.date);
			mCalendar.setTime(date);
		} catch (Exception e) {

		}
		// Only the intent path has an order at this point.
		if (null != information)
			setDefault();
    }
    
    /**
     * Re-renders everything from information: status and buttons, guest, remark, times, seats,
     * history and the dishes list with totals. It is called from getWidget, the broadcast,
     * RefreshPage and orderStatusThread, so it must clear whatever it rebuilds.
     */
    private void setDefault() {
        // Runs first so that oldStatusValue and the button states match the order before the
        // fields are filled.
        setOrderStatusInfo(information.getStatus());
        tv_statusNew.setText(information.getStatusString());
        setStatusColors(information.getStatus());
        tv_vipName.setText(information.getUserName());
        setHistoryLog(information.getLogList());
        // getSex adds nothing for sex code 0 or any unknown code.
        tv_guestName.setText(information.getGuestName() + " " + getSex(information.getGuestSex()));        
        // A null or empty remark hides the remark row and shows the "not have" text.
        if (null != information.getRemark() && information.getRemark().length() > 0) {
            tv_remark.setText(information.getRemark());
            rt_remark.setVisibility(View.VISIBLE);
        } else {
            tv_remark.setText(getString(R.string.not_have));
            rt_remark.setVisibility(View.GONE);
        }

        btn_phoneNum.setText(information.getGuestPhone());
        // The meal time and order date text come from DateUtil conversions of the raw strings.
        btn_date.setText(DateUtil.convertToDate(information.getMealTimes()));
        btn_order_time.setText(DateUtil.convertToDate2(information.getOrderDate()));
        btn_peopleNum.setText(information.getPeopleNum() + getString(R.string.guy));
        // Fresh lists on every call. arrayList and curList hold the same DiningTableInfo objects,
        // so a change made to an element through curList is also seen through arrayList. Only list
        // membership is independent.
        arrayList = new ArrayList<DiningTableInfo>();
        curList = new ArrayList<DiningTableInfo>();
        gList = new ArrayList<DiningTableInfo>();
        for (DiningTableInfo info : information.getSeatsList()) {
            arrayList.add(info);
            curList.add(info);
        }

        // Seats with a null max capacity are skipped. Any other value is parsed with
        // Integer.valueOf, so a non-numeric string throws NumberFormatException.
        for (DiningTableInfo info : curList) {
            if(info.getMaxCapacity()!=null){
                maxCapacity += Integer.valueOf(info.getMaxCapacity());                
            }            
        }

        // Joins "area/seat" pairs with " , " placed only between entries. For example, seats A/1
        // and B/2 give "A/1 , B/2". No seats give an empty string, which shows the "undetermined"
        // text.
        String strSeat = "";
        for (int i = 0; i < arrayList.size(); i++) {            
            if(i==arrayList.size()-1){
                strSeat = strSeat + arrayList.get(i).getSeatsAreaName()+"/"+arrayList.get(i).getSeatsName();
            }else{
                strSeat = strSeat +arrayList.get(i).getSeatsAreaName()+"/"+arrayList.get(i).getSeatsName()+ " , ";
            }                                              
        }
        if (strSeat.equals("")) {
            btn_seat.setText(R.string.undetermined);
        } else {
            btn_seat.setText(strSeat);
        }
        if (information.getUserName().length() > 0) {
            layout_vip.setVisibility(View.GONE);
        } else {
            layout_vip.setVisibility(View.GONE);
        }

        // Both containers are emptied first so that re-rendering never duplicates rows.
        // layout_dishes gets the summary header and layout_dishes_lt gets one row per dish.
        ArrayList<DishesList> dishesLists = information.getDishesListItem();
        layout_dishes.removeAllViews();
        layout_dishes_lt.removeAllViews();
        
        // Totals across all dishes. Quantity counts every dish, while money adds price × quantity
        // only where originalPriceType is 0. For example, 2 × "12.5" plus 1 dish of another price
        // type gives 3 items and ¥25.
        float totalMoneyNum = 0.0f;
        int totalQuantityNum = 0;
        for (DishesList dishesInfo : dishesLists) {
        	
        	// isPackage 0 is a single dish. Any other value is a set meal, whose row also lists
        	// the chosen items of each group.
        	if (dishesInfo.getIsPackage() == 0) {
                View view = LayoutInflater.from(ScheduleDetails.this).inflate(R.layout.list_item_dishes_already, null);
                TextView tv_info01 = (TextView)view.findViewById(R.id.list_da_tv_info01);
                LinearLayout layoutRemark =  (LinearLayout)view.findViewById(R.id.id_layout_container1);
                TextView tv_info02 = (TextView)view.findViewById(R.id.list_da_tv_info02);
                tv_info02.getPaint().setFakeBoldText(true);
                TextView tv_remark = (TextView)view.findViewById(R.id.td_tv_remark);
                TextView tv_quantity = (TextView)view.findViewById(R.id.list_da_tv_quantity);
                
                // A non-empty current style is appended in parentheses after the dish name.
                if (!TextUtils.isEmpty(dishesInfo.getCurrentStyle())) {
                    tv_info01.setText(dishesInfo.getDishesName() + " (" + dishesInfo.getCurrentStyle() + ")");
                } else {
                    tv_info01.setText(dishesInfo.getDishesName());
                }
                tv_quantity.setText(dishesInfo.getQuantity() +"份");
                totalQuantityNum += dishesInfo.getQuantity();                
                if (0 == dishesInfo.getOriginalPriceType()) {
                	// currentPrice is a string parsed with Float.valueOf, so a non-numeric price
                	// throws here and stops the rendering.
                	totalMoneyNum += dishesInfo.getQuantity() * Float.valueOf(dishesInfo.getCurrentPrice());
                }
                if (0 == dishesInfo.getOriginalPriceType()) {
                	// Price type 0 shows the price with trailing zeros and dot removed by
                	// subZeroAndDot. Other types show their description text instead of a price.
                	tv_info02.setText("￥"+String_Util.subZeroAndDot(Float.valueOf(dishesInfo.getCurrentPrice()) + ""));
                } else {
                	tv_info02.setText(dishesInfo.getOriginalPriceTypeDesc());
                }
                
            	// getRemark must not be null, because trim is called on it directly. A blank
            	// remark hides the whole remark block of the row.
            	if (TextUtils.isEmpty(dishesInfo.getRemark().trim())) {
            		layoutRemark.setVisibility(View.GONE);
					tv_remark.setText(getString(R.string.not_have));
					tv_remark.setVisibility(View.GONE);
					view.findViewById(R.id.td_tv_remark_title).setVisibility(View.GONE);
				} else {
					layoutRemark.setVisibility(View.VISIBLE);
					tv_remark.setText(dishesInfo.getRemark());
					view.findViewById(R.id.td_tv_remark_title).setVisibility(View.VISIBLE);
				}

				layout_dishes_lt.addView(view);

            } else {
                //套餐
                ArrayList<DishesInfo_PackageList> dishesInfos;
                // Set-meal rows use their own layout, whose remark container has a different id
                // from the single-dish layout.
                View view = LayoutInflater.from(ScheduleDetails.this).inflate(R.layout.list_item_dishes_setmeal, null);
                TextView tv_info01 = (TextView)view.findViewById(R.id.list_da_tv_info01);
                TextView tv_info02 = (TextView)view.findViewById(R.id.list_da_tv_info02);
                tv_info02.getPaint().setFakeBoldText(true);
                TextView tv_quantity = (TextView)view.findViewById(R.id.list_da_tv_quantity);
                TextView tv_remark = (TextView)view.findViewById(R.id.td_tv_remark);
                LinearLayout layoutRemark =  (LinearLayout)view.findViewById(R.id.id_layout_container);
                tv_info01.setText(dishesInfo.getDishesName());
                tv_quantity.setText(dishesInfo.getQuantity() +"份");
                totalQuantityNum += dishesInfo.getQuantity();
                
                if (0 == dishesInfo.getOriginalPriceType()) {
                	tv_info02.setText("￥"+String_Util.subZeroAndDot(Float.valueOf(dishesInfo.getCurrentPrice()) + ""));
                } else {
                	tv_info02.setText(dishesInfo.getOriginalPriceTypeDesc());
                }
                
                if (0 == dishesInfo.getOriginalPriceType()) {
                	totalMoneyNum += Float.valueOf(dishesInfo.getCurrentPrice()) * dishesInfo.getQuantity();
                }
                
            	if (TextUtils.isEmpty(dishesInfo.getRemark().trim())) {
            		layoutRemark.setVisibility(View.GONE);
					tv_remark.setText(getString(R.string.not_have));
					tv_remark.setVisibility(View.GONE);
					view.findViewById(R.id.td_tv_remark_title).setVisibility(View.GONE);
				} else {
					layoutRemark.setVisibility(View.VISIBLE);
					tv_remark.setText(dishesInfo.getRemark());
					view.findViewById(R.id.td_tv_remark_title).setVisibility(View.VISIBLE);
				}

                // Each package group becomes a vertical block: its title plus ":" (or an empty
                // line when the title is missing), then its checked items numbered from 1.
                // Numbering restarts per group and counts only checked items, so items a✓, b, c✓
                // give "1.a" and "2.c".
                LinearLayout ly_staple_food = (LinearLayout)view.findViewById(R.id.staple_food);
                dishesInfos = dishesInfo.getDishesInfo_PackageLists();
                for (int j = 0; j < dishesInfos.size(); j++) {
                	LinearLayout layout = new LinearLayout(this);
                	layout.setOrientation(LinearLayout.VERTICAL);
                	TextView tv_tmp = new TextView(this);
                	tv_tmp.setTextColor(getResources().getColor(R.color.color_01));
                	tv_tmp.setTextSize(16f);
                	if (dishesInfos.get(j).getTitle() != null && !dishesInfos.get(j).getTitle().equals("")) {
                		tv_tmp.setText(dishesInfos.get(j).getTitle() + ":");
                	} else {
                		tv_tmp.setText("");
                	}
                	layout.addView(tv_tmp);
                    int k = 1;
                	for (int i = 0; i < dishesInfos.get(j).getPackageList().size(); i++) {
                		if (dishesInfos.get(j).getPackageList().get(i).isChecked()) {
                			TextView tv_tmp1 = new TextView(this);
                			tv_tmp1.setTextColor(getResources().getColor(R.color.color_01));
                			tv_tmp1.setTextSize(15);
                			tv_tmp1.setText("    " + (k++) + "." + dishesInfos.get(j).getPackageList().get(i).getName());
                			layout.addView(tv_tmp1);
                		} 
                	}
                	
                	ly_staple_food.addView(layout);
                }
                layout_dishes_lt.addView(view);
            }
            
        }
        
        // The summary header, with the total count and total price, is inserted at index 0 of
        // layout_dishes so it sits above everything else in that container.
        View view = LayoutInflater.from(ScheduleDetails.this).inflate(R.layout.list_item_dishes_title, null);
        TextView tv_info01 = (TextView)view.findViewById(R.id.list_da_tv_info01);
        TextView tv_info02 = (TextView)view.findViewById(R.id.list_da_tv_info02);
        TextView tv_info03 = (TextView)view.findViewById(R.id.list_da_tv_info03);
        tv_info03.setVisibility(View.VISIBLE);
        tv_info02.getPaint().setFakeBoldText(true);
        tv_info01.setText(getString(R.string.in_all) + totalQuantityNum + "份");
        tv_info02.setText("￥" + String_Util.subZeroAndDot(totalMoneyNum + ""));
        
        layout_dishes.addView(view, 0);
    }

    /**
     * Sets the status label's text color from the order status.
     */
    private void setStatusColors(int Color) {			
		switch (Color) {
		case 0:	
			tv_statusNew.setTextColor(getResources().getColor(
					R.drawable.color_order_status_05));
			break;
		case 1:
			tv_statusNew.setTextColor(getResources().getColor(
					R.drawable.color_order_status_05));
			break;

		default:
			tv_statusNew.setTextColor(getResources().getColor(
					R.drawable.color_order_status_05));
			break;
		}
		
	}
   
    /**
     * Reads the order from the "DinnerAndTakeoutInfo" extra. The extra must be present, because
     * getPeopleNum is called on it at once. peopleNum and date are seeded from the order so an
     * unedited confirm sends the original values.
     */
    public void initialized() {
    	information = new DinnerAndTakeoutInfo();
        Intent gIntent = getIntent();
        information = (DinnerAndTakeoutInfo) gIntent.getSerializableExtra("DinnerAndTakeoutInfo");
        position = gIntent.getIntExtra("position", 0);
        WhereFromType = getIntent().getType();
        peopleNum = information.getPeopleNum();
        date = information.getMealTimes();
        // With a launch type set and a check value of 0, the list is marked for update.
        if (!TextUtils.isEmpty(WhereFromType)) {
            if (null != information && information.getCheck() == 0) {
                isUpdateList = true;
            }
        }
        // Starts with no cancel message and no edited fields.
        lam = "";
        TAG_EDITID_01 = false;
        TAG_EDITID_02 = false;
        TAG_EDITID_03 = false;
       
    }

    /**
     * Builds the two chained pickers. Activity caches a dialog per id after its first showDialog,
     * so the pickers start from the mCalendar values at the moment each was first created.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG:
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only the calendar date is written here. The staged date string and button
                    // change only after a time is picked, so backing out of the time picker leaves
                    // them as they were.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    showDialog(TIME_DIALOG);
                }
            };
            dialog = new DatePickerDialog(this, dateListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar
                    .get(Calendar.DAY_OF_MONTH));
            break;
            
        case TIME_DIALOG:
            TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {                
                    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendar.set(Calendar.MINUTE, minute);                
                    // The staged value uses df's "yyyy-MM-dd HH:mm" form for the request, while
                    // the button shows format1 with the weekday. TAG_EDITID_01 puts id 1 into the
                    // edit list.
                    date = df.format(mCalendar.getTime());
                    btn_date.setText(format1.format(mCalendar.getTime()));
                    TAG_EDITID_01 = true;
                }
            };
            // The final true selects the 24-hour clock.
            dialog = new TimePickerDialog(this, timeListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        }
        return dialog;
    }

    @Override
    public void onClick(final View v) {
        // A new dialog pair is created on every click. Only the cases that need a dialog fill and
        // show it.
        final Dialog dialog = new Dialog(this, R.style.AliDialog);
        final CustomDialog customDialog = new CustomDialog(this);
        switch (v.getId()) {
        case R.id.booking_cancel_reason:
        dialog.setContentView(customDialog);
        createCancelReasonDialog(dialog,customDialog);
            break;
        // Party size editor. The button text is stripped of "人" and offered for editing, with
        // numeric input only and at most 9 digits. EdNameWatcher then clamps entries to 1–500.
        case R.id.sd_btn_peopleNum:
            final EditText et_number = new EditText(this);
            String number = btn_peopleNum.getText().toString();
            if (number.contains("人")) {
                number = number.replace("人", "");
            }
            et_number.setText(number);
            et_number.setSelection(et_number.getText().toString().length());
            et_number.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_number.addTextChangedListener(new EdNameWatcher(et_number));
            et_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
            customDialog.setView(et_number);
            customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field shows alert_30 and keeps the dialog open. Nine digits always
                    // fit in an int (999,999,999 < 2,147,483,647), so Integer.valueOf cannot
                    // overflow here.
                    if (!TextUtils.isEmpty(et_number.getText())) {
                        btn_peopleNum.setText(et_number.getText().toString() + getString(R.string.guy));
                        peopleNum = Integer.valueOf(et_number.getText().toString());
                        dialog.dismiss();
                        TAG_EDITID_02 = true;                        
                    } else {
                        AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.alert_30));
                    }
                }
            });
            customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(customDialog);
            
            dialog.show();
            // After 200 ms, once the dialog is on screen, the soft keyboard is toggled for the
            // number field. The timer cancels itself after that single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    timer.cancel();
                }
            }, 200);
            
            break;
        case R.id.sd_btn_date:
            showDialog(DATE_DIALOG);
            break;
        // Enters edit mode: the modify bar replaces the bottom actions, and the date, party size
        // and seat fields become tappable with their indicator icons shown.
        case R.id.sd_btn_modify:
            layout_modify.setVisibility(View.VISIBLE);
            btn_modify.setVisibility(View.GONE);
            layout_bottom_btns.setVisibility(View.GONE);
            btn_date.setEnabled(true);
            btn_peopleNum.setEnabled(true);
            btn_seat.setEnabled(true);
            img_date.setVisibility(View.VISIBLE);
            img_peopleNum.setVisibility(View.VISIBLE);
            img_seat.setVisibility(View.VISIBLE);
            break;
        case R.id.sd_btn_confirm_modify:
            // The staged party size is written into the order before the check, so the request
            // threads read it from information.
            information.setPeopleNum(peopleNum);
            // When nothing was edited, edit mode is left without any request.
            if (!TAG_EDITID_01 && !TAG_EDITID_02 && !TAG_EDITID_03) {
                layout_bottom_btns.setVisibility(View.VISIBLE);
                layout_modify.setVisibility(View.GONE);
                btn_modify.setVisibility(View.VISIBLE);
                btn_date.setEnabled(false);
                btn_peopleNum.setEnabled(false);
                btn_seat.setEnabled(false);
                img_date.setVisibility(View.GONE);
                img_peopleNum.setVisibility(View.GONE);
                img_seat.setVisibility(View.GONE);
                return;
            }
            // Capacity check. The total is maxCapacity plus each non-zero getCapacity2 in curList.
            // When it is below peopleNum and at least one seat is assigned, a warning must be
            // confirmed before posting. For example, 8 seats' worth against 10 guests asks first.
            // With no seats assigned, the warning is skipped.
            try {
                int total = maxCapacity;
                for (DiningTableInfo info:curList) {
                    if(info.getCapacity2()!=0){
                        total +=info.getCapacity2();                
                    }                
                }
                if (total < peopleNum && curList.size() >0) {
                    customDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    customDialog.setTitle(R.string.alert_01);
                    customDialog.setMessage(R.string.dialog_message06);
                    customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MyAsyncThread(ScheduleDetails.this,
                                    new orderUpdateThread()).execute();
                            dialog.dismiss();
                        }
                    });
                    customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(customDialog);
                    dialog.show();
                } else {
                    new MyAsyncThread(this,
                            new orderUpdateThread()).execute();
                }    
            } catch (Exception e) {
                e.printStackTrace();
                AlertMeseage.showSure(getSupportFragmentManager(),getString(R.string.alert_07));
            }
                            
            break;
        // Leaves edit mode and discards staged edits. peopleNum, date and the two buttons are
        // restored from the order, and curList is refilled from arrayList. The seat label is
        // rebuilt from seat names only, joined with " , ".
        case R.id.sd_btn_cancel_modify:
            layout_modify.setVisibility(View.GONE);
            btn_modify.setVisibility(View.VISIBLE);
            layout_bottom_btns.setVisibility(View.VISIBLE);
            btn_date.setEnabled(false);
            btn_peopleNum.setEnabled(false);
            btn_seat.setEnabled(false);
            img_date.setVisibility(View.GONE);
            img_peopleNum.setVisibility(View.GONE);
            img_seat.setVisibility(View.GONE);
            peopleNum = information.getPeopleNum();
            date = information.getMealTimes();
            btn_date.setText(DateUtil.convertToDate(information.getMealTimes()));
            btn_peopleNum.setText(information.getPeopleNum() + "人");
            curList.clear();
            for (DiningTableInfo info : arrayList) {
                {
                    curList.add(info);
                }
            }
            String strSeat = "";
            for (int i = 0; i < arrayList.size(); i++) {
                if (i == arrayList.size() - 1) {
                    strSeat = strSeat + arrayList.get(i).getSeatsName();
                } else {
                    strSeat = strSeat + arrayList.get(i).getSeatsName() + " , ";
                }
            }
            btn_seat.setText(strSeat);
            break;            
        // Cancel: asks for an optional reason, then sends status 2 with that text as the message.
        // Editing is disabled at once, without waiting for the reply.
        case R.id.sd_btn_cancel_order:
            final EditText et_remark = new EditText(ScheduleDetails.this);
            // The reason field has a fixed width of 360 pixels.
            et_remark.setLayoutParams(new ViewGroup.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT));
            et_remark.setHint(R.string.edit_hint_01);
            customDialog.setView(et_remark);
            customDialog.setIcon(android.R.drawable.ic_dialog_alert);
            customDialog.setTitle(R.string.dialog_title09);
            customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    lam = et_remark.getText().toString();
                    statusValue = 2;            
                    new MyAsyncThread(ScheduleDetails.this, new orderStatusThread()).execute();
                    btn_date.setEnabled(false);
                    btn_peopleNum.setEnabled(false);
                    btn_seat.setEnabled(false);
                    img_date.setVisibility(View.GONE);
                    img_peopleNum.setVisibility(View.GONE);
                    img_seat.setVisibility(View.GONE);
                }
            });
            customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(customDialog);
            dialog.show();
            break;
        // Confirm: the staged party size must be within 1–500, otherwise the tap does nothing. The
        // request sends status 1.
        case R.id.sd_btn_confirm_order:
            information.setPeopleNum(peopleNum);
            if (information.getPeopleNum() < 1 || information.getPeopleNum() > 500) {
                return;
            }
            statusValue = 1;
            
            new MyAsyncThread(ScheduleDetails.this, new orderStatusThread()).execute();          
            btn_date.setEnabled(false);
            btn_peopleNum.setEnabled(false);
            btn_seat.setEnabled(false);
            img_date.setVisibility(View.GONE);
            img_peopleNum.setVisibility(View.GONE);
            img_seat.setVisibility(View.GONE);
            break;
        // Abolish also sends status 2 with a reason. It is reachable from the action bar that
        // status 1 enables, and it leaves the edit fields as they are.
        case R.id.sd_btn_abolish:
            final EditText et_remark01 = new EditText(ScheduleDetails.this);
            et_remark01.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            et_remark01.setHint(R.string.edit_hint_01);
            customDialog.setView(et_remark01);
            customDialog.setIcon(android.R.drawable.ic_dialog_alert);
            customDialog.setTitle(R.string.dialog_title09);
            customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    lam = et_remark01.getText().toString();
                    statusValue = 2;
                    new MyAsyncThread(ScheduleDetails.this, new orderStatusThread()).execute();
                }
            });
            customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(customDialog);
            dialog.show();
            break;
        // Sign marks the order as arrived. It forces the old status to 1, sends status 3, and
        // commits the staged party size first.
        case R.id.sd_btn_sign:
            oldStatusValue = 1;
            statusValue = 3;
            information.setPeopleNum(peopleNum);
            new MyAsyncThread(ScheduleDetails.this, new orderStatusThread()).execute();
            break;
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        case R.id.sd_btn_phoneNum:
            startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + btn_phoneNum.getText().toString())));
            break;
        // The status row opens the reason dialog only while the reason label is visible.
        case R.id.booking_current_state_RelativeLayout:
        	if (null != layout_cause && layout_cause.getVisibility() == View.VISIBLE) {
        		dialog.setContentView(customDialog);
        		createCancelReasonDialog(dialog,customDialog);
        	}
        	break;
        }
    }

    /**
     * Rebuilds the history rows from a JSON array. Each element whose text contains "finish" or
     * "cancel" becomes a row with a count and the last time. An empty array shows the "no history"
     * label instead. Any JSONException is logged; rows added before it stay, and the visibility
     * switch is skipped.
     */
    public void setHistoryLog(String json) {
        layout_container_history.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(ScheduleDetails.this);
        try {
            View view;
            TextView title, date;
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The test runs on the element's whole JSON text. An element that contains the
                    // word without the key reaches getString, throws, and ends the loop through
                    // the catch.
                    if (jsonObject.toString().contains("finish")) {
                        view = mInflater.inflate(R.layout.list_item_order_history, null);
                        title = (TextView) view.findViewById(R.id.id_lidt_item_order_history_title);
                        date = (TextView) view.findViewById(R.id.id_lidt_item_order_history_date);
                        System.out.println("jsonObject-->>"+jsonObject.toString());
                        // A value of "" or "[]" means no record, so no row is added. Otherwise the
                        // value must be an object with "count" and "last".
                        if (jsonObject.getString("finish") != null && !jsonObject.getString("finish").equals("") && !jsonObject.getString("finish").equals("[]")) {
                            JSONObject obj = jsonObject.getJSONObject("finish");
                            title.setText(getString(R.string.order_complete)+"    "+"("+obj.getString("count")+"次"+")");
                            String last = obj.getString("last");                            
                            // An empty "last" shows a dash. Otherwise convertToDate1 normalizes
                            // the time and returns an empty string if it cannot parse it.
                            if (TextUtils.isEmpty(last)) {
                                date.setText(getString(R.string.recent_time)+"  -  ");
                            } else {
                            	date.setText(getString(R.string.recent_time)+convertToDate1(obj.getString("last")));
                            }
                            layout_container_history.addView(view);
                        }
                    }

                    if (jsonObject.toString().contains("cancel")) {

                        view = mInflater.inflate(R.layout.list_item_order_history, null);
                        title = (TextView) view.findViewById(R.id.id_lidt_item_order_history_title);
                        date = (TextView) view.findViewById(R.id.id_lidt_item_order_history_date);
                        if (jsonObject.getString("cancel") != null && !jsonObject.getString("cancel").equals("") && !jsonObject.getString("cancel").equals("[]")) {
                            JSONObject obj = jsonObject.getJSONObject("cancel");
                            title.setText(getString(R.string.cancel_booking)+"    "+"("+obj.getString("count")+"次"+")");
                            String last = obj.getString("last");                            
                            if (TextUtils.isEmpty(last)) {
                                date.setText(getString(R.string.recent_time)+"  -  ");
                            } else {
                            	date.setText(getString(R.string.recent_time)+convertToDate1(obj.getString("last")));
                            }
                            layout_container_history.addView(view);
                        }
                    }
                }
                layout_container_history.setVisibility(View.VISIBLE);
                tv_statusHistory.setVisibility(View.GONE);
            } else {
                tv_statusHistory.setVisibility(View.VISIBLE);
                layout_container_history.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            LogUtil.e("error=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps a status to the visible actions and records it as oldStatusValue. Status 0 shows
     * layout_order and makes the date, party size and seat fields editable directly. Status 1
     * shows the modify button and enables sign and abolish. Any other status hides every action
     * and shows the reason label only when the order's message is not blank.
     */
    public void setOrderStatusInfo(int status) {
        oldStatusValue = status;
        LogUtil.d("setOrderStatusInfo-->>"+status);
        switch (status) {
        case 0:
            layout_order.setVisibility(View.VISIBLE);
            btn_modify.setEnabled(false);
            btn_guestSign.setEnabled(false);
            btn_abolish.setEnabled(false);
            layout_bottom_btns.setVisibility(View.GONE);
            btn_guestSign.setTextColor(Color.GRAY);
            btn_abolish.setTextColor(Color.GRAY);
            btn_modify.setVisibility(View.GONE);
            layout_cause.setVisibility(View.GONE);
            btn_date.setEnabled(true);
            btn_peopleNum.setEnabled(true);
            btn_seat.setEnabled(true);
            img_date.setVisibility(View.VISIBLE);
            img_peopleNum.setVisibility(View.VISIBLE);
            img_seat.setVisibility(View.VISIBLE);
            break;
        case 1:
            layout_order.setVisibility(View.GONE);
            btn_modify.setEnabled(true);
            btn_modify.setVisibility(View.VISIBLE);
            btn_guestSign.setEnabled(true);
            btn_abolish.setEnabled(true);
            layout_bottom_btns.setVisibility(View.VISIBLE);
            btn_guestSign.setTextColor(Color.WHITE);
            btn_abolish.setTextColor(Color.WHITE);
            layout_cause.setVisibility(View.GONE);
            break;
        default:
            layout_bottom_btns.setVisibility(View.GONE);
            layout_order.setVisibility(View.GONE);
            btn_modify.setVisibility(View.GONE);
            btn_modify.setEnabled(false);
            btn_guestSign.setEnabled(false);
            btn_abolish.setEnabled(false);
            btn_guestSign.setTextColor(Color.GRAY);
            btn_abolish.setTextColor(Color.GRAY);
            layout_cause.setVisibility(View.GONE);
            if (null != information.getMessage() && information.getMessage().trim().length() > 0) {
                layout_cause.setVisibility(View.VISIBLE);
            }
            break;
        }
    }
    /**
     * Maps sex code 1 and 2 to their strings. Code 0 and unknown codes give an empty string.
     */
    public String getSex(int i){
    	String sex ="";
    	switch (i) {
			case 0:
				sex = "";
				break;
			case 1:
				sex = getString(R.string.sex_man);
				break;
			case 2:
				sex = getString(R.string.sex_woman);
				break;

			default:
				break;
		}
    	return sex;
    }

    /**
     * Posts the staged edits and commits them on success. setData sends the order id, the seats
     * from getDinnerTable(1), the staged date, the party size, the old status and the edited-field
     * ids. getData applies the reply.
     */
    public class orderUpdateThread implements DataInterface {
        @Override
        public void setData() {
            JSONObject jsonObject1;
            try {
                jsonObject1 = new JSONObject();
                jsonObject1.put("orderId", information.getOrderId());
                jsonObject1.put("seats", getDinnerTable(1));
                jsonObject1.put("mealTimes", date);
                jsonObject1.put("peopleNum", information.getPeopleNum());
                jsonObject1.put("oldStatusValue", oldStatusValue);
                jsonObject1.put("editId", getEditId());
                // The raw reply goes into the static MyAsyncThread.RESPONDING, which getData reads
                // back.
                MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.restaurant.example/2.3/OrderUpdate", jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getData() {
            try {
                // The reply must contain "data" and "alertMsg", and data must have a "logList"
                // array. A missing key throws, and the catch then skips the commit below.
                JSONObject jsonObject = new JSONObject(MyAsyncThread.RESPONDING);
                int key = jsonObject.getInt("responseStatus");
                JSONObject obj = new JSONObject(jsonObject.getString("data"));
                AlertMeseage.showSure(getSupportFragmentManager(),jsonObject.getString("alertMsg"));

                // updateData writes the server's copy first. On success, the staged peopleNum and
                // date are then written over it, so the values the user picked are the ones shown.
                updateData(obj);                
                information.setLogList(obj.getJSONArray("logList").toString());             
                layout_bottom_btns.setVisibility(View.VISIBLE);
                switch (key) {
                // Statuses 200, 203 and 204 commit the edit: edit mode closes, curList is copied
                // into arrayList as the new committed seats, the history is redrawn, and the edit
                // flags are cleared so the next confirm-modify starts empty.
                case 200:
                case 203:
                case 204:
                    layout_bottom_btns.setVisibility(View.VISIBLE);
                    layout_modify.setVisibility(View.GONE);
                    btn_modify.setVisibility(View.VISIBLE);
                    btn_date.setEnabled(false);
                    btn_peopleNum.setEnabled(false);
                    btn_seat.setEnabled(false);
                    img_date.setVisibility(View.GONE);
                    img_peopleNum.setVisibility(View.GONE);
                    img_seat.setVisibility(View.GONE);
                    information.setPeopleNum(peopleNum);
                    information.setMealTimes(date);
                    arrayList.clear();
                    for (DiningTableInfo info : curList) {
                        arrayList.add(info);
                    }
                    setHistoryLog(information.getLogList());
                    information.setSeatsList(arrayList);
                    if (!TextUtils.isEmpty(WhereFromType)) {
                        isUpdateList = true;
                    }
                    TAG_EDITID_01 = false;
                    TAG_EDITID_02 = false;
                    TAG_EDITID_03 = false;
                    // Status actions are re-derived from the order's status. The dishes and seat
                    // text are not redrawn here.
                    setOrderStatusInfo(information.getStatus());
                    if(key == 204){
                        layout_modify.setVisibility(View.GONE);
                        btn_modify.setVisibility(View.VISIBLE);
                    }else{
                        layout_modify.setVisibility(View.GONE);
                        btn_modify.setVisibility(View.VISIBLE); 
                    }
                    break;
                
                default:
                    break;
                }
            } catch (JSONException e) {             
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends a status transition: confirm, cancel, abolish or sign. The request carries the target
     * and old status, the cancel message, the seats from getDinnerTable(0), the staged date and
     * the party size. setData also copies the reply's data into information, and getData updates
     * the UI from the reply.
     */
    public class orderStatusThread implements DataInterface {
        @Override
        public void setData() {
            JSONObject jsonObject1;
            try {
                jsonObject1 = new JSONObject();
                jsonObject1.put("orderId", information.getOrderId());
                jsonObject1.put("orderType", information.getOrderType());
                jsonObject1.put("statusValue", statusValue);
                jsonObject1.put("oldStatusValue", oldStatusValue);
                jsonObject1.put("message", lam);
                jsonObject1.put("seats", getDinnerTable(0));                
                jsonObject1.put("mealTimes", date);
                jsonObject1.put("peopleNum", information.getPeopleNum());
                LogUtil.d("setData order---->>"+jsonObject1.toString());
                // RESPONDING is assigned before the reply is parsed, so a parse failure below
                // still leaves the raw reply for getData.
                String result = new Util_HttpClient().getPostResult("https://api.restaurant.example/2.3/OrderStatus", jsonObject1);
                MyAsyncThread.RESPONDING = result;

                // Each key is copied in order. A missing key throws, leaving the earlier fields
                // updated and the later ones unchanged.
                String data = Util_JsonParse.getSingleObj(result, "data");
                JSONObject jsonObject = new JSONObject(data);                
                information.setOrderId(jsonObject.getInt("orderId"));
                information.setOrderType(jsonObject.getInt("orderType"));
                information.setGuestName(jsonObject.getString("guestName"));
                information.setGuestSex(jsonObject.getInt("guestSex"));
                information.setGuestPhone(jsonObject.getString("guestPhone"));
                information.setMealTimes(jsonObject.getString("mealTimes"));
                information.setPeopleNum(jsonObject.getInt("peopleNum"));
                information.setStatus(jsonObject.getInt("status"));
                information.setStatusString(jsonObject.getString("statusString"));
                information.setCheck(jsonObject.getInt("isChecked"));
                information.setDishesList(jsonObject.getString("dishesList"));
                information.setLogList(jsonObject.getString("logList"));
                information.setMessage(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getData() {
            try {
                String data = MyAsyncThread.RESPONDING;
                // An empty reply shows fail_to_get_data and changes nothing.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject2 = new JSONObject(data);
                    int key = Integer.valueOf(jsonObject2.getString("responseStatus"));
                    // Any status other than 200 shows the server's alert message. Status 206 also
                    // applies its data through updateData.
                    if (key != 200) {
                        AlertMeseage.showSure(getSupportFragmentManager(),jsonObject2.getString("alertMsg"));
                        if(key==206  && jsonObject2.has("data")){
                            updateData(jsonObject2.getJSONObject("data"));
                        }
                    } else {
                        if (jsonObject2.has("data")) {
                    		updateData(jsonObject2.getJSONObject("data"));
                    	}
                    }
                    
                    // On 200 the page is re-rendered, setResult(RESULT_OK) is set and the activity
                    // finishes, starting HomeActivity first when the launch type is OUT_APP. Case
                    // 206 re-renders with whatever updateData stored and then falls through to
                    // default, which only breaks.
                    switch (key) {
                    case 200:
                    	if (jsonObject2.has("data")) {
                    		setDefault();
                    	}
                    	
                        layout_order.setVisibility(View.GONE);
                        tv_statusNew.setText(information.getStatusString());
                        setStatusColors(information.getStatus());
                        setHistoryLog(information.getLogList());
                        setOrderStatusInfo(information.getStatus());
                        if (!TextUtils.isEmpty(WhereFromType) && SysNotifyWindows.OUT_APP.equals(WhereFromType)) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(getApplicationContext(), HomeActivity.class);
                            startActivity(mIntent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                            isUpdateList = true;
                        }
                        break;
                    case 206:
                    	setDefault();
                    default:
                        break;
                    }
                } else {
                    AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.fail_to_get_data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one order object from the server into information, including the parsed dishes and
     * seats. Every key except "logList" is required. The first missing or mistyped key throws, and
     * the catch leaves the fields read before it updated and the rest unchanged.
     */
    public void updateData(JSONObject jsonObject) {
        try {
            information.setOrderId(jsonObject.getInt("orderId"));
            information.setOrderType(jsonObject.getInt("orderType"));
            information.setGuestName(jsonObject.getString("guestName"));
            information.setGuestSex(jsonObject.getInt("guestSex"));
            information.setGuestPhone(jsonObject.getString("guestPhone"));
            information.setMealTimes(jsonObject.getString("mealTimes"));
            information.setPeopleNum(jsonObject.getInt("peopleNum"));
            information.setStatus(jsonObject.getInt("status"));
            information.setStatusString(jsonObject.getString("statusString"));
            information.setCheck(jsonObject.getInt("isChecked"));
            information.setDishesList(jsonObject.getString("dishesList"));
            if (jsonObject.has("logList")) {
                information.setLogList(jsonObject.getString("logList"));
            }
            information.setTakeoutAddress(jsonObject.getString("takeoutAddress"));
            information.setRemark(jsonObject.getString("remark"));
            information.setMessage(jsonObject.getString("message"));

            information.setUserName(jsonObject.getString("userName"));
            information.setOrderDate(jsonObject.getString("orderDate"));
         // dishesList
            JSONArray  array1 = jsonObject.getJSONArray("dishesList");
            ArrayList<DishesList> mm = new ArrayList<DishesList>();
            for (int k = 0; k < array1.length(); k++) {
            	JSONObject object = array1.getJSONObject(k);
            	DishesList dishesList = new DishesList();
            	dishesList.setCurrentPrice(object.getString("currentPrice"));
            	dishesList.setOriginalPriceTypeDesc(object.getString("originalPriceTypeDesc"));
            	dishesList.setOriginalPriceType(object.getInt("originalPriceType"));

        		// priceStyle is itself a JSON string. The stored sub style, price and price type
        		// come from its first entry, and an empty array leaves them unset.
        		JSONArray array3 = new JSONArray(object.getString("priceStyle"));
            	for (int i = 0; i < array3.length(); i++) {
            	    JSONObject obj = array3.getJSONObject(0);
            	    dishesList.setSubStyle(obj.getString("style"));
            	    dishesList.setSubPrice(obj.getString("price"));
            	    dishesList.setPriceType(obj.getInt("priceType"));
            	    dishesList.setPriceTypeDesc(obj.getString("priceTypeDesc"));
            	}
            	
            	dishesList.setCurrentStyle(object.getString("currentStyle"));
            	dishesList.setDishesName(object.getString("dishesName"));
            	dishesList.setQuantity(object.getInt("quantity"));
            	dishesList.setIsPackage(object.getInt("isPackage"));
            	dishesList.setRemark(object.getString("remark"));

            	// packageData holds groups, each with a title and a list of items. An item's
            	// "price" is stored as its id, and isSelected 1 marks it checked, which is what
            	// setDefault numbers and shows.
            	JSONArray array2 = object.getJSONArray("packageData");
            	ArrayList<DishesInfo_PackageList> mn = new ArrayList<DishesInfo_PackageList>();
            	for (int r = 0; r < array2.length(); r++) {
            		DishesInfo_PackageList i = new DishesInfo_PackageList();
            		JSONObject obj = array2.getJSONObject(r);
            		i.setTitle(obj.getString("title"));
            		JSONArray array4 = obj.getJSONArray("list");
            		ArrayList<ModelUtil> mnn = new ArrayList<ModelUtil>();
            		for (int v = 0; v < array4.length(); v++) {
            			ModelUtil o = new ModelUtil();
            			JSONObject obje = array4.getJSONObject(v);
            			o.setId(obje.getString("price"));
            			o.setName(obje.getString("name"));
            			o.setChecked((obje.getInt("isSelected") == 1));
            			mnn.add(o);
                    }
            		i.setPackageList(mnn);
            		mn.add(i);
                }
            	dishesList.setDishesInfo_PackageLists(mn);
            	mm.add(dishesList);
            }
            information.setDishesListItem(mm);
            // seat
            JSONArray array = jsonObject.getJSONArray("seatsList");
            ArrayList<DiningTableInfo> m = new ArrayList<DiningTableInfo>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                DiningTableInfo d = new DiningTableInfo();
                d.setSeatsId(object.getInt("seatsId"));
                d.setSeatsAreaName(object.getString("seatsAreaName"));                
                d.setSeatsName(object.getString("seatsName"));
                d.setSeatsAreaId(object.getInt("seatsAreaId"));
                d.setMinimumConsumption(object.getString("minimumConsumption"));
                m.add(d);
            }
            information.setSeatsList(m);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns the edit flags into a list of field ids. For example, changing the date and the party
     * size gives [1,2]. No edits give [], but confirm-modify returns before posting in that case.
     */
    public JSONArray getEditId() {
        JSONArray jsonArray = new JSONArray();
        if (TAG_EDITID_01) {
            jsonArray.put(1);
        }
        
        if (TAG_EDITID_02) {
            jsonArray.put(2);
        }
        
        if (TAG_EDITID_03) {
            jsonArray.put(3);
        }
        
        return jsonArray;
    }

    /**
     * Serializes curList as "seats". Since && binds tighter than ||, the first test reads (status
     * ≠ 0 and i ≠ 1) or TAG_EDITID_03. Only when seats were edited and both lists are non-empty
     * are area ids taken from gList by index and written back into curList. Every other path sends
     * each seat's own area id. If an exception is caught, the partly filled array is returned by
     * the final return.
     */
    public JSONArray getDinnerTable(int i) {
        JSONArray jsonArray = new JSONArray();
        if (information.getStatus() != 0 && i != 1 || TAG_EDITID_03) {
            if (curList.size() > 0 && gList.size() > 0 && TAG_EDITID_03) {
                try {
                    for (int j = 0; j < curList.size(); j++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("seatsId", curList.get(j).getSeatsId());
                        jsonObject.put("seatsName", curList.get(j).getSeatsName());
                        jsonObject.put("seatsAreaId", gList.get(j).getSeatsId());
                        jsonObject.put("minimumConsumption", curList.get(j).getMinimumConsumption());
                        jsonArray.put(jsonObject);
                        curList.get(j).setSeatsAreaId(gList.get(j).getSeatsId());                        
                    }
                    return jsonArray;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    for (int k = 0; k < curList.size(); k++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("seatsId", curList.get(k).getSeatsId());
                        jsonObject.put("seatsName", curList.get(k).getSeatsName());
                        jsonObject.put("seatsAreaId", curList.get(k).getSeatsAreaId());
                        jsonObject.put("minimumConsumption", curList.get(k).getMinimumConsumption());
                        jsonArray.put(jsonObject);
                    }
                    return jsonArray;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }           
        } else {
            try {
                for (int k = 0; k < curList.size(); k++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("seatsId", curList.get(k).getSeatsId());
                    jsonObject.put("seatsName", curList.get(k).getSeatsName());
                    jsonObject.put("seatsAreaId", curList.get(k).getSeatsAreaId());
                    jsonObject.put("minimumConsumption", curList.get(k).getMinimumConsumption());
                    jsonArray.put(jsonObject);
                }
                return jsonArray;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return jsonArray;
    }

    /**
     * Parses and re-formats with the same pattern, so the result is the input normalized to
     * "yyyy-MM-dd HH:mm" with zero-padded fields. Unparsable or null input is caught and yields an
     * empty string.
     */
    public static String convertToDate1(String str) {
        String date = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date basicDate;
        try {
            basicDate = df.parse(str);
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = df.format(basicDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * Shows the order's cancel message, or the "not have" text when the message is null or blank.
     * The confirm button only dismisses. The caller must set customDialog as the dialog's content
     * first.
     */
    private void createCancelReasonDialog(final Dialog dialog, final CustomDialog customDialog) {
    	customDialog.setTitle(R.string.takeout_reason_to_cancel);
		customDialog
				.setMessage(null != information.getMessage()
						&& information.getMessage().trim().length() > 0 ? information
								.getMessage() : getString(R.string.not_have));
		customDialog.setPositiveButton(R.string.confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				});
		dialog.show();
    }
    
    /**
     * Keeps the party-size field within 1–500. afterTextChanged parses the captured text: above
     * 500 it is replaced with "500" and an alert is shown; 0 or below shows the alert and clears
     * the field. Calling setText re-enters the watcher, but "500" passes and "" is skipped, so the
     * re-entry stops there.
     */
    class EdNameWatcher implements TextWatcher {
        private EditText et;
        private CharSequence temp;
        private int editStart, editEnd;

        public EdNameWatcher(EditText _et) {
            super();
            et = _et;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et.getSelectionStart();
            editEnd = et.getSelectionEnd();
            if (temp != null && !temp.equals("")) {
                try {
                    int num = Integer.parseInt(temp.toString());
                    if (null != et) {
                        if (num > 500) {
                            et.setText("500");
                            AlertMeseage.showSure(getSupportFragmentManager(),getString(R.string.people_number_range));
                            et.setSelection(et.length());
                        } else if(num <= 0) {        
                        	AlertMeseage.showSure(getSupportFragmentManager(),getString(R.string.people_number_range));
                        	et.setText("");
                        }
                    }

                } catch (Exception e) {
                    LogUtil.i("tag schedule detail", e.getMessage());
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    
    /**
     * Fetches one order by id with orderType "2" while a cancelable progress dialog is shown. A
     * 200 reply with data is parsed by JsonParse_orderAndTakeout, and peopleNum and date are
     * seeded from it before setDefault renders the page.
     */
    class RefreshPage extends AsyncTask<String, Void, String> {

        Dialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new Dialog(ScheduleDetails.this, R.style.AliDialog);
            CustomDialogUpload upload = new CustomDialogUpload(ScheduleDetails.this);
            upload.setMessage(getString(R.string.order_updating_for_takeout));
            mProgressDialog.setContentView(upload);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A null id returns null, which onPostExecute treats as nothing to show.
            if (params[0] == null) {
                return null;
            } else {
                JSONObject jsonObject = new JSONObject();
                String result = null;              
                try {
                    jsonObject.put("orderId", params[0]);
                    jsonObject.put("orderType", "2");
                    result = new Util_HttpClient().getPostResult("https://api.restaurant.example/2.3/OrderView", jsonObject);
                    MyAsyncThread.RESPONDING = result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is whatever RESPONDING holds after the request.
            return MyAsyncThread.RESPONDING;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A missing responseStatus is read as -999999. Any status other than 200 is
                    // ignored without telling the user, and the page stays empty.
                    int status = jsonObject.has("responseStatus") ? jsonObject.getInt("responseStatus") : -999999;
                    if (200 == status) {
                        // Skips rendering if the activity is already finishing when the reply
                        // arrives.
                        if (!isFinishing() && jsonObject.has("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            information = new JsonParse_orderAndTakeout().getOrderItemInfo(dataObject);
                            peopleNum = information.getPeopleNum();
                            date = information.getMealTimes();
                            setDefault();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }             
        }
    }
}
