/*
 * Holds app-wide state for the screens. onCreate stores the singleton, reads the screen density
 * and sets up the image loader before activities run. The class lazily creates one Volley queue
 * whose urls pass through Config.rewrite, and shows toasts from any thread through a main-looper
 * handler. It also reads entries back from the MainFeatures preferences by Base64-decoding and
 * deserializing them; the printer list is one such entry, stored under printInfo.
 */
package com.dorvalix.logic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dorvalix.app.R;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.util.SharedPreferencesUnits;
import com.dorvalix.util.Utils;
import com.dorvalix.util.alertdialog.AlertMeseage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: shared screen values, the Volley queue, saved lists and a main-thread toast handler.
 */
public class UIApplication extends Application {

	private static final String PRINT_INFO = "printInfo";

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static UIApplication instance;

	/** True while the app's own screens are in front (set by the activities). */
	public static boolean isApplication;

	public static int topViewHeight;

	public float density;

	private RequestQueue requestQueue;

	/** Toasts msg.obj (a string resource id or a text) for msg.arg1 duration. */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The handler runs on the main looper, so background threads can send it messages to
			// show toasts.
			toast(msg.obj, msg.arg1);
		}
	};

	public static UIApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set first, so code reached during the rest of onCreate can already call
		// getInstance.
		instance = this;
		density = getResources().getDisplayMetrics().density;
		// The image loader must be initialized before any screen loads an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void toast(Object text, int duration) {
		// An Integer is taken as a string resource id. Anything else goes through String.valueOf,
		// so null shows as the text null.
		if (text instanceof Integer) {
			Toast.makeText(this, (Integer) text, duration).show();
		} else {
			Toast.makeText(this, String.valueOf(text), duration).show();
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** Currency prefix saved at login. */
	public String getCurrecy() {
		// Returns an empty string when no currency has been saved.
		return getSharedPreferences(UserInformation.TAG_USERINFO, Context.MODE_PRIVATE)
				.getString(UserInformation.TAG_CURRENCY, "");
	}

	public boolean getisApplication() {
		return isApplication;
	}

	public String getVersion() {
		return DeviceInformation.getVersionName(this);
	}

	public String getChannel() {
		return Utils.getMetaValue(this, DeviceInformation.TAG_SOURCE_CHANNEL);
	}

	/** One queue for the app; requests go to the server setting when it is set. */
	public synchronized RequestQueue getRequestQueue() {
		// synchronized keeps two threads from each building a queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					// Each url is rewritten when its request is sent, and Config reads the
					// property on every call, so a change of the server setting applies to later
					// requests.
					return Config.rewrite(originalUrl);
				}
			}));
		}
		return requestQueue;
	}

	/** The hint disappears while the field has focus. */
	public void setEditTextHint(final EditText editText) {
		final CharSequence hint = editText.getHint();
		// This replaces any focus listener the field already had. The hint is captured once, so a
		// hint set later is overwritten when focus leaves.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editText.setHint(hasFocus ? "" : hint);
			}
		});
	}

	public void saveAuthInfoXml(List<?> list, String key) {
		new SharedPreferencesUnits().saveAuthInfoXml(list, key);
	}

	/** The object saveAuthInfoXml stored under key, or null. */
	public Object readAuthInfoXml(String key) {
		String text = getSharedPreferences("MainFeatures", Context.MODE_PRIVATE).getString(key, null);
		// A missing key gives null.
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text.getBytes(), Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The saved printers; empty when none. */
	@SuppressWarnings("unchecked")
	public ArrayList<PrintMessage> readInfoXml() {
		Object list = readAuthInfoXml(PRINT_INFO);
		// A new list is returned, so callers can change it freely. A stored object that is not a
		// List throws ClassCastException here.
		return list == null ? new ArrayList<PrintMessage>() : new ArrayList<PrintMessage>((List<PrintMessage>) list);
	}

	public void saveInfoXml(List<PrintMessage> list, FragmentManager fragmentManager) {
		saveAuthInfoXml(list, PRINT_INFO);
		// After storing, the success confirmation is shown through the given FragmentManager.
		AlertMeseage.showSure(fragmentManager, getString(R.string.save_print_success));
	}
}
