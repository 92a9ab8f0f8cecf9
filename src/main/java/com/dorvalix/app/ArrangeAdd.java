/*
 * Activity screen that collects a new reservation: guest name, phone, sex choice, party size,
 * remark, a meal time picked through a date dialog chained to a time dialog, and tables picked
 * from a popup that slides in from the right. The title bar's done button adds up the capacity of
 * the chosen tables and asks for confirmation when the party is larger, then done() validates the
 * fields and starts MyAsyncThread with an orderBookingThread. setData reads the activity's shared
 * state (date, sex, curList, gList and the text fields), posts it as JSON and stores the reply in
 * MyAsyncThread.RESPONDING, and getData reads that reply's status. Opening hours are rendered once
 * at startup from stored JSON, two time ranges per line.
 */
package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.PopupTable;
import com.dorvalix.app.widget.ResizeLayout;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Util_TempDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增預訂
 */
@SuppressLint("SimpleDateFormat")
public class ArrangeAdd extends BaseActivity implements View.OnClickListener{
    /**
     * Both ids are passed to showDialog and matched in onCreateDialog; the date dialog's callback
     * opens the time dialog.
     */
    private static final int DATE_DIALOG = 0;   //日期選擇器
    private static final int TIME_DIALOG = 1;   //時間選擇器
    private TitleBar titleBar;
    private LinearLayout lt_root;
    private RadioGroup group;
    private RadioButton rb01,rb02;
    /**
     * Changed only by the radio group listener and sent unchanged as the "sex" field of the
     * booking.
     */
    public int sex = 1; //性別(1先生2女士)
    private EditText et_name;               //預訂人姓名
    private EditText et_phoneNum;           //聯絡電話
    private EditText et_peopleNum;          //預訂人數
    private EditText et_remark;             //備註
    private TextView btn_seat;                   //已選單位, 桌位
    private Button btn_time;                   //用餐時間
    private RelativeLayout rt_seat;
    public int lowConsumption;                 //最低消費
    public PopupTable popupTable;           //自訂選單
    public PopupWindow window;
    ResizeLayout layout;
    View activityRootView;
    /**
     * Stays null until the time dialog's callback runs; done() refuses to submit while it is
     * empty. Holds the df format, which is the form sent as "mealTimes".
     */
    public String date = null;              //日期
    private TextView tv_openingHours;
    /**
     * Tables chosen in the popup; rebuilt on every onDone and read for the capacity check and for
     * getDinnerTable.
     */
    ArrayList<DiningTableInfo> curList;
    /**
     * Group entries from the popup, rebuilt together with curList; getDinnerTable reads them by
     * the same index as curList.
     */
    ArrayList<DiningTableInfo> gList;
    /**
     * df produces the value sent to the server, format1 the button label, which adds the weekday
     * name.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd EE HH:mm");
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity.
     */
    private InputHandler mHandler = new InputHandler();
    /**
     * Holds the picked date and time across the two dialogs and seeds their initial values; it
     * starts at the current time.
     */
    Calendar mCalendar = Calendar.getInstance();
    private static final int MSG_RESIZE = 1;
    /**
     * Values carried in Message.arg1 by the resize listener to tell whether the layout grew or
     * shrank.
     */
    private static final int BIGGER = 1, SMALLER = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getWidget, which looks up every view by id.
        setContentView(R.layout.arrange_add_layout);
        getWidget();
        
    }
    /**
     * 點選手機back鍵
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Only the first key-down of a back press opens the dialog, so a held key (repeat count
        // above 0) does not stack dialogs.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            // The CustomDialog view is placed inside a plain Dialog; confirm dismisses it and
            // finishes the activity, cancel only dismisses it.
            final Dialog dialog = new Dialog(ArrangeAdd.this, R.style.AliDialog);
            CustomDialog customDialog = new CustomDialog(ArrangeAdd.this);
            customDialog.setIcon(android.R.drawable.ic_dialog_alert);
            customDialog.setTitle(R.string.alert_01);
            customDialog.setMessage(R.string.dialog_message04);
            customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    finish();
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
        }
        return false;
    }
    /**
     * 產生物件
     */
    public void getWidget(){
        titleBar = (TitleBar) findViewById(R.id.arrange_add_titleBar);
        titleBar.setTitle(R.string.bar_title02);
        titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left); //讓按鈕沒有背景圖
        titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
        titleBar.setBackground(R.string.cancel, titleBar.btn_left);
        titleBar.setBackground(R.string.done, titleBar.btn_right);
        // Left button repeats the back-key confirmation, so leaving by either path asks before
        // discarding the form.
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            @Override
            public void onClick() {
                final Dialog dialog = new Dialog(ArrangeAdd.this, R.style.AliDialog);
                CustomDialog customDialog = new CustomDialog(ArrangeAdd.this);
                customDialog.setIcon(android.R.drawable.ic_dialog_alert);
                customDialog.setTitle(R.string.alert_01);
                customDialog.setMessage(R.string.dialog_message04);
                customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        finish();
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
            }
        });
        
        // Right button: submits, with an extra confirmation when the chosen tables seat fewer
        // people than requested.
        titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            @Override
            public void onClick() {
                int total =0;
                try {
                    // Each capacity string is parsed as an int; tables of capacity 4 and 6 give
                    // total 10. A non-numeric capacity throws and lands in the catch below, so
                    // nothing is submitted.
                    for(DiningTableInfo info : curList){
                        total = total + Integer.valueOf(info.getCapacity2());
                    }
                    // The warning needs all three: a party size entered, larger than the total,
                    // and at least one table. With 12 people and total 10 the dialog appears and
                    // confirm still calls done(); with no tables chosen the check is skipped and
                    // done() runs directly.
                    if(!et_peopleNum.getText().toString().equals("") && total < Integer.valueOf(et_peopleNum.getText().toString()) && curList.size() > 0){
                        final Dialog dialog = new Dialog(ArrangeAdd.this, R.style.AliDialog);
                        CustomDialog customDialog = new CustomDialog(ArrangeAdd.this);
                        customDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        customDialog.setTitle(R.string.alert_01);
                        customDialog.setMessage(R.string.dialog_message06);
                        customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                                done();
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
                    }else{
                        done();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rt_seat = (RelativeLayout) findViewById(R.id.arrange_add_rt_seat);
        // The seat row starts hidden.
        rt_seat.setVisibility(View.GONE);
        
        et_name = (EditText) findViewById(R.id.arrange_add_et_name);
        UIApplication.getInstance().setEditTextHint(et_name);                        
        
        et_phoneNum = (EditText) findViewById(R.id.arrange_add_et_phoneNum);
        UIApplication.getInstance().setEditTextHint(et_phoneNum);                   
        
        et_peopleNum = (EditText) findViewById(R.id.arrange_add_et_peopleNum);
        // Nine characters cap the value at 999,999,999, below Integer.MAX_VALUE, so the
        // Integer.valueOf calls on this field do not overflow for digit input.
        et_peopleNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)}); //限制字數
        
        et_remark = (EditText) findViewById(R.id.arrange_add_et_remark);
        UIApplication.getInstance().setEditTextHint(et_remark);                   
        tv_openingHours =  (TextView) findViewById(R.id.id_addo_menu_tv_openingHours);
        lt_root = (LinearLayout) findViewById(R.id.arrange_add_layout_lt);
        btn_seat = (TextView) findViewById(R.id.arrange_add_btn_seat);
        btn_time = (Button) findViewById(R.id.arrange_add_btn_time);
        btn_seat.setOnClickListener(this);
        btn_time.setOnClickListener(this);
        
        group =  (RadioGroup) findViewById(R.id.arrange_add_radioGroup);
        rb01 = (RadioButton) findViewById(R.id.arrange_add_rb01);
        rb02 = (RadioButton) findViewById(R.id.arrange_add_rb02);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons leave sex unchanged.
                switch(checkedId){
                case R.id.arrange_add_rb01:     //先生
                    sex = 1;
                    break;
                case R.id.arrange_add_rb02:     //女士
                    sex = 2;
                    break;
                }
            }
        });
        
