/*
 * Shows one closure period as a row of two date labels and a delete icon, inflated into this
 * LinearLayout. Tapping a date label opens a date picker preset to today. The picked date is
 * stored in info as unpadded year-month-day and displayed through convertDate and Util_Time.
 * Tapping the delete icon opens a confirmation dialog whose confirm button calls the delete
 * listener. setDate01 and setDate02 load saved dates by the same path.
 */
package com.dorvalix.app.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.model.TimeCloseInfo;
import com.dorvalix.util.TimeUnit;
import com.dorvalix.util.Util_Time;

import java.util.Calendar;

/**
 * A closure date-range row. getInfo reads the chosen dates from its labels.
 */
public class TimeViewClose extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Ids passed to onCreateDialog to choose which dialog to build.
	 */
	public static final int DATE_DIALOG01 = 1;
	public static final int DATE_DIALOG02 = 2;
	public static final int DELETE_DIALOG0 = 4;
	
	private TextView btn_date01;
	private TextView btn_date02;
	private ImageView btn_del;
	public TimeCloseInfo info;
	/**
	 * Holds the most recently built dialog. The delete dialog's buttons dismiss through this
	 * field.
	 */
	Dialog dialog = null;
	
	private Context context;
	
	public TimeViewClose(Context context) {
		this(context, null);
	}
	
	/**
	 * Inflating with attachToRoot true makes the row's views children of this layout, which
	 * getWidget's findViewById calls rely on.
	 */
	public TimeViewClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.list_item_time_close, this, true);
		initialized();
		getWidget();
	}

	
	public void getWidget(){
		btn_date01 = (TextView) findViewById(R.id.list_tc_btn_date01);
		btn_date02 = (TextView) findViewById(R.id.list_tc_btn_date02);
		TimeUnit.compareTextView(btn_date01, btn_date02, "yyyy-MM-dd",context);
		btn_del = (ImageView) findViewById(R.id.list_tc_btn_del);
		btn_date01.setOnClickListener(this);
		btn_date02.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		String date = (String) Util_Time.getSysCurrentsTime().subSequence(0, 8);
		// Both fields start with a placeholder. getInfo reads the chosen dates from the text.
		btn_date01.setText(context.getString(R.string.have_to_input_message));
		btn_date02.setText(context.getString(R.string.have_to_input_message));
	}
	
	/**
	 * Creates the info record, with close id 0, that the pickers and setters fill.
	 */
	public void initialized(){
		info = new TimeCloseInfo();
		info.setCloseId(0);
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_tc_btn_del:
			onCreateDialog(DELETE_DIALOG0);
			break;
		case R.id.list_tc_btn_date01:
			onCreateDialog(DATE_DIALOG01);
			break;
		case R.id.list_tc_btn_date02:
			onCreateDialog(DATE_DIALOG02);
			break;
		}
	}
	
	/**
	 * Each tap builds a new dialog, and all three branches reach show at the end. The date pickers
	 * always open at today's date, not at the date the label shows.
	 */
	public void onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            
            case DELETE_DIALOG0:
            	// A plain styled Dialog hosts the CustomDialog view as its content, so closing
            	// goes through dialog rather than customDialog.
            	dialog = new Dialog(context, R.style.AliDialog);
    			CustomDialog customDialog = new CustomDialog(context);
    			customDialog.setIcon(android.R.drawable.ic_dialog_alert);
    			customDialog.setTitle(R.string.alert_01);
    			customDialog.setMessage(R.string.dialog_message_delete_setting);
    			customDialog.setPositiveButton(R.string.confirm,
    					new View.OnClickListener() {
    						@Override
    						public void onClick(View arg0) {
    							// The listener defaults to a no-op, so confirming with no listener
    							// registered only closes the dialog.
    							deleteClickLinstener.onDelete();
    							dialog.dismiss();
    							
    						}
    					});
    			customDialog.setNegativeButton(R.string.cancel,
    					new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							dialog.dismiss();
    						}
    					});
    			dialog.setContentView(customDialog);
                break;
            case DATE_DIALOG01:
            	DatePickerDialog.OnDateSetListener dateListener =
                        new DatePickerDialog.OnDateSetListener() {
                   
                    @Override
                    public void onDateSet(DatePicker view, int year, 
                    		int monthOfYear, int dayOfMonth) {
                    	String date01 = convertDate(
                         		year,monthOfYear+1,dayOfMonth);
                        // monthOfYear is 0-based, hence +1.
                        info.setDate1(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        
                        btn_date01.setTextColor(Color.BLACK);
                        // The label gets the formatted text while info keeps the unpadded form,
                        // for example month 3 and day 7 stored as "-3-7" after the year.
                        btn_date01.setText(Util_Time.covertToDate_China01(date01));
                       
                    }
                };
                dialog = new DatePickerDialog(context, dateListener, 
                		calendar.get(Calendar.YEAR), 
                		calendar.get(Calendar.MONTH), 
                		calendar.get(Calendar.DAY_OF_MONTH));
                break;
               
            case DATE_DIALOG02:
            	DatePickerDialog.OnDateSetListener dateListener1 =
                        new DatePickerDialog.OnDateSetListener() {
                   
                    @Override
                    public void onDateSet(DatePicker view, int year, 
                    		int monthOfYear, int dayOfMonth) {
                    	String date02 = convertDate(
                         		year,monthOfYear+1,dayOfMonth);
                        info.setDate2(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        
                        btn_date02.setTextColor(Color.BLACK);
                        btn_date02.setText(Util_Time.covertToDate_China01(date02));
                       
                    }
                };
                dialog = new DatePickerDialog(context, dateListener1, 
                		calendar.get(Calendar.YEAR), 
                		calendar.get(Calendar.MONTH), 
                		calendar.get(Calendar.DAY_OF_MONTH));
                break;
                
        } 
        dialog.show();
    }
	
	/**
	 * Appends the year as given, then the month and day each padded to two digits. Month 3 and day
	 * 7 become the year followed by "0307".
	 */
	public String convertDate(int year,int month,int day){
    	String str = "";
    	str += year;
    	if(month < 10){
    		str += "0" + month;
    	}else{
    		str += month;
    	}
    	if(day < 10){
    		str += "0" + day;
    	}else{
    		str += day;
    	}
    	return str;
    	
    }
	
	/** The dates the labels show: their check may refuse a picked date. */
	public TimeCloseInfo getInfo() {
		// Overwrites the dates that the pickers or setters stored with the label text. A date
		// never picked comes back as the placeholder message.
		info.setDate1(btn_date01.getText().toString());
		info.setDate2(btn_date02.getText().toString());
		return info;
	}
	
	/**
	 * The no-op default keeps the confirm button from calling a null listener.
	 */
	private OnDeleteClickLinstener deleteClickLinstener =new OnDeleteClickLinstener() {
		
		@Override
		public void onDelete() {
			
		}
	};
	public void setOnDeleteClickLinstener(OnDeleteClickLinstener clickLinstener){
		deleteClickLinstener = clickLinstener;
	}
	
	/**
	 * Expects year, month and day separated by "-" with numeric parts. Fewer than three parts, or
	 * a non-number, throws. The raw string goes into info, while unpadded parts are padded for
	 * display.
	 */
	public void setDate01(String str) {
		info.setDate1(str);
		String[] strs = str.split("-");
		btn_date01.setTextColor(Color.BLACK);
		btn_date01.setText(
				Util_Time.covertToDate_China01(
						convertDate(Integer.valueOf(strs[0]), Integer.valueOf(strs[1]), Integer.valueOf(strs[2]))));
	}
	
	/**
	 * Does for the end-date label what setDate01 does for the start label.
	 */
	public void setDate02(String str) {
		info.setDate2(str);
		String[] strs = str.split("-");
		btn_date02.setTextColor(Color.BLACK);
		btn_date02.setText(
				Util_Time.covertToDate_China01(
						convertDate(Integer.valueOf(strs[0]), Integer.valueOf(strs[1]), Integer.valueOf(strs[2]))));
	}
}
