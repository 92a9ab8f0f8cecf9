/*
 * Robolectric tests of the call-service screen, reached through the home activity. Setup starts
 * the backend afresh, logs in, opens the center tab and taps its second icon. The tests then act
 * on call rows, the options popup and the table QR-code screen. Assertions read two things: the
 * text the views render through Ui.text, and the JSON under the backend's "queue" seed. That lets
 * a test check that a tap on the screen reached the server store. Rows and grid cells are found by
 * the leading lines of their text, so expected strings are newline-joined view texts in display
 * order.
 */
package com.dorvalix.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.fragment.InteractionTwoCodeFragment;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.service.TwoDimensionalCode;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.dorvalix.util.alertdialog.DialogSure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Call service: opened from HomeActivity's "+" circle, as with all seven tabs on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CallServiceTest {
	/**
	 * The activity returned by Ui.login, which every test and helper goes through.
	 */
	HomeActivity home;
	/**
	 * Assigned inside the wait condition of openCalls, so helpers that read its view only work
	 * after setup has finished.
	 */
	Fragment calls;

	@Before
	public void openCalls() {
		// Runs before login, so the session starts against the backend state set up here.
		Backend.fresh();
		home = Ui.login();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("center").performClick();
		home.findViewById(R.id.main2_iw_two).performClick();
		// The condition stores the fragment found under "call_service" and also requires its view
		// to show "Room 1". Tests therefore start only after the first page of calls has been
		// drawn.
		Ui.waitUntil("the calls", () -> (calls = home.getSupportFragmentManager().findFragmentByTag("call_service")) != null
				&& calls.getView() != null && shown().contains("Room 1"));
	}

	@Test
	public void listShowsCallsNewestFirstWithHandledMarked() {
		// Each row reads table, time and request, with times descending from 13:05 to 12:53.
		assertTrue(shown(), shown().contains("A2\n13:05\nWaiter, please\nA6\n13:02\nRefill the tea, please\nT2\n12:58\nPlease bring the bill\n"
				+ "A5\n12:56\nMore rice, please\nRoom 2\n12:53\nA high chair, please\n"));
		// btn_press is visible on the handled A5 call and invisible on the open T2 call.
		assertEquals(View.VISIBLE, row("A5\n12:56").findViewById(R.id.btn_press).getVisibility());
		assertEquals(View.INVISIBLE, row("T2\n12:58").findViewById(R.id.btn_press).getVisibility());
		row("A5\n12:56").performClick(); // a handled call offers nothing
		// popupShowing checks the latest popup, so false means the click opened no options.
		assertFalse(popupShowing());
	}

	@Test
	public void reloadBackedOutOfDoesNotBlockTheNextOne() {
		// The same intent is sent twice: once for a reload the user abandons, and once for a
		// reload that must still complete.
		Intent reload = new Intent(InteractionTwoCodeFragment.BroadcastReceiverInteractionTwoCodeTag).putExtra("type", 2);
		synchronized (Backend.server().store()) { // holds the reload's reply back while the user leaves it
			JsonArray all = Backend.server().store().seed("queue").getAsJsonArray("calls");
			all.remove(all.size() - 1); // A2's 13:05 call withdrawn on the server
			home.sendBroadcast(reload);
			// Idling the main looper lets the broadcast run and show its loading dialog before it
			// is dismissed.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().dismiss(); // the user backs out of the loading dialog
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Leaving the synchronized block lets the held reply through, and settling lets it finish
		// before the second broadcast.
		Ui.settle(); // the left reload's reply arrives
		home.sendBroadcast(reload);
		// Passing only once A2 13:05 is gone shows that the abandoned reload did not stop the
		// second one.
		Ui.waitUntil("the reload", () -> !shown().contains("A2\n13:05"));
	}

	@Test
	public void statusChangesThroughTheButtons() {
		row("A2\n13:05").performClick();
		// The options come in this order, so choose(0), choose(1) and choose(2) are Handled, On
		// the way and Cancel.
		assertEquals("[Handled, On the way, Cancel]", options().toString());
		choose(2);
		Ui.settle();
		// Cancel leaves call contentId 12 (A2 13:05) at status 0 on the server.
		assertEquals(0, status(12));
		row("A2\n13:05").performClick();
		choose(1);
		// On the way stores statusValue 1 for that call.
		Ui.waitUntil("on the way", () -> status(12) == 1);
		// Waiting for the row's progress bar to hide makes sure the reply is drawn before another
		// row is tapped.
		Ui.waitUntil("the reply shown", () -> row("A2\n13:05").findViewById(R.id.interation_adapter_pbar).getVisibility() != View.VISIBLE);
		row("T2\n12:58").performClick();
		choose(0);
		// Handled stores 2 for T2's call, contentId 10, and makes its btn_press visible. A2, left
		// at 1, keeps the button invisible.
		Ui.waitUntil("handled", () -> status(10) == 2 && row("T2\n12:58").findViewById(R.id.btn_press).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row("A2\n13:05").findViewById(R.id.btn_press).getVisibility());
	}

	@Test
	public void loadMoreAddsTheNextPage() {
		ListView list = calls.getView().findViewById(R.id.queue_listView);
		calls.getView().findViewById(R.id.loadMoreButton).performClick();
		// the pull header, then every call; a refresh still landing meanwhile may drop the footer before page 2 comes
		Ui.waitUntil("page 2", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 1 + 12);
		// Selecting position 12, the last of header plus twelve calls, lays out the older page-2
		// rows so that shown() contains them.
		list.setSelection(12);
		Ui.settle();
		assertTrue(shown(), shown().contains("Room 1\n12:31\nWaiter, please\nA2\n12:20\nMore tea, please\nA1\n12:05\nPlease bring the bill\n"));
	}

	@Test
	public void tableQrCodesForThePickedTables() throws Exception {
		TwoDimensionalCode qr = openQr();
		qr.findViewById(R.id.btn_top_sure).performClick();
		Ui.settle();
		// Confirming with no table picked gives this alert instead of an export.
		assertEquals("Please choose at least one table.", alert(qr));
		cell(qr, "A1").performClick();
		cell(qr, "A3").performClick();
		qr.findViewById(R.id.btn_top_sure).performClick();
		Ui.waitUntil("the export", () -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).startsWith("Exported to"));
		// The picked cells A1 and A3 are stored as table ids 11 and 13.
		assertEquals("[11,13]", Backend.server().store().seed("queue").get("qrChoice").toString());
		// The export dialog's second line holds the file path. The file read from it must name A3
		// with its call link and must not name the unpicked A2.
		String path = text(ShadowDialog.getLatestDialog()).split("\n")[1];
		assertTrue(path, path.endsWith("/eTable/table-qrcodes.json"));
		String file = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		assertTrue(file, file.contains("A3") && file.contains("call?table=13") && !file.contains("A2"));
	}

	@Test
	public void selectAllThenOneUncheckedKeepsTheOthers() {
		TwoDimensionalCode qr = openQr();
		qr.findViewById(R.id.cb_select_all).performClick();
		Ui.settle();
		cell(qr, "T2").performClick();
		Ui.settle();
		// Unchecking one cell after Select all resets the checkbox label.
		assertEquals("Select all", ((TextView) qr.findViewById(R.id.cb_select_all)).getText().toString());
		qr.findViewById(R.id.btn_top_sure).performClick();
		// Waiting for a non-empty qrChoice keeps the exact comparison below from running before
		// the save.
		Ui.waitUntil("the save", () -> Backend.server().store().seed("queue").getAsJsonArray("qrChoice").size() > 0);
		// The saved list keeps the other tables, so unchecking one cell does not drop the rest.
		assertEquals("[11,12,13,14,15,16,21,22,31]", Backend.server().store().seed("queue").get("qrChoice").toString());
	}

	@Test
	public void aCallGoneMeanwhileReloadsTheList() {
		JsonArray all = Backend.server().store().seed("queue").getAsJsonArray("calls");
		all.remove(all.size() - 1); // contentId 12, A2 13:05, withdrawn
		row("A2\n13:05").performClick();
		choose(0);
		// Acting on a call the server no longer has makes the screen reload. A2 disappears and A6
		// becomes the first row under the heading.
		Ui.waitUntil("the reload", () -> !shown().contains("A2\n13:05"));
		assertTrue(shown(), shown().contains("Service calls\nA6\n13:02\nRefill the tea, please\n"));
	}

	private String shown() {
		return Ui.text(calls.getView());
	}

	/**
	 * Only laid-out children are searched. Appending "\n" to the prefix stops a longer time or
	 * name from matching. A missing row fails with the whole screen text.
	 */
	private View row(String nameAndTime) {
		ViewGroup list = calls.getView().findViewById(R.id.queue_listView);
		for (int i = 0; i < list.getChildCount(); i++)
			if (Ui.text(list.getChildAt(i)).startsWith(nameAndTime + "\n"))
				return list.getChildAt(i);
		throw new AssertionError("no call " + nameAndTime + " in " + shown());
	}

	private static PopupWindow popup() {
		// The latest popup anywhere in the application, which can be one left over from an earlier
		// tap.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static boolean popupShowing() {
		// Guards against no popup at all before asking whether it shows.
		return popup() != null && popup().isShowing();
	}

	private static List<Object> options() {
		// Each adapter item is a map whose "text" entry is the label shown.
		ListView l = popup().getContentView().findViewById(R.id.listView);
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.add(((Map<?, ?>) l.getAdapter().getItem(i)).get("text"));
		return out;
	}

	/**
	 * Clicks position i with no view, using i as the id too.
	 */
	private static void choose(int i) {
		((ListView) popup().getContentView().findViewById(R.id.listView)).performItemClick(null, i, i);
	}

	private static int status(int contentId) {
		// Linear scan of the stored calls by contentId. A missing id fails the test rather than
		// returning a default.
		for (JsonElement c : Backend.server().store().seed("queue").getAsJsonArray("calls"))
			if (c.getAsJsonObject().get("contentId").getAsInt() == contentId)
				return c.getAsJsonObject().get("statusValue").getAsInt();
		throw new AssertionError("no call " + contentId);
	}

	private TwoDimensionalCode openQr() {
		// The title's right button opens a popup whose first entry leads to the QR screen. The
		// method then waits until the table grid shows T2.
		calls.getView().findViewById(R.id.custom_title_btn_right).performClick();
		choose(0);
		TwoDimensionalCode qr = Ui.next(home, TwoDimensionalCode.class);
		Ui.waitUntil("the tables", () -> Ui.text(qr.findViewById(R.id.ptr_grid)).contains("T2"));
		return qr;
	}

	private static View cell(TwoDimensionalCode qr, String table) {
		// Searches the grid's laid-out cells with the same name-plus-newline prefix match as row.
		GridView grid = ((PullToRefreshGridView) qr.findViewById(R.id.ptr_grid)).getRefreshableView();
		for (int i = 0; i < grid.getChildCount(); i++)
			if (Ui.text(grid.getChildAt(i)).startsWith(table + "\n"))
				return grid.getChildAt(i);
		throw new AssertionError("no table " + table + " in " + Ui.text(grid));
	}

	private static String alert(TwoDimensionalCode qr) {
		Fragment d = qr.getSupportFragmentManager().findFragmentByTag(DialogSure.class.getName());
		// Returns "" when no DialogSure is attached, so an equality check fails with readable
		// text.
		return d == null ? "" : ((TextView) d.getView().findViewById(R.id.tv_content)).getText().toString();
	}

	private static String text(Dialog d) {
		return Ui.text(d.getWindow().getDecorView());
	}
}