// 當軟鍵盤出現時，會壓縮版面大小，並跳出Log供開發者測試
        activityRootView = findViewById(R.id.arrange_add_layout);
        layout = (ResizeLayout) findViewById(R.id.arrange_add_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(  
             new ViewTreeObserver.OnGlobalLayoutListener() {  
                @Override  
                public void onGlobalLayout() { //查看版面變化
                        
                    // Difference between the root view's height and this layout's height; it is
                    // only logged, split at the threshold of 38.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();  
                    if (heightDiff > 38){  
                        LogUtil.i("--------", "\u8d85\u8fc7100\u65f6\uff0c\u4e00\u822c\u4e3a\u663e\u793a\u865a\u62df\u952e\u76d8\u4e8b\u4ef6" + heightDiff);
                    }else{  
                        LogUtil.i("--------", "\u5c0f\u8fc7100\u65f6\uff0c\u4e3a\u4e0d\u663e\u793a\u865a\u62df\u952e\u76d8\u6216\u865a\u62df\u952e\u76d8\u9690\u85cf" + heightDiff); 
                    }  
                }  
             });

        // ResizeLayout reports each size change; it is turned into a message instead of being
        // handled here.
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                // Only a smaller height counts as SMALLER; an equal or larger height is reported
                // as BIGGER.
                if(h < oldh){
                    change = SMALLER;
                }

                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                // Handled by InputHandler on the looper it was bound to.
                mHandler.sendMessage(msg);
            }
        });
        // One popup view and window are created here and reused by every showPop call; the width
        // is set each time it is shown.
        popupTable = new PopupTable(this);
        window = new PopupWindow(popupTable, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        curList = new ArrayList<DiningTableInfo>();
        gList = new ArrayList<DiningTableInfo>();
        // Runs after tv_openingHours has been found, since it writes into it.
        setOpeningHours();
    }
    /**
     * 營業時間
     */
    private void setOpeningHours(){
        // Stored JSON array of objects with "start" and "end"; an empty value hides the
        // opening-hours line.
        String jsonData = Util_TempDate.getOpeningHours();
        if(!TextUtils.isEmpty(jsonData)){
            StringBuffer buffer = new StringBuffer();
            buffer.append(getString(R.string.alert_191));
            try {
                JSONArray array = new JSONArray(jsonData);
                int a;
                int lenght = array.length();

                // Steps two entries at a time, pairing ranges on one line separated by two spaces.
                for(int i = 0 ; i < lenght ; i = i + 2){

                    // With an even count every step prints a pair. For 4 entries: i=0 prints r0
                    // and r1 and a newline (1 != 3), i=2 prints r2 and r3 and no newline (3 == 3).
                    if(lenght%2 == 0){
                        
                        JSONObject jsonObject = array.getJSONObject(i);
                        buffer.append(jsonObject.getString("start"));
                        buffer.append("-");
                        buffer.append(jsonObject.getString("end"));
                        buffer.append("  ");
                        a = i + 1;
                        jsonObject = array.getJSONObject(a);
                        buffer.append(jsonObject.getString("start"));
                        buffer.append("-");
                        buffer.append(jsonObject.getString("end"));
                        if(i+1 != lenght-1){
                                buffer.append("\n");
                        }
                        
                    }else if(i == lenght - 1){
                        // Odd count, last entry: printed alone followed by two spaces. For 3
                        // entries, i=0 prints r0 and r1 and a newline, then i=2 lands here; for 1
                        // entry only this branch runs.
                        JSONObject jsonObject = array.getJSONObject(i);
                        buffer.append(jsonObject.getString("start"));
                        buffer.append("-");
                        buffer.append(jsonObject.getString("end"));
                        buffer.append("  ");
                        
                    }else{
                        // Odd count, not yet the last entry: prints a pair just as the even branch
                        // does.
                        JSONObject jsonObject = array.getJSONObject(i);
                        buffer.append(jsonObject.getString("start"));
                        buffer.append("-");
                        buffer.append(jsonObject.getString("end"));
                        buffer.append("  ");
                        a = i + 1;
                        jsonObject = array.getJSONObject(a);
                        buffer.append(jsonObject.getString("start"));
                        buffer.append("-");
                        buffer.append(jsonObject.getString("end"));
                        if(i+1 != lenght-1){
                        buffer.append("\n");
                        }
                        
                    }
                }
                
            } catch (JSONException e) {
                // On malformed JSON the text built up to that point is still shown below.
                e.printStackTrace();
            }
            tv_openingHours.setVisibility(View.VISIBLE);
            tv_openingHours.setText(buffer);
        }else{
            tv_openingHours.setVisibility(View.GONE);
        }
    }
    /**
     * 確定
     */
    public void done(){
        // Checks in order: phone exactly 11 characters (else alert_08), party size not empty (else
        // alert_40), party size from 1 to 500 inclusive (else alert_07), meal time chosen (else
        // alert_05). For example, 11 phone digits with party size "0" shows alert_07.
        if(et_phoneNum.getText().toString().length() == 11){
            if(!et_peopleNum.getText().toString().equals("")){
                if(Integer.valueOf(et_peopleNum.getText().toString()) >= 1 && Integer.valueOf(et_peopleNum.getText().toString()) <= 500){
                if(!TextUtils.isEmpty(date)){
                    // The request runs through MyAsyncThread, which works with
                    // orderBookingThread's setData and getData.
                    new MyAsyncThread(ArrangeAdd.this, new orderBookingThread()).execute();
                }else{
                    Util_G.DisplayToast(R.string.alert_05, Toast.LENGTH_SHORT);
                }
            }else{
                Util_G.DisplayToast(R.string.alert_07, Toast.LENGTH_SHORT);
            }
        }else{
            Util_G.DisplayToast(R.string.alert_40, Toast.LENGTH_SHORT);
        }
            
        }else{
            Util_G.DisplayToast(R.string.alert_08, Toast.LENGTH_SHORT);
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.arrange_add_btn_seat:
            showPop();
            break;
        case R.id.arrange_add_btn_time:
            // The activity's managed dialogs are created once by onCreateDialog and reused on
            // later calls; focus is then cleared from the four text fields.
            showDialog(DATE_DIALOG);
            et_name.clearFocus();
            et_phoneNum.clearFocus();
            et_peopleNum.clearFocus();
            et_remark.clearFocus();
            break;
        }
        
    }
    
    @Override
    protected Dialog onCreateDialog(int id,Bundle args){
        Dialog dialog = null;
        switch(id){
        case DATE_DIALOG:
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Stores only the day; date is not rebuilt until the time is set, so
                    // cancelling the time dialog keeps the earlier date value, or null.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    showDialog(TIME_DIALOG);
                }
            };
            // Opens on the values in mCalendar; Calendar months are zero-based, matching the
            // picker.
            dialog = new DatePickerDialog(this, dateListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            break;
        case TIME_DIALOG:
            TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
                    // Completes mCalendar, then writes both the sent string and the button label
                    // from the same instant.
                    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendar.set(Calendar.MINUTE, minute);
                    date = df.format(mCalendar.getTime());
                    btn_time.setText(format1.format(mCalendar.getTime()));
                }
            };
            // The final true selects the 24-hour view.
            dialog = new TimePickerDialog(this, timeListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
            break;
        }
        
        return dialog;
    }
    /**
     * 取得座位資訊
     * @return
     */
    public JSONArray getDinnerTable(){
        // Builds one object per chosen table, with seatsId, seatsName, minimumConsumption, and
        // seatsAreaId taken from gList at the same index. If an exception is thrown partway, the
        // objects built so far are returned.
        JSONArray array = new JSONArray();
        try {
            for(int i = 0; i < curList.size() ; i ++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("seatsId", curList.get(i).getSeatsId());
                jsonObject.put("seatsName", curList.get(i).getSeatsName());
                jsonObject.put("seatsAreaId", gList.get(i).getSeatsId());
                jsonObject.put("minimumConsumption", curList.get(i).getMinimumConsumption());
                array.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return array;
    }
    public void showPop(){
        // The popup is reset and then marked with the current selection, so reopening it shows the
        // earlier choice.
        popupTable.initialized();
        popupTable.setSelect(curList);
        popupTable.setOnClickDoneListener(new PopupTable.OnClickDoneListener() {
            @Override
            public void onDone(ArrayList<DiningTableInfo> childList, ArrayList<DiningTableInfo> groupList) {
                // Both lists are cleared and refilled from the popup's lists, so each confirmation
                // replaces the previous selection.
                curList.clear();
                gList.clear();
                String str = "";
                for(int i = 0 ; i < childList.size() ; i++){
                    DiningTableInfo diningTableInfo = childList.get(i);
                    curList.add(diningTableInfo);
                    // A single table shows "area/table", plus a tab, the min_cost text and the
                    // amount when the minimum is non-null, non-empty and not "0".
                    if(childList.size() == 1){
                        if(diningTableInfo.getMinimumConsumption() != null && !diningTableInfo.getMinimumConsumption().equals("") && !diningTableInfo.getMinimumConsumption().equals("0")){
                            str += diningTableInfo.getSeatsAreaName() + "/" + diningTableInfo.getSeatsName() + "\t" + getString(R.string.min_cost) + diningTableInfo.getMinimumConsumption();
                        }else{
                            str += diningTableInfo.getSeatsAreaName() + "/" + diningTableInfo.getSeatsName();
                        }
                        
                    }else{
                        // With several tables each entry takes the same form, separated by
                        // newlines and with none after the last. For example, a table with minimum
                        // 200 followed by one without gives "A/1\t<min_cost>200\nA/2".
                        if(diningTableInfo.getMinimumConsumption() != null && !diningTableInfo.getMinimumConsumption().equals("") && !diningTableInfo.getMinimumConsumption().equals("0")){
                            if(i == childList.size() - 1){
                                str += diningTableInfo.getSeatsAreaName() + "/" + diningTableInfo.getSeatsName() + "\t" + getString(R.string.min_cost) + diningTableInfo.getMinimumConsumption();
                            }else{
                                str += diningTableInfo.getSeatsAreaName() + "/" + diningTableInfo.getSeatsName() + "\t" + getString(R.string.min_cost) + diningTableInfo.getMinimumConsumption() +"\n";
                            }
                        }else{
                            str +=  diningTableInfo.getSeatsAreaName() + "/" +diningTableInfo.getSeatsName()  + (i == childList.size() - 1 ? "" : "\n");
                        }
                    }
                    
                    
                }
                for(DiningTableInfo diningTableInfo : groupList){
                    gList.add(diningTableInfo);
                }
                // No tables chosen shows the undetermined text.
                if(str.equals("")){
                    btn_seat.setText(R.string.undetermined);
                }else{
                    str = str.substring(0, str.length());
                    btn_seat.setText(str);
                }
                window.dismiss();
            }
        });
        // The window is focusable and its touch interceptor closes it on ACTION_OUTSIDE; returning
        // false lets the touch continue to normal handling.
        window.setFocusable(true);
        window.setAnimationStyle(android.R.style.Animation_Translucent);

        // Translucent black fill behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    window.dismiss();
                }
                return false;
            }
        });
        // Half the screen wide, placed against the right edge of the activity layout. It is shown
        // only when not already visible, so repeated taps do not call show twice.
        window.setWidth(UIApplication.getInstance().getScreenWidth()/2);
        if(!window.isShowing()){
            window.showAtLocation((View) findViewById(R.id.arrange_add_layout), Gravity.RIGHT, 0,0);
        }
    }
    /**
     * 軟鍵盤版面大小變化
     */
    class InputHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case MSG_RESIZE:
                // arg1 carries BIGGER or SMALLER as set by the listener.
                int status = msg.arg1;
                switch(status){
                case BIGGER:
                    break;
                case SMALLER:
                    break;
                }
                break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Booking request: setData builds and posts the body, and getData reads the reply stored in
     * MyAsyncThread.RESPONDING.
     */
    public class orderBookingThread implements DataInterface{

        @Override
        public void getData() {
            try {
                // Reads "responseStatus" from the stored reply and passes it to
                // FeedbackStatus.orderBooking. On true it shows the success toast, sets RESULT_OK
                // and finishes. On false nothing happens here and the form stays open.
                if(FeedbackStatus.orderBooking(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))){
                    Util_G.DisplayToast(getString(R.string.dialog_message_reservation),  Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setData() {
            try {
                JSONObject jsonObject = new JSONObject();
                // Table data comes from getDinnerTable; date was checked as non-empty by done()
                // before this request starts.
                jsonObject.put("seats",  getDinnerTable());               //(array 桌位資訊)
                jsonObject.put("mealTimes", date);                          //(string 用餐時間)
                jsonObject.put("guestName", et_name.getText().toString());                         //(預定人姓名)
                jsonObject.put("mobileNo", et_phoneNum.getText().toString());                         //(預定人電話)
                jsonObject.put("sex", sex);                           //(預定人性別)
                jsonObject.put("remark", et_remark.getText().toString());                       //(備註)
                // Party size is sent as the entered string, while sex and orderType are sent as
                // ints.
                jsonObject.put("peopleNum", et_peopleNum.getText().toString());                         //(預訂人數)
                jsonObject.put("orderType", 1);                      //訂單型態(1:預約訂單)
                // The reply is kept in a static field shared through MyAsyncThread for getData to
                // read.
                MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.booking.example/1.7/OrderBooking", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        
    }

}
