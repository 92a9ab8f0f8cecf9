/*
 * A list adapter that shows each PrintMessage's port details and connection state, with a button
 * on each row that toggles the connection. Disconnecting only updates the message and the row
 * views. Connecting calls PrinterFunctions.checkStatus on a background thread and posts the result
 * to a Handler. That Handler stores the result on the message and redraws the row only if the
 * row's position still holds that same message.
 */
package com.dorvalix.app.printer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.printer.util.PrinterFunctions;
import com.dorvalix.app.printer.util.PrinterUtil;
import com.dorvalix.model.PrintMessage;

import java.util.List;

public class PrinterManageAdapter extends BaseAdapter {

	/**
	 * A null list is treated as empty by getCount, and getItem then returns null.
	 */
	public  List<PrintMessage> list;
	private LayoutInflater inflater;
	private Context context;

	public PrinterManageAdapter(Context context,List<PrintMessage> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setList(List<PrintMessage> list) {
		this.list = list;
		// Replaces the data and tells the attached view to redraw its rows.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_printer_manage, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_printer_name);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_printer_state);
			holder.tv_ip = (TextView) convertView.findViewById(R.id.tv_printer_ip);
			holder.btn_operation = (Button) convertView.findViewById(R.id.btn_printer_operation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PrintMessage msg = list.get(position);
		PortInfo info = msg.getInfo();
		// A new listener is made on every bind, tying the button to this position and holder;
		// because rows are recycled, a pending connect may come back after the holder shows
		// another position.
		holder.btn_operation.setOnClickListener(
				new MyOnClickListener(holder, position));
		// Shows "name:model" when the port has a name, otherwise just the model name.
		holder.tv_name.setText( !TextUtils.isEmpty(info.getName()) ? info.getName()+":"+info.getModelName() : info.getModelName());
		holder.tv_ip.setText(PrinterUtil.replaceStart(info.getPortName()));
		// Connected rows get green state text, the disable-style background and the break label;
		// the others get gray text, the normal background and the connect label.
		holder.tv_state.setTextColor(msg.isConnected() ? Color.GREEN : Color.GRAY);
		holder.tv_state.setText(msg.isConnected() ? R.string.dialog_printer_manage_item_connected : R.string.dialog_printer_manage_item_disconnected);
		holder.btn_operation.setBackgroundResource(msg.isConnected() ? 
				R.drawable.btn_printer_connect_disable :  R.drawable.btn_printer_connect_normal );
		holder.btn_operation.setText(msg.isConnected() ? R.string.dialog_printer_manage_item_break : R.string.dialog_printer_manage_item_connect);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_state;
		TextView tv_ip;
		Button btn_operation;
	}

	class MyOnClickListener implements View.OnClickListener{

		private ViewHolder holder;
		private int position;
		/**
		 * Blocks repeat connect attempts from this listener until a result arrives; a rebind
		 * creates a new listener with its own flag.
		 */
		private boolean isConnecting;
		public MyOnClickListener(ViewHolder holder,int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Disconnecting makes no call to the printer; it only clears the flag and updates the
			// views.
			if (list.get(position).isConnected()) {
				list.get(position).setConnected(false);
				holder.tv_state.setTextColor(Color.GRAY);
				holder.tv_state.setText(R.string.dialog_printer_manage_item_disconnected);
				holder.btn_operation.setBackgroundResource(R.drawable.btn_printer_connect_normal);
				holder.btn_operation.setText(R.string.dialog_printer_manage_item_connect);
			} else {
				connectPrinter();
			}
		}
		private void connectPrinter() {
			if (!isConnecting) {
				isConnecting=true;
				// The message is captured here so the result is applied to it even if the list or
				// the row's position changes before the check finishes.
				final PrintMessage target = list.get(position);
				new Thread(){
					@Override
					public void run() {
						// The status check runs off the main thread; the result is posted with
						// what set to 1 when online or 0 when offline, and the target message in
						// obj.
						boolean isOnline =  PrinterFunctions.checkStatus(context,target.getInfo().getPortName(),"");
						mHandler.obtainMessage(isOnline ? 1 : 0, target).sendToTarget();
					}
				}.start();
			}
		}
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The flag is cleared before anything else, so even a stale result allows another
				// attempt.
				isConnecting=false;
				boolean isOnline = msg.what == 1;
				PrintMessage target = (PrintMessage) msg.obj;
				target.setConnected(isOnline);
				// The message always gets the result, but the views are touched only when the same
				// object, compared by identity, is still at this position; otherwise only a
				// failure toast is shown.
				if (list == null || position >= list.size() || list.get(position) != target) {
					if (!isOnline) {
						Toast.makeText(context, R.string.dialog_printer_manage_item_connect_fail, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if (isOnline) {
					holder.tv_state.setTextColor(Color.GREEN);
					holder.tv_state.setText(R.string.dialog_printer_manage_item_connected);
					holder.btn_operation.setBackgroundResource(R.drawable.btn_printer_connect_disable);
					holder.btn_operation.setText(R.string.dialog_printer_manage_item_break);
				} else {       
					Toast.makeText(context, R.string.dialog_printer_manage_item_connect_fail, Toast.LENGTH_SHORT).show();
					holder.tv_state.setTextColor(Color.GRAY);
					holder.tv_state.setText(R.string.dialog_printer_manage_item_disconnected);
					holder.btn_operation.setBackgroundResource(R.drawable.btn_printer_connect_normal);
					holder.btn_operation.setText(R.string.dialog_printer_manage_item_connect);
				}
			}
		};

	}
}
