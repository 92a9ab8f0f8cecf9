/*
 * Static helpers shared across screens. Toasts go through the application object: shown at once on
 * the main thread, otherwise queued on its handler. The rest are stateless conversions between dip
 * and pixels, strings and UTF-8 bytes, and objects and their serialised copies.
 */
package com.dorvalix.util;

import android.os.Looper;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvalix.logic.UIApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * General helpers: toasts from any thread, copies, sizes and text.
 */
public class Util_G {

	public static void DisplayToast(String text, int duration) {
		toast(text, duration);
	}

	public static void DisplayToast(int resId, int duration) {
		toast(resId, duration);
	}

	private static void toast(Object text, int duration) {
		UIApplication app = UIApplication.getInstance();
		// Only the main thread shows the toast directly; other threads queue it on the
		// application's handler with what 0, arg1 the duration and obj the text or resource id.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			app.toast(text, duration);
		} else {
			app.handler.obtainMessage(0, duration, 0, text).sendToTarget();
		}
	}

	/** A copy made by serialising src. */
	public static Object deepCopy(Object src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// src and every object it reaches must be Serializable, or writeObject throws
		// NotSerializableException.
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(src);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dip * UIApplication.getInstance().density + 0.5f);
	}

	/** Shakes the field and shows text. */
	public static void shakeAndToast(EditText editText, String text) {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		// The field moves 10 px to the right, and CycleInterpolator(5) swings it back and forth
		// five times within the 500 ms.
		shake.setInterpolator(new CycleInterpolator(5));
		editText.startAnimation(shake);
		DisplayToast(text, Toast.LENGTH_SHORT);
	}

	public static void debug(String msg) {
		LogUtil.d(msg);
	}

	public static byte[] stringArray2byteArray(String[] strings) {
		try {
			return strAddStr(strings).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String utf8Decode(byte[] data) {
		// Null in gives null out, instead of an exception from the String constructor.
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String replace(String text, String from, String to) {
		return text.replace(from, to);
	}

	public static String strAddStr(String[] strings) {
		StringBuilder sb = new StringBuilder();
		for (String s : strings) {
			sb.append(s);
		}
		return sb.toString();
	}
}
