/*
 * Robolectric tests for the takeout tab. Each starts from a fresh backend and a logged-in
 * HomeActivity. Tests open TakeOutFragment, filter its list through the date range, branch and
 * keyword controls, and open TakeoutDetails for single orders. They then check both the list
 * adapter and the backend's live "takeout" JSON. The same JSON is also edited directly to set up
 * unread orders, extra orders or changes made elsewhere, and the screens pick up those edits on
 * their next request.
 */
package com.dorvalix.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dorvalix.app.R;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.fragment.TakeOutFragment;
import com.dorvalix.app.widget.CustomRadioGroup;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.StringJoiner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The takeout list, pausing, and an order's details, from Login's takeout tab. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutJobsTest {
	private HomeActivity home;
	/**
	 * Assigned only inside openTab, so every helper that reads tab needs openTab to have run
	 * first.
	 */
	private TakeOutFragment tab;

	@Before
	public void start() {
		Backend.fresh();
		home = Ui.login();
	}

	@Test
	public void aSearchLeftWithBackStillLetsTheNextSearchRun() {
		openTab();
		Ui.waitUntil("list", () -> !rows().isEmpty());
		String all = rows();
		// While this lock is held, the search request goes out and its loading dialog appears on
		// the first idle; the back key cancels it on the second.
		synchronized (Backend.server().store()) { // holds the search's reply back while the user leaves it
			keyword("chen");
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().cancel(); // back key while the list loads
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The search's late reply, released when the lock ends, must not replace the unfiltered
		// list.
		assertEquals(all, rows());
		keyword("chen");
		rows("5001 5003 5005");
	}

	@Test
	public void listsOrdersByDateRangeBranchAndKeywordAndLoadsMore() {
		JsonArray orders = takeout().getAsJsonArray("orders");
		// Order ids 6001 to 6010 are copies of 5003 with status 5 (Completed) and meal times that
		// increase with i, so newer copies sort first.
		for (int i = 1; i <= 10; i++) { // a busy day before: ten more delivered orders
			JsonObject o = order(5003).deepCopy();
			o.addProperty("orderId", 6000 + i);
			o.addProperty("status", 5);
			o.addProperty("mealTimes", "2026-12-13 12:" + (10 + i));
			o.addProperty("orderDate", "2026/12/13 11:" + (10 + i) + ":00");
			orders.add(o);
		}
		openTab();
		// The first page holds ten rows: the four seeded Main Street orders and the six newest
		// copies, 6010 down to 6005. Loading more adds the remaining four, 6004 to 6001.
		rows("5001 5004 5003 5005 6010 6009 6008 6007 6006 6005"); // Main Street, the first page
		// The green point on the takeout tab is visible while unread orders exist.
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_layout_center_lt01).findViewWithTag("takeout_green_point").getVisibility());
		assertEquals(View.VISIBLE, row(5001).findViewById(R.id.list_dinner_img_status).getVisibility());
		assertEquals(View.INVISIBLE, row(5003).findViewById(R.id.list_dinner_img_status).getVisibility());
		tab.getView().findViewById(R.id.loadMoreButton).performClick();
		rows("5001 5004 5003 5005 6010 6009 6008 6007 6006 6005 6004 6003 6002 6001");

		row(5001).performClick(); // opening a new order marks it read
		Ui.waitUntil("5001 read", () -> order(5001).get("isChecked").getAsInt() == 1);
		assertEquals(View.INVISIBLE, row(5001).findViewById(R.id.list_dinner_img_status).getVisibility());

		range(14, 15);
		rows("5004 5003 5005");
		branch(1); // Harbour View
		rows("5006");
		branch(0);
		keyword("chen mie"); // a typo: nothing matches
		rows("");
		// The no-data view replaces the empty list when a search matches nothing.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.id_more_tv_nodata).getVisibility());
		keyword("chen");
		rows("5003 5005");
	}

	@Test
	public void pausesAndResumesTakingOrders() {
		openTab();
		Button pause = (Button) tab.getView().findViewById(R.id.btn_countDown);
		pause.performClick();
		pick(0); // 30 minutes
		// Either value is accepted because the countdown may already have ticked once before the
		// check.
		Ui.waitUntil("paused", () -> pause.getText().toString().matches("00:(29|30)"));
		// Thirty minutes is 1800 seconds; checking for more than 1700 leaves slack for the time
		// the test takes.
		assertTrue(takeout().getAsJsonObject("pause").get("pausedUntil").getAsLong() > System.currentTimeMillis() / 1000 + 1700);
		assertTrue(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Takeout paused for 30 minutes."));

		// btn02 cancels the resume question and leaves the countdown running; btn01 confirms it.
		pause.performClick(); // resume: cancelled first, then confirmed
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn02).performClick();
		assertTrue(pause.getText().toString().matches("00:(29|30)"));
		pause.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick();
		Ui.waitUntil("resumed", () -> pause.getText().toString().equals("Pause"));
		// A resumed pause is stored on the server as pausedUntil 0.
		assertEquals(0, takeout().getAsJsonObject("pause").get("pausedUntil").getAsLong());
	}

	@Test
	public void actsOnAnOrdersDetails() {
		// A printer with the OUTSIDE use is saved first, so the details screen's print button has
		// somewhere to send a takeout ticket.
		PrintMessage printer = new PrintMessage("Counter", "127.0.0.1", 80);
		printer.setUses(Arrays.asList(PrintMessage.OUTSIDE));
		UIApplication.getInstance().saveInfoXml(Arrays.asList(printer), home.getSupportFragmentManager());
		// Counting tickets before printing lets the test read only the ticket this test sends.
		int printed = Backend.printer().tickets().size();
		openTab();
		TakeoutDetails d = open(5001);
		d.findViewById(R.id.td_btn_phoneNum).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13812345678", dial.getAction() + " " + dial.getData());
		d.findViewById(R.id.custom_title_btn_right).performClick();
		Ui.waitUntil("ticket", () -> Backend.printer().tickets().size() > printed);
		// The ticket bytes are decoded as GBK before their text is searched.
		String ticket = new String(Backend.printer().tickets().get(printed), Charset.forName("GBK"));
		assertTrue(ticket, ticket.contains("Chen Mei") && ticket.contains("88 Park Road") && ticket.contains("Cucumber salad"));

		press(d, R.id.td_btn_confirm_order);
		assertEquals("Confirmed", status(5001));
		press(open(5001), R.id.td_btn_sign);
		press(open(5003), R.id.td_btn_accomplish);
		// 5004 is a self-pickup order, so the sending button records it as picked up, status 4.
		press(open(5004), R.id.td_btn_sending); // self pickup: picked up
		assertEquals("Completed Sent out Picked up", status(5001) + " " + status(5003) + " " + status(5004));

		branch(1);
		rows("5002 5006");
		TakeoutDetails d2 = open(5002);
		d2.findViewById(R.id.change_shipping_fee).performClick();
		Dialog fee = ShadowDialog.getLatestDialog();
		EditText amount = (EditText) ((ViewGroup) fee.findViewById(R.id.alert_dialog_layout_view)).getChildAt(0);
		// The amount field is the first child of the dialog's content area.
		amount.setText("1200"); // over the limit: refused, the dialog stays
		fee.findViewById(R.id.alert_dialog_btn01).performClick();
		assertTrue(fee.isShowing());
		amount.setText("10");
		fee.findViewById(R.id.alert_dialog_btn01).performClick();
		Ui.waitUntil("fee changed", () -> "10".equals(order(5002).get("carryfee").getAsString()));
		Ui.waitUntil("fee shown", () -> Ui.text(d2.getWindow().getDecorView()).contains("$10\n"));
		// After the fee change, the confirm button on this screen is disabled.
		assertFalse(d2.findViewById(R.id.td_btn_confirm_order).isEnabled());

		d2.findViewById(R.id.td_btn_cancel_order).performClick();
		Dialog cancel = ShadowDialog.getLatestDialog();
		CustomRadioGroup reasons = (CustomRadioGroup) cancel.findViewById(R.id.reason_group_to_choose);
		((RadioButton) reasons.getChildAt(1)).performClick();
		((EditText) cancel.findViewById(R.id.cancel_reason_to_commit)).setText("Kitchen closed");
		cancel.findViewById(R.id.right_upper_confirm).performClick();
		Ui.waitUntil("cancelled", d2::isFinishing);
		assertEquals("Cancelled Kitchen closed Sold out", status(5002) + " " + order(5002).get("message").getAsString());
	}

	/** The details screen opened from the list updates that list row, whatever its position. */
	@Test
	public void detailsUpdateTheRowTheyWereOpenedFrom() {
		openTab();
		// A row other than the first checks that the update finds the right position.
		TakeoutDetails d = open(5003); // the third row
		d.findViewById(R.id.td_btn_modify).performClick();
		((EditText) d.findViewById(R.id.td_et_address)).setText("9 Lake Lane");
		d.findViewById(R.id.td_btn_confirm_modify).performClick();
		Ui.waitUntil("address saved", () -> "9 Lake Lane".equals(order(5003).get("takeoutAddress").getAsString()));
		Ui.waitUntil("row updated", () -> "9 Lake Lane".equals(info(5003).getTakeoutAddress()));
		// Only the edited row changes: 5003 and 5001 keep their own meal times.
		assertEquals("2026-12-15 19:00 2026-12-16 12:00", info(5003).getMealTimes() + " " + info(5001).getMealTimes());
		assertEquals("88 Park Road, Flat 3B", info(5001).getTakeoutAddress());

		press(open(5004), R.id.td_btn_sending); // a status change replaces its own row before the list reloads
		assertEquals("Picked up Waiting", info(5004).getStatusString() + " " + info(5001).getStatusString());
	}

	/** A change made elsewhere meanwhile: the reply's message is shown and the screen shows the order as it is now. */
	@Test
	public void staleStatusShowsTheOrderAsItIsNow() {
		openTab();
		TakeoutDetails d = open(5001);
		// Status 2 means Cancelled in status(), so the server now holds a cancellation this screen
		// has not seen.
		order(5001).addProperty("status", 2);
		order(5001).addProperty("message", "Guest called to cancel");
		d.findViewById(R.id.td_btn_confirm_order).performClick();
		Ui.waitUntil("the reply's message", () -> "The order was changed meanwhile; it is shown as it is now.".equals(ShadowToast.getTextOfLatestToast()));
		// A stale reply leaves the screen open and shows the order's current state instead of
		// closing it.
		assertFalse(d.isFinishing());
		assertTrue(Ui.text(d.getWindow().getDecorView()).contains("Cancelled"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.cancel_reason_indicator).getVisibility());
	}

	/** A row opened while a confirm is under way: its mark-read reply is not taken for the confirm's. */
	@Test
	public void confirmClosesThoughAnotherRowIsOpenedMeanwhile() throws Exception {
		// isChecked 0 makes 5006 unread, so clicking its row sends a mark-read request while the
		// confirm is still under way.
		order(5006).addProperty("isChecked", 0);
		openTab();
		branch(1);
		rows("5002 5006");
		TakeoutDetails d = open(5002);
		d.findViewById(R.id.td_btn_confirm_order).performClick(); // its reply waits for the main looper
		// Each Backend.holds call is given the server-side change expected at that step: the
		// confirm first, then the mark-read.
		Backend.holds(() -> order(5002).get("status").getAsInt() == 1);
		row(5006).performClick(); // unread: marked read in the background
		Backend.holds(() -> order(5006).get("isChecked").getAsInt() == 1);
		// The screen must close on the confirm's reply, even though the mark-read reply also
		// reached the main looper.
		Ui.waitUntil("the confirmed order to close", d::isFinishing);
	}

	private void openTab() {
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("takeout").performClick();
		// The lambda assigns tab as a side effect and waits until the fragment exists and its
		// adapter is set.
		Ui.waitUntil("takeout list", () -> (tab = (TakeOutFragment) home.getSupportFragmentManager().findFragmentByTag("takeout")) != null
				&& tab.listView.getAdapter() != null);
	}

	/** The order ids the list shows, in order, once the list has them. */
	private void rows(String expected) {
		try {
			Ui.waitUntil("rows " + expected, () -> rows().equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, rows());
		}
	}

	private String rows() {
		StringJoiner j = new StringJoiner(" ");
		ListAdapter a = tab.listView.getAdapter();
		// Adapter items that are not DinnerAndTakeoutInfo are skipped; a null or empty adapter
		// gives "".
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof DinnerAndTakeoutInfo)
				j.add(String.valueOf(((DinnerAndTakeoutInfo) a.getItem(i)).getOrderId()));
		return j.toString();
	}

	private DinnerAndTakeoutInfo info(int id) {
		ListAdapter a = tab.listView.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof DinnerAndTakeoutInfo && ((DinnerAndTakeoutInfo) a.getItem(i)).getOrderId() == id)
				return (DinnerAndTakeoutInfo) a.getItem(i);
		// The message lists the rows present, so a missing order shows what the list held.
		throw new AssertionError("no row " + id + " in " + rows());
	}

	/** The list row the user sees for the order. */
	private View row(int id) {
		ListAdapter a = tab.listView.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) == info(id))
				return a.getView(i, null, tab.listView);
		throw new AssertionError();
	}

	private TakeoutDetails open(int id) {
		// Padding with spaces keeps id 500 from matching inside "5001".
		Ui.waitUntil("row " + id, () -> (" " + rows() + " ").contains(" " + id + " "));
		row(id).performClick();
		TakeoutDetails d = Ui.next(home, TakeoutDetails.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The details are filled only when the loading dialog closes, so the screen is returned
		// after that.
		Ui.waitUntil("order " + id, () -> !loading.isShowing());
		return d;
	}

	/** Presses a status button, confirms its question if it asks one, and waits for the screen to close. */
	private static void press(TakeoutDetails d, int button) {
		d.findViewById(button).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The latest dialog may be an old one, so the question is answered only if it is still
		// showing and has an OK button.
		if (ask.isShowing() && ask.findViewById(R.id.alert_dialog_btn01) != null)
			ask.findViewById(R.id.alert_dialog_btn01).performClick();
		Ui.waitUntil("status reply", d::isFinishing);
	}

	private void range(int fromDay, int toDay) {
		tab.getView().findViewById(R.id.id_search_bar_iv_date).performClick();
		View range = popup().getContentView();
		// Each pair is a range field and the day picked for it; both days fall in month 11, which
		// DatePicker counts from zero.
		for (int[] f : new int[][] { { R.id.tv_begin_content, fromDay }, { R.id.tv_end_content, toDay } }) {
			range.findViewById(f[0]).performClick();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(2026, 11, f[1]);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling lets the picker's result reach the range popup before the next field is
			// opened.
			shadowOf(Looper.getMainLooper()).idle();
		}
		range.findViewById(R.id.btn_sure).performClick();
	}

	private void branch(int position) {
		tab.getView().findViewById(R.id.linear_shopcar).performClick();
		pick(position);
	}

	private void keyword(String text) {
		((EditText) tab.getView().findViewById(R.id.id_search_bar_et_input)).setText(text);
		tab.getView().findViewById(R.id.id_search_bar_iv_keyWorlds).performClick();
	}

	private static void pick(int position) {
		((ListView) popup().getContentView().findViewById(R.id.listView)).performItemClick(null, position, position);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static JsonObject takeout() {
		// The returned object is the store's live data: edits made here are what the server
		// answers with, and server changes show up here.
		return Backend.server().store().seed("takeout");
	}

	private static JsonObject order(int id) {
		for (JsonElement e : takeout().getAsJsonArray("orders"))
			if (e.getAsJsonObject().get("orderId").getAsInt() == id)
				return e.getAsJsonObject();
		throw new AssertionError("no order " + id);
	}

	private static String status(int id) {
		// Maps status 0 to 5 to its name; a status outside that range throws
		// ArrayIndexOutOfBoundsException.
		return new String[] { "Waiting", "Confirmed", "Cancelled", "Sent out", "Picked up", "Completed" }[order(id).get("status").getAsInt()];
	}
}
