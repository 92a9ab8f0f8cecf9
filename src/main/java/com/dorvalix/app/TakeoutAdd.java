/*
 * Runs the takeout ordering screen, from loading the shop's takeout settings to submitting an
 * order. On creation, an async task posts to the options endpoint, and the reply is left in the
 * static MyAsyncThread.RESPONDING. getData then parses from it the minimum spend, carry fee,
 * discount, server time and business hours, and builds the opening-hours text. The user picks
 * dishes in DishesOrder, and onActivityResult returns the cart and its total. The user also picks
 * a delivery date, then a time. The title bar's done button validates the form and compares the
 * time and total against the loaded rules. It then either posts the order through
 * orderTakeoutThread or asks for confirmation first.
 */
package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.TitleBar.OnButtomClickListener;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.model.TimeTakeoutInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_TimeTakeout;
import com.dorvalix.resolver.JsonParse_dishes;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.MathExtend;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;
import com.dorvalix.util.Util_Time;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DataInterface for the settings request (setData, then getData on the shared
 * response) and as the click listener for the two container views.
 */
@SuppressLint("SimpleDateFormat")
public class TakeoutAdd extends BaseActivity implements OnClickListener,
		DataInterface {
	public static final int REQUEST_CODE01 = 1;
	public static final String TAG_LISTS = "chooseList";

	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	private TitleBar titleBar;
	private EditText et_name;
	private EditText et_phoneNum;
	private EditText et_address;
	private EditText et_remark;
	private TextView tv_openingHours;
	private TextView btn_order;
	private TextView btn_time;
	private RadioGroup group;
	private RadioButton rb01;
	private RadioButton rb02;
	public String address;
	public String guestName;
	public String mobileNo;
	/**
	 * 1 or 2, set by the radio group; sent as-is in the order body.
	 */
	public int sex = 1;
	/**
	 * Stays null until the time picker fires, so the done button rejects the form until both a
	 * date and a time have been chosen.
	 */
	public String date = null;// 外卖送达时间
	public String dishes;

	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd EE HH:mm");
	/**
	 * Hour and minute of the picked time with no zero padding: 9:05 becomes "9:5". It is written
	 * together with date, so a non-empty date implies this is set.
	 */
	private String setEndTime;
	/**
	 * Server time from the settings reply, formatted as yyyy-MM-dd HH:mm. When it is null, the
	 * comparisons fall back to the device clock via getCurrentTime().
	 */
	private String setEndTime1;

	public ArrayList<DishesInfo> chooseList;
	/**
	 * Set to true when DishesOrder returns a quantity above zero.
	 */
	boolean isChoosedMenu = false;// 是否选择菜品

	public MyAsyncThread asyncThread;

	public String allowTakeoutInfo;
	/**
	 * A cart total below this leads to a confirmation dialog rather than blocking the order.
	 */
	public double minimumConsumption = 0;// 外卖最低消费
	/**
	 * A multiplier applied to the cart total, and only when it is above 0. It stays 0 if the
	 * server sends an empty string.
	 */
	private double discount;
	private double distribution_price = 0;// 配送价格
	/**
	 * 0 means the discount always applies. Any other value limits it to the discountTime_start to
	 * discountTime_end window.
	 */
	private int discountTimeType = 0;
	public String TakeoutBusinessTime;
	/**
	 * Business hours from the settings reply. It is sorted in place by checkTimeBegging and then
	 * checkTimeEnd, so after setOpeningHours its order is the EndComparator order.
	 */
	private ArrayList<TimeTakeoutInfo> timeInfos;
	private ArrayList<DishesInfo> GroupList;
	private ArrayList<ArrayList<DishesInfo>> childList;

	private String discountTime;// 时间类型的折扣时间
	private String discountTime_start;
	private String discountTime_end;
	/**
	 * Cart total after any discount, without the carry fee. It stays 0 until DishesOrder returns a
	 * result.
	 */
	private double total;
	/**
	 * startTime and endTime are only filled when timeInfos is non-empty, which is also the only
	 * case in which the done button compares against them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Holds the picked date between the date dialog and the time dialog. It starts at the current
	 * moment, so the pickers open on now.
	 */
	Calendar mCalendar = Calendar.getInstance();

	/**
	 * Builds the widgets before starting the settings request, because getData writes to
	 * tv_openingHours.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.takeout_add_layout);

		getWidget();

		asyncThread = new MyAsyncThread(this, this);
		asyncThread.execute();
	}

	/**
	 * A first back press (not a key repeat) shows the same leave-confirmation dialog as the title
	 * bar's cancel button. Confirming finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 检测按下的是否是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final Dialog dialog = new Dialog(this, R.style.AliDialog);
			final CustomDialog customDialog = new CustomDialog(this);
			customDialog.setIcon(android.R.drawable.ic_dialog_alert);
			customDialog.setTitle(R.string.alert_01);
			customDialog.setMessage(R.string.dialog_message04);
			customDialog.setPositiveButton(R.string.confirm,
					new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
			customDialog.setNegativeButton(R.string.cancel,
					new OnClickListener() {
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
	 * Sets up the title bar actions, finds the form views, wires the sex radio group, and starts
	 * with empty hours and cart lists.
	 */
	public void getWidget() {
		titleBar = (TitleBar) this.findViewById(R.id.takeout_titleBar);
		titleBar.setTitle(R.string.bar_title03);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setBackground(R.string.cancel, titleBar.btn_left);
		titleBar.setBackground(R.string.done, titleBar.btn_right);

		// Cancel asks for confirmation. Only the positive button finishes the activity; the
		// negative one just closes the dialog.
		titleBar.setLeftBtnOnClickListener(new OnButtomClickListener() {
			public void onClick() {
				final Dialog dialog = new Dialog(TakeoutAdd.this,
						R.style.AliDialog);
				final CustomDialog customDialog = new CustomDialog(
						TakeoutAdd.this);
				customDialog.setIcon(android.R.drawable.ic_dialog_alert);
				customDialog.setTitle(R.string.alert_01);
				customDialog.setMessage(R.string.dialog_message04);
				customDialog.setPositiveButton(R.string.confirm,
						new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								finish();
							}
						});
				customDialog.setNegativeButton(R.string.cancel,
						new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.setContentView(customDialog);
				dialog.show();
			}
		});
		// The checks run in a fixed order, and the first one that fails shows its toast and stops.
		// The phone text must be exactly 11 characters. Then name, date, address and a non-empty
		// cart are required. Any exception thrown along the way shows the generic alert toast.
		titleBar.setRightBtnOnClickListener(new OnButtomClickListener() {
			public void onClick() {
				try {
					if (et_phoneNum.getText().toString().length() != 11) {
						Util_G.DisplayToast(R.string.alert_08,
								Toast.LENGTH_SHORT);
					} else if (TextUtils.isEmpty(et_name.getText())) {
						Util_G.DisplayToast(R.string.alert_27,
								Toast.LENGTH_SHORT);
					} else if (TextUtils.isEmpty(date)) {
						Util_G.DisplayToast(R.string.alert_05,
								Toast.LENGTH_SHORT);
					} else if (TextUtils.isEmpty(et_address.getText())) {
						Util_G.DisplayToast(R.string.alert_25,
								Toast.LENGTH_SHORT);
					} else if (chooseList == null || chooseList.size() == 0) {
						Util_G.DisplayToast(R.string.alert_26,
								Toast.LENGTH_SHORT);
					} else {
						// The picked delivery time is checked against server time, or against the
						// device clock if no server time arrived. A false result rejects the order
						// as out of date.
						boolean bo = Util_Time.YTimeResolver(date,
								setEndTime1 == null ? getCurrentTime() : setEndTime1);
						if (!bo) {
							Util_G.DisplayToast(
									getString(R.string.time_is_out_of_date),
									Toast.LENGTH_SHORT);
							return;
						}
						if (timeInfos != null && timeInfos.size() > 0) {
							try {
								// Let H be the case where both hoursTimeResolver calls return
								// true. With H and a total at or above the minimum, the order is
								// posted directly. With H and a low total, checkPrice asks first.
								// Without H but with the minimum met, checkTime asks first.
								// Without H and with the minimum missed, checkAll asks first.
								if ((Util_Time.hoursTimeResolver(endTime,
										setEndTime) && Util_Time
										.hoursTimeResolver(setEndTime,
												startTime))
										|| !(total < minimumConsumption)) {
									if (Util_Time.hoursTimeResolver(endTime,
											setEndTime)
											&& Util_Time.hoursTimeResolver(
													setEndTime, startTime)) {
										if (total >= minimumConsumption) {
											new MyAsyncThread(TakeoutAdd.this,
													new orderTakeoutThread())
													.execute();
										} else {
											checkPrice();
										}
									} else {
										checkTime();
									}
								} else {
									checkAll();
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else {
							// With no business hours loaded, only the minimum spend is checked.
							if (total >= minimumConsumption) {
								new MyAsyncThread(TakeoutAdd.this,
										new orderTakeoutThread()).execute();
							} else {
								checkPrice();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util_G.DisplayToast(R.string.alert, Toast.LENGTH_SHORT);
				}
			}
		});
		et_name = (EditText) this.findViewById(R.id.takeout_et_name);
		et_phoneNum = (EditText) this.findViewById(R.id.takeout_et_phoneNum);
		et_address = (EditText) this.findViewById(R.id.takeout_et_address);
		et_remark = (EditText) this.findViewById(R.id.takeout_et_remark);
		tv_openingHours = (TextView) this
				.findViewById(R.id.id_addo_menu_tv_openingHours);
		btn_order = (TextView) this.findViewById(R.id.takeout_btn_order);
		btn_time = (TextView) this.findViewById(R.id.takeout_btn_time);
		group = (RadioGroup) this.findViewById(R.id.takeout_radioGroup);
		rb01 = (RadioButton) this.findViewById(R.id.takeout_rb01);
		rb02 = (RadioButton) this.findViewById(R.id.takeout_rb02);
		// Maps the checked radio id to sex. Any other id leaves the previous value.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.takeout_rb01:// 先生
					sex = 1;
					break;
				case R.id.takeout_rb02:// 女士
					sex = 2;
					break;
				}
			}
		});

		timeInfos = new ArrayList<TimeTakeoutInfo>();
		chooseList = new ArrayList<DishesInfo>();
	}

	/**
	 * Posts an empty JSON body to the options endpoint and stores the raw reply in the static
	 * field that getData reads.
	 */
	@Override
	public void setData() {
		MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
				"https://mobile.project2.example/2.3/OptionTakeoutRead", new JSONObject());
		try {
			// Re-serialising through JSONObject throws on a reply that is not JSON, which skips
			// the file write. The reply stays in RESPONDING either way.
			String result = new JSONObject(MyAsyncThread.RESPONDING).toString();
			LogUtil.d("result---->>>" + result
					+ "@@@TakeoutAdd.setData()");
			String fileName = "debug.java";
			// Writes the reply text to a private app file named debug.java.
			Util_File.writeFile(result, fileName, MODE_PRIVATE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the shared reply only if FeedbackStatus accepts its responseStatus. If it does not,
	 * allowTakeout stays -1 and no dialog appears.
	 */
	@Override
	public void getData() {
		try {
			if (FeedbackStatus.optionTakeoutRead(Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "responseStatus"))) {
				JSONObject jtObject = new JSONObject(MyAsyncThread.RESPONDING);
				// serverTime is read as a string, parsed as seconds, and reformatted by paserTime.
				// A non-integer value throws NumberFormatException, which this catch block does
				// not handle.
				setEndTime1 = jtObject.getString("serverTime");
				setEndTime1 = paserTime(Integer.parseInt(setEndTime1));

				String data = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");
				JSONObject jo = new JSONObject(data);
				// A missing key throws JSONException, and every field after it keeps its previous
				// value.
				allowTakeout = jo.getInt("allowTakeout");
				allowTakeoutInfo = jo.getString("allowTakeoutInfo");
				minimumConsumption = jo.getDouble("minimumConsumption");
				distribution_price = jo.getDouble("carryfee");
				// An empty discount string leaves discount at 0, which turns off every discount
				// branch.
				if (!jo.getString("discount").equals("")) {
					discount = jo.getDouble("discount");
				}
				TakeoutBusinessTime = jo.getString("TakeoutBusinessTime");
				discountTimeType = jo.getInt("discountTimeType");
				discountTime = jo.getString("discountTime");// 折扣时间段
				// The window is parsed as an object only when the raw string is neither "[]" nor
				// empty. Otherwise the start and end stay null.
				if (discountTime != null && !discountTime.equals("[]")
						&& !discountTime.equals("")) {
					JSONObject jo1 = jo.getJSONObject("discountTime");
					discountTime_start = jo1.getString("start");
					discountTime_end = jo1.getString("end");
				}
				// With no business hours, the hours label is hidden. In that case minimum spend,
				// discount and fee are not shown there either, because setOpeningHours builds all
				// of them.
				timeInfos = (ArrayList<TimeTakeoutInfo>) new JsonListResolver(
						new JsonParse_TimeTakeout(TakeoutBusinessTime))
						.getLists();
				if (timeInfos == null || timeInfos.size() <= 0) {
					tv_openingHours.setVisibility(View.GONE);
				} else {
					setOpeningHours();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs outside the try block, so a parse failure after allowTakeout was read as 0 still
		// shows the closing dialog.
		if (allowTakeout == 0) {
			openDialog();
		}
	}

	/**
	 * Builds a label with two time ranges per line, then the discount, minimum spend and carry
	 * fee, and makes it visible. It also sets startTime and endTime.
	 */
	private void setOpeningHours() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getString(R.string.alert_19)).append("  ");
		int size = timeInfos.size();
		// Goes through the list in steps of two. For size 3: i=0 writes ranges 0 and 1 plus a line
		// break, and i=2 hits the odd-tail branch and writes range 2 alone.
		for (int i = 0; i < size; i += 2) {
			if (size % 2 != 0 && i == size - 1) {
				TimeTakeoutInfo info = timeInfos.get(i);
				buffer.append(info.getBengingTime()).append("-")
						.append(info.getEndTime()).append("       ");
			} else {
				TimeTakeoutInfo info = timeInfos.get(i);
				buffer.append(info.getBengingTime()).append("-")
						.append(info.getEndTime()).append("       ");

				info = timeInfos.get(i + 1);
				buffer.append(info.getBengingTime()).append("-")
						.append(info.getEndTime()).append("       ");				
				// No break after the final pair. For size 4, the pair at i=2 ends at index 3 =
				// size-1.
				if(i+1!=size-1){
					buffer.append("\n");
				}
			}
		}
		// Sorting happens after the text is built, so the label keeps the server's order while
		// startTime and endTime come from the sorted list.
		checkTimeBegging();
		checkTimeEnd();
		LogUtil.d("startTime------>" + startTime + "    endTime----"
				+ ">" + endTime + "@@@TakeoutAdd.setOpeningHours()");

		// The shown value is discount multiplied by 10 and passed through subZeroAndDot.
		if (discount > 0) {
			if (discountTimeType == 0) {
				buffer.append("\n");
				String disc = String_Util.subZeroAndDot(""
						+ String_Util.mul(discount, 10));
				buffer.append(getString(R.string.takeout_price_discount, disc));
			} else {
				// The discount line appears only when both YTimeResolver calls against the device
				// clock return false. Unlike onActivityResult, this check ignores server time.
				try {
					if (!Util_Time.YTimeResolver(discountTime_start,
							getCurrentTime())
							&& !Util_Time.YTimeResolver(getCurrentTime(),
									discountTime_end)) {
						buffer.append("\n");
						String disc = String_Util.subZeroAndDot(""
								+ String_Util.mul(discount, 10));
						buffer.append(getString(R.string.takeout_price_discount, disc));
					}
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// Amounts go through subZeroAndDot and are followed by the currency string. The carry fee
		// goes on the same line as the minimum.
		if (minimumConsumption > 0) {
			buffer.append("\n");
			buffer.append(getString(R.string.takeout_price_limit));
			buffer.append(String_Util.subZeroAndDot(minimumConsumption + "")
					+ getString(R.string.dishes_money));
		}
		if (distribution_price > 0) {
			buffer.append("    ");
			buffer.append(getString(R.string.takeout_price_distribution));
			buffer.append(String_Util
					.subZeroAndDot(distribution_price + "")
					+ getString(R.string.dishes_money));
		}
		tv_openingHours.setVisibility(View.VISIBLE);
		tv_openingHours.setText(buffer);
	}

	/**
	 * container1 opens the dish picker with the current cart and menus for REQUEST_CODE01.
	 * container2 starts the date-then-time picking chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_layout_container1:
			// 点餐页面
			Intent intent = new Intent(this, DishesOrder.class);
			intent.putExtra(TAG_LISTS, chooseList);
			intent.putExtra("GroupList", GroupList);
			intent.putExtra("childList", childList);
			intent.putExtra("isallowtakeout", Boolean.TRUE);
			startActivityForResult(intent, REQUEST_CODE01);
			break;
		case R.id.id_layout_container2:
			showDialog(DATE_DIALOG);
			break;
		}
	}

	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// Only the date fields of mCalendar are stored here. Opening the time dialog completes
			// the pick.
			OnDateSetListener dateListener = new OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mCalendar.set(Calendar.YEAR, year);
					mCalendar.set(Calendar.MONTH, monthOfYear);
					mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					showDialog(TIME_DIALOG);
				}
			};
			dialog = new DatePickerDialog(this, dateListener,
					mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			OnTimeSetListener timeListener = new OnTimeSetListener() {
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					mCalendar.set(Calendar.MINUTE, minute);
					// date (sent to the server), setEndTime (used for the hours check) and the
					// button label are all taken from the same mCalendar state.
					date = df.format(mCalendar.getTime());
					setEndTime = mCalendar.getTime().getHours() + ":"
							+ mCalendar.getTime().getMinutes();
					btn_time.setText(format1.format(mCalendar.getTime()));
				}
			};
			dialog = new TimePickerDialog(this, timeListener,
					mCalendar.get(Calendar.HOUR_OF_DAY),
					mCalendar.get(Calendar.MINUTE), true);
			break;
		}
		return dialog;
	}

	/**
	 * Replaces the cart and menus with whatever DishesOrder returns, applies the discount, and
	 * writes a price summary on the order button.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE01 && resultCode == RESULT_OK) {
			chooseList = (ArrayList<DishesInfo>) data.getSerializableExtra("chooseList"); // 购物车
			GroupList = (ArrayList<DishesInfo>) data.getSerializableExtra("GroupList");// 父菜单
			childList = (ArrayList<ArrayList<DishesInfo>>) data.getSerializableExtra("childList");// 子菜单

			int quantity = data.getIntExtra("quantity", 0);
			// The total arrives as a float and is widened to double. If it is 0, the button text
			// is left unchanged.
			total = data.getFloatExtra("total", 0);
			if (quantity > 0) {
				isChoosedMenu = true;
			}
			boolean isDiscount = false;
			if (total > 0) {
				if (discount > 0) {
					// Example: a total of 40 with a discount of 0.8 becomes 32. A carry fee of 5
					// then shows as "37.0" before subZeroAndDot.
					if (discountTimeType == 0) {
						total = total * discount;
						isDiscount = true;
					} else {
						try {
							// The same window test as setOpeningHours, except it prefers server
							// time over the device clock.
							if (!Util_Time
									.YTimeResolver(
											discountTime_start,
											setEndTime1 == null ? getCurrentTime()
													: setEndTime1)
									&& !Util_Time.YTimeResolver(
											setEndTime1 == null ? getCurrentTime()
													: setEndTime1,
											discountTime_end)) {
								total = total * discount;
								isDiscount = true;
							}
						} catch (java.text.ParseException e) {
							e.printStackTrace();
						}
					}
				}
				// This local formatter hides the date-format field df. It rounds to one decimal
				// place with HALF_EVEN.
				DecimalFormat df = new DecimalFormat("###0.0");
				MathExtend.doubleOutPut(total, 1);
				String strValue;
				if (distribution_price > 0) {
					strValue = df.format(total + distribution_price);
				} else {
					strValue = df.format(total);
				}
				strValue = String_Util.subZeroAndDot(strValue);
				String str = getString(R.string.dish_have_chosen) + quantity
						+ "份" + "  +" + getString(R.string.price_1) + strValue
						+ getString(R.string.dishes_money);
				// If the one-line text is wider than the button, the line breaks after the
				// quantity and the notes are added in parentheses. Otherwise the notes go on a
				// second line.
				if (btn_order.getPaint().measureText(str) > btn_order.getWidth()) {
					if (distribution_price > 0 && isDiscount) {
						str = getString(R.string.dish_have_chosen) + quantity
								+ "份\n" + getString(R.string.price_1)
								+ strValue + getString(R.string.dishes_money)
								+ "\t" + "("
								+ getString(R.string.have_discounted) + ","
								+ getString(R.string.include_carry_fee) + ")";
					} else if (distribution_price > 0) {
						str = getString(R.string.dish_have_chosen) + quantity
								+ "份\n" + getString(R.string.price_1)
								+ strValue + getString(R.string.dishes_money)
								+ "\t" + "("
								+ getString(R.string.include_carry_fee) + ")";
					} else if (isDiscount) {
						str = getString(R.string.dish_have_chosen) + quantity
								+ "份\n" + getString(R.string.price_1)
								+ strValue + getString(R.string.dishes_money)
								+ "\t" + "("
								+ getString(R.string.have_discounted) + ")";
					} else {
						str = getString(R.string.dish_have_chosen) + quantity
								+ "份\n" + getString(R.string.price_1)
								+ strValue + getString(R.string.dishes_money);
					}
				} else {
					if (distribution_price > 0 && isDiscount) {
						str = str + "\n" + "("
								+ getString(R.string.have_discounted) + ","
								+ getString(R.string.include_carry_fee) + ")";
					} else if (distribution_price > 0) {
						str = str + "\n" + "("
								+ getString(R.string.include_carry_fee) + ")";
					} else if (isDiscount) {
						str = str + "\n" + "("
								+ getString(R.string.have_discounted) + ")";
					}
				}
				btn_order.setText(str);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * -1 until getData reads the server value. Only 0 closes the screen.
	 */
	public int allowTakeout = -1;

	/**
	 * Reached only when the total already meets the minimum, so confirming here posts the order.
	 * The re-check covers any other caller.
	 */
	public void checkTime() {
		final Dialog dialog = new Dialog(this, R.style.AliDialog);
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.ask_for_sure_if_out_of_date));
		customDialog.setPositiveButton(R.string.go_on, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (total >= minimumConsumption) {
					new MyAsyncThread(TakeoutAdd.this, new orderTakeoutThread())
							.execute();
				} else {
					checkPrice();
				}
			}
		});
		customDialog.setNegativeButton(R.string.back, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	/**
	 * Confirming posts the order even though the total is below the minimum.
	 */
	public void checkPrice() {
		final Dialog dialog = new Dialog(this, R.style.AliDialog);
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog
				.setMessage(getString(R.string.ask_for_sure_if_not_reach_lowest_cost));
		customDialog.setPositiveButton(R.string.go_on, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				new MyAsyncThread(TakeoutAdd.this, new orderTakeoutThread())
						.execute();
			}
		});
		customDialog.setNegativeButton(R.string.back, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	/**
	 * Covers the case where the time check fails and the minimum is also missed. Confirming posts
	 * the order anyway.
	 */
	public void checkAll() {
		final Dialog dialog = new Dialog(this, R.style.AliDialog);
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog
				.setMessage(getString(R.string.ask_for_sure_if_out_of_date_without_reaching_lowest_cost));
		customDialog.setPositiveButton(R.string.go_on, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				new MyAsyncThread(TakeoutAdd.this, new orderTakeoutThread())
						.execute();
			}
		});
		customDialog.setNegativeButton(R.string.back, new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();

	}

	/**
	 * @return yyyy-MM-dd HH:mm
	 */
	public String getCurrentTime() {
		// Uses the default time zone, which paserTime changes once getData has run.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * @param time seconds since the epoch
	 * @return yyyy-MM-dd HH:mm
	 */
	public String paserTime(int time) {
		// Changes the process-wide default time zone to Asia/Shanghai, which affects every later
		// default-zone formatter, including getCurrentTime. The seconds are multiplied by 1000L as
		// a long, so the int does not overflow.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date(time * 1000L));
	}

	/**
	 * Shows the server's allowTakeoutInfo. The only button finishes the activity.
	 */
	public void openDialog() {
		final Dialog dialog = new Dialog(TakeoutAdd.this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(TakeoutAdd.this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setMessage(allowTakeoutInfo);
		customDialog.setTitle(R.string.alert_42);
		customDialog.setPositiveButton(getString(R.string.got_it),
				new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	/**
	 * Second DataInterface for posting the order. It shares the static RESPONDING slot with the
	 * settings request.
	 */
	public class orderTakeoutThread implements DataInterface {
		@Override
		public void getData() {
			try {
				if (FeedbackStatus.orderTakeout(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus"))) {
					// On an accepted status, returns RESULT_OK to the caller and closes.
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
				// Builds the body from the current form fields, the picked date string and the
				// cart converted by JsonParse_dishes. A JSONException skips the post.
				JSONObject jo = new JSONObject();
				jo.put("remark", et_remark.getText().toString());
				jo.put("address", et_address.getText().toString());
				jo.put("guestName", et_name.getText().toString());
				jo.put("mobileNo", et_phoneNum.getText().toString());
				jo.put("sex", sex);
				jo.put("takeoutTime", date);
				jo.put("dishes",
						JsonParse_dishes.getJsonArrayForTakeOut(chooseList));
				MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
						"https://mobile.project2.example/2.3/OrderTakeout", jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 比较起始时间大小 按升序排列
	 */
	public void checkTimeBegging() {
		// With one entry no sort is needed. With none, startTime keeps its previous value.
		int size = timeInfos.size();
		if (size > 1) {
			TimeComparator test = new TimeComparator();
			Collections.sort(timeInfos, test);
			startTime = timeInfos.get(0).getBengingTime();
		} else if (size == 1) {
			TimeTakeoutInfo info = timeInfos.get(0);
			startTime = info.getBengingTime();
		}
	}

	/*
	 * 比较结束时间大小 按升序排列
	 */
	public void checkTimeEnd() {
		// Re-sorts the same list with EndComparator and takes the first entry's end time.
		int size = timeInfos.size();
		if (size > 1) {
			EndComparator test = new EndComparator();
			Collections.sort(timeInfos, test);
			endTime = timeInfos.get(0).getEndTime();
		} else if (size == 1) {
			TimeTakeoutInfo info = timeInfos.get(0);
			endTime = info.getEndTime();
		}
	}
}
