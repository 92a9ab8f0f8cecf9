/*
 * Downloads a file on a new thread and reports the outcome to a handler. The URL passes through
 * Config.rewrite, FileUtils writes the bytes under the eTable folder with the info's name, and the
 * connection is disconnected in finally.
 */
package com.dorvalix.util;

import android.app.Activity;
import android.os.Handler;

import com.dorvalix.app.service.entity.DownFileInfo;
import com.dorvalix.logic.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a prepared file to <external storage>/eTable/<name>.
 */
public class Unit_FileDown {

	/** Downloads in the background; handler gets what 0 when saved, 1 on failure. */
	public static void showSaveMessage(Activity activity, final DownFileInfo info, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int what = 0;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(Config.rewrite(info.getUrl())).openConnection();
					new FileUtils().write2SDFromInput("eTable", info.getName(), conn, new FileUtils.DownloadListener() {
						@Override
						public void updateProgress(int totalSize, int currentSize) {
						}
					});
				} catch (Exception e) {
					LogUtil.e("Unit_FileDown", info.getUrl() + " " + e);
					what = 1;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent after the finally block, so the handler hears only after the connection is
				// closed; handleMessage runs on the handler's looper, not this worker.
				handler.sendEmptyMessage(what);
			}
		}).start();
	}
}
