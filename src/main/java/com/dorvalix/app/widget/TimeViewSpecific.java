/*
 * A list row that edits one opening period: a start and end date, a start and end time, and a
 * quantity. The constructor inflates the layout, creates the TimeOpenInfo model, then wires the
 * labels and count field. Tapping a label opens a picker; its callback updates the matching
 * Calendar field, writes the value into info and shows it in the label. The public setters prefill
 * the same three places from strings. getInfo copies the label texts back into info. The delete
 * icon opens a confirmation whose positive button calls the registered delete listener.
 */
package com.dorvalix.app.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvalix.app.R;
import com.dorvalix.model.TimeOpenInfo;
import com.dorvalix.util.TimeUnit;
import com.dorvalix.util.Util_Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeViewSpecific extends LinearLayout implements View.OnClickListener {

    /**
     * Dialog ids that onClick passes to onCreateDialog, one per label plus one for the delete
     * confirmation.
     */
    public static final int DATE_DIALOG01 = 1;
    public static final int DATE_DIALOG02 = 2;
    public static final int TIME_DIALOG01 = 3;
    public static final int TIME_DIALOG02 = 4;
    public static final int DELETE_DIALOG0 = 5;

    /**
     * df handles the time labels and times in info, format1 the slash-form dates the date pickers
     * store in info, and bartDateFormat the hyphen-form dates shown on the labels.
     */
    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
    DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Time-of-day state for the two time pickers; each keeps a full date, which the time-only
     * pattern drops when formatting.
     */
    Calendar mCalendarStart = Calendar.getInstance();
    Calendar mCalendarEnd = Calendar.getInstance();

    /**
     * Date state for the two date pickers; each is reloaded from its label before a picker opens.
     */
    Calendar mCalendarDateStart = Calendar.getInstance();
    Calendar mCalendarDateEnd = Calendar.getInstance();

    private TextView btn_date01, btn_date02, btn_time01, btn_time02;
    private EditText edit_counts;
    private Button btn_seat;
    private ImageView btn_del;
    /**
     * Shared model that every callback and setter writes to, and that getInfo returns.
     */
    public TimeOpenInfo info;
    /**
     * Holds the dialog last built by onCreateDialog, so the delete dialog's buttons can dismiss it
     * from inside their listeners.
     */
    Dialog dialog = null;
    private Context context;

    public TimeViewSpecific(Context context) {
        this(context, null);
    }

    /**
     * initialized must run before getWidget, because the listeners that getWidget installs write
     * to info.
     */
    public TimeViewSpecific(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.list_item_time_specific,
                this, true);
        initialized();
        getWidget();
    }

    /**
     * Finds the child views, attaches listeners and puts the placeholder text on all four labels.
     */
    public void getWidget() {
        edit_counts = (EditText) findViewById(R.id.list_tsf_edit_counts);
        edit_counts.addTextChangedListener(new TextWatcher() {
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

                // Empty or non-numeric text sets the quantity to 0 instead of throwing. For
                // example, "12" stores 12, and clearing the field stores 0.
                try {
                    info.setQuantity(Integer.valueOf(edit_counts.getText()
                            .toString()));
                } catch (Exception e) {
                    info.setQuantity(0);
                }

            }
        });

        btn_date01 = (TextView) findViewById(R.id.list_tsf_btn_date01);
        btn_date02 = (TextView) findViewById(R.id.list_tsf_btn_date02);
        btn_time01 = (TextView) findViewById(R.id.list_tsf_btn_time01);
        btn_time02 = (TextView) findViewById(R.id.list_tsf_btn_time02);

        // Each start/end label pair is handed to TimeUnit together with the pattern its text uses.
        TimeUnit.compareTextView(btn_date01, btn_date02, "yyyy-MM-dd", context);
        TimeUnit.compareTextView(btn_time01, btn_time02, "HH:mm", context);

        btn_seat = (Button) findViewById(R.id.list_tsf_btn_seat);
        btn_del = (ImageView) findViewById(R.id.list_tsf_btn_del);

        btn_date01.setOnClickListener(this);
        btn_date02.setOnClickListener(this);
        btn_time01.setOnClickListener(this);
        btn_time02.setOnClickListener(this);
        // onClick has no case for the seat button, so its clicks go to the default branch and do
        // nothing here.
        btn_seat.setOnClickListener(this);
        btn_del.setOnClickListener(this);

        String sysTime = (String) Util_Time.getSysCurrentsTime().subSequence(0, 8);

        // Until a value is set, each label shows this placeholder. The date dialogs cannot parse
        // it, so they open at their calendar's current value.
        btn_date01.setText(context.getString(R.string.have_to_input_message));
        btn_date02.setText(context.getString(R.string.have_to_input_message));
        btn_time01.setText(context.getString(R.string.have_to_input_message));
        btn_time02.setText(context.getString(R.string.have_to_input_message));
    }

    /**
     * Resets info to open id 0, quantity 0 and an empty table list, then sets the two time
     * calendars.
     */
    public void initialized() {
        info = new TimeOpenInfo();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int monthOfYear = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        info.setOpenId(0);
        info.setQuantity(0);
        info.setDiningTable(new ArrayList<>());

        try {
            // The time calendars start as a whole-day range, 00:00 to 23:59.
            mCalendarStart.setTime(df.parse("00:00"));
            // Parsing a bare "HH:mm" gives a Date on the formatter's base day, so both time
            // calendars start on that same day.
            mCalendarEnd.setTime(df.parse("23:59"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the id of the clicked child view into a dialog id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.list_tsf_btn_del:
            onCreateDialog(DELETE_DIALOG0);
            break;
        case R.id.list_tsf_btn_date01:
            onCreateDialog(DATE_DIALOG01);
            break;
        case R.id.list_tsf_btn_date02:
            onCreateDialog(DATE_DIALOG02);
            break;
        case R.id.list_tsf_btn_time01:
            onCreateDialog(TIME_DIALOG01);
            break;
        case R.id.list_tsf_btn_time02:
            onCreateDialog(TIME_DIALOG02);
            break;
        default:
            break;
        }
    }

    /**
     * Builds the dialog for the given id and shows it at the end. Each case's listener runs later,
     * when the user confirms the dialog.
     */
    @SuppressWarnings("deprecation")
    public void onCreateDialog(int id) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        switch (id) {
        case TIME_DIALOG01:
            TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timerPicker, int hourOfDay,
                        int minute) {

                    mCalendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendarStart.set(Calendar.MINUTE, minute);
                    String time = df.format(mCalendarStart.getTime());

                    // 修改截止時間 (first, so that the start label's check sees the new end)
                    Date startDate = mCalendarStart.getTime();
                    // If the new start is after the stored end, the end is moved to one hour after
                    // the start. For example, with start 23:30 and end 23:00, the end becomes
                    // 00:30 on the following day, and its label reads "00:30".
                    if (mCalendarEnd.getTime().before(
                            mCalendarStart.getTime())) {

                        mCalendarEnd.setTimeInMillis(startDate.getTime()
                                + 60 * 60 * 1000);

                        String dateStr = df.format(mCalendarEnd.getTime());
                        info.setEndTime(dateStr);
                        btn_time02.setTextColor(Color.BLACK);
                        btn_time02.setText(df.format(mCalendarEnd.getTime()));

                    }
                    info.setStartTime(time);
                    btn_time01.setTextColor(Color.BLACK);
                    btn_time01.setText(time);
                }
            };
            // The picker opens at the current start hour and minute, in 24-hour mode.
            dialog = new TimePickerDialog(context, timeListener,
                    mCalendarStart.get(Calendar.HOUR_OF_DAY),
                    mCalendarStart.get(Calendar.MINUTE), true);
            break;

        case TIME_DIALOG02:
            TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timerPicker, int hourOfDay,
                        int minute) {
                    // The end time is built on a clone of the start calendar, so the end has the
                    // start's date and only its hour and minute change.
                    Calendar picked = (Calendar) mCalendarStart.clone();
                    picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    picked.set(Calendar.MINUTE, minute);
                    String endTime = df.format(picked.getTime());
                    btn_time02.setTextColor(Color.BLACK);
                    btn_time02.setText(endTime);
                    // mCalendarEnd and info are updated only when the label still holds the
                    // formatted end time after setText.
                    if (endTime.equals(btn_time02.getText().toString())) {
                        mCalendarEnd.setTime(picked.getTime());
                        info.setEndTime(endTime);
                    }
                }
            };
            // The end picker opens at the stored end time, in 24-hour mode.
            dialog = new TimePickerDialog(context, endTimeListener,
                    mCalendarEnd.get(Calendar.HOUR_OF_DAY),
                    mCalendarEnd.get(Calendar.MINUTE), true);
            break;

        case DATE_DIALOG01:
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {

                    mCalendarDateStart.set(Calendar.YEAR, year);
                    // The picker's month is zero-based, like Calendar.MONTH, so it is stored
                    // without adjustment.
                    mCalendarDateStart.set(Calendar.MONTH, monthOfYear);
                    mCalendarDateStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mCalendarDateStart.getTime();

                    // info gets the slash form while the label shows the hyphen form. getInfo
                    // later replaces info's value with the label's hyphen form.
                    String date = format1.format(mCalendarDateStart.getTime());

                    info.setStartDate(date);
                    btn_date01.setTextColor(Color.BLACK);
                    btn_date01.setText(bartDateFormat.format(mCalendarDateStart
                            .getTime()));
                }
            };
            // The picker starts from the label's hyphen-form date. If parsing fails, for example
            // on the placeholder, the calendar keeps its previous value, which is the current date
            // at first.
            String time = btn_date01.getText().toString();
            try {
                Date date = dateFormat.parse(time);
                mCalendarDateStart.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dialog = new DatePickerDialog(context, dateListener,
                    mCalendarDateStart.get(Calendar.YEAR),
                    mCalendarDateStart.get(Calendar.MONTH),
                    mCalendarDateStart.get(Calendar.DAY_OF_MONTH));
            break;

        case DATE_DIALOG02:
            DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {

                    mCalendarDateEnd.getTime();
                    mCalendarDateEnd.set(Calendar.YEAR, year);
                    mCalendarDateEnd.set(Calendar.MONTH, monthOfYear);
                    mCalendarDateEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The end date is handled like the start date: slash form in info, hyphen form
                    // on the label.
                    String endDate = format1
                            .format(mCalendarDateEnd.getTime());
                    info.setEndDate(endDate);

                    btn_date02.setTextColor(Color.BLACK);
                    btn_date02.setText(bartDateFormat.format(mCalendarDateEnd
                            .getTime()));
                }
            };
            // The end picker is seeded from its label in the same way, and keeps its previous date
            // if parsing fails.
            String endText = btn_date02.getText().toString();
            try {
                Date date = dateFormat.parse(endText);
                mCalendarDateEnd.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dialog = new DatePickerDialog(context, endDateListener,
                    mCalendarDateEnd.get(Calendar.YEAR),
                    mCalendarDateEnd.get(Calendar.MONTH),
                    mCalendarDateEnd.get(Calendar.DAY_OF_MONTH));
            break;

        case DELETE_DIALOG0:
            // A plain styled Dialog hosts the CustomDialog view as its content.
            dialog = new Dialog(context, R.style.AliDialog);
            CustomDialog customDialog = new CustomDialog(context);
            customDialog.setIcon(android.R.drawable.ic_dialog_alert);
            customDialog.setTitle(R.string.alert_01);
            customDialog.setMessage(R.string.dialog_message_delete_setting);
            customDialog.setPositiveButton(R.string.confirm,
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The registered listener runs before the dialog closes. Without a
                            // registered listener, the no-op default below is called.
                            deleteClickLinstener.onDelete();
                            dialog.dismiss();
                        }
                    });

            customDialog.setNegativeButton(R.string.cancel,
                    new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.setContentView(customDialog);
            break;

        default:
            break;
        }
        dialog.show();
    }

    /**
     * The dates and times are taken from the labels (the dates in hyphen form), since a label's
     * check may refuse a picked value. A label that was never set returns its placeholder text.
     */
    public TimeOpenInfo getInfo() {
        info.setStartDate(btn_date01.getText().toString());
        info.setEndDate(btn_date02.getText().toString());
        info.setStartTime(btn_time01.getText().toString());
        info.setEndTime(btn_time02.getText().toString());
        return info;
    }

    /**
     * Replaces the no-op default, so the owner is told when the user confirms deletion.
     */
    public void setOnDeleteClickLinstener(
            OnDeleteClickLinstener clickLinstener) {
        this.deleteClickLinstener = clickLinstener;
    }

    /**
     * Stores the id as the open id in info and does not call super, so the view's own id is not
     * changed.
     */
    @Override
    public void setId(int id) {
        this.info.setOpenId(id);
    }

    /**
     * Expects the hyphen form. If parsing fails, info still gets the raw string, but the label
     * shows the calendar's previous date.
     */
    public void setStartDate(String data) {

        try {
            // Updating the calendar here means the next date picker opens at this date.
            mCalendarDateStart.setTime(bartDateFormat.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        info.setStartDate(data);
        btn_date01.setTextColor(Color.BLACK);
        btn_date01.setText(bartDateFormat.format(mCalendarDateStart.getTime()));
    }

    public void setEndDate(String data) {

        try {
            mCalendarDateEnd.setTime(bartDateFormat.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        info.setEndDate(data);
        btn_date02.setTextColor(Color.BLACK);
        btn_date02.setText(bartDateFormat.format(mCalendarDateEnd.getTime()));
    }

    /**
     * Expects "HH:mm". The calendar is updated so the picker opens at this time, and the raw
     * string goes into info and onto the label unchanged.
     */
    public void setStartTime(String time) {

        try {
            mCalendarStart.setTime(df.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        info.setStartTime(time);
        btn_time01.setTextColor(Color.BLACK);
        btn_time01.setText(time);
    }

    /**
     * Works like setStartTime for the end time. The value is not compared with the start here.
     */
    public void setEndTime(String time) {

        try {
            mCalendarEnd.setTime(df.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        info.setEndTime(time);
        btn_time02.setTextColor(Color.BLACK);
        btn_time02.setText(time);
    }

    /**
     * setText fires the count field's watcher, which parses the text back, so the quantity is set
     * twice to the same value.
     */
    public void setCounts(int counts) {
        info.setQuantity(counts);
        edit_counts.setText(counts + "");
    }

    /**
     * Default delete listener that does nothing, so the confirm button can call it before any
     * listener is registered.
     */
    private OnDeleteClickLinstener deleteClickLinstener = new OnDeleteClickLinstener() {

        @Override
        public void onDelete() {

        }
    };

    /**
     * Converts a hyphen-form date to the slash form, and returns "" if parsing fails.
     */
    public String convertToDate(String date) {
        String result = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parsed = df.parse(date);
            DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
            result = format1.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses and reformats in the same hyphen pattern, which zero-pads a single-digit month or
     * day. The parser is lenient by default, so an out-of-range day rolls into the next month.
     * Returns "" if parsing fails.
     */
    public String convertToDate02(String date) {
        String result = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parsed = df.parse(date);
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            result = format1.format(parsed);

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
