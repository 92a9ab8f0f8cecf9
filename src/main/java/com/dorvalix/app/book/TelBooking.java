/*
 * Runs the phone booking screen: it collects a name, a mobile number with an area prefix, a party
 * size, a date and a time, checks them, and posts them to the booking service. When the screen is
 * created it asks for the date list. Choosing a date asks for that date's time list. onResponse
 * stores the replies in dataYears and dataHours, and the two picker dialogs open only while those
 * arrays hold entries. Commit sends the form with force 0. A status 202 reply with a message
 * offers a confirm that sends the same form again with force 1. Every request goes through submit,
 * and each reply is routed by the url string read from it.
 */
package com.dorvalix.app.book;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorvalix.app.BaseActivity;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.EditTextMaxLengthWatcher;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.model.data.EntityDataHour;
import com.dorvalix.model.data.EntityDataYear;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.dorvalix.util.alertdialog.ListenerInfo;
import com.dorvalix.util.alertdialog.MyDialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话预定
 * 
 */
public class TelBooking extends BaseActivity implements Response.ErrorListener,
		Response.Listener<JSONObject> {
	Calendar mCalendarStart = Calendar.getInstance();
	private Button btn_top_left;
	private TextView et_date;
	private TextView et_time;
	private EditText et_number;
	private EditText et_call;
	private EditText et_mobile;
	private RadioGroup rg_area;
	private RadioButton rb_china_hk;
	private RadioButton rb_china_mainland;
	private EditTextMaxLengthWatcher watcher;
	private TextView area_value;
	/**
	 * Filled from the timeList reply and set to null whenever a new date is picked, so the time
	 * picker only offers hours for the date now shown.
	 */
	EntityDataHour[] dataHours;
	/**
	 * Filled from the dateList reply; the date picker opens only while this holds at least one
	 * entry.
	 */
	EntityDataYear[] dataYears;
	public static final int NORMAL = -1; // 正常的请求
	public static final int AGAING = 2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_tel_booking);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setText(R.string.back);
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		et_call = (EditText) findViewById(R.id.et_call);
		et_mobile = (EditText) findViewById(R.id.et_mobile);

		// Mainland is checked by default, so the first limit is 11 digits. The watcher is kept in
		// a field so the area listener can detach it before swapping limits.
		watcher = new EditTextMaxLengthWatcher(11, et_mobile);
		et_mobile.addTextChangedListener(watcher);
		et_number = (EditText) findViewById(R.id.et_number);

		et_number.addTextChangedListener(new EditTextMaxLengthWatcher(3,
				et_number));

		TextView tv_top_title = (TextView) findViewById(R.id.tx_top_mid);
		tv_top_title.setText(R.string.tel_booking);

		findViewById(R.id.btn_top_sure).setVisibility(View.GONE);

		area_value = (TextView) findViewById(R.id.area_value);
		rg_area = (RadioGroup) findViewById(R.id.rg_area);
		rb_china_hk = (RadioButton) findViewById(R.id.rb_china_hk);
		// Each radio button's tag holds the number typed while that area was selected, so
		// switching back restores it. Both tags start empty.
		rb_china_hk.setTag("");
		rb_china_mainland = (RadioButton) findViewById(R.id.rb_china_mainland);
		rb_china_mainland.setChecked(true);
		rb_china_mainland.setTag("");

		rg_area.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The old watcher is detached before the text is replaced, so the restored number
				// is not checked against the previous area's limit and watchers do not pile up on
				// the field.
				et_mobile.removeTextChangedListener(watcher);
				switch (checkedId) {
				case R.id.rb_china_hk:
					area_value.setText(R.string.area_852);
					// Switching to Hong Kong saves the current text into the mainland tag, loads
					// the text saved for Hong Kong, and uses an 8-digit limit. The mainland branch
					// mirrors this with 11 digits.
					watcher = new EditTextMaxLengthWatcher(8, et_mobile);
					rb_china_mainland.setTag(et_mobile.getText().toString());
					et_mobile.setText((String) rb_china_hk.getTag());
					break;
				case R.id.rb_china_mainland:
					area_value.setText(R.string.area_86);
					watcher = new EditTextMaxLengthWatcher(11, et_mobile);
					rb_china_hk.setTag(et_mobile.getText().toString());
					et_mobile.setText((String) rb_china_mainland.getTag());
					break;
				default:
					break;
				}
				// Puts the cursor after the restored text.
				et_mobile.setSelection(et_mobile.getText().toString().length());
				et_mobile.addTextChangedListener(watcher);

			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		et_date = (TextView) findViewById(R.id.et_date);
		et_time = (TextView) findViewById(R.id.et_time);
		et_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the date list has not arrived or came back empty, tapping the date field does
				// nothing.
				if (dataYears != null && dataYears.length != 0) {
					final DialogSelectData dialogSelectData = new DialogSelectData();
					Bundle b = new Bundle();
					b.putSerializable("data", dataYears);
					dialogSelectData.setArguments(b);

					ListenerInfo listenerInfo = new ListenerInfo();
					listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {

						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							RequesSubmitData reqestBody = new RequesSubmitData();
							// The chosen date travels as bookingDate in the request body, which
							// the timeList endpoint needs.
							JSONObject obj = reqestBody.getBody();
							try {
								obj.put("bookingDate",
										dialogSelectData.getValue());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							et_date.setText(dialogSelectData.getValue());
							// The old time and hours are cleared so a time from the previous date
							// cannot be submitted with the new one. The timeList reply refills
							// dataHours.
							et_time.setText("");
							dataHours = null;
							submit(NORMAL, "https://api.booking.example/2.3/booking/timeList",
									reqestBody.getObj());

						}
					};

					dialogSelectData.setListenerInfo(listenerInfo);
					dialogSelectData.show(getSupportFragmentManager(),
							DialogSelectData.class.getName());
				}
			}
		});

		et_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A time can only be picked after a date, because the hours depend on it. Without
				// hours the tap does nothing.
				if (TextUtils.isEmpty(et_date.getText().toString())) {
					AlertMeseage
							.showSure(
									getSupportFragmentManager(),
									getString(R.string.plz_select_data_first_new));
				} else if (dataHours != null && dataHours.length != 0) {
					final DialogSelectHour dialogSelectHour = new DialogSelectHour();
					Bundle b = new Bundle();
					b.putSerializable("data", dataHours);
					dialogSelectHour.setArguments(b);
					ListenerInfo listenerInfo = new ListenerInfo();
					listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {

						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							et_time.setText(dialogSelectHour.getValue());
						}
					};
					dialogSelectHour.setListenerInfo(listenerInfo);
					dialogSelectHour.show(getSupportFragmentManager(),
							DialogSelectHour.class.getName());
				}
			}
		});

		findViewById(R.id.common_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							JSONObject objs = getJsonObj();
							if (objs!=null) {
								// The first attempt always uses force 0. A 202 reply leads to a
								// resend with force 1 in onResponse.
								objs.getJSONObject("body").put("force", 0);
								submit(NORMAL,
										"https://api.booking.example/2.3//booking/orderbyphone",
										objs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

		// Starts the initial dateList request; its reply fills dataYears.
		RequesSubmitData requesSubmitData = new RequesSubmitData();

		submit(NORMAL, "https://api.booking.example/2.3/booking/dateList",
				requesSubmitData.getObj());

	}

	/**
	 * Checks the form in this order: mobile, party size, date and time are present; the mobile
	 * length fits the area; the party size is 1 to 500; the time is later than now. At the first
	 * failure it shows an alert and returns null, so callers must check for null. On success it
	 * returns {"body":{name,mobile,people,time},"head":...}. The name is not checked.
	 */
	public JSONObject getJsonObj() throws JSONException {
		JSONObject obj = new JSONObject();
		JSONObject body = new JSONObject();
		body.put("name", et_call.getText().toString());
		String mobile = et_mobile.getText().toString();
		String number = et_number.getText().toString();
		String date = et_date.getText().toString();
		String time = et_time.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.plz_input_complement));
			return null;
		} else if (TextUtils.isEmpty(number)) {
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.plz_input_complement));
			return null;
		} else if (TextUtils.isEmpty(date)) {
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.plz_input_complement));
			return null;
		} else if (TextUtils.isEmpty(time)) {
			AlertMeseage.showSure(getSupportFragmentManager(),
					getString(R.string.plz_input_complement));
			return null;
		} else {
			// The area is read from the prefix label's text: the Hong Kong prefix string needs 8
			// digits, and any other label needs 11.
			if (area_value.getText().toString()
					.equals(getResources().getString(R.string.area_852))) {
				if (mobile.length() != 8) {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_phone, 8));
					return null;
				}
			} else {
				if (mobile.length() != 11) {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.plz_input_phone, 11));
					return null;
				}
			}
			// The stored number is the label text followed by the digits, so the server gets the
			// prefix inline.
			mobile = area_value.getText().toString() + mobile;
			body.put("mobile", mobile);

			// Example: "0" and "501" are rejected, while "12" passes and is sent as the string
			// "12".
			if (Integer.valueOf(number) == 0) {
				AlertMeseage.showSure(getSupportFragmentManager(),
						getString(R.string.number_can_not_be_zero));
				return null;
			} else if (Integer.valueOf(number) > 500) {
				AlertMeseage.showSure(getSupportFragmentManager(),
						getString(R.string.number_cant_than_500));
				return null;
			} else {
				body.put("people", number);
				// Date and time are joined as "yyyy-MM-dd HH:mm". If parsing fails, pre keeps its
				// creation time, which is not later than now, so the time check below rejects the
				// booking.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Calendar pre = Calendar.getInstance();
				try {
					pre.setTime(formatter.parse(date + " " + time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar now = Calendar.getInstance();
				// Calendar.compareTo returns -1, 0 or 1, so only a time strictly in the future
				// passes.
				if (pre.compareTo(now) >= 1) {
					body.put("time", date + " " + time);
					obj.put("body", body);
					obj.put("head", JsonNecessary.getJsonHead());
				} else {

					AlertMeseage
							.showSure(
									getSupportFragmentManager(),
									getString(R.string.plz_select_today_or_other));
					return null;
				}
			}
		}
		return obj;
	}

	/**
	 * Every call sends a POST with this activity as both the success and the error listener. The
	 * tag is set on the unit after it is built.
	 */
	public void submit(int tag, String url, JSONObject obj) {
		NetWorkUnit netWorkUnit = new NetWorkUnit(this, Request.Method.POST, url, obj,
				this, this);
		netWorkUnit.setTag(tag);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	/**
	 * Any non-empty desc is shown first. With status 202 it asks for a confirm that resends the
	 * form with force 1. With any other status its confirm closes the screen, including a 200 that
	 * carries a message. After that, a 200 reply is routed by url to fill the date or hour arrays.
	 */
	@Override
	public void onResponse(JSONObject response) {
		try {
			MyResponse myResponse = MyResponse.getResponse(response);
			String url = response.getString("url");
			if (!TextUtils.isEmpty(myResponse.desc)) {
				if (myResponse.status == 202) {
					Bundle arg = new Bundle();
					arg.putString("content", myResponse.desc);
					ListenerInfo listenerInfo = new ListenerInfo();
					listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {

						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							try {
								JSONObject objs = getJsonObj();
								if (objs!=null) {
									objs.getJSONObject("body").put("force", 1);
									submit(NORMAL,
											"https://api.booking.example/2.3//booking/orderbyphone",
											objs);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					};
					AlertMeseage.showSureAndCancle(
							getSupportFragmentManager(), arg, listenerInfo);

				} else {
					Bundle arg = new Bundle();
					arg.putString("content", myResponse.desc);
					ListenerInfo listenerInfo = new ListenerInfo();
					listenerInfo.dialogOnClickListener = new MyDialogInterface.OnClickListener() {

						@Override
						public void onClick(Dialog dialog) {
							dialog.dismiss();
							finish();

						}
					};
					AlertMeseage.showSure(getSupportFragmentManager(), arg,
							listenerInfo);
				}
			}

			if (myResponse.status == 200) {
				Gson gson = new Gson();
				if (url.equals("https://api.booking.example/2.3/booking/dateList")) {
					EntityDataYear dataYear = null;
					JSONArray datas = myResponse.getData()
							.getJSONArray("dateList");
					// An empty dateList shows a no-dates alert and leaves dataYears as a
					// zero-length array, so the date picker stays closed.
					dataYears = new EntityDataYear[datas.length()];
					if (dataYears.length == 0) {
						AlertMeseage.showSure(getSupportFragmentManager(),
								getString(R.string.no_booking_date));
					} else {
						for (int i = 0; i < datas.length(); i++) {
							dataYear = gson.fromJson(
									datas.getJSONObject(i).toString(),
									EntityDataYear.class);
							dataYears[i] = dataYear;
						}
					}
				} else if (url.equals("https://api.booking.example/2.3/booking/timeList")) {
					EntityDataHour dataHour = null;
					JSONArray datas = myResponse.getData()
							.getJSONArray("timeList");
					// timeList entries are plain strings, and each one becomes an EntityDataHour
					// with only name set. An empty list leaves the field's hint and clickability
					// unchanged.
					dataHours = new EntityDataHour[datas.length()];
					if (dataHours.length > 0) {
						et_time.setHint(getString(R.string.not_null));
						et_time.setClickable(true);
						for (int i = 0; i < datas.length(); i++) {
							dataHour = new EntityDataHour();
							dataHour.name = datas.getString(i);
							dataHours[i] = dataHour;
						}
					}
				}

			} else {
				// A failed timeList reply disables the time field and clears any chosen time, so
				// the form cannot pass its time check.
				if (url.equals("https://api.booking.example/2.3/booking/timeList")) {
					et_time.setHint(getString(R.string.plz_select_data_first));
					et_time.setClickable(false);
					et_time.setText("");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
