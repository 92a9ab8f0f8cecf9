/*
 * Binds a list of queue categories to rows showing the category name, how many parties wait, the
 * latest issued number and up to three waiting entries, and lets staff take a new number or settle
 * the first waiting entry. Taking a number goes through addQueuDialog, which stores the party size
 * and category in fields that QueueAddThread then posts. Settling goes through seatDialog, which
 * copies the category into lazyQueuInfo for ArrangSeatThread. Both thread classes store the raw
 * reply in the static MyAsyncThread.RESPONDING in setData and parse it in getData. On success they
 * pass the server's fresh category list to resetData, so the rows redraw.
 */
package com.dorvalix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.QueueTypeInfo;
import com.dorvalix.model.QueueNumberInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_LazyQueu;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongViewCast")
public class LazyQueuAdapter extends BaseAdapter {

	/**
	 * Backing list for the rows; resetData swaps it for the list a server reply produced, and
	 * addListData appends to it in place.
	 */
	private LinkedList<QueueTypeInfo> arrangList;
	/**
	 * Last list parsed by ArrangSeatThread; it becomes the backing list whenever it is not null.
	 */
	private LinkedList<QueueTypeInfo> arrangConList;
	private ArrayList<QueueNumberInfo> itmeNumList;
	private Context context;
	/**
	 * Deep copy of the category whose first entry is being settled; seatDialog sets it and
	 * ArrangSeatThread reads its category id, arrangement id and status from it.
	 */
	private QueueTypeInfo lazyQueuInfo;
	private LazyQueuItemNumAdapter adapter;
	private Activity lazyQueuing;
	/**
	 * Reset to an empty list before each add request, then replaced by the parsed reply.
	 */
	private LinkedList<QueueTypeInfo> queuAdd;
	private int selectedPosition;
	/**
	 * Party size and category typed in addQueuDialog; they must be set before
	 * QueueAddThread.setData runs, because that method reads them from these fields rather than
	 * from arguments.
	 */
	private int pepNum;
	private int categoryId;
	private String categoryName;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 1:
				Toast.makeText(context,
						context.getString(R.string.collect_no_printer),
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(context,
						context.getString(R.string.cant_collect_printer),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public LazyQueuAdapter(LinkedList<QueueTypeInfo> arrangList, Context context) {
		this.arrangList = arrangList;
		this.context = context;
		// The cast throws ClassCastException if the context passed in is not an Activity.
		this.lazyQueuing = (Activity) context;
	}

	public LinkedList<QueueTypeInfo> getListData() {
		return arrangList;
	}

	@Override
	public int getCount() {
		return arrangList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrangList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Width of the first inflated row's item_main after its first layout; it is written once while
	 * it is still 0 and then kept for the adapter's life.
	 */
	int width = 0;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		// Looked up before the recycling check so the listeners bound below capture this row's
		// entry.
		final QueueTypeInfo info = arrangList.get(position);
		// Only a freshly inflated row looks up its views and sets fake bold; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null)
		{
			mHolder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_lazyqueu, null);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.lazy_tw_title);
			mHolder.queu_pep = (TextView) convertView
					.findViewById(R.id.lazy_tw_queu_pep);
			mHolder.title.getPaint().setFakeBoldText(true);
			mHolder.num = (TextView) convertView.findViewById(R.id.lazy_tw_num);
			mHolder.num.getPaint().setFakeBoldText(true);
			final RelativeLayout item_main = (RelativeLayout) convertView
					.findViewById(R.id.item_main);
			final ViewTreeObserver observer = item_main.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout()
				{
					// The listener removes itself on the first layout pass, so it runs once per
					// inflated row.
					item_main.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					if (width == 0)
					{
						width = item_main.getWidth();
					}
				}
			});
			mHolder.lt_item01 = (LinearLayout) convertView
					.findViewById(R.id.lazy_lt_item01);
			mHolder.tv_item_num01 = (TextView) convertView
					.findViewById(R.id.lazy_num_tw_num01);
			mHolder.tv_item_num01.getPaint().setFakeBoldText(true);
			mHolder.tv_item_num02 = (TextView) convertView
					.findViewById(R.id.lazy_num_tw_num02);
			mHolder.tv_item_num03 = (TextView) convertView
					.findViewById(R.id.lazy_num_tw_num03);
			mHolder.tv_item_pep01 = (TextView) convertView
					.findViewById(R.id.lazy_num_tw_pep01);
			mHolder.tv_item_pep01.getPaint().setFakeBoldText(true);
			mHolder.tv_item_pep02 = (TextView) convertView
					.findViewById(R.id.lazy_num_tw_pep02);
			mHolder.tv_item_pep03 = (TextView) convertView
					.findViewById(R.id.lazy_num_tw_pep03);

