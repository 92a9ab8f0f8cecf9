package com.dorvalix.util;

import android.os.Environment;

import com.dorvalix.logic.UIApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The app's private files.
 */
public class Util_File {

	private static String fileSavePath;

	public static void writeFile(String content, String name, int mode) {
		writeFile(content.getBytes(), name, mode);
	}

	/** Writes data to the private file name (mode as for openFileOutput). */
	public static void writeFile(byte[] data, String name, int mode) {
		FileOutputStream out = null;
		try {
			out = UIApplication.getInstance().openFileOutput(name, mode);
			out.write(data);
			out.close();
			fileSavePath = UIApplication.getInstance().getFileStreamPath(name).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			fileSavePath = null;
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** The file's bytes; empty when it cannot be read. */
	public static byte[] readFile(String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			FileInputStream in = UIApplication.getInstance().openFileInput(name);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}

	public static String readFile2String(String name) {
		return new String(readFile(name));
	}

	public static boolean isSDCardExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Path of the file written last; null when the last write failed. */
	public static String getFileSavePath() {
		return fileSavePath;
	}
}
