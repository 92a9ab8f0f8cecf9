/*
 * Shows the staff list fetched from the server, with keyword search, a sort popup, a manager
 * popup, pull-to-refresh and long-press deletion. Each reload goes through listDataRefresh with
 * the shared ofield, whose name holds the search keyword and whose value holds the chosen sort
 * order, so search and sort settings carry into later refreshes. Each successful response replaces
 * staffAuthInfoList and jobsList, which the item click, the add entry and delEmployees read
 * afterwards. showDialog and dismissProgress share the CHECK_ASYNCTHREAD flag so that one progress
 * dialog is tied to a request in flight. A refresh extra on a new intent clears the search and
 * reloads.
 */
package com.dorvalix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvalix.adapter.EmployeesAdapter;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.auto.Jobs;
import com.dorvalix.model.auto.Ofield;
import com.dorvalix.model.auto.StaffAuthInfo;
import com.dorvalix.model.auto.StaffAuthListInfo;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.Util_G;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeesManagerActivity extends BaseActivity {
	private TextView tv_title, tv_sort_show, noDataTv;
	private Button backBtn, managerBtn;
	private PullToRefreshListView mPullRefreshListView;
	private EmployeesAdapter adapter;
	private RelativeLayout sortRl;
	private String[] managerArray, sortArray;
	/**
	 * Tell popupMini which array and layout it is building and how a click in it is handled.
	 */
	private final int FLAG_MANAGER = 1, FLAG_SORT = 2;
	private EditText searchEditText;
	private ImageButton ibtnClear;// 取消搜索
	private ImageView searchImage;
	private Context context;
	private Dialog mProgressDialog;
	private StaffAuthListInfo staffAuthListInfo;
	/**
	 * True when no progress dialog is up; showDialog clears it after showing one, and each
	 * response path sets it back.
	 */
	private boolean CHECK_ASYNCTHREAD = true;
	private int contentId = R.string.common_net_collecting;
	private ArrayList<StaffAuthInfo> staffAuthInfoList;
	private ArrayList<Jobs> jobsList;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private String searchMsg;
	/**
	 * Shared query state: name is the keyword (null for none) and value is the sort code, where 0
	 * sends no orderby; it is kept across refreshes.
	 */
	private Ofield ofield = new Ofield();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_more_employeesmanager);
		// initView already issues the first list request; inflater is only needed by popupMini,
		// which runs on user clicks, so assigning it afterwards is enough.
		initView();
		initData();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Clearing the name and the search box makes the reload drop the old keyword while the
			// chosen sort value stays in ofield.
			boolean flag = intent.getBooleanExtra("refresh", false);
			if (flag) {
				if (ofield != null) {
					ofield.setName(null);
					searchEditText.setText("");
				}
				listDataRefresh(ofield);
			}
		}
	}

	public void initData() {
		managerArray = getResources().getStringArray(
				R.array.array_employees_manager);
		sortArray = getResources()
				.getStringArray(R.array.array_employees_sort);
	}

	/**
	 * Looks up views, wires every listener and starts the first load with the current ofield.
	 */
	public void initView() {
		noDataTv = (TextView) findViewById(R.id.id_more_tv_nodata);
		ibtnClear = (ImageButton) findViewById(R.id.id_search_bar_btn_clear);
		listDataRefresh(ofield);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.getPaint().setFakeBoldText(true);
		sortRl = (RelativeLayout) findViewById(R.id.rl_sort_parameter);
		sortRl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupMini(sortArray, FLAG_SORT);
			}
		});
		managerBtn = (Button) findViewById(R.id.btn_manager);
		managerBtn.getPaint().setFakeBoldText(true);
		managerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMini(managerArray, FLAG_MANAGER);
			}
		});
		searchEditText = (EditText) findViewById(R.id.et_search_msg);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box has text.
				if ((s != null && s.length() > 0)) {
					ibtnClear.setVisibility(View.VISIBLE);
					searchMsg = "";
				} else {
					ibtnClear.setVisibility(View.GONE);
				}
			}
		});
		ibtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ibtnClear.setVisibility(View.GONE);
				searchEditText.setText("");
			}
		});
		searchImage = (ImageView) findViewById(R.id.iv_search_ico);
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search runs only when the icon is tapped, not while typing; an empty box sends
				// no keyword.
				searchMsg = searchEditText.getText().toString();
				if (searchMsg != null && !searchMsg.equals("")) {
					ofield.setName(searchMsg);
				} else {
					ofield.setName(null);
				}
				listDataRefresh(ofield);
			}
		});
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.getPaint().setFakeBoldText(true);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_sort_show = (TextView) findViewById(R.id.tv_sort_show);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list_employees);
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.refresh_release));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.refresh_pull));
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.refreshing));
		// Only a pull down from the top triggers a reload, and it reuses the current keyword and
		// sort.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						listDataRefresh(ofield);
					}
				});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Item positions are one ahead of staffAuthInfoList, so index - 1 selects the
				// tapped staff entry; it and jobsList go to the editor in update mode.
				Intent intent = new Intent(context,
						AddOrUpdateEmployeesActivity.class);
				intent.putExtra("StaffAuthInfo",
						(Serializable) staffAuthInfoList.get(index - 1));
				intent.putExtra("jobsList", jobsList);
				intent.putExtra("index", index - 1);
				intent.putExtra("update", true);
				startActivity(intent);
			}
		});
		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int index, long id) {
						// Long press asks for confirmation; returning true consumes the event so
						// the normal item click does not also open the editor.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								context);
						alertDialog.setMessage("确定删除该员工 ?");
						alertDialog.setTitle("员工管理");
						alertDialog.setPositiveButton(R.string.common_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (staffAuthInfoList != null
												&& staffAuthInfoList.size() > 0) {
											// number is the local row to drop after success, while
											// the server is sent that entry's id.
											final int number = index - 1;
											delEmployees(number,staffAuthInfoList.get(index - 1).getId());
										}
									}
								});
						alertDialog.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.show();
						return true;
					}
				});
	}

	/**
	 * 列表数据刷新，数据适配.
	 */
	public void listDataRefresh(Ofield ofield) {
		// Builds a head plus body request; keyword and orderby are added only when set, so a null
		// or empty name and a sort value of 0 are both left out.
		JSONObject obj = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			// body is stored by reference, so keys added to it below still appear in obj.
			obj.put("body", body);
			obj.put("head", JsonNecessary.getJsonHead());
			if (ofield.getName() != null && !ofield.getName().equals("")) {
				body.put("keyword", ofield.getName());
			}
			if (ofield.getValue() != 0) {
				// For example, picking the second sort option sets value 2, which is sent as
				// orderby 2.
				body.put("orderby", ofield.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
		JsonObjectRequest jr = new JsonObjectRequest(
				Request.Method.POST,
				"https://mobile.api.example/2.3//user/getlist",
				obj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Stops the pull spinner whether or not this load came from a pull.
						mPullRefreshListView.onRefreshComplete();
						try {
							MyResponse myResponse=MyResponse.getResponse(response);
							// Both lists are replaced on each response; the empty-state text shows
							// only for a non-null, empty list.
							staffAuthListInfo = StaffAuthListInfo.getStaffAuthListInfo(myResponse.data);
							staffAuthInfoList = (ArrayList<StaffAuthInfo>) staffAuthListInfo.getList();
							if(staffAuthInfoList!=null&&staffAuthInfoList.size()==0){
								noDataTv.setVisibility(View.VISIBLE);
							}else{
								noDataTv.setVisibility(View.GONE);
							}
							jobsList = (ArrayList<Jobs>) staffAuthListInfo.getGlist();
							// A new adapter is built each time, so delEmployees later notifies
							// this latest adapter.
							adapter = new EmployeesAdapter(getApplication(),staffAuthInfoList);
							mPullRefreshListView.setAdapter(adapter);
							// Closing the dialog and resetting the flag lets the next showDialog
							// create a fresh dialog.
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							CHECK_ASYNCTHREAD = true;
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgress();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullRefreshListView.onRefreshComplete();
						dismissProgress();
					}
				});
		// start is called before each add; Volley runs the request off the main thread and
		// delivers the listeners on the main thread.
		UIApplication.getInstance().getRequestQueue().start();
		UIApplication.getInstance().getRequestQueue().add(jr);
	}

	/**
	 * Builds a one-column list from baseData in a focusable popup: for FLAG_MANAGER it sits under
	 * managerBtn, and its entries open the job screen (0) or the add-staff screen (1); for
	 * FLAG_SORT it drops under sortRl at the same width, and a pick reloads the list sorted.
	 */
	public void popupMini(final String[] baseData, final int Flag) {
		if (baseData != null) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < baseData.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", baseData[i]);
				data.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					R.layout.list_item_more, new String[] { "text" },
					new int[] { R.id.list_more_tv });
			View view = null;
			if (Flag == FLAG_MANAGER) {
				view = inflater.inflate(R.layout.list_view, null);
			} else {
				view = inflater.inflate(R.layout.employees_sort_pup_list_view,
						null);
			}
			ListView listView = (ListView) view.findViewById(R.id.listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					if (Flag == FLAG_MANAGER) {
						if (position == 0) {
							Intent jobIntent = new Intent(getApplication(),
									JobManagerActivity.class);
							startActivity(jobIntent);
						} else if (position == 1) {
							Intent addEmployees = new Intent(getApplication(),
									AddOrUpdateEmployeesActivity.class);
							addEmployees.putExtra("jobsList", jobsList);
							startActivity(addEmployees);
						}
					} else if (Flag == FLAG_SORT) {
						tv_sort_show.setText(baseData[position].toString());
						// position + 1 keeps 0 free as no sort for listDataRefresh, so position 0
						// sends orderby 1.
						ofield.setValue(position + 1);
						// The box text is read again so that text not yet searched still applies
						// along with the new sort.
						searchMsg = searchEditText.getText().toString();
						if (searchMsg != null && !searchMsg.equals("")) {
							ofield.setName(searchMsg);
						} else {
							ofield.setName(null);
						}
						listDataRefresh(ofield);
					}
				}
			});
			if (Flag == FLAG_MANAGER) {
				// Width is three sevenths of the screen, e.g. 1080 * 3 / 7 = 462 px with integer
				// division.
				popupWindow = new PopupWindow(view, UIApplication
						.getInstance().getScreenWidth() * 3 / 7,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
			} else {
				popupWindow = new PopupWindow(view, sortRl.getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			// A background drawable lets outside touches dismiss the focusable popup; the
			// interceptor also dismisses on ACTION_OUTSIDE and returns false so the event carries
			// on.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return false;
					}
					return false;
				}
			});
			if (Flag == FLAG_MANAGER) {
				popupWindow.showAsDropDown(managerBtn, UIApplication
						.getInstance().getScreenHeight()
						- managerBtn.getWidth() - 2, 0);
			} else {
				popupWindow.showAsDropDown(sortRl);
			}
		}
	}

	/**
	 * Without a network it only shows a toast and leaves the flag unchanged, and the caller still
	 * queues its request. When the flag is true it creates and shows a new cancelable dialog and
	 * clears the flag; when false, a dialog from an earlier unfinished call exists and is
	 * cancelled instead of a second one being stacked.
	 */
	public void showDialog() {
		if (Config.ifNetworkConnection) {
			CustomDialogUpload dialoguploading = null;
			if (CHECK_ASYNCTHREAD) {
				mProgressDialog = new Dialog(this, R.style.AliDialog);
				dialoguploading = new CustomDialogUpload(this);
				dialoguploading.setMessage(getString(contentId));
				mProgressDialog.setContentView(dialoguploading);
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
							}
						});
				mProgressDialog.show();
				CHECK_ASYNCTHREAD = false;
			} else {
				mProgressDialog.cancel();
			}
		} else {
			Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Used on error paths: it closes the dialog if one exists and is showing, and re-arms the flag
	 * so the next request shows progress again.
	 */
	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		CHECK_ASYNCTHREAD = true;
	}

	/**
	 * Posts the staff id to the delete endpoint; on responseStatus 200 it shows the server's
	 * alertMsg and removes row number from the local list, refreshing the adapter without
	 * reloading from the server. Other statuses only close the dialog.
	 */
	public void delEmployees(final int number,int index) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("head", JsonNecessary.getJsonHead());
			obj.put("id", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
		JsonObjectRequest jr = new JsonObjectRequest(
				Request.Method.POST,
				"https://mobile.api.example/2.3//user/del",
				obj, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mPullRefreshListView.onRefreshComplete();
						try {
							if (response.getInt("responseStatus") == 200) {
								String alertMsg = response.getString("alertMsg");
								Toast.makeText(context, alertMsg, Toast.LENGTH_SHORT).show();
								staffAuthInfoList.remove(number);
								adapter.notifyDataSetChanged();
							}
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							CHECK_ASYNCTHREAD = true;
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgress();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullRefreshListView.onRefreshComplete();
						dismissProgress();
						// A request failure also tells the user with the shared alert toast.
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
					}
				});
		UIApplication.getInstance().getRequestQueue().start();
		UIApplication.getInstance().getRequestQueue().add(jr);
	}
}
