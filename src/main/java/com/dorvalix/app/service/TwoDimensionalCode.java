/*
 * Activity that loads the dining tables from the service, shows them as checkable grid cells and
 * requests QR codes for the checked ones. The getDiningTable reply fills list and rebinds it
 * through initData. The select-all box and the adapter's ActionDone callback keep each other in
 * step through the isAdatperChange flag. The sure button sends the checked tables via saveQRCode,
 * and that reply starts a download whose outcome reaches the handle Handler. Both requests share
 * onResponse, which tells them apart by the reply's url field.
 */
package com.dorvalix.app.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorvalix.app.MyBaseActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.service.entity.DownFileInfo;
import com.dorvalix.app.service.entity.EntityDimensionalCode;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.RequesSubmitData;
import com.dorvalix.util.Unit_FileDown;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐桌二维码
 * 
 */
public class TwoDimensionalCode extends MyBaseActivity {
	private CheckBox cb_select_all;
	/**
	 * True when the next unchecking of the select-all box comes from an item being cleared, so the
	 * other items keep their checks; false when the user unchecks the box, which clears every
	 * item.
	 */
	private boolean isAdatperChange = true;
	private PullToRefreshGridView ptr_grid;
	private GridView gridView;
	private DialogTableAdapter adapter;
	private List<EntityDimensionalCode> list;
	/**
	 * Name of the last exported file, set by the saveQRCode reply and read by handle to show the
	 * save path.
	 */
	private String fileName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_twocode);
		init();
		// Requests the table list right after setup; the reply arrives in onResponse.
		submit(-1, "https://mobile.service.example/2.3/callservice/getDiningTable",
				new RequesSubmitData().getObj());
	}

	@Override
	public void initWidget() {
		cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
		ptr_grid = (PullToRefreshGridView) findViewById(R.id.ptr_grid);
		gridView = ptr_grid.getRefreshableView();
	}

	@Override
	public void initData() {
		if (adapter == null) {
			adapter = new DialogTableAdapter(this);
			// After an item changes, this ticks select-all only if every item is checked, and an
			// empty list also ticks it. When any item is clear, isAdatperChange is raised first,
			// so the resulting unchecked event leaves the other items alone.
			adapter.setActionDone(new ActionDone() {

				@Override
				public void done() {
					List<EntityDimensionalCode> list = adapter.getData();
					boolean flag = true;
					for (int i = 0; i < list.size(); i++) {
						EntityDimensionalCode item = list.get(i);
						if (item.checked == false) {
							flag = false;
							break;
						} else {
							continue;
						}
					}
					if (flag != true) {
						isAdatperChange = true;
					}
					cb_select_all.setChecked(flag);
				}
			});
		}
		// The adapter is created once and rebound on each call, so a reload keeps the same
		// ActionDone callback.
		gridView.setAdapter(adapter);
		if (list != null) {
			adapter.setList(list);
		}
	}

	@Override
	public void setListener() {
		cb_select_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb_select_all
									.setText(R.string.dialog_service_qrcode_unselectall);
							setData(isChecked);
							isAdatperChange = false;
						} else {
							cb_select_all
									.setText(R.string.dialog_service_qrcode_selectall);
							// Example: with three items checked the user clears one; done() sets
							// the flag true, setChecked(false) lands here and skips setData, so
							// two stay checked. Unchecking the box by hand, with the flag false,
							// clears all three.
							if (isAdatperChange == false) {
								setData(isChecked);
							}
							isAdatperChange = false;
						}
					}
				});
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_top_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveQRCode();
			}
		});
	}

	/**
	 * 操作所有数据
	 * 
	 */
	public void setData(boolean isChecked) {
		// Does nothing before the tables load or when there are none; otherwise sets checked on
		// every item in the activity's list and redraws the grid.
		if (list != null) {
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					EntityDimensionalCode item = list.get(i);
					item.checked = isChecked;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Stops the pull-to-refresh spinner for either request, then reports the failure.
		ptr_grid.onRefreshComplete();
		AlertMeseage.showSure(getSupportFragmentManager(),
				getString(R.string.donw_fail));
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// A reply without a url field throws JSONException here, which is only printed, so
			// neither branch runs.
			String url = response.getString("url");
			ptr_grid.onRefreshComplete();
			MyResponse myResponse = MyResponse.getResponse(response);
			// Any non-empty desc is shown before either branch runs.
			if (!TextUtils.isEmpty(myResponse.getDesc())) {
				AlertMeseage.showSure(getSupportFragmentManager(),
						myResponse.getDesc());
			}
			if (url.equals("https://mobile.service.example/2.3/callservice/getDiningTable")) {
				// Each reload replaces list with a new one holding one Gson-parsed entry per
				// diningTable element.
				list = new ArrayList<EntityDimensionalCode>();
				JSONObject dataObj = myResponse.getData();
				JSONArray ja = dataObj.getJSONArray("diningTable");
				for (int i = 0; i < ja.length(); i++) {
					Gson gson = new Gson();
					JSONObject jsonObject = ja.getJSONObject(i);
					EntityDimensionalCode item = gson.fromJson(
							jsonObject.toString(),
							EntityDimensionalCode.class);
					list.add(item);
				}
				initData();
			} else if (url.equals("https://mobile.service.example/2.3/callservice/saveQRCode")) {
				JSONObject data = myResponse.getData();
				DownFileInfo donwFileInfo = DownFileInfo.readDownFileInfo(data);
				// Kept for the Handler, which shows where the file was saved.
				fileName = donwFileInfo.getName();
				Unit_FileDown.showSaveMessage(TwoDimensionalCode.this,
						donwFileInfo, handle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(TwoDimensionalCode.this);
			// A what of 0 means the download succeeded and shows the path under eTable on external
			// storage; any other value shows the failure text.
			if (msg.what == 0) {
				builder.setTitle(R.string.export_path);
				builder.setMessage(Environment.getExternalStorageDirectory()
						+ "/eTable/" + fileName);
			} else {
				builder.setMessage(getResources().getString(R.string.donw_fail));
			}
			builder.setPositiveButton(
					getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();// 直接关闭窗口就好了
						}
					});
			Dialog dialog = builder.create();
			// The dialog closes only through its button.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	};

	private void saveQRCode() {
		RequesSubmitData requesSubmitData = new RequesSubmitData();
		JSONObject Body = requesSubmitData.getBody();
		try {
			if (adapter != null) {
				// Only the adapter's checked items go into the diningTable array of the request
				// body.
				if (adapter.list.size() > 0) {
					List<EntityDimensionalCode> checkList = new ArrayList<EntityDimensionalCode>();
					for (int i = 0; i < adapter.list.size(); i++) {
						if (adapter.list.get(i).checked) {
							EntityDimensionalCode groupTable = adapter.list
									.get(i);
							checkList.add(groupTable);
						}
					}
					// When items exist but none is checked, only an alert is shown and no request
					// is sent.
					if (checkList.size() < 1) {
						AlertMeseage.showSure(getSupportFragmentManager(),
								getString(R.string.plz_select_house));
						return;
					}
					Gson gson = new Gson();
					String content = gson.toJson(checkList);
					JSONArray ja = new JSONArray(content);
					Body.put("diningTable", ja);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached when the adapter is null or empty, or after a JSONException; the body then
		// carries no diningTable.
		submit(-1, "https://mobile.service.example/2.3/callservice/saveQRCode",
				requesSubmitData.getObj());
	}
}
