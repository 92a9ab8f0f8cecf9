/*
 * A settings screen fragment that sets bold text labels, wires row clicks to logout, cache wiping
 * and several settings screens, and shows the app version. Logout stops the push service, then
 * posts a server logout and, on a 200 status, blanks the stored credentials and finishes every
 * activity. Cache wiping deletes jpg files from one external storage folder and clears the image
 * loader's disk cache behind a blocking progress dialog. A broadcast receiver registered in
 * onCreate and removed in onDestroy lets other components show or hide a shared progress dialog.
 */
package com.dorvalix.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.AccountManager;
import com.dorvalix.app.EmployeesManagerActivity;
import com.dorvalix.app.MoreAbout;
import com.dorvalix.app.R;
import com.dorvalix.app.printer.PrinterBind;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.model.MoreGridInfo;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements OnClickListener {

	/**
	 * Created on the first show broadcast by ShowDialog and reused afterwards; dismissed by a hide
	 * broadcast and again in onDestroy.
	 */
	private Dialog mProgressDialog;
	private final String TAG_NET_PRINTER = "tag_net_printer";
	private final String TAG_BLUETOOTH_PRINTER = "tag_bluetooth_printer";
	public GridView gridView;
	public ArrayList<MoreGridInfo> list;

	
    /**
     * Action of the dialog-control broadcast; the extra named by TAG_CONTROL_DISPLAY_STATE carries
     * TAG_DIALOG_SHOW or TAG_DIALOG_HIDE.
     */
    public static final String TAG_DIALOG_MANAGER = "tag_dialog_display";
    public static final String TAG_DIALOG_SHOW = "MoreActivity_tag_dialog_show";
    public static final String TAG_DIALOG_HIDE = "MoreActivity_tag_dialog_hide";
    public static final String TAG_CONTROL_DISPLAY_STATE = "tag_control_display_state";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the fragment already attached, since the receiver is registered on the host
		// activity; onDestroy unregisters the same instance.
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_more_layout, null);
		getWidget(view);
		return view;
	}

	@Override
	public void onDestroy() {
		dismissDialog();
		unRegisterReceiver();
		super.onDestroy();
	}

	private void getWidget(View view) {
		TextView title = (TextView) view.findViewById(R.id.custom_title_textTitle);

		title.getPaint().setFakeBoldText(true);
		TextView tv_logout = (TextView) view.findViewById(R.id.tv_logout);
		tv_logout.setText(R.string.activity_more_tv_exit);
		tv_logout.getPaint().setFakeBoldText(true);
		TextView employeesmanager = (TextView) view
				.findViewById(R.id.tv_activity_more_employeesmanager);
		employeesmanager.getPaint().setFakeBoldText(true);
		TextView tv_about = (TextView) view
				.findViewById(R.id.tv_activity_more_about);
		tv_about.getPaint().setFakeBoldText(true);
		TextView tv_about_version = (TextView) view
				.findViewById(R.id.tv_about_version);
		tv_about_version.getPaint().setFakeBoldText(true);
		// Shows "V" plus the package versionName, or an empty label if the package lookup fails.
		tv_about_version.setText(getVersion());

		TextView tv_illustrate = (TextView) view
				.findViewById(R.id.tv_activity_more_illustrate);
		tv_illustrate.getPaint().setFakeBoldText(true);
		
		
		TextView tv_printer = (TextView) view
				.findViewById(R.id.tv_managePrinterPartition);
		tv_printer.getPaint().setFakeBoldText(true);
		
		
		TextView tv_authority = (TextView) view
				.findViewById(R.id.tv_activity_more_authority);
		tv_authority.getPaint().setFakeBoldText(true);
		TextView tv_accountmanager = (TextView) view
				.findViewById(R.id.tv_activity_more_accountmanager);
		tv_accountmanager.getPaint().setFakeBoldText(true);

		TextView tv_wipecache = (TextView) view
				.findViewById(R.id.tv_wipecachepartition);
		tv_wipecache.getPaint().setFakeBoldText(true);

		LinearLayout ly_logitout = (LinearLayout) view.findViewById(R.id.ly);
		ly_logitout.setOnClickListener(this);

		RelativeLayout ry_about = (RelativeLayout) view
				.findViewById(R.id.rl_about);
		ry_about.setOnClickListener(this);

		RelativeLayout ry_employeesmanager = (RelativeLayout) view
				.findViewById(R.id.ry_employeesmanager);
		// While GONE the row takes no taps, so the employees branch in onClick runs only if the
		// row is made visible.
		ry_employeesmanager.setVisibility(View.GONE);
		ry_employeesmanager.setOnClickListener(this);
		
		
		
        RelativeLayout ry_accountmanager = (RelativeLayout) view.findViewById(R.id.ry_accountmanager);
        ry_accountmanager.setOnClickListener(this);

		RelativeLayout ry_wipecache = (RelativeLayout) view
				.findViewById(R.id.ry_wipecachepartition);
		ry_wipecache.setOnClickListener(this);

		RelativeLayout ry_managePrinter = (RelativeLayout) view.findViewById(R.id.ry_managePrinterPartition);
		ry_managePrinter.setOnClickListener(this);

	}

	// 退出登录
	public void login_out() {
		// The CustomDialog is only the content view; both buttons close the outer Dialog that
		// actually shows it.
		final Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(R.string.dialog_message_loginout);
		customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginout();
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	// 退出登录
	public void loginout() {
		// The push service is stopped before the server call, so it stays stopped even when the
		// server refuses the logout.
		PushManager.stopWork(getActivity());
		new MyAsyncThread(getActivity(), new loginOutThread()).execute();
	}

	@Override
	public void onClick(View v) {
		// Each id here matches a view given this listener in getWidget; any other id is ignored.
		switch (v.getId()) {
		case R.id.ly:
			login_out();
			break;
		case R.id.ry_employeesmanager:
			Intent employeesIntent = new Intent(getActivity(),
					EmployeesManagerActivity.class);
			startActivity(employeesIntent);
			break;
		case R.id.ry_wipecachepartition:
			wipeCache();
			break;
		case R.id.rl_about:
			Intent mintent = new Intent(getActivity(), MoreAbout.class);
			startActivity(mintent);
			break;
		case R.id.ry_accountmanager:
			Intent intent = new Intent(getActivity(), AccountManager.class);
			startActivity(intent);
			break;
		case R.id.ry_managePrinterPartition:
			Intent intent2 = new Intent();
            intent2.setClass(getActivity(), PrinterBind.class);
            startActivity(intent2);
			break;
		default:
			break;
		}

	}

	/**
	 * Callback pair for MyAsyncThread: getData parses the string that setData stored in the static
	 * MyAsyncThread.RESPONDING, so it relies on setData having run first.
	 */
	class loginOutThread implements DataInterface {
		@Override
		public void setData() {
			Util_HttpClient httpClient = new Util_HttpClient();
			String url = "https://mobile.service.example/2.3/CorpLogout";
			MyAsyncThread.RESPONDING = httpClient.getPostResult(url, null);
		}

		@Override
		public void getData() {
			try {
				JSONObject jsonObject = new JSONObject(
						MyAsyncThread.RESPONDING);
				// Only status 200 counts as success; any other status shows a failure toast, and a
				// missing field or unparsable body throws JSONException, which is only printed, so
				// the user stays logged in.
				int responseStatus = jsonObject.getInt("responseStatus");
				switch (responseStatus) {
				case 200:
					SharedPreferences.Editor spe = getActivity()
							.getSharedPreferences(
									"user_info",
									Context.MODE_PRIVATE).edit();
					// Blanking both values in the user_info preferences clears the saved login
					// rather than removing the keys.
					spe.putString("account", "");
					spe.putString("password", "");
					spe.commit();
					// Finishes every activity tracked by AppManager, then this fragment's host as
					// well.
					AppManager.getAppManager().finishAllActivity();
					getActivity().finish();
					break;
				default:
					Util_G.DisplayToast(R.string.alert_login_fail, Toast.LENGTH_LONG);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getVersion() {
		String Version = "";
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			// For example a versionName of "2.3.1" gives "V2.3.1".
			Version = "V" + pi.versionName;
			if (Version.length() < 0) {
				Version = "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return Version;
	}

	public void wipeCache() {
		final Dialog dialog = new Dialog(getActivity(), R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(getActivity());
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(R.string.dialog_message_wipecache);
		customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// A fresh task is built on every confirm because an AsyncTask instance can be
				// executed only once.
				clearDiscCacheUpdateThread task = new clearDiscCacheUpdateThread();
				task.execute();
			}
		});
		customDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    LogUtil.d("蓝牙onActivityResult");
	    super.onActivityResult(requestCode, resultCode, data);
	}

	class clearDiscCacheUpdateThread extends AsyncTask<String, Integer, String> {

		/**
		 * Separate from the fragment's field of the same name, so dialog broadcasts never touch
		 * this progress dialog.
		 */
		Dialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new Dialog(getActivity(), R.style.AliDialog);
			CustomDialogUpload customDialogUpload = new CustomDialogUpload(
					getActivity());
			customDialogUpload.setMessage(getString(R.string.in_handling));
			mProgressDialog.setContentView(customDialogUpload);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			File dirf;
			String folder;

			try {
				File sdCardDir = Environment.getExternalStorageDirectory();
				// Joins the external storage root with a fixed subfolder, e.g. a root of /sdcard
				// gives /sdcard/york_it/project/os/.
				folder = Util_G.strAddStr(new String[] { sdCardDir.getPath(),
						"/york_it/project/os/" });

				if (folder != null) {
					dirf = new File(folder);
					// 获取图片信息
					File[] files = dirf.listFiles();
					if (files != null) {
						for (File file : files) {
							// Matches any top-level name ending in "jpg", such as "a.jpg" or
							// "photojpg"; subfolders are not searched.
							if (file.getName().endsWith("jpg")) {
								file.delete();
							}
						}
					}
				}
				// Runs even when the folder had no files; any exception in this block is swallowed
				// and the success toast still follows.
				ImageLoader.getInstance().clearDiscCache();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Guarded so the dialog is dismissed only if it is still showing.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.succeed_clear),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void registerReceiver() {
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(TAG_DIALOG_MANAGER);
	    getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}
    
	private void unRegisterReceiver() {
	    getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Reacts only to TAG_DIALOG_MANAGER; the state extra decides show or hide, and a missing or
	 * unknown value does nothing.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        
        public void onReceive(Context context, Intent intent) {
            if(TAG_DIALOG_MANAGER.equals(intent.getAction())) {
                if(TAG_DIALOG_SHOW.equals(intent.getStringExtra(TAG_CONTROL_DISPLAY_STATE))) {
                    ShowDialog();
                }else if(TAG_DIALOG_HIDE.equals(intent.getStringExtra(TAG_CONTROL_DISPLAY_STATE))) {
                    dismissDialog();
                }
            }
        }
    };
	
	private void ShowDialog() {
        // Created lazily with the connecting message and left cancelable, unlike the cache-wipe
        // dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(getActivity(), R.style.AliDialog);
            CustomDialogUpload customDialogUpload = new CustomDialogUpload(
                    getActivity());
            customDialogUpload.setMessage(getString(R.string.title_connecting));
            mProgressDialog.setContentView(customDialogUpload);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
        // Shows the existing dialog again after an earlier hide broadcast or a user cancel.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        // Safe to call before any show broadcast, because a null dialog is skipped.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