			mHolder.getNum_btn = (Button) convertView
					.findViewById(R.id.lazy_btn_queu_getnum);
			mHolder.getNum_btn.getPaint().setFakeBoldText(true);
			convertView.setTag(mHolder);
		} else {
			mHolder = (HolderView) convertView.getTag();
		}

		mHolder.title.setText(info.getCategoryName() + ":");
		// Waiting count is the latest number minus the first waiting serial plus one: with a total
		// of 15 and a first serial of 12 the row shows 4; a category with no entries shows 0.
		String queu_pep = UIApplication.getInstance().getString(
				R.string.queu_num,
				info.getArrangList().size() > 0 ? (info.getTotalNmuber()
						- info.getArrangList().get(0).getSerialNumber() + 1)
						+ "" : "0");
		mHolder.queu_pep.setText(queu_pep);
		mHolder.num.setText(info.getTotalNmuber() + "");
		// Rebound on every call so a recycled row's button refers to this position and category,
		// which addQueuDialog and the add request then use.
		mHolder.getNum_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedPosition = position;
				categoryName = info.getCategoryName();
				addQueuDialog(info.getCategoryId());
			}
		});
		
		// The switch covers one to three entries; slots without an entry are cleared because a
		// recycled row may still hold another category's text.
		if (info.getArrangList().size() > 0)
		{
			int size = info.getArrangList().size();
			switch (size) {
			case 1:
				mHolder.tv_item_num01
						.setText(info.getArrangList().get(0)
								.getSerialNumber()
								+ context
										.getString(R.string.common_queue_number));
				mHolder.tv_item_num02.setText("");
				mHolder.tv_item_num03.setText("");
				mHolder.tv_item_pep01.setText(info.getArrangList().get(0)
						.getPeopleNumber()
						+ context.getString(R.string.guy));
				mHolder.tv_item_pep02.setText("");
				mHolder.tv_item_pep03.setText("");		
				break;

			case 2:
				mHolder.tv_item_num01
						.setText(info.getArrangList().get(0)
								.getSerialNumber()
								+ context
										.getString(R.string.common_queue_number));
				mHolder.tv_item_num02
						.setText(info.getArrangList().get(1)
								.getSerialNumber()
								+ context
										.getString(R.string.common_queue_number));
				mHolder.tv_item_num03.setText("");
				mHolder.tv_item_pep01.setText(info.getArrangList().get(0)
						.getPeopleNumber()
						+ context.getString(R.string.guy));
				mHolder.tv_item_pep02.setText(info.getArrangList().get(1)
						.getPeopleNumber()
						+ context.getString(R.string.guy));
				mHolder.tv_item_pep03.setText("");

				break;
			case 3:
				mHolder.tv_item_num01
						.setText(info.getArrangList().get(0)
								.getSerialNumber()
								+ context
										.getString(R.string.common_queue_number));
				mHolder.tv_item_num02
						.setText(info.getArrangList().get(1)
								.getSerialNumber()
								+ context
										.getString(R.string.common_queue_number));
				mHolder.tv_item_num03
						.setText(info.getArrangList().get(2)
								.getSerialNumber()
								+ context
										.getString(R.string.common_queue_number));
				mHolder.tv_item_pep01.setText(info.getArrangList().get(0)
						.getPeopleNumber()
						+ context.getString(R.string.guy));
				mHolder.tv_item_pep02.setText(info.getArrangList().get(1)
						.getPeopleNumber()
						+ context.getString(R.string.guy));
				mHolder.tv_item_pep03.setText(info.getArrangList().get(2)
						.getPeopleNumber()
						+ context.getString(R.string.guy));
				break;
			}
			// Only rows with waiting entries let the first slot open seatDialog, which reads entry
			// 0 of the list.
			mHolder.lt_item01.setEnabled(true);
			mHolder.lt_item01.setClickable(true);
			mHolder.lt_item01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					seatDialog(info);
				}
			});

		} else {
			// Disabled and emptied so a recycled row shows no stale entries and does not open
			// seatDialog.
			mHolder.lt_item01.setEnabled(false);
			mHolder.lt_item01.setClickable(false);
			mHolder.tv_item_num01.setText("");
			mHolder.tv_item_num02.setText("");
			mHolder.tv_item_num03.setText("");
			mHolder.tv_item_pep01.setText("");
			mHolder.tv_item_pep02.setText("");
			mHolder.tv_item_pep03.setText("");
		}
		return convertView;
	}

	/**
	 * Keeps the given list itself rather than a copy; a null argument is ignored and leaves the
	 * rows unchanged.
	 */
	public void resetData(LinkedList<QueueTypeInfo> data) {
		if (data != null) {
			this.arrangList = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the current list in place, so whatever list was passed to the constructor grows
	 * too; null or empty input does nothing.
	 */
	public void addListData(LinkedList<QueueTypeInfo> data) {
		if (data != null && data.size() > 0) {
			this.arrangList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@SuppressLint("WrongViewCast")
	public void addQueuDialog(final int id) {
		// The plain Dialog hosts the CustomDialog view, and both buttons dismiss the outer Dialog.
		final Dialog dialog = new Dialog(context, R.style.AliDialog);
		final CustomDialog customDialog = new CustomDialog(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.lazy_dialog, null);
		final EditText et_email = (EditText) view.findViewById(R.id.textView1);
		customDialog.setView(view);
		et_email.setText("");
		customDialog.setPositiveButton(context.getResources().getString(
				R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty input shows one toast; text that does not parse as an int, such as "abc",
				// becomes 0 and, like any value below 1, shows the please-input-number toast and
				// leaves the dialog open.
				if (!et_email.getText().toString().equals("")) {
					try {
						pepNum = Integer.parseInt(et_email.getText().toString());
					} catch (NumberFormatException e) {
						pepNum = 0;
					}
					categoryId = id;
					if (pepNum > 0)
					{
						// Only a positive party size closes the dialog and starts the request; its
						// reply is handled in QueueAddThread.getData.
						dialog.dismiss();
						queuAdd=new LinkedList<QueueTypeInfo>();
						new MyAsyncThread(context, new QueueAddThread())
								.execute();
					}
					else
					{
						Util_G.DisplayToast(
								context.getString(R.string.please_input_number),
								Toast.LENGTH_SHORT);
					}
				}
				else
				{
					Util_G.DisplayToast(context.getString(R.string.please_input_queue_number), Toast.LENGTH_SHORT);
				}
			}
		});

		customDialog.setNegativeButton(context.getResources().getString(
				R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(customDialog);
		dialog.show();
		// After 200 ms a Timer thread toggles the soft keyboard for the input field, then cancels
		// the timer so its thread stops.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_email
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * Shows the first waiting entry of info; the ignore-this-time button sends status 2 for it and
	 * the have-seat button sends status 1.
	 */
	public void seatDialog(final QueueTypeInfo info) {
		// Status changes go to a deep copy so the rows keep their values until the server reply
		// replaces the list; if copying throws, lazyQueuInfo stays the empty instance created
		// here.
		lazyQueuInfo = new QueueTypeInfo();
		try {
			lazyQueuInfo = (QueueTypeInfo) info.deepCopy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Dialog dialog = new Dialog(context, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(context);

		customDialog.setCenterTitle(info.getCategoryName());
		// Reads entry 0 directly; callers reach this only from rows with at least one entry, since
		// empty rows disable the slot.
		customDialog.setCenterMessage(info.getArrangList().get(0)
				.getSerialNumber()
				+ context.getString(R.string.queue_number)
				+ info.getArrangList().get(0).getPeopleNumber() + "人");
		customDialog.setPositiveButton(
				context.getString(R.string.ignore_this_time),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						lazyQueuInfo.getArrangList().get(0).setStatusValue(2);
						new MyAsyncThread(context, new ArrangSeatThread())
								.execute();
						// The dialog closes right after the request starts; the result arrives
						// through ArrangSeatThread.getData.
						dialog.dismiss();
					}
				});

		customDialog.setNegativeButton(context.getString(R.string.have_seat),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lazyQueuInfo.getArrangList().get(0).setStatusValue(1);
						new MyAsyncThread(context, new ArrangSeatThread())
								.execute();
						dialog.dismiss();
					}
				});

		dialog.setContentView(customDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param et
	 */
	private void Hidden(EditText et) {
		// Forces the current activity's soft input state to always hidden, then hides the keyboard
		// attached to the window of et.
		Activity activity = AppManager.getAppManager().currentActivity();
		activity.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInputFrom() {
		// Sets the same always-hidden mode as Hidden, then toggles the keyboard through the input
		// method service.
		Activity activity = AppManager.getAppManager().currentActivity();
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(R.id.item_msg, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Fits txt into the width left after fixed margins and ellipsizes its end. With density 2.0,
	 * dip is 2.5; on a 1080 px screen the view width is 1080 - 116 × 2.5 = 790, and the allowed
	 * text length is 2 × 790 - 55 × 2.5 = 1442.5 px.
	 */
	private void measureTextWidth(TextView textView, String txt) {
		UIApplication application = UIApplication.getInstance();
		float dip = application.getResources().getDisplayMetrics().density + 0.5f;
		// 占据的文本屏幕宽度
		float textViewWidth = (UIApplication.getInstance().getScreenWidth() - 116 * dip);
		// 文本框能容纳的文本的最大宽度
		float textLength = 2 * textViewWidth - 55 * dip;
		// 字体
		Paint paint = textView.getPaint();
		// The paint takes the view's own text size so the measured width matches what is drawn.
		paint.setTextSize(textView.getTextSize());
		// 文本省略
		String temp = (String) TextUtils.ellipsize(txt, (TextPaint) paint,
				textLength, TextUtils.TruncateAt.END);
		// 更改文本
		textView.setText(temp);
	}

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	static class HolderView
	{
		TextView title;
		TextView queu_pep;
		TextView num;
		Button getNum_btn;

		LinearLayout lt_item01;
		TextView tv_item_num01;
		TextView tv_item_num02;
		TextView tv_item_num03;
		TextView tv_item_pep01;
		TextView tv_item_pep02;
		TextView tv_item_pep03;

	}

	/**
	 * 添加排队人数
	 */
	class QueueAddThread implements DataInterface {

		/**
		 * Posts the party size and category stored by addQueuDialog; setData must run before
		 * getData, because the reply passes only through the shared static RESPONDING field.
		 */
		@Override
		public void setData() {

			JSONObject obj = new JSONObject();
			try {
				obj.put("number", pepNum);
				obj.put("categoryId", categoryId);
				obj.put("queueLimit", 3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Util_HttpClient http = new Util_HttpClient();
			MyAsyncThread.RESPONDING = http.getPostResult(
					"https://mobile.queue-service.example/1.7/Queue/add", obj);
		}

		@Override
		public void getData() {

			try {
				// Any exception, including a reply that is not JSON or lacks one of the three
				// keys, is only logged and leaves the rows as they were.
				JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				String alertMsg = object.getString("alertMsg");
				String data = object.getString("data");
				// Success is any status string containing 200, for example "200"; otherwise the
				// server's alertMsg is shown with an added exclamation mark.
				if (responseStatus.contains("200")) {

					queuAdd = (LinkedList<QueueTypeInfo>) new JsonListResolver(
							new JsonParse_LazyQueu(data)).getLists();

					// A null or empty parsed list keeps the current rows.
					if (queuAdd != null && queuAdd.size() > 0) {
						resetData(queuAdd);
					}
				} else {
					Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				LogUtil.e("error=" + e.getMessage());
			}
		}
	}

	/**
	 * 更新排队号的状态（已入座或本次忽略）
	 */
	class ArrangSeatThread implements DataInterface {

		/**
		 * Sends the copy's category id, the first entry's arrangement id and the status chosen in
		 * seatDialog.
		 */
		@Override
		public void setData() {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("queueLimit", 3);
				jObj.put("categoryId", lazyQueuInfo.getCategoryId());
				jObj.put("arrangId", lazyQueuInfo.getArrangList().get(0)
						.getArrangId());
				jObj.put("statusValue", lazyQueuInfo.getArrangList().get(0)
						.getStatusValue());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Util_HttpClient http = new Util_HttpClient();
			MyAsyncThread.RESPONDING = http.getPostResult(
					"https://mobile.queue-service.example/1.7/Queue/updateStatus", jObj);
		}

		@Override
		public void getData() {
			try {
				JSONObject object = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = object.getString("responseStatus");
				String alertMsg = object.getString("alertMsg");
				String data = object.getString("data");
				if (responseStatus.contains("200")) {

					arrangConList = new LinkedList<QueueTypeInfo>();
					arrangConList = (LinkedList<QueueTypeInfo>) new JsonListResolver(
							new JsonParse_LazyQueu(data)).getLists();
					// Unlike the add reply, an empty list here still replaces the rows, so the
					// screen can become empty.
					if (arrangConList != null) {
						resetData(arrangConList);
					}

				} else {
					Util_G.DisplayToast(alertMsg + "!", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				LogUtil.e("error=" + e.getMessage());
			}
		}
	}

}
