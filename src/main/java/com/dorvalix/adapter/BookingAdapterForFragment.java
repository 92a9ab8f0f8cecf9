/*
 * Fills each booking row with a guest's name, gender label, phone, party size, meal time, order
 * time and status, drawing the status badge and the unread mark from DinnerAndTakeoutInfo fields.
 * Rows are recycled through ViewHolder, so getView sets each visual property for both outcomes of
 * its checks. Tapping a row marks an unread entry as read, lowers the unread counter in
 * HomeActivity and posts the order id on a background thread; for orderType 1 it also opens
 * ScheduleDetails for a result. The two date helpers turn the two timestamp formats into short
 * display strings.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.fragment.BookingFragment;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.interfaces.Statusable;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.logic.UIApplication;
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

public class BookingAdapterForFragment extends BaseAdapter implements
		Statusable {
	private LayoutInflater mInflater;
	private ArrayList<DinnerAndTakeoutInfo> arrayList;
	private Context context;
	private Fragment fragment;

	int weihgt = -1;
	int hight = -1;
	int hight2 = -1;
	int weihgtSex = -1;

	public BookingAdapterForFragment(Fragment fragment,
			ArrayList<DinnerAndTakeoutInfo> arrayList) {
		// The context comes from the fragment's activity, so the fragment must be attached when
		// the adapter is built.
		this.context = fragment.getActivity();
		this.arrayList = arrayList;
		this.fragment = fragment;
		mInflater = LayoutInflater.from(this.context);
	}

	public void setItemList(ArrayList<DinnerAndTakeoutInfo> list) {
		this.arrayList = list;
		this.notifyDataSetChanged();
	}

	public ArrayList<DinnerAndTakeoutInfo> getList() {
		return arrayList;
	}

	/**
	 * Appends in place without notifying the list; the caller must call notifyDataSetChanged to
	 * show the new rows.
	 */
	public void addItemList(ArrayList<DinnerAndTakeoutInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			this.arrayList.add(list.get(i));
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.booking_list_item_layout, null);
			holder = new ViewHolder();
			/**
			 * 查看标志
			 */
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.list_dinner_img_status);
			/**
			 * 顾客姓名
			 */
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.list_dinner_name);
			/**
			 * 顾客性别标签
			 */
			holder.tv_name_suffix = (TextView) convertView
					.findViewById(R.id.list_dinner_name_suffix);
			/**
			 * 人数
			 */
			holder.tv_peopleNum = (CustomTextView) convertView
					.findViewById(R.id.list_dinner_tv_peopleNum);
			holder.tv_peopleNum.getPaint().setFakeBoldText(false);
			/**
			 * 电话号码
			 */
			holder.tv_phoneNum = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_phoneNum);
			/**
			 * 类型
			 */
			holder.tv_timeType = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_timeType);
			/**
			 * 时间
			 */
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_time);
			/**
			 * 创建时间
			 */
			holder.tv_orderDate = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_orderDate);
			/**
			 * 状态背景
			 */
			holder.lt_btn_status = (RelativeLayout) convertView
					.findViewById(R.id.id_layout_container1);
			/**
			 * 状态文字
			 */
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.list_dinner_tv_status);
			/**
			 * 状态
			 */
			holder.btn_status = (Button) convertView
					.findViewById(R.id.list_dinner_btn_status);
			/**
			 * 电话标志
			 */
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A screen width of 540 or more switches these four fields to the textsize_14 dimension;
		// narrower screens keep the sizes from the layout.
		if (UIApplication.getInstance().getScreenWidth() >= 540) {
			holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_timeType.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_phoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_peopleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
					.getResources().getDimension(R.dimen.textsize_14));
		}

		final DinnerAndTakeoutInfo info = arrayList.get(position);
		holder.tv_name.setText(info.getGuestName());
		holder.tv_name_suffix.setText(getSex(info.getGuestSex()));
		holder.tv_phoneNum.setText(info.getGuestPhone());
		holder.tv_peopleNum.setText(info.getPeopleNum() + "人");
		holder.tv_time.setText(convertToDate1(info.getMealTimes()));
		holder.tv_orderDate.setText(convertToDate2(info.getOrderDate()));
		holder.tv_status.setText(info.getStatusString());
		// A byphone value of 1 shows the phone icon; INVISIBLE rather than GONE keeps the icon's
		// space, so the row layout does not shift.
		if(info.getByphone()==1){
			holder.iv_phone.setVisibility(View.VISIBLE);
		}else{
			holder.iv_phone.setVisibility(View.INVISIBLE);
		}
		// A check value of 0 marks a row not yet opened and shows the unread mark; the click
		// listener sets it to 1.
		if (info.getCheck() == 0) {
			holder.img_status.setVisibility(View.VISIBLE);
		} else {
			holder.img_status.setVisibility(View.GONE);
		}
		// Reset to white first because a recycled row may still carry color_01 from the default
		// case below.
		holder.tv_status.setTextColor(Color.WHITE);
		// Status 0 gets the blue badge and 1 the green badge; any other value hides the button and
		// colors the text with color_01.
		switch (info.getStatus()) {
		case 0:
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setBackgroundResource(R.drawable.blue_triangle_bg);
			break;
		case 1:
			holder.lt_btn_status.setVisibility(View.VISIBLE);
			holder.btn_status.setVisibility(View.VISIBLE);
			holder.btn_status
					.setBackgroundResource(R.drawable.green_triangle_bg);
			break;
		default:
			holder.btn_status.setVisibility(View.INVISIBLE);
			holder.btn_status.setBackgroundDrawable(null);
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.color_01));
			break;
		}

		// Only orderType 1 shows the time_get_seat label and the party size; other types blank the
		// label and collapse the count.
		switch (info.getOrderType()) {
		case 1:
			holder.tv_timeType.setText(R.string.time_get_seat);
			holder.tv_peopleNum.setVisibility(View.VISIBLE);
			break;
		default:
			holder.tv_timeType.setText("");
			holder.tv_peopleNum.setVisibility(View.GONE);
			break;
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only orderType 1 gives the intent a target class, so other rows skip
				// startActivityForResult below but still get marked as read.
				switch (info.getOrderType()) {
				case 1:
					intent.setClass(
							context,
							ScheduleDetails.class);
					intent.putExtra("DinnerAndTakeoutInfo", info);
					break;
				default:
					break;
				}
				intent.putExtra("position", position);
				if (info.getCheck() == 0) {
					info.setCheck(1);
					// The counter is lowered at most once per entry because check has just been
					// set to 1.
					HomeActivity.msgCounts_puc -= 1;
					// The POST runs on its own thread, off the main thread. Its reply is not kept:
					// MyAsyncThread.RESPONDING belongs to the loader that may be running meanwhile.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("orderId", info.getOrderId());
								new Util_HttpClient()
										.getPostResult("https://api.example/2.3/OrderChecked",
												jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
					// Refreshes the list so this row's unread mark disappears at once, without
					// waiting for the request.
					notifyDataSetChanged();
				}
				if (intent.getComponent() != null) {
					fragment.startActivityForResult(intent,
							BookingFragment.REQUEST_CODE02);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView img_status;
		TextView tv_name;
		TextView tv_name_suffix;
		CustomTextView tv_peopleNum;
		TextView tv_phoneNum;
		TextView tv_timeType;
		TextView tv_time;
		TextView tv_status;
		TextView tv_orderDate;
		RelativeLayout lt_btn_status;
		ImageView iv_phone;
		Button btn_status;
	}

	/**
	 * 获取顾客性别
	 * 
	 * @param sex
	 * @return
	 */
	public String getSex(int sex) {
		// Values 1 and 2 map to the two gender strings; 0 and any other value give an empty label.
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
	 * 把String改成日期类型（MM-dd EE HH:mm）
	 * 
	 * @param time
	 * @return
	 */
	public static String convertToDate1(String time) {

		String strDate = "";
		// Parses yyyy-MM-dd HH:mm and reformats it as month-day, the default locale's short
		// weekday name and the time; any parse or other failure leaves the empty string.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 把String转换成日期类型的。
		try {
			// 把String转换成日期类型的。
			Date rs = df.parse(time);
			// 把日期类型改成String(MM-dd EE HH:mm)
			DateFormat df2 = new SimpleDateFormat("MM-dd EE HH:mm");
			strDate = df2.format(rs);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}

	/**
	 * 把String改成日期类型（MM-dd HH:mm）：例如10-22 12:22格式
	 * 
	 * @param time
	 * @return
	 */
	public static String convertToDate2(String time) {

		String strDate = "";
		// This input uses slashes and seconds, unlike convertToDate1; the output drops the year
		// and seconds, and a parse failure is logged and yields an empty string.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			// 把String转换成日期类型的。
			Date rs = df.parse(time);
			DateFormat df2 = new SimpleDateFormat("MM-dd HH:mm");
			strDate = df2.format(rs);
		} catch (ParseException e) {
			LogUtil.e("===========", "=====" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
	}
}
