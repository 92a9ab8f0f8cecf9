/*
 * Checks a server for an app update and reacts with one of three dialogs. setData posts to the
 * update endpoint and parks the raw reply in the static MyAsyncThread.RESPONDING. getData parses
 * that same shared string, so it must run after setData has stored a reply. The reply's
 * updateStatus picks the case: 0 shows a no-update notice, 1 offers an optional download, and 2
 * forces one. Every button except the status 0 cancel button first records the server's serverTime
 * in the "server_time" preferences. GetUpdateTask downloads a file on a background thread and
 * reports percent progress to the public pBar.
 */
package com.dorvalix.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http通讯辅助类
 */
@SuppressWarnings("deprecation")
public class HttpUtil_CheckUpdate  implements DataInterface {
	private final Context context;

	public HttpUtil_CheckUpdate(Context context) {
		this.context = context;
	}

	/**
	 * Progress bar driven by GetUpdateTask; nothing in this class creates it, so it must be
	 * assigned from outside before progress arrives.
	 */
	public ProgressDialog pBar;
	@Override
	public void setData() {
		Util_HttpClient util_HttpClient = new Util_HttpClient();
		String urldata = "https://mobile.app.example/2.3/Update";
		// A null body is posted, and the reply is not parsed here: the whole string goes to
		// getData through the shared static.
		String respondTemp = util_HttpClient.getPostResult(urldata, null);
		MyAsyncThread.RESPONDING=respondTemp;
		LogUtil.d("版本无更新时返回数据"+MyAsyncThread.RESPONDING);
	
	}

