/*
 * Binds a list of order records to list-view rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. getView fills a row from the record at its position, using getSex for the
 * name suffix and convertToDate1 and convertToDate2 for the two time fields. The flag and
 * people-count widths are measured once and kept in instance fields, so every row shares them. A
 * tap marks an unseen record as seen, decrements the shared HomeActivity counter, reports it on a
 * background thread and, for order type 2, opens TakeoutDetails for a result.
 */
package com.dorvalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.HomeActivity;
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

public class TakeoutAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	private ArrayList<DinnerAndTakeoutInfo> arrayList;
	
	private int ViewWidth = -1;
	
	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException. The
	 * list is kept by reference, so later changes the caller makes to it show up here.
	 */
	public TakeoutAdapter(Context cxt, ArrayList<DinnerAndTakeoutInfo> list) {
		this.context = cxt;
		this.arrayList = list;
		activity=(Activity) context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the new list and asks the list view to rebind every visible row.
	 */
	public void setItemList(ArrayList<DinnerAndTakeoutInfo> itemList){
		this.arrayList = itemList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends into the list currently held, which may be the caller's own list. The view is not
	 * refreshed here, so new rows appear only after notifyDataSetChanged is called.
	 */
	public void addItemList(ArrayList<DinnerAndTakeoutInfo> itemList){
			for(int i=0; i<itemList.size(); i++){
				arrayList.add(itemList.get(i));
			}
	}
	
	public ArrayList<DinnerAndTakeoutInfo> getList(){
		return arrayList;
	}
	
	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	/**
	 * The row id is just the position, so ids change whenever the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * -1 means not yet measured. These sizes are computed on the first inflation and then reused
	 * for all later rows.
	 */
	int weihgt=-1;
	int hight=-1;
	
	int weihgtSex=-1;
	
	/**
	 * A null convertView means a new row must be inflated and its views cached. Otherwise the
	 * holder is read back from the tag, and every field is rebound below because the row may still
	 * show an earlier record.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.takeout_list_item_layout, null);
			holder = new ViewHolder();
			holder.img_status = (ImageView) convertView.findViewById(R.id.list_dinner_img_status);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_dinner_name);
			holder.tv_name_suffix = (TextView) convertView.findViewById(R.id.list_dinner_name_suffix);
			holder.tv_peopleNum = (CustomTextView) convertView.findViewById(R.id.list_dinner_tv_peopleNum);
			holder.tv_phoneNum = (TextView) convertView.findViewById(R.id.list_dinner_tv_phoneNum);
			holder.tv_timeType = (TextView) convertView.findViewById(R.id.list_dinner_tv_timeType);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_dinner_tv_time);
			holder.tv_orderDate = (TextView) convertView.findViewById(R.id.list_dinner_tv_orderDate);
			holder.tv_orderDate.setGravity(Gravity.RIGHT);
			holder.tv_flag = (CustomTextView) convertView.findViewById(R.id.list_dinner_tv_flag);
			holder.tv_flag.setGravity(Gravity.RIGHT);
			holder.lt_btn_status = (RelativeLayout)convertView.findViewById(R.id.id_layout_container1);
			holder.tv_status = (TextView) convertView.findViewById(R.id.list_dinner_tv_status);
			holder.btn_status = (Button) convertView.findViewById(R.id.list_dinner_btn_status);
			
			// The flag width comes from the pixel width of a fixed sample string. Its height comes
			// from measuring the flag view with UNSPECIFIED specs, which lets it take its natural
			// size before it is laid out.
			if(weihgt==-1){
				weihgt=(int)holder.tv_flag.getPaint().measureText("个人取消");
				
				int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
				convertView.findViewById(R.id.list_dinner_tv_flag).measure(w, h);
				hight=convertView.findViewById(R.id.list_dinner_tv_flag).getMeasuredHeight();
			}
			LayoutParams layoutParams = holder.tv_flag.getLayoutParams();
			layoutParams.width = weihgt;
			// The flag height is the measured natural height plus 7 pixels.
			holder.tv_flag.setHeight(hight+7);
			holder.tv_flag.setLayoutParams(layoutParams);
			
			if(weihgtSex==-1){
				weihgtSex=(int)holder.tv_peopleNum.getPaint().measureText("50人");
			}
			LayoutParams layout = holder.tv_peopleNum.getLayoutParams();
			layout.width = weihgtSex;
			holder.tv_peopleNum.setGravity(Gravity.LEFT);
			holder.tv_peopleNum.setLayoutParams(layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getDimension returns pixels, which is why COMPLEX_UNIT_PX is used. Only screens 540
		// pixels wide or more get this text size.
		if(UIApplication.getInstance().getScreenWidth()>=540){
			holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_timeType.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_phoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_14));
			holder.tv_peopleNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_14));
		}
		
		final DinnerAndTakeoutInfo info = arrayList.get(position);
		//客人姓名
		holder.tv_name.setText(info.getGuestName());
		//客人性别
		holder.tv_name_suffix.setText(getSex(info.getGuestSex()));
		//电话
		holder.tv_phoneNum.setText(info.getGuestPhone());
		//人数
		holder.tv_peopleNum.setText(info.getPeopleNum() + "人");
		//外卖时间
		if( info.getTakeoutTimeType() != 0 &&info.getTakeoutTimeTypeDesc()!=null&&!"".equals(info.getTakeoutTimeTypeDesc().trim())){
			holder.tv_time.setText(info.getTakeoutTimeTypeDesc());
		}else{
			holder.tv_time.setText(convertToDate1(info.getMealTimes()));
		}
        //时间
		holder.tv_orderDate.setText(convertToDate2(info.getOrderDate()));
		//是否查看过 0：没查看 1：查看过
		if(info.getCheck()==0){
			holder.img_status.setVisibility(View.VISIBLE);
		}else{
			holder.img_status.setVisibility(View.GONE);
		}
		
		// Each branch sets the container, the button and the flag visibility, so a recycled row
		// never keeps widgets from its last status.
		switch (info.getStatus()) {
			case 0://0等待确认
				holder.lt_btn_status.setVisibility(View.VISIBLE);
				holder.btn_status.setVisibility(View.VISIBLE);
				holder.tv_status.setText(context.getString(R.string.wait_for_sure));
				holder.btn_status.setBackgroundResource(R.drawable.takeout_wait);
				holder.tv_flag.setVisibility(View.GONE);
				break;
			case 1://1确认可达
				holder.lt_btn_status.setVisibility(View.VISIBLE);
				holder.btn_status.setVisibility(View.VISIBLE);
				holder.tv_status.setText(context.getString(R.string.makesure_takeout));
				holder.btn_status.setBackgroundResource(R.drawable.takeout_sure);
				holder.tv_flag.setVisibility(View.GONE);
				break;
			default:
				holder.lt_btn_status.setVisibility(View.GONE);
				holder.btn_status.setVisibility(View.GONE);
				holder.tv_flag.setVisibility(View.VISIBLE);
				holder.tv_flag.setText(info.getStatusString());
				break;
		}
		
		// Order type 2 sets the time label and hides the people count; other types clear the label.
		switch (info.getOrderType()) {
			case 2://外卖
				holder.tv_timeType.setText(context.getString(R.string.time_takeout));
				holder.tv_peopleNum.setVisibility(View.GONE);
				break;
			default:
				holder.tv_timeType.setText("");
				break;
		}
		
		
		// A new listener is attached on every bind so it captures this row's record and position
		// rather than those of a recycled row.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only order type 2 sets a target class. For any other type the intent has no
				// component, so the check at the end starts nothing.
				switch (info.getOrderType()) {
					case 2://外卖
						intent.setClass(activity, TakeoutDetails.class);
						intent.putExtra("DinnerAndTakeoutInfo", info);
						break;
				}
				
				intent.putExtra("position", position);
				// The record is marked before notifyDataSetChanged so the rebind hides its marker.
				// Because check becomes 1, a second tap skips this block, and the shared counter
				// drops only once per record.
				if(info.getCheck()==0){
					info.setCheck(1);
					HomeActivity.msgCounts_tuc--;
					// The POST runs off the main thread because Android rejects network calls on
					// the UI thread. Its response is stored in the static
					// MyAsyncThread.RESPONDING, and a JSON error only prints a stack trace.
					new Thread(new Runnable() {
					    @Override
					    public void run() {
					    	try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("orderId", info.getOrderId());
								MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.example/1.7/OrderChecked", jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					    	
					    }
					}).start();
					notifyDataSetChanged();
				}
				
				if (intent.getComponent() != null) {
					// Request code 2 and the "position" extra let the activity's result handler
					// find which row was opened.
					activity.startActivityForResult(intent, 2);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Values 1 and 2 map to string resources. Both 0 and any unlisted value give an empty suffix.
	 */
	public String getSex(int sex) {
		String s = "";
		switch (sex) {
			case 0:
				s = "";
				break;
			case 1:
				s = context.getString(R.string.sex_man);
				break;
			case 2:
				s = context.getString(R.string.sex_woman);
				break;
		}
		return s;
	}
	
	/**
	 * Any exception, including input that does not match the pattern, is printed and leaves the
	 * empty string as the result.
	 */
	public static String convertToDate1(String date) {
		String str = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date2 = df.parse(date);
			DateFormat format1 = new SimpleDateFormat("MM-dd EE HH:mm");
			str = format1.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Reads "yyyy/MM/dd HH:mm:ss" and keeps only month, day, hours and minutes. A parse failure is
	 * logged through LogUtil and returns an empty string.
	 */
	public static String convertToDate2(String date) {
		String str = "";
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date date2 = df.parse(date);
			DateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
			str = format1.format(date2);
		} catch (ParseException e) {
			LogUtil.e("e.getMessage()" + e.getMessage() + "==>>  @TakeoutAdapter.convertToDate2()");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Holds the row's views so findViewById runs only once per inflated row.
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
		
		RelativeLayout lt_btn_status;
		TextView tv_status;
		Button btn_status;
	}
	
}
