/*
 * Lists queued guests, each row showing a number, the name with a sex label, phone, party size and
 * status. When check mode is on, tapping a row whose status is not 1 selects that guest. Every tap
 * clears all flags first, so at most one guest is selected, and getCheckedInfo returns that guest.
 * A long press opens a confirm dialog, and confirming runs a DeleteThread through MyAsyncThread.
 * DeleteThread posts a cancel request for status 0 or a delete request otherwise, and stores the
 * reply in the static MyAsyncThread.RESPONDING. getData reads that field, so it depends on setData
 * having run first.
 */
package com.dorvalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.model.QueuePeopleInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.OnCallbackListener;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QueuePeopleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * One Dialog is reused for every delete prompt; showDeleteDialog replaces its content view
	 * each time.
	 */
	public Dialog dialog;
	/**
	 * Holds the reference passed to the constructor, so removals made after a delete also change
	 * the caller's list.
	 */
	public ArrayList<QueuePeopleInfo> itemList;
	/**
	 * Check mode, set through isCheck(boolean); rows read it each time they are bound.
	 */
	public boolean tag_check = false;
	/**
	 * May be null; only the cancel path checks for null and uses it.
	 */
	OnCallbackListener onCallback;

	public QueuePeopleAdapter(Context context, ArrayList<QueuePeopleInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.itemList = list;

		dialog = new Dialog(context, R.style.AliDialog);
	}

	public void setOnCallback(OnCallbackListener onCallback) {
		this.onCallback = onCallback;
	}

	public ArrayList<QueuePeopleInfo> getList() {
		return this.itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_queue_people,
					null);

			holder.btn_press = (Button) convertView.findViewById(R.id.list_queue_p_btn);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_queue_p_cb);
			holder.tv_name = (TextView) convertView.findViewById(R.id.list_queue_p_tv_name);
			holder.tv_phoneNum = (TextView) convertView.findViewById(R.id.list_queue_p_tv_phoneNum);
			holder.tv_peopleNum = (TextView) convertView.findViewById(R.id.list_queue_p_tv_peopleNum);
			holder.tv_status = (TextView) convertView.findViewById(R.id.list_queue_p_tv_status);
			holder.tv_number = (TextView) convertView.findViewById(R.id.list_queue_p_tv_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QueuePeopleInfo info = itemList.get(position);
		
		// Sex values 1 and 2 add a suffix to the name text; other values show the name alone.
		switch (info.getGuestSex()){
		case 1:
			holder.tv_name.setText(info.getGuestName()+" "+context.getString(R.string.sex_man));
			break;
		case 2:
			holder.tv_name.setText(info.getGuestName()+" "+context.getString(R.string.sex_woman));
			break;
		default:
			holder.tv_name.setText(info.getGuestName());
			break;
		}
		// The default number is the 1-based position, so the third row shows 3, unless a non-empty
		// serial number replaces it below.
		holder.tv_number.setText(String.valueOf(position+1));
		holder.tv_phoneNum.setText(info.getTelephone());
		holder.tv_peopleNum.setText(info.getRepastNum() + context.getString(R.string.guy));
		
		// Status 1 and 2 hide the checkbox; status 0 and other values show it.
		switch (info.getStatusValue()) {
		case 0:
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.tv_status.setText(info.getStatusString());
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.custom_blue));
			break;
		case 1:
			holder.checkBox.setVisibility(View.GONE);
			holder.tv_status.setText(info.getStatusString());
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
			break;
		case 2:
			holder.checkBox.setVisibility(View.GONE);
			holder.tv_status.setText(info.getStatusString());
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.gray));
			break;
		default:
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.tv_status.setText(info.getStatusString());
			holder.tv_status.setTextColor(context.getResources().getColor(R.color.custom_blue));
			break;
		}
		if (!TextUtils.isEmpty(info.getSerialNumber())){
			holder.tv_number.setText(info.getSerialNumber());
		}
		
		// Only status 1 rows get a no-op tap handler. Rows with status 2 still take taps even
		// though their checkbox was hidden above.
		if (info.getStatusValue() != 1) {
			if (tag_check) {
				if (info.isChecked())
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			} else {
				// With check mode off, the checkbox is hidden even for status 0 guests.
				holder.checkBox.setVisibility(View.GONE);
			}
			// A final copy, so that the anonymous listener can reach this row's views.
			final ViewHolder holderRef = holder;
			holder.btn_press.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (tag_check) {

						// Clears every flag so that only one guest can stay selected. The loop
						// variable shadows the row's info only inside the loop; after it, info is
						// this row's guest again. Tapping an already checked row therefore leaves
						// no guest selected.
						for (QueuePeopleInfo info : itemList) {
							info.setChecked(false);
						}
						if (holderRef.checkBox.isChecked()) {
							holderRef.checkBox.setChecked(false);
							info.setChecked(false);
						} else {
							holderRef.checkBox.setChecked(true);
							info.setChecked(true);
						}
					}
					notifyDataSetChanged();
				}
			});
		} else {
			// Replacing the handler with a no-op keeps a recycled view from running the selection
			// handler of the row it last showed.
			holder.btn_press.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
			
		
		holder.btn_press.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// The long press works for every status; the status decides the dialog text and
				// which request is sent.
				showDeleteDialog(info, info.getStatusValue());

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Status 0 shows alert_15 and leads to a cancel request; every other status shows alert_09 and
	 * leads to a delete request.
	 */
	private void showDeleteDialog(final QueuePeopleInfo info, final int status) {
		CustomDialog customDialog = new CustomDialog(context);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		if (status == 0) {
			customDialog.setMessage(R.string.alert_15);
		} else {
			customDialog.setMessage(R.string.alert_09);
		}
		customDialog.setPositiveButton(R.string.confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the prompt before the request starts.
						dialog.dismiss();
						
						MyAsyncThread asyncThread = new MyAsyncThread(context,
								new DeleteThread(info.getQueueId(), info, status));
						asyncThread.execute();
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
		dialog.show();
	}

	/**
	 * Sends the cancel or delete request in setData and handles the reply in getData.
	 */
	class DeleteThread implements DataInterface {
		private int queueId;
		private QueuePeopleInfo info;
		/**
		 * 0 selects the cancel request; any other value selects the delete request.
		 */
		int loaderType;

		public DeleteThread(int id, QueuePeopleInfo info, int loaderType) {
			this.queueId = id;
			this.info = info;
			this.loaderType = loaderType;
		}

		@Override
		public void setData() {
			// The request body is a JSON object whose only field is queueId.
			JSONObject object = new JSONObject();
			try {
				object.put("queueId", queueId);
				if (this.loaderType == 0) {
					MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.example/2.3/QueueCancel", object);
				} else {
					MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://api.example/2.3/QueueDelete", object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getData() {
			try {
				
				// A successful cancel leaves the list unchanged and reports code 0 to the host. A
				// successful delete removes the guest locally and refreshes the list.
				if (this.loaderType == 0) {
					String status = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");

					if (FeedbackStatus.queueCancle(status) && onCallback != null) {
						onCallback.OnCallbac(0);
					}
				} else {
					String status = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");

					if (FeedbackStatus.queueDelete(status)) {
						itemList.remove(info);
						notifyDataSetChanged();
					}
				}
				
				// Dismissed only when nothing above throws; any exception is printed and skipped.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Switches check mode; rows pick up the change the next time they are bound.
	 */
	public void isCheck(boolean tag) {
		this.tag_check = tag;
	}

	class ViewHolder {
		TextView tv_peopleNum;
		TextView tv_name;
		TextView tv_status;
		TextView tv_number;
		TextView tv_phoneNum;
		CheckBox checkBox;
		Button btn_press;
	}

	/**
	 * Returns the last checked guest in list order. If none is checked, it returns a new empty
	 * QueuePeopleInfo instead of null, so the caller has to inspect its fields to tell.
	 */
	public QueuePeopleInfo getCheckedInfo() {

		QueuePeopleInfo temp_info = new QueuePeopleInfo();
		for (QueuePeopleInfo info : itemList) {
			if (info.isChecked()) {
				temp_info = info;
			}
		}
		return temp_info;
	}
}
