package com.dorvalix.dining;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.dining.DiningDish;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.dorvalix.util.alertdialog.DialogSureAndCancle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** The host's part in the dining tests (taps, dialogs, results) and readers of the stand-ins' state. */
final class DiningScreens {


	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text) != null)
				return find(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/** Taps on shown texts (the clickable views holding them), one after the other. */
	static void tap(View root, String... texts) {
		for (String text : texts) {
			View v = find(root, text);
			assertTrue("no " + text + " in\n" + Ui.text(root), v != null);
			while (!v.isClickable())
				v = (View) v.getParent();
			v.performClick();
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the server to hold the change, then for its reply to reach the screen. */
	static void replied(String what, BooleanSupplier done) {
		Ui.waitUntil(what, done);
		Ui.settle();
	}

	/** The server unreachable for a while (the session stays valid). */
	static void offline(boolean off) {
		System.setProperty("dorvalix.server", off ? "http://127.0.0.1:1" : Backend.server().url());
	}

	static View row(View list, String name) {
		return (View) find(list, name).getParent();
	}

	static void add(View screen, String name) {
		((TextView) screen.findViewById(R.id.et_add)).setText(name);
		screen.findViewById(R.id.ib_add).performClick();
		idle();
	}

	/** Typing into a row's name field, which has the focus while typed into. */
	static void type(View list, String old, String now) {
		TextView t = (TextView) find(list, old);
		t.requestFocus();
		t.setText(now);
		idle();
	}

	/** The old name cleared, then the new one typed key by key. */
	static void typeKeys(View list, String old, String now) {
		TextView t = (TextView) find(list, old);
		t.requestFocus();
		t.setText("");
		for (char c : now.toCharArray())
			t.append(String.valueOf(c));
		idle();
	}

	/** A drag with the row's handle ends in this move. */
	static void drag(View list, int from, int to) {
		((DragSortListView) list).moveItem(from, to);
		idle();
	}

	/** Package members' check boxes. */
	static void choose(View dialog, String... members) {
		for (String m : members) {
			((View) find(dialog, m).getParent()).findViewById(R.id.cb_page).performClick();
			idle();
		}
	}

	static View pick(DiningDish dish, String name) {
		tap(dish.getWindow().getDecorView(), name);
		return dialog();
	}

	static View dialog() {
		Ui.waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void sure(FragmentActivity a, boolean yes) {
		String tag = DialogSureAndCancle.class.getName();
		Ui.waitUntil("question", () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(yes ? R.id.btn_sure : R.id.btn_cancle).performClick();
		idle();
	}

	/** The result as the system delivers it: through a parcel. */
	static void result(Activity parent, Activity child) {
		Ui.waitUntil("finish", child::isFinishing);
		Parcel p = Parcel.obtain();
		shadowOf(child).getResultIntent().writeToParcel(p, 0);
		p.setDataPosition(0);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), Intent.CREATOR.createFromParcel(p));
		idle();
	}

	static void ticket(int n, String title) {
		Ui.waitUntil(n + " tickets", () -> Backend.printer().tickets().size() >= n);
		assertTrue(new String(Backend.printer().tickets().get(n - 1), Charset.forName("GBK")).contains(title));
	}

	static JsonObject table(String name) {
		for (JsonElement a : Backend.server().store().seed("dining").getAsJsonArray("areas"))
			for (JsonElement t : a.getAsJsonObject().getAsJsonArray("diningTableList"))
				if (t.getAsJsonObject().get("seatsName").getAsString().equals(name))
					return t.getAsJsonObject();
		return null;
	}

	static int status(String table) {
		return table(table).get("status").getAsInt();
	}

	static JsonArray cart(String table) {
		return table(table).getAsJsonArray("cart");
	}

	/** A cart line: name, style, price, quantity and remarks. */
	static String line(String table, int i) {
		JsonObject d = cart(table).get(i).getAsJsonObject();
		return d.get("name").getAsString() + " " + d.get("currentStyle").getAsString() + " " + d.get("currentPrice").getAsDouble()
				+ " x" + d.get("quantity").getAsInt() + " " + d.get("currentRemark");
	}

	static String areas() {
		StringBuilder sb = new StringBuilder();
		for (JsonElement a : Backend.server().store().seed("dining").getAsJsonArray("areas")) {
			sb.append(a.getAsJsonObject().get("seatsAreaName").getAsString()).append(':');
			for (JsonElement t : a.getAsJsonObject().getAsJsonArray("diningTableList"))
				sb.append(t.getAsJsonObject().get("seatsName").getAsString()).append(' ');
			sb.append(';');
		}
		return sb.toString();
	}
}
