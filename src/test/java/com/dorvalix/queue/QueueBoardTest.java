/*
 * Robolectric tests of the queue board opened by QueueScreen's setup. They cover the per-type
 * display, phone search, taking numbers with ticket printing, calling, seating, skipping,
 * pre-orders, clearing the board and server refusals. Each test drives the board's buttons and
 * dialogs, then checks the rendered text together with the backend's "queue" and "dining" seeds.
 * In those seeds a number carries arrangId and statusValue, and a table carries seatsId and
 * status. The action dialog ("dialog") and the table picker (DialogSelectTable's class name) are
 * looked up in the board's child fragment manager.
 */
package com.dorvalix.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.service.DialogSelectTable;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.dorvalix.util.alertdialog.DialogSureAndCancle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The queue board's jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QueueBoardTest extends QueueScreen {

	@Test
	public void boardShowsNumbersByTypeAndExpandsTheRest() {
		// A type row reads: name, party range, waiting count, the last number given, then up to
		// three numbers with their party sizes.
		assertTrue(shown(), shown().contains("Small table\n(1~ 2人)\n2 waiting\nLast:\n3\n2#\n1人\n3#\n2人\n"));
		assertTrue(shown(), shown().contains("Large table\n(3~ 6人)\n4 waiting\nLast:\n6\n2#\n5人\n3#\n3人\n4#\n6人\n"));
		row("Small table").performClick(); // nothing beyond three numbers there
		row("Large table").performClick();
		// Expanding Large table lists its numbers past the third, up to 6#, before the next type,
		// Private room.
		see("4#\n6人\n5#\n4人\n6#\n3人\nPrivate room");
	}

	@Test
	public void searchShowsThePhonesNumbers() {
		search("5555");
		// A phone with no numbers shows the empty tip and hides every type.
		see("No queue numbers");
		assertFalse(shown().contains("Small table"));
		// 8765 is part of 87654321, the phone holding Small table 3#. A partial phone therefore
		// finds it, and only that number is shown.
		search("8765");
		see("Small table");
		assertFalse(shown(), shown().contains("No queue numbers") || shown().contains("Large table") || shown().contains("2#"));
		assertTrue(shown(), shown().contains("3#\n2人"));
	}

	@Test
	public void takeNumberAddsItAndPrintsTicket() {
		PrintMessage printer = new PrintMessage("Queue", "127.0.0.1", 58);
		// A printer entry with the QUEUE use is saved before any number is taken, giving the
		// ticket a destination.
		printer.setUses(Arrays.asList(PrintMessage.QUEUE));
		UIApplication.getInstance().saveInfoXml(Collections.singletonList(printer), home.getSupportFragmentManager());
		// Counts are taken first, so the new ticket is at index tickets and the number count can
		// be compared after a refusal.
		int tickets = Backend.printer().tickets().size(), numbers = numbers().size();
		takeNumber("4", "12345");
		// A five-digit phone is refused locally, and no number is added.
		assertEquals("The phone number must have 8 or 11 digits.", alert());
		assertEquals(numbers, numbers().size());
		takeNumber("4", "13912345678");
		// Four people fall in Large table's 3~6 range, so waiting goes from 4 to 5 and the last
		// number from 6 to 7.
		see("Large table\n(3~ 6人)\n5 waiting\nLast:\n7\n");
		Ui.waitUntil("the ticket", () -> Backend.printer().tickets().size() > tickets);
		// The ticket bytes are read as ISO-8859-1. The ticket shows the zero-padded number 007,
		// the phone and the party count.
		String ticket = new String(Backend.printer().tickets().get(tickets), StandardCharsets.ISO_8859_1);
		assertTrue(ticket, ticket.contains("Large table 007") && ticket.contains("13912345678") && ticket.contains("4 parties"));
	}

	@Test
	public void callingMakesTheNextNumberCallable() {
		act("Small table", 0, "Call number");
		// Slot 0 of Small table is 2#. Calling it stores statusValue 3 and drops the waiting count
		// from 2 to 1.
		Ui.waitUntil("2# called", () -> status(2) == 3);
		see("Small table\n(1~ 2人)\n1 waiting");
		row("Small table").findViewById(R.id.linear_item1).performClick();
		assertEquals(Arrays.asList("Call number", "Seated", "Skip", "View pre-order"), choices());
	}

	@Test
	public void seatingTakesTheTablePicked() {
		act("Small table", 1, "Seated");
		Ui.waitUntil("the table picker", () -> picker() != null);
		picker().getView().findViewById(R.id.btn_cancle).performClick();
		Ui.settle();
		// Cancelling the picker leaves 3# waiting at status 0.
		assertEquals(0, status(3));
		act("Small table", 1, "Seated");
		Ui.waitUntil("the table picker", () -> picker() != null);
		View v = picker().getView();
		// The picker opens on Hall with A4. Tapping child 2 of the first number picker moves it to
		// Private rooms with Room 1.
		assertTrue(Ui.text(v), Ui.text(v).contains("Hall\n▼\n▲\nA4"));
		((ViewGroup) v.findViewById(R.id.numberPicker_one)).getChildAt(2).performClick();
		assertTrue(Ui.text(v), Ui.text(v).contains("Private rooms\n▼\n▲\nRoom 1"));
		v.findViewById(R.id.btn_sure).performClick();
		// Seated stores status 1 for 3#, leaving only 2# in the Small table row.
		Ui.waitUntil("3# seated", () -> status(3) == 1);
		see("Small table\n(1~ 2人)\n1 waiting\nLast:\n3\n2#\n1人\nLarge table");
		assertEquals(2, table(21).get("status").getAsInt()); // booked: the party pre-ordered
	}

	@Test
	public void skippedNumberLeavesTheBoard() {
		act("Large table", 1, "Skip");
		Ui.waitUntil("3# skipped", () -> status(6) == 2);
		// Slot 1 of Large table is 3# (arrangId 6). Skip stores 2, and the row drops to three
		// waiting.
		see("Large table\n(3~ 6人)\n3 waiting\nLast:\n6\n2#\n5人\n4#\n6人\n5#\n4人\n");
	}

	@Test
	public void preOrderShowsDishesNoteRemarkAndTotal() {
		act("Small table", 1, "View pre-order");
		String order = Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The total is 42x1 + 8x2 = 58.
		assertTrue(order, order.contains("Small table No. 003 2 people\nPhone: 87654321\n1.Kung pao chicken(Large)\n$42x1\nNote: Mild；\n"
				+ "2.Green tea\n$8x2\nRemark: Window seat\nTotal:\n$58\n"));
	}

	@Test
	public void clearEmptiesTheBoard() {
		popup(1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Ui.text(d.getWindow().getDecorView()).contains("Numbers are still waiting. Clear all queue numbers?"));
		// The second button declines the clear. The menu is opened again and the first button
		// confirms it.
		d.findViewById(R.id.alert_dialog_btn02).performClick();
		popup(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick();
		see("Small table\n(1~ 2人)\nLast:\n0\nLarge table\n(3~ 6人)\nLast:\n0\n");
		assertFalse(shown(), shown().contains("#"));
		// No stored number is left with a status divisible by 3, which covers 0 (waiting) and 3
		// (called).
		for (JsonElement n : numbers())
			assertTrue(n.toString(), n.getAsJsonObject().get("statusValue").getAsInt() % 3 != 0);
	}

	@Test
	public void takeNumberRules() {
		takeNumber("0", "13912345678");
		// Zero people is refused before any request. Twenty people is refused by the server, so
		// that alert is waited for.
		assertEquals("Please enter a valid number of people.", alert());
		takeNumber("20", "13912345678");
		Ui.waitUntil("the refusal", () -> alert().equals("No queue type takes 20 people."));
		takeNumber("1", "87654321"); // this phone already holds 3#
		DialogFragment ask = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(DialogSureAndCancle.class.getName());
		assertTrue(Ui.text(ask.getView()).contains("already has a queue number"));
		// Confirming takes a second number for the same phone: Small table goes to 3 waiting, and
		// its last number goes to 4.
		ask.getView().findViewById(R.id.btn_sure).performClick();
		see("Small table\n(1~ 2人)\n3 waiting\nLast:\n4\n");
	}

	@Test
	public void noNumbersTipHidesWhenNumbersArrive() {
		search("5555");
		see("No queue numbers");
		takeNumber("2", "55550000");
		see("Small table\n(1~ 2人)\n3 waiting");
		// The empty tip hides once the searched phone gets a number.
		assertFalse(shown(), shown().contains("No queue numbers"));
	}

	@Test
	public void actingOnANumberGoneElsewhereShowsWhy() {
		numbers().get(1).getAsJsonObject().addProperty("statusValue", 1); // 2# of Small table seated on another device
		act("Small table", 0, "Call number");
		// The board's child manager holds this alert, and QueueScreen.alert looks there first.
		Ui.waitUntil("the refusal", () -> alert().equals("This number is no longer in the queue."));
		// Tables 14 to 16 are marked 3 before the picker opens. Table 21 is marked 3 while it is
		// open, so confirming meets a table that is no longer free and 3# stays waiting.
		table(14).addProperty("status", 3);
		table(15).addProperty("status", 3);
		table(16).addProperty("status", 3);
		act("Small table", 1, "Seated");
		Ui.waitUntil("the table picker", () -> picker() != null);
		table(21).addProperty("status", 3); // taken meanwhile
		picker().getView().findViewById(R.id.btn_sure).performClick();
		Ui.waitUntil("the refusal", () -> alert().equals("This table is not free."));
		assertEquals(0, status(3));
	}

	private View row(String type) {
		// Only laid-out children with an exactly matching tv_title count. Children without a
		// tv_title are skipped.
		ViewGroup list = ((PullToRefreshExpandableListView) board.getView().findViewById(R.id.id_queue_listView)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
			if (t != null && type.contentEquals(t.getText()))
				return list.getChildAt(i);
		}
		throw new AssertionError("no " + type + " in " + shown());
	}

	/** Taps the i-th number in a type's row and chooses from the dialog it opens. */
	private void act(String type, int i, String choice) {
		// The three slot ids in display order, so i is 0, 1 or 2.
		row(type).findViewById(new int[] { R.id.linear_item0, R.id.linear_item1, R.id.linear_item2 }[i]).performClick();
		// The position is found by label, so the choice must be among the dialog's items.
		int at = choices().indexOf(choice);
		// Unlike CallServiceTest's choose, this passes the adapter's own view for that position
		// instead of null.
		ListView l = ((DialogFragment) board.getChildFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.list);
		l.performItemClick(l.getAdapter().getView(at, null, l), at, at);
		Ui.settle();
	}

	private List<String> choices() {
		// Waits until the "dialog" fragment exists before reading its list.
		Ui.waitUntil("the choices", () -> board.getChildFragmentManager().findFragmentByTag("dialog") != null);
		ListView l = ((DialogFragment) board.getChildFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.add(String.valueOf(l.getAdapter().getItem(i)));
		return out;
	}

	private DialogFragment picker() {
		DialogFragment p = (DialogFragment) board.getChildFragmentManager().findFragmentByTag(DialogSelectTable.class.getName());
		// Returns null until the picker has a view and is visible, so waiting on a non-null result
		// waits for the dialog to appear.
		return p != null && p.getView() != null && p.isVisible() ? p : null;
	}

	private void search(String phone) {
		((EditText) board.getView().findViewById(R.id.tv_tel)).setText(phone);
		board.getView().findViewById(R.id.btn_search).performClick();
	}

	private void takeNumber(String people, String phone) {
		board.getView().findViewById(R.id.lazy_btn_queu_getnum).performClick();
		// The take-number dialog is the latest one shown. After confirming, the method settles so
		// the reply can land.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.id_et_queue_people_num)).setText(people);
		((EditText) d.findViewById(R.id.id_et_queue_phone)).setText(phone);
		d.findViewById(R.id.alert_dialog_btn01).performClick();
		Ui.settle();
	}

	private static JsonArray numbers() {
		return Backend.server().store().seed("queue").getAsJsonArray("numbers");
	}

	private static int status(int arrangId) {
		// Scans stored numbers by arrangId. A missing id fails the test.
		for (JsonElement n : numbers())
			if (n.getAsJsonObject().get("arrangId").getAsInt() == arrangId)
				return n.getAsJsonObject().get("statusValue").getAsInt();
		throw new AssertionError("no number " + arrangId);
	}

	private static JsonObject table(int id) {
		// Walks every area's diningTableList for the matching seatsId, and returns the stored
		// object so that tests can change it in place.
		for (JsonElement a : Backend.server().store().seed("dining").getAsJsonArray("areas"))
			for (JsonElement t : a.getAsJsonObject().getAsJsonArray("diningTableList"))
				if (t.getAsJsonObject().get("seatsId").getAsInt() == id)
					return t.getAsJsonObject();
		throw new AssertionError("no table " + id);
	}
}