	@Override
	public void getData()  {
		JSONObject jsontmp;
		try {
			jsontmp = new JSONObject(MyAsyncThread.RESPONDING);
			
			// Both fields are read before the status check, so a reply lacking either one throws
			// JSONException and no dialog is shown at all.
			int response = jsontmp.getInt("responseStatus");
			final int serverTime = jsontmp.getInt("serverTime"); 
			String dialog_content = null;
			if (jsontmp.has("updateMessage")) {
				dialog_content = jsontmp.getString("updateMessage");
			}
			LogUtil.d("版本更新----------》》》》jsontmp" + response);
			// Any status other than 200, or an updateStatus other than 0, 1 or 2, falls through
			// silently with no dialog.
			if (response == 200) {
				final int updateOrNo = jsontmp.getInt("updateStatus");
				//无需更新时的提示框内容
				String no_update_dialog =  context.getString(R.string.more_about_using_) + UIApplication.getInstance().getVersion() + context.getString(R.string.more_about_newest_version);
				// In the no-update case the message is built locally from two string resources
				// around the installed version, and the server's updateMessage is ignored.
				if (updateOrNo == 0) {
					//无需更新
					LogUtil.d(updateOrNo+"格林威治时间---"+"&&"+(new Date().getTime()/1000L)+"服务器时间"+serverTime+"对话框提示内容"+dialog_content);
					
					final Dialog dialog = new Dialog(context,
							R.style.AliDialog);
					
					final CustomDialog customDialog = new CustomDialog(context);
					customDialog.setIcon(android.R.drawable.ic_dialog_alert);
					customDialog.setTitle(R.string.alert_01);
					customDialog.setMessage(no_update_dialog);
					customDialog
							.setPositiveButton(
									R.string.confirm,
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Persists serverTime in the "server_time" file under
											// a key of the same name; commit writes synchronously
											// before the dialog closes.
											SharedPreferences preferences=context.getSharedPreferences("server_time", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor=preferences.edit();
											editor.putInt("server_time", serverTime);
											editor.commit();
											dialog.dismiss();
										}
									});
					customDialog.setNegativeButton(R.string.cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

					customDialog.hintRightButton();
					dialog.setContentView(customDialog);

					dialog.show();

				} else if (updateOrNo == 1) {
					// 显示对话框（普通更新）			
					
					final Dialog dialog = new Dialog(context,
							R.style.AliDialog);
					final CustomDialog customDialog = new CustomDialog(context);
					customDialog.setIcon(android.R.drawable.ic_dialog_alert);
					customDialog.setTitle(R.string.alert_01);
					customDialog.setMessage(dialog_content);
					customDialog
							.setPositiveButton(
									R.string.confirm,
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											SharedPreferences preferences=context.getSharedPreferences("server_time", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor=preferences.edit();
											editor.putInt("server_time", serverTime);
											editor.commit();
											dialog.dismiss();
											// uriString stays empty when updateUrl is missing; the
											// JSONException is only printed and the intent is
											// still started.
											String uriString = "";
											try {
												uriString = jsontmp
														.getString("updateUrl");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(uriString));
											// Aims at the stock browser activity first; if that
											// activity does not resolve on this device, clearing
											// the component leaves a plain ACTION_VIEW intent that
											// any installed browser can take.
											intent.setClassName(
													"com.android.browser",
													"com.android.browser.BrowserActivity");
											if (context.getPackageManager().resolveActivity(intent, 0) == null) {
												intent.setComponent(null);
											}
											context.startActivity(intent);
										}
									});
					customDialog.setNegativeButton(R.string.cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Declining the optional update records serverTime exactly as
									// accepting it does.
									SharedPreferences preferences=context.getSharedPreferences("server_time", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor=preferences.edit();
									editor.putInt("server_time", serverTime);
									editor.commit();
									dialog.dismiss();
								}
							});

					dialog.setContentView(customDialog);
					dialog.show();                                                                            
				} else if (updateOrNo == 2) {
					// 显示对话框（强制更新）
					
					final Dialog dialog = new Dialog(context,
							R.style.AliDialog);
					// For a forced update the back key cannot cancel the dialog, so only the
					// download and exit buttons close it.
					dialog.setCancelable(false);
					final CustomDialog customDialog = new CustomDialog(context);
					customDialog.setIcon(android.R.drawable.ic_dialog_alert);
					customDialog.setTitle(R.string.alert_01);
					customDialog.setMessage(dialog_content);
					customDialog
							.setPositiveButton(
									R.string.confirm,
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											SharedPreferences preferences=context.getSharedPreferences("server_time", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor=preferences.edit();
											editor.putInt("server_time", serverTime);
											editor.commit();
										
											dialog.dismiss();
											String uriString = "";
											try {
												uriString = jsontmp
														.getString("updateUrl");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(uriString));
											intent.setClassName(
													"com.android.browser",
													"com.android.browser.BrowserActivity");
											if (context.getPackageManager().resolveActivity(intent, 0) == null) {
												intent.setComponent(null);
											}
											context.startActivity(intent);
										}
									});
					// The negative button is labelled exit here; after recording serverTime it
					// closes the dialog and calls AppManager.AppExit.
					customDialog.setNegativeButton(R.string.exit,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SharedPreferences preferences=context.getSharedPreferences("server_time", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor=preferences.edit();
									editor.putInt("server_time", serverTime);
									editor.commit();
									
									dialog.dismiss();
									AppManager.getAppManager().AppExit(context);
								}
							});

					dialog.setContentView(customDialog);

					dialog.show();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Downloads params[0] into a file named by params[1], passing "apk" and the open connection to
	 * FileUtils.write2SDFromInput. It publishes 0 first, then a percentage for each listener
	 * update.
	 */
	class GetUpdateTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			publishProgress(0);
			FileUtils fileUitl = new FileUtils();
			URL urlStr = null;
			try {
				urlStr = new URL(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) urlStr.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fileUitl.write2SDFromInput( "apk", params[1], conn,
						new FileUtils.DownloadListener() {
							
							@Override
							public void updateProgress(int totalSize, int currentSize) {
								// Multiplies before dividing so integer division keeps precision:
								// 512 of 2048 bytes gives 51200 / 2048 = 25.
								int i = currentSize*100/totalSize;
								publishProgress(i);
								
							}
						} );
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The task always returns null, so onPostExecute receives no result.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the bar to zero before the download starts, but only when one has been
			// assigned.
			if (pBar != null)
				pBar.setProgress(0);
		};
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			pBar.setProgress(values[0]);
		}
	}

	/**
	 * 清除登录记录
	 */
	private void clearUserInfo() {
		// Blanks the stored account and password in "user_info" rather than removing the keys;
		// with a null context nothing is touched.
		if (context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("account", "");
			editor.putString("password", "");
			editor.commit();
		}
	}
}
