/*
 * Binds a list of dinner and takeout orders into rows that show the guest, phone, formatted times,
 * status and payment markers, and opens a detail screen when a row is tapped. getView reads each
 * DinnerAndTakeoutInfo and sets every row view, reusing inflated rows through ViewHolder tags. The
 * private date helpers turn server time strings into shorter display forms and return an empty
 * string when parsing fails. Tapping an order whose check flag is 0 sets it to 1, decrements the
 * static message count on HomeActivity, reports the order id to the server on a new thread and
 * redraws the list. Detail screens are started through the fragment with request code 2.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.interfaces.Statusable;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_HttpClient;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is held by reference, so a caller that keeps the list it passed in sees every item the
 * adapter appends or marks checked.
 */
public class TakeoutAdapterForFragment extends BaseAdapter implements
		Statusable {

	private int ViewWidth = -1;
	int weihgt = -1;
	int hight = -1;
	int weihgtSex = -1;
	private Context context;
	private ArrayList<DinnerAndTakeoutInfo> arrayList;
	private LayoutInflater mInflater;
	private Fragment fragment;

	/**
	 * The fragment must already be attached to an activity, because that activity becomes the
	 * context used for inflation, strings, colors and intents.
	 */
	public TakeoutAdapterForFragment(final Fragment fragment,
									 ArrayList<DinnerAndTakeoutInfo> arrayList) {
		this.context = fragment.getActivity();
		this.arrayList = arrayList;
        this.fragment = fragment;
		mInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Stores the caller's list itself rather than a copy, and redraws at once.
	 */
	public void setItemList(ArrayList<DinnerAndTakeoutInfo> itemList) {
		arrayList = itemList;
		notifyDataSetChanged();
	}

	/**
	 * Appends the items in order without redrawing, so the caller must call notifyDataSetChanged
	 * afterwards for them to appear.
	 */
	public void addItemList(ArrayList<DinnerAndTakeoutInfo> itemList) {
		for (int i = 0; i < itemList.size(); i++) {
			arrayList.add(itemList.get(i));
		}

	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public ArrayList<DinnerAndTakeoutInfo> getList() {
		return arrayList;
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
	 * Every branch below sets each view it touches, because a recycled row still shows the values
	 * of the order it last displayed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and the ViewHolder stored as
		// its tag avoids repeating the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.takeout_list_item_layout,
					null);
			holder = new ViewHolder();
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.list_dinner_img_status);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.list_dinner_name);
			holder.tv_name_suffix = (TextView) convertView
					.findViewById(R.id.list_dinner_name_suffix);
			holder.tv_phoneNum = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_phoneNum);
			holder.tv_timeType = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_timeType);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_time);
			holder.tv_orderDate = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_orderDate);
			holder.lt_btn_status = (RelativeLayout) convertView
					.findViewById(R.id.id_layout_container1);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_status);
			holder.btn_status = (Button) convertView
					.findViewById(R.id.list_dinner_btn_status);
			holder.money = (ImageView) convertView
					.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DinnerAndTakeoutInfo info = arrayList.get(position);
		holder.tv_name.setText(info.getGuestName());
		holder.tv_name_suffix.setText(getSex(info.getGuestSex()));
		holder.tv_phoneNum.setText(info.getGuestPhone());
		holder.tv_status.setText(info.getStatusString());
		
		// A nonzero takeout time type with a non-blank description shows the meal time as
		// month-day plus that description. Otherwise the time shows as month-day hour:minute. Both
		// forms come from a "yyyy-MM-dd HH:mm" string and become empty if it does not parse.
		if(info.getTakeoutTimeType()!=0&&info.getTakeoutTimeTypeDesc()!=null&&!"".equals(info.getTakeoutTimeTypeDesc().trim())){
			holder.tv_time.setText(new StringBuilder(String.valueOf(convertToDate4(info.getMealTimes()))).append(" ").append(info.getTakeoutTimeTypeDesc()).toString());
		}else {
			holder.tv_time.setText(convertToDate1(info.getMealTimes()));
		}
		holder.tv_orderDate.setText(convertToDate2(info.getOrderDate()));
		// A check value of 0 shows the status marker; any other value hides it while keeping its
		// space in the layout.
		if (info.getCheck() == 0) {
			holder.img_status.setVisibility(View.VISIBLE);
		} else {
			holder.img_status.setVisibility(View.INVISIBLE);
		}
		// Status 0 gets white text on a blue triangle background and status 1 gets white text on a
		// green one. Any other status gets a transparent button background and color_01 text.
		switch (info.getStatus()) {
		case 0:
			holder.tv_status.setTextColor(this.context.getResources().getColor(
					R.color.white));
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.btn_status
					.setBackgroundResource(R.drawable.blue_triangle_bg);
			break;
		case 1:
			holder.tv_status.setTextColor(this.context.getResources().getColor(
					R.color.white));
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.btn_status
					.setBackgroundResource(R.drawable.green_triangle_bg);
			break;
		default:
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setBackgroundColor(this.context.getResources()
					.getColor(android.R.color.transparent));
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.tv_status.setTextColor(this.context.getResources().getColor(
					R.color.color_01));
			break;
		}
		switch (info.getOrderType()) {
		case 2:// 外卖
			holder.tv_timeType.setText(this.context
					.getString(R.string.time_takeout));
			break;
		default:
			// Cleared for other order types so a recycled row does not keep the takeout label.
			holder.tv_timeType.setText("");
			break;
		}
		
		// This runs after the order type switch, so for delivery type "1" it replaces whatever
		// label was set above. Only the first two characters, at indexes 0 and 1, are colored.
		if ("1".equals(info.getTakeoutDeliveryType())) {
			SpannableString spanString = new SpannableString(context.getString(R.string.takeout_time_get_it_yourself));
			spanString.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.takeout_get_it_yourself_color)), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tv_timeType.setText(spanString);
		}
		
		// The listener is replaced on every bind so it captures this row's order and position, not
		// those of an order the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
					Intent intent = new Intent();
					// Only order type 2 sets a target class. Other types leave the intent without
					// a component, so the check at the end starts nothing for them.
					switch (info.getOrderType()) {
					case 2:// 外卖
						intent.setClass(TakeoutAdapterForFragment.this.context,
								TakeoutDetails.class);
						intent.putExtra("orderId", String.valueOf(info.getOrderId()));
						intent.putExtra("DinnerAndTakeoutInfo", info);
						break;
					}
					intent.putExtra("position", position);
					// The order object in the list is changed in place, so the redraw below hides
					// its marker. The local flag and the shared counter change whether or not the
					// server request succeeds.
					if (info.getCheck() == 0) {
						DinnerAndTakeoutInfo dinnerAndTakeoutInfo = info;
						dinnerAndTakeoutInfo.setCheck(1);
						HomeActivity.msgCounts_tuc--;
						// Report the order as read in the background
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("orderId", info.getOrderId());
									new Util_HttpClient()
											.getPostResult(
													"https://mobile.takeout.example/2.3/OrderChecked",
													jsonObject);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
						notifyDataSetChanged();
					}
					// Started through the fragment rather than the context, so the result for
					// request code 2 is delivered to the fragment.
					if (intent.getComponent() != null) {
						fragment.startActivityForResult(intent, 2);
					}
				}
		});
		// An online paid value of 1 shows the money icon; other values hide it while keeping its
		// space.
		if(info.getOnlinePaid()==1){
			holder.money.setVisibility(View.VISIBLE);
		}else{
			holder.money.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Maps 1 and 2 to the man and woman strings; 0 and any other value give an empty suffix.
	 */
	public String getSex(int sex) {
		String tempSex = "";
		switch (sex) {
		case 0:
			tempSex = "";
			break;
		case 1:
			tempSex = this.context.getString(R.string.sex_man);
			break;
		case 2:
			tempSex = this.context.getString(R.string.sex_woman);
			break;
		default:
			tempSex = "";
			break;
		}
		return tempSex;
	}

	/**
	 * Holds a row's child views, found once at inflation and reused through the view tag.
	 */
	static class ViewHolder {
		ImageView img_status;
		TextView tv_name;
		TextView tv_name_suffix;
		TextView tv_phoneNum;
		TextView tv_timeType;
		TextView tv_time;
		TextView tv_orderDate;
		TextView tv_status;
		Button btn_status;
		RelativeLayout lt_btn_status;
		ImageView money;
	}

	/**
	 * Reformats a "yyyy-MM-dd HH:mm" string as "MM-dd HH:mm", dropping the year. Any parse failure
	 * or other exception is printed and yields an empty string.
	 */
	private static String convertToDate1(String date) {
		String d = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date2 = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("MM-dd HH:mm");
			d = df2.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Keeps only the month and day of a "yyyy-MM-dd HH:mm" string, and returns an empty string on
	 * any failure.
	 */
	private static String convertToDate4(String date) {
		String d = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date2 = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("MM-dd");
			d = df2.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	/**
	 * Order dates arrive with slashes and seconds, as "yyyy/MM/dd HH:mm:ss", and come out as
	 * "MM-dd HH:mm". A parse failure is also logged through LogUtil before an empty string is
	 * returned.
	 */
	private static String convertToDate2(String date) {
		String d = "";
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date date2 = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("MM-dd HH:mm");
			d = df2.format(date2);
		} catch (ParseException e) {
			LogUtil.e("e.getMessage()" + e.getMessage()
					+ "==>>  @TakeoutAdapter.convertToDate2()");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Converts the slash form with seconds into "yyyy-MM-dd HH:mm", keeping the year and dropping
	 * the seconds. Returns an empty string on any failure.
	 */
	public static String convertToDate3(String date) {
		String d = "";
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date date2 = df.parse(date);
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			d = df2.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

}
