/*
 * Lists service calls, showing each call's seat name, call time, message content and a handle icon
 * whose visibility depends on the call's status. When a callback is set, tapping a row whose
 * status is not 2 and that is not already checked passes the position and row holder to the
 * callback; a checked row only shows a toast. The list grows through addLinkedLinst or is swapped
 * through resetList. The AsycnTasks class shows a row's progress bar for about three seconds.
 */
package com.dorvalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.model.CallServicesInfo;
import com.dorvalix.util.SmileyParser_Util;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_Time;

import java.util.LinkedList;

/**
 * @Title: InteractionTwocodeAdapter.java 
 */
public class InteractionTwocodeAdapter extends BaseAdapter {

	private final Context context;
	private LinkedList<CallServicesInfo> itemList;
	
	public InteractionTwocodeAdapter(final Context context, LinkedList<CallServicesInfo> itemList) {
		this.context = context;
		this.itemList = itemList;
	}
	
	public void setCallback(onCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Set through setCallback; rows bound while it is null get no click listener.
	 */
	onCallback callback;
	
	public interface onCallback {
		public void callBack(int position,ViewHolder viewHolder);
	}
	
	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.interaction_service_item_new, null);
			holder.seatsName = (TextView) convertView.findViewById(R.id.dishes_seatname);
			holder.time = (TextView) convertView.findViewById(R.id.service_time);
			holder.msg = (TextView) convertView.findViewById(R.id.service_msg);
			holder.btn_press = (Button) convertView.findViewById(R.id.btn_press);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.interation_adapter_pbar);
			holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CallServicesInfo info = (CallServicesInfo) getItem(position);
		holder.seatsName.setText(info.getSeatsName());
		holder.time.setText(Util_Time.convertToDate_s(info.getCallTime()));
		
		String tempContent = info.getCallContent();
		// SmileyParser_Util draws the content into the message view and image view, and is also
		// given the call's status.
		if(!TextUtils.isEmpty(tempContent)){
			SmileyParser_Util parser_Util = new SmileyParser_Util(context);
			parser_Util.showTempTextContent(context, holder.iv_image, holder.msg, tempContent, info.getStatusValue());
		}
		
		
		// Status 2 shows the handle icon on the button. Status 0 hides the button but keeps its
		// space. Other status values change nothing here.
		if (info.getStatusValue() == 2){
			Drawable drawable = context.getResources().getDrawable(R.drawable.handle);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.btn_press.setCompoundDrawables(null, null, drawable, null);
			holder.btn_press.setVisibility(View.VISIBLE); 
		}else if (info.getStatusValue()== 0){
			Drawable drawable = context.getResources().getDrawable(R.drawable.handle);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.btn_press.setCompoundDrawables(null, null, drawable, null);
			holder.btn_press.setVisibility(View.INVISIBLE);
		}
		
	// The listener is set on each bind, so it reads the info and holder for the current position.
	if (callback != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
		public void onClick(View v) {
					// Rows with status 2 ignore taps. A row that is not yet checked goes to the
					// callback; a checked one shows the handling message.
					if (info.getStatusValue()!=2) {
						if (!info.isCheck()) {
							callback.callBack(position, holder);
						} else {
							Util_G.DisplayToast(context.getString(R.string.handling_message), Toast.LENGTH_SHORT);
						}
					}
				}
			});
		}
		return convertView;
	}

	 public LinkedList<CallServicesInfo> getList() {
		return itemList;
	}
	
	/**
	 * Appends the given calls in order and refreshes the list once per added item. A null or empty
	 * list changes nothing.
	 */
	public void addLinkedLinst(LinkedList<CallServicesInfo> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				itemList.add(list.get(i));
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Replaces the backing list with the given one, so later getList calls return it. Null is
	 * ignored and the old list is kept.
	 */
	public void resetList(LinkedList<CallServicesInfo> list) {
		if (list != null) {
			itemList = list;
			notifyDataSetChanged();
		}
	}


	/**
	 * Shows the holder's progress bar, waits three seconds off the main thread, then hides the bar
	 * again. The result is always null, and an interruption ends the wait early.
	 */
	class AsycnTasks extends AsyncTask<String, Integer, Integer>{
		ViewHolder holder;
		int position;
		public AsycnTasks(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			holder.pBar.setVisibility(View.VISIBLE); 
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			holder.pBar.setVisibility(View.GONE); 
		}
	}

	public class ViewHolder {
		public TextView seatsName;
		public TextView time; 
		public TextView msg;
		public Button btn_press;
		public ProgressBar pBar;
		public ImageView iv_image;
	}
	
}
