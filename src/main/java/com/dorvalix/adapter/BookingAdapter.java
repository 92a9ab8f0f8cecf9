/*
 * Backs an adapter view of dinner and takeout orders held in a list of DinnerAndTakeoutInfo,
 * filling each row from the order's guest, time, check and status fields. getView recycles rows
 * through a ViewHolder kept on the row's tag. On the first inflation it measures sample text, so
 * the flag and people-count labels get fixed sizes that every row shares through the adapter's
 * size fields. Clicking a row marks an unchecked order as checked, lowers HomeActivity's shared
 * counter and posts the order id on a background thread. For order type 1 only, the click also
 * opens ScheduleDetails for a result. getFontsize and setFontSize read and write the system
 * configuration by reflection, sharing the mconfig field.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.Booking;
import com.dorvalix.app.R;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_HttpClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DinnerAndTakeoutInfo> arrayList;
	private Activity activity;
	private LayoutInflater mInflater;
	
	/**
	 * Cached pixel sizes, -1 until the first inflated row measures them in getView. weihgt and
	 * hight size the status flag; weihgtSex and hight2 size the people count.
	 */
	int weihgt = -1;
	int hight = -1;
	int hight2 = -1;
	int weihgtSex = -1;
	/**
	 * getFontsize fills this and setFontSize sends it back. If the reflective read fails, it keeps
	 * whatever values it held before.
	 */
	private Configuration mconfig = new Configuration();
	/**
	 * The context must be an Activity, since the cast throws ClassCastException otherwise; clicks
	 * use it to start activities for a result. The constructor also reads the font scale once,
	 * only to log it.
	 */
	public BookingAdapter(Context cxt, ArrayList<DinnerAndTakeoutInfo> list) {
		context = cxt;
		arrayList = list;
		activity = (Activity) context;
		mInflater = LayoutInflater.from(context);
		LogUtil.d("getFontsize"+getFontsize()+"@@@BookingAdapter.BookingAdapter()");
		
	}

	/**
	 * Replaces the backing list by reference and redraws, so later edits to the passed list appear
	 * on the next redraw.
	 */
	public void setItemList(ArrayList<DinnerAndTakeoutInfo> itemList) {
		arrayList = itemList;
		notifyDataSetChanged();
	}

	public ArrayList<DinnerAndTakeoutInfo> getList() {
		return arrayList;
	}

	/**
	 * Appends to the current list in place without calling notifyDataSetChanged, so the caller
	 * must refresh the view afterwards.
	 */
	public void addItemList(ArrayList<DinnerAndTakeoutInfo> itemList) {
		for (int i = 0; i < itemList.size(); i++) {
			arrayList.add(itemList.get(i));
		}
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views. timeTypeDefault and peopleNumDefaultVisibility keep the freshly
	 * inflated text and visibility, so a recycled row can be reset when its new order is not type
	 * 1.
	 */
	static class ViewHolder {
		ImageView img_status;
		TextView tv_name;
		TextView tv_name_suffix;
		CustomTextView tv_peopleNum;
		TextView tv_phoneNum;
		TextView tv_timeType;
		TextView tv_time;
		TextView tv_orderDate;
		CustomTextView tv_flag;			
		
		Button btn_status;
		TextView tv_status;
		RelativeLayout lt_btn_status;
		CharSequence timeTypeDefault;
		int peopleNumDefaultVisibility;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The view lookups and the people-count sizing run only for newly inflated rows; recycled
		// rows reuse the holder and keep their params.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.takeout_list_item_layout,
					null);
			holder = new ViewHolder();
			holder.img_status = (ImageView) convertView.findViewById(R.id.list_dinner_img_status);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_dinner_name);
			holder.tv_name_suffix = (TextView) convertView.findViewById(R.id.list_dinner_name_suffix);
			holder.tv_peopleNum = (CustomTextView) convertView.findViewById(R.id.list_dinner_tv_peopleNum);
			holder.tv_peopleNum.getPaint().setFakeBoldText(false);
			holder.tv_phoneNum = (TextView) convertView.findViewById(R.id.list_dinner_tv_phoneNum);
			holder.tv_timeType = (TextView) convertView.findViewById(R.id.list_dinner_tv_timeType);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_dinner_tv_time);
			holder.tv_orderDate = (TextView) convertView.findViewById(R.id.list_dinner_tv_orderDate);			
			holder.tv_flag = (CustomTextView) convertView.findViewById(R.id.list_dinner_tv_flag);
			holder.lt_btn_status=(RelativeLayout)convertView.findViewById(R.id.id_layout_container1);
			holder.tv_status=(TextView)convertView.findViewById(R.id.list_dinner_tv_status);
			holder.btn_status=(Button)convertView.findViewById(R.id.list_dinner_btn_status);
			// Captured before any binding, so these are the layout's own values and not those left
			// by a previous order.
			holder.timeTypeDefault = holder.tv_timeType.getText();
			holder.peopleNumDefaultVisibility = holder.tv_peopleNum.getVisibility();
			
			// Measure once the widths/heights needed for the flag and people-count labels
			if(weihgt ==-1){
				// Width of a fixed sample string in the flag's paint. The flag is measured with
				// UNSPECIFIED specs, so its measured height is its natural one-line height.
				weihgt = (int) holder.tv_flag.getPaint().measureText("人取消预");
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
				int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED); 
				convertView.findViewById(R.id.list_dinner_tv_flag).measure(w, h); 
				hight = convertView.findViewById(R.id.list_dinner_tv_flag).getMeasuredHeight();
			}
			if(weihgtSex == -1){
				// Width of a two-digit count with its suffix in the people-count paint. The height
				// is taken from the flag view, not from the people-count view.
				weihgtSex = (int) holder.tv_peopleNum.getPaint().measureText("50人");
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
				int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED); 
				convertView.findViewById(R.id.list_dinner_tv_flag).measure(w, h); 
				hight2 = convertView.findViewById(R.id.list_dinner_tv_flag).getMeasuredHeight();	
			}
			// New rows only: the people count gets the sample width and the measured height plus 2
			// pixels.
			ViewGroup.LayoutParams layoutParams= holder.tv_peopleNum.getLayoutParams();
			layoutParams.width = weihgtSex;
			layoutParams.height = hight2+2;
			holder.tv_peopleNum.setGravity(Gravity.LEFT);
			holder.tv_peopleNum.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, recycled or not. The flag gets 5 pixels above its measured height
		// and right-aligned text.
		ViewGroup.LayoutParams layoutParams= holder.tv_flag.getLayoutParams();
		layoutParams.width =weihgt;
		holder.tv_flag.setGravity(Gravity.RIGHT);
		holder.tv_flag.setHeight(hight + 5);
		holder.tv_flag.setLayoutParams(layoutParams);
		
		// Screens 540 px wide or more use the textsize_14 dimension for these four labels;
		// narrower screens keep the layout's sizes.
		if(UIApplication.getInstance().getScreenWidth() >= 540){
			holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_14));	
			holder.tv_timeType.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_phoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_peopleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX , context.getResources().getDimension(R.dimen.textsize_14));
		}

		final DinnerAndTakeoutInfo info = arrayList.get(position);
		holder.tv_name.setText(info.getGuestName());
		holder.tv_name_suffix.setText(getSex(info.getGuestSex()));
		holder.tv_phoneNum.setText(info.getGuestPhone());
		holder.tv_peopleNum.setText(info.getPeopleNum()+"人" );
		// Meal times are parsed as yyyy-MM-dd HH:mm and order dates as yyyy/MM/dd HH:mm:ss; a
		// value that fails to parse shows as an empty string.
		holder.tv_time.setText(convertToDate1(info.getMealTimes()));
		holder.tv_orderDate.setText(convertToDate2(info.getOrderDate()));
		
		// Check 0 shows the unread marker; any other value hides it.
		if (info.getCheck() == 0) {
			holder.img_status.setVisibility(View.VISIBLE);
		} else {
			holder.img_status.setVisibility(View.GONE);	
		}
	
		
		// Statuses 0 and 1 show the status button with its label and hide the flag. Any other
		// status hides the button area and shows getStatusString in the flag. Every branch sets
		// both visibilities, so a recycled row never keeps the previous order's state.
		switch (info.getStatus()) {
		case 0:
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText(R.string.wait_for_sure);
			holder.btn_status.setBackgroundResource(R.drawable.takeout_wait);
			holder.tv_flag.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText(R.string.makesure_booking);
			holder.btn_status.setBackgroundResource(R.drawable.takeout_sure);
			holder.tv_flag.setVisibility(View.INVISIBLE);
			break;
		
		default:
			holder.lt_btn_status.setVisibility(View.GONE);
			holder.btn_status.setVisibility(View.INVISIBLE);
			holder.tv_flag.setVisibility(View.VISIBLE);
			holder.tv_flag.setText(info.getStatusString());
			break;
		}
		// Order type 1 sets the time-type text and makes the people count visible. Other types
		// restore the values the row had when inflated.
		switch (info.getOrderType()) {
		case 1:
			holder.tv_timeType.setText(R.string.time_get_seat);
			holder.tv_peopleNum.setVisibility(View.VISIBLE);
			break;
		default:
			holder.tv_timeType.setText(holder.timeTypeDefault);
			holder.tv_peopleNum.setVisibility(holder.peopleNumDefaultVisibility);
			break;
		}
		// Each bind sets a new listener capturing this row's info and position, replacing the one
		// from the row's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				// Only order type 1 gets a target activity; for other types the intent has no
				// component and no activity is started below.
				switch (info.getOrderType()) {
				case 1:
					intent.setClass(activity, ScheduleDetails.class);
					intent.putExtra("DinnerAndTakeoutInfo", info);
					break;
				}
				intent.putExtra("position", position);
				// Runs once per order: after setCheck(1), later clicks skip the counter decrement
				// and the network call.
				if (info.getCheck() == 0) {
					info.setCheck(1);
					--HomeActivity.msgCounts_puc ;
					// Report the order as checked in the background
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// The POST runs off the UI thread. Its response goes to
								// MyAsyncThread.RESPONDING and is not read here, and only a
								// JSONException from building the body is caught.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("orderId", info.getOrderId());
								String result = new Util_HttpClient()
								.getPostResult("https://mobile.api.example/1.7/OrderChecked",
										jsonObject);
								MyAsyncThread.RESPONDING = result;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
					// Redraws so the unread marker disappears at once, without waiting for the
					// server.
					notifyDataSetChanged();
				}
				// startActivityForResult runs only when setClass gave the intent a component,
				// which happens only for order type 1. ScheduleDetails then receives the order and
				// its position.
				if (intent.getComponent() != null) {
					activity.startActivityForResult(intent, Booking.REQUEST_CODE02);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Maps 1 and 2 to the gendered string resources; 0 and every other value give an empty string,
	 * leaving the name suffix blank.
	 */
	public String getSex(int sex) {
		String s = "";
		switch (sex) {
		case 1:
			s = context.getString(R.string.sex_man);
			break;
		case 2:
			s = context.getString(R.string.sex_woman);
			break;
		case 0:
			s = "";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * Parses the yyyy-MM-dd HH:mm form and reformats it as month-day, short weekday name and time,
	 * using the default locale and time zone. Any failure, including null input, is printed and
	 * yields an empty string.
	 */
	public static String convertToDate1(String date) {
		String str = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date2 = df.parse(date);
			DateFormat df1 = new SimpleDateFormat("MM-dd EE HH:mm");
			str = df1.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Works like convertToDate1, but takes yyyy/MM/dd HH:mm:ss input and drops the year and
	 * seconds without adding a weekday; a parse failure is also logged.
	 */
	public static String convertToDate2(String date) {
		String str = "";
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date date2 = df.parse(date);
			DateFormat df1 = new SimpleDateFormat("MM-dd HH:mm");
			str = df1.format(date2);
		} catch (ParseException e) {
			LogUtil.e("===========", "====="+e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	// Reads the system configuration (font scale) through the hidden ActivityManagerNative API
	public float getFontsize(){
		try {
			// Each reflective step can fail where the hidden class or method is absent; every such
			// failure is printed and the method falls through to the return.
			Class activityManagerNative = Class.forName("android.app.ActivityManagerNative");	
			try {
				Method method = activityManagerNative.getMethod("getDefault");
				Object obj = method.invoke(activityManagerNative);
				
				method = obj.getClass().getMethod("getConfiguration");
				obj = method.invoke(obj);
				Configuration configs = (Configuration)obj;
				mconfig.updateFrom(configs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Returns mconfig's fontScale even when the read failed, which is then whatever mconfig
		// held before.
		return mconfig.fontScale;
	}
	// Pushes the stored configuration back through the hidden ActivityManagerNative API
	public void setFontSize(){
		try {
			Class activityManagerNative = Class.forName("android.app.ActivityManagerNative");	
			try {
				
				Method method = activityManagerNative.getMethod("getDefault");
				Object obj = method.invoke(activityManagerNative);
				
				// Looks up updateConfiguration with a Configuration parameter on the runtime class
				// and sends mconfig. Call getFontsize first so that mconfig holds the current
				// values and not the blank initial ones.
				method = obj.getClass().getMethod("updateConfiguration", new Class[]{Configuration.class});
				method.invoke(obj, mconfig);
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
