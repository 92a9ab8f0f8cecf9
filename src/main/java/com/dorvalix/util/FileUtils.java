/*
 * Streams an HTTP body into a file under external storage, calling the listener after each chunk
 * with the total length and the bytes written so far.
 */
package com.dorvalix.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Saves a download to external storage.
 */
public class FileUtils {

	public interface DownloadListener {
		void updateProgress(int totalSize, int currentSize);
	}

	/** Copies the connection's content to <external storage>/dir/fileName, reporting progress. */
	public void write2SDFromInput(String dir, String fileName, HttpURLConnection conn,
			DownloadListener listener) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		// getContentLength gives -1 when the server sends no length, and that value is passed to
		// the listener unchanged.
		int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int current = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					current += n;
					listener.updateProgress(total, current);
				}
			} finally {
				// The closes sit in nested finally blocks, so both streams are closed even when a
				// read, a write or the listener throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
