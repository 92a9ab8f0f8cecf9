package com.dorvalix.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.Regulation;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.book.DialogSelectData;
import com.dorvalix.app.book.DialogSelectHour;
import com.dorvalix.app.book.TelBooking;
import com.dorvalix.app.fragment.BookingFragment;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.app.widget.TimeViewClose;
import com.dorvalix.app.widget.TimeViewSpecific;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.alertdialog.DialogSure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The booking jobs, run from Login -> booking tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
	/**
	 * Set by openTab; null before it, so every helper that reaches the tab's views needs openTab
	 * first.
	 */
	private HomeActivity home;
	/**
	 * Assigned inside openTab's wait condition each time the condition is checked, so it holds the
	 * fragment tagged "booking" once that fragment has a view.
	 */
	private BookingFragment tab;

	@Before
	public void setUp() {
		Backend.fresh();
	}

	/** The list for the saved booking range, a branch and a keyword; a range from the popup; reset. */
	@Test
	public void listFollowsRangeBranchKeywordPopupAndReset() {
		// Edits the seed account's saved booking range before login, so the tab opens on 18 to 20
		// Dec.
		JsonObject booking = Backend.server().store().seed("start").getAsJsonArray("accounts").get(0).getAsJsonObject()
				.getAsJsonObject("defaultOrderFilterDate").getAsJsonObject("booking");
		booking.addProperty("start", "2026-12-18");
		booking.addProperty("end", "2026-12-20");
		openTab();
		shows("Alice Wong", "Ben Lee"); // Main Street, 18-20 Dec
		// Opens the branch popup; the click on position 1 picks its second row.
		tab.getView().findViewById(R.id.linear_shopcar).performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.listView)).performItemClick(null, 1, 1);
		shows("Carol Chan"); // Harbour View
		// Carol Chan still matches a phone-prefix keyword, so the search looks at the phone number
		// as well as the name.
		search("+86");
		shows("Carol Chan");
		// The date icon opens a popup with begin and end fields, and pickDate fills each one
		// through its DatePickerDialog.
		tab.getView().findViewById(R.id.id_search_bar_iv_date).performClick();
		View popup = latestPopup().getContentView();
		pickDate(popup.findViewById(R.id.tv_end_content), 2026, 12, 15); // before the begin: refused
		assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
		// After the refused pick, the end field still shows the saved 2026-12-20.
		assertEquals("2026-12-20", ((TextView) popup.findViewById(R.id.tv_end_time)).getText().toString());
		pickDate(popup.findViewById(R.id.tv_begin_content), 2026, 12, 1);
		pickDate(popup.findViewById(R.id.tv_end_content), 2026, 12, 15);
		// The range 1 to 15 Dec replaces the saved one on confirm.
		popup.findViewById(R.id.btn_sure).performClick();
		shows("David Ho");
		tab.titleBar.findViewById(R.id.custom_title_tv_num).performClick(); // reset the dates
		// Confirms the reset with the dialog's first button; Carol Chan, outside 1 to 15 Dec, is
		// listed again.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick();
		shows("Carol Chan", "David Ho");
	}

	/** A load whose progress dialog the user closed does not stop the later loads. */
	@Test
	public void cancelledLoadDoesNotBlockLaterLoads() {
		openTab();
		shows("David Ho", "Alice Wong", "Ben Lee");
		// The search starts a load, and its progress dialog becomes the latest dialog.
		search("Alice");
		// Remembered so the loop below can tell when the load's own dialog has appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		synchronized (Backend.server().store()) { // the server replies only after the user closed the dialog
			// Steps the main looper one task at a time until the search's progress dialog replaces
			// the remembered one.
			while (ShadowDialog.getLatestDialog() == before)
				shadowOf(Looper.getMainLooper()).runOneTask();
			// The cancel stands for the user closing the progress dialog while the request is
			// still pending.
			ShadowDialog.getLatestDialog().cancel();
			// idle runs the cancel's follow-up work on the main thread before the store's lock is
			// released.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the lock is released the late reply arrives, and settle lets it be handled before
		// the next search.
		Ui.settle();
		// A second search with the same keyword must still load and show its result.
		tab.getView().findViewById(R.id.id_search_bar_iv_keyWorlds).performClick();
		shows("Alice Wong");
	}

	/** A new booking changed and confirmed, another rejected with a reason; a confirmed one changed, then arrived. */
	@Test
	public void detailsConfirmRejectChangeAndArrive() throws Exception {
		openTab();
		shows("David Ho", "Alice Wong", "Ben Lee");
		// details opens order 7001 from the list and returns the ScheduleDetails screen that the
		// click starts.
		ScheduleDetails d = details(7001);
		d.findViewById(R.id.sd_btn_peopleNum).performClick();
		// The guest-count CustomDialog's EditText, typed into directly so the limit check runs on
		// the edit.
		EditText guests = field(ShadowDialog.getLatestDialog());
		guests.getText().replace(0, guests.length(), "600"); // typed over the limit: cut to 500, with a note
		assertEquals("500", guests.getText().toString());
		// reason types 3 into the same dialog, replacing the capped 500, and confirms it.
		reason("3");
		d.findViewById(R.id.sd_btn_date).performClick();
		// The screen's managed dialog 0 is the date picker and 1 the time picker, answered in that
		// order.
		pick((DatePickerDialog) Ui.managedDialog(d, 0), 2026, 12, 19);
		pick((TimePickerDialog) Ui.managedDialog(d, 1), 19, 30);
		d.findViewById(R.id.sd_btn_confirm_order).performClick();
		Ui.waitUntil("the confirmed booking to close", d::isFinishing);
		// Stored as status 1 after confirming, with 3 guests and the picked date and time joined
		// in mealTimes.
		assertEquals("[1, 3, 2026-12-19 19:30]", values(order(7001), "status", "peopleNum", "mealTimes"));

		d = details(7005);
		// Rejecting asks for a reason; reason fills that dialog and confirms it.
		d.findViewById(R.id.sd_btn_cancel_order).performClick();
		reason("Fully booked");
		Ui.waitUntil("the rejected booking to close", d::isFinishing);
		// Status 2 marks the reject, and the typed reason is stored as its message.
		assertEquals("[2, Fully booked]", values(order(7005), "status", "message"));

		d = details(7002);
		// A confirmed booking is put into modify mode before its guest count can be changed.
		d.findViewById(R.id.sd_btn_modify).performClick();
		d.findViewById(R.id.sd_btn_peopleNum).performClick();
		reason("6");
		d.findViewById(R.id.sd_btn_confirm_modify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick(); // more guests than table A1 seats
		Ui.waitUntil("the change", () -> values(order(7002), "peopleNum").equals("[6]") && MyAsyncThread.CHECK_ASYNCTHREAD); // the reply shown
		// The sign button records arrival as status 3 and keeps the changed count of 6.
		d.findViewById(R.id.sd_btn_sign).performClick();
		Ui.waitUntil("the arrived booking to close", d::isFinishing);
		assertEquals("[3, 6]", values(order(7002), "status", "peopleNum"));
	}

	/** A row opened while a reject is under way: its mark-read reply is not taken for the reject's. */
	@Test
	public void rejectClosesThoughAnotherRowIsOpenedMeanwhile() throws Exception {
		openTab();
		shows("David Ho", "Alice Wong", "Ben Lee");
		ScheduleDetails d = details(7005);
		d.findViewById(R.id.sd_btn_cancel_order).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The text is set directly rather than through reason, whose settle would let the reject's
		// reply be handled too early.
		field(dialog).setText("Fully booked");
		dialog.findViewById(R.id.alert_dialog_btn01).performClick(); // its reply waits for the main looper
		// The stored status must already be 2 before the next row opens, so the reject is done on
		// the server while its reply is still unhandled.
		Backend.holds(() -> order(7005).get("status").getAsInt() == 2);
		open(7001); // unread: marked read in the background
		Backend.holds(() -> order(7001).get("isChecked").getAsInt() == 1);
		// The screen handles both replies only now and must still close on the reject's, not on
		// the mark-read reply.
		Ui.waitUntil("the rejected booking to close", d::isFinishing);
		assertEquals("[2, Fully booked]", values(order(7005), "status", "message"));
	}

	/** A phone booking for the first offered date and hour; the list then shows it. */
	@Test
	public void phoneBookingShowsInTheList() {
		openTab();
		// Row 1 of the title-bar menu opens the phone booking screen.
		TelBooking t = fromMenu(1, TelBooking.class);
		FragmentManager fm = t.getSupportFragmentManager();
		chooseFirstDateAndHour(t);
		((EditText) t.findViewById(R.id.et_call)).setText("Eve Lam");
		((EditText) t.findViewById(R.id.et_mobile)).setText("1391234567");
		((EditText) t.findViewById(R.id.et_number)).setText("4");
		t.findViewById(R.id.common_commit).performClick(); // ten digits: refused
		// sure reads the DialogSure text and closes it, so the form stays open for the corrected
		// number.
		assertEquals("Please enter a 11-digit phone number", sure(fm));
		((EditText) t.findViewById(R.id.et_mobile)).setText("13912345678");
		t.findViewById(R.id.common_commit).performClick();
		assertTrue(sure(fm).startsWith("Booked Eve Lam, 4 guests"));
		// A successful booking finishes the phone booking screen.
		assertTrue(t.isFinishing());
		search("Eve");
		shows("Eve Lam");
		// The list shows the number with +86 put before the 11 digits.
		assertTrue(Ui.text(tab.listView).contains("+8613912345678"));
	}

	/** Settings changed (standard, specific and close periods) and saved, refused values not; the next visit shows them. */
	@Test
	public void settingsSavedAsShownAndShownAgain() {
		openTab();
		// settings opens Regulation from menu row 0 and waits until its standard periods are
		// loaded.
		Regulation r = settings();
		((EditText) r.standards.get(0).findViewById(R.id.list_ts_edit_counts)).setText("12");
		r.standards.get(0).findViewById(R.id.list_ts_btn_time02).performClick(); // 11:00 - 13:30
		pick((TimePickerDialog) ShadowDialog.getLatestDialog(), 10, 0); // before its start: refused
		assertEquals("Invalid input", ShadowToast.getTextOfLatestToast());
		TimeViewSpecific specific = r.specifics.get(0); // 14:00 - 16:30, tables 21 and 22
		specific.findViewById(R.id.list_tsf_btn_time01).performClick();
		pick((TimePickerDialog) ShadowDialog.getLatestDialog(), 17, 0); // after its end: the end moves along
		// The end moved from 16:30 to 18:00, one hour after the new 17:00 start.
		assertEquals("17:00 18:00", ((TextView) specific.findViewById(R.id.list_tsf_btn_time01)).getText() + " "
				+ ((TextView) specific.findViewById(R.id.list_tsf_btn_time02)).getText());
		// Adds a second close period; index 0 is the seeded one and index 1 the new one.
		r.findViewById(R.id.regulation_btn_add_close).performClick();
		TimeViewClose close = r.closes.get(1);
		pickDate(close.findViewById(R.id.list_tc_btn_date01), 2027, 2, 12);
		pickDate(close.findViewById(R.id.list_tc_btn_date02), 2027, 2, 10); // refused: the end still asks for a date
		pickDate(close.findViewById(R.id.list_tc_btn_date01), 2027, 2, 5);
		// Saving with an incomplete close period shows a message and sends nothing, so the server
		// still holds a single close row.
		save(r);
		assertEquals(r.getString(R.string.plz_input_complet_special_close_time), sure(r.getSupportFragmentManager()));
		assertEquals(1, rows("closeTimeSet").size());
		// Completing the end date, 14 Feb after the 5 Feb begin, lets the next save go through.
		pickDate(close.findViewById(R.id.list_tc_btn_date02), 2027, 2, 14);
		save(r);
		Ui.waitUntil("the saved settings to close", r::isFinishing);
		// The stored rows match the screen: quantity 12 with the unchanged standard times, the
		// moved specific period with tables 21 and 22, the seeded close kept by its id and the new
		// close's dates.
		assertEquals("[12, 11:00, 13:30]", values(row("generalTimeSet", 0), "quantity", "time1", "time2"));
		assertEquals("[17:00, 18:00, [21,22]]", values(row("openTimeSet", 0), "startTime", "endTime", "diningTable"));
		assertEquals("[1]", values(row("closeTimeSet", 0), "closeId"));
		assertEquals("[2027-02-05, 2027-02-14]", values(row("closeTimeSet", 1), "date1", "date2"));
		// Reopening the screen reads the settings back from the server.
		r = settings();
		// "(2)" counts both close periods.
		assertEquals("(2)", ((TextView) r.findViewById(R.id.id_regulation_tv_close_count)).getText().toString());
		assertEquals("2027-02-05\n-\n2027-02-14\n", Ui.text(r.closes.get(1)));
		assertEquals("12", ((EditText) r.standards.get(0).findViewById(R.id.list_ts_edit_counts)).getText().toString());
	}

	/**
	 * Logs in, taps the tab tagged booking, and waits until the fragment exists and has a view.
	 */
	private void openTab() {
		home = Ui.login();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("booking").performClick();
		Ui.waitUntil("the booking tab", () -> (tab = (BookingFragment) home.getSupportFragmentManager().findFragmentByTag("booking")) != null
				&& tab.getView() != null);
	}

	/**
	 * Matches the whole list in order, not just its containing the names.
	 */
	private void shows(String... names) {
		Ui.waitUntil("the list " + List.of(names), () -> names().equals(List.of(names)));
	}

	/**
	 * Reads guest names from the adapter and skips items that are not bookings; with no adapter
	 * yet the list is empty.
	 */
	private List<String> names() {
		List<String> out = new ArrayList<>();
		for (int i = 0; tab.listView.getAdapter() != null && i < tab.listView.getAdapter().getCount(); i++)
			if (tab.listView.getAdapter().getItem(i) instanceof DinnerAndTakeoutInfo)
				out.add(((DinnerAndTakeoutInfo) tab.listView.getAdapter().getItem(i)).getGuestName());
		return out;
	}

	private static void pickDate(View field, int year, int month, int day) {
		// The click opens the field's date dialog, which is then the latest dialog.
		field.performClick();
		pick((DatePickerDialog) ShadowDialog.getLatestDialog(), year, month, day);
	}

	private static void pick(TimePickerDialog d, int hour, int minute) {
		d.updateTime(hour, minute);
		// The positive button applies the time, and settle lets the screen's listener run before
		// the next step.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
	}

	private static void pick(DatePickerDialog d, int year, int month, int day) {
		// month is 1-based here and DatePicker's is 0-based, so 12 is passed as 11.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
	}

	private ScheduleDetails details(int orderId) {
		open(orderId);
		// Ui.next returns the ScheduleDetails activity that the row click started from home.
		return Ui.next(home, ScheduleDetails.class);
	}

	private void open(int orderId) {
		ListView list = tab.listView;
		// Builds each matching row's view from the adapter and clicks it, which triggers that
		// row's click handling; nothing happens when no row has the id.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof DinnerAndTakeoutInfo
					&& ((DinnerAndTakeoutInfo) list.getAdapter().getItem(i)).getOrderId() == orderId)
				list.getAdapter().getView(i, null, list).performClick();
	}

	/** The field a CustomDialog shows. */
	private static EditText field(Dialog dialog) {
		// The dialog's custom layout holds the field as its first child.
		return (EditText) ((ViewGroup) dialog.findViewById(R.id.alert_dialog_layout_view)).getChildAt(0);
	}

	/** Types into the latest CustomDialog's field and confirms. */
	private static void reason(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		field(dialog).setText(text);
		dialog.findViewById(R.id.alert_dialog_btn01).performClick();
		Ui.settle();
	}

	private void search(String keyword) {
		((EditText) tab.getView().findViewById(R.id.id_search_bar_et_input)).setText(keyword);
		tab.getView().findViewById(R.id.id_search_bar_iv_keyWorlds).performClick();
	}

	private static JsonObject order(int orderId) {
		for (JsonElement e : Backend.server().store().seed("booking").getAsJsonArray("orders"))
			if (e.getAsJsonObject().get("orderId").getAsInt() == orderId)
				return e.getAsJsonObject();
		// Null when no stored order has that id.
		return null;
	}

	private static String values(JsonObject o, String... keys) {
		List<String> out = new ArrayList<>();
		for (String k : keys)
			out.add(o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
		return out.toString();
	}

	/** The rows of a period set in the booking settings the server holds. */
	private static JsonArray rows(String set) {
		// One of the period sets generalTimeSet, openTimeSet or closeTimeSet.
		return Backend.server().store().seed("booking").getAsJsonObject("settings").getAsJsonArray(set);
	}

	private static JsonObject row(String set, int i) {
		return rows(set).get(i).getAsJsonObject();
	}

	/** The text of the shown DialogSure, which is then closed with its button. */
	private static String sure(FragmentManager fm) {
		// Waits for the DialogSure fragment, found by its class-name tag.
		Ui.waitUntil("a message", () -> fm.findFragmentByTag(DialogSure.class.getName()) != null);
		View v = ((DialogFragment) fm.findFragmentByTag(DialogSure.class.getName())).getView();
		String text = ((TextView) v.findViewById(R.id.tv_content)).getText().toString();
		v.findViewById(R.id.btn_sure).performClick();
		// Makes the dialog's removal take effect before the next lookup by the same tag.
		fm.executePendingTransactions();
		return text;
	}

	private Regulation settings() {
		Regulation r = fromMenu(0, Regulation.class);
		// The standard periods load in the background, so an empty list means the screen is not
		// ready yet.
		Ui.waitUntil("the booking settings", () -> r.standards.size() > 0);
		return r;
	}

	private static void save(Regulation r) {
		((TitleBar) r.findViewById(R.id.regulation_titleBar)).btn_right.performClick();
	}

	private <T extends Activity> T fromMenu(int row, Class<T> type) {
		// The title bar's right button opens a popup menu; row picks an entry by position, and
		// Ui.next returns the activity it starts.
		tab.titleBar.btn_right.performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.listView)).performItemClick(null, row, row);
		return Ui.next(home, type);
	}

	@Test
	public void anotherDateClearsTheChosenHour() {
		openTab();
		TelBooking t = fromMenu(1, TelBooking.class);
		FragmentManager fm = t.getSupportFragmentManager();
		TextView time = chooseFirstDateAndHour(t);
		assertTrue(time.getText().length() > 0);
		fm.executePendingTransactions();
		// Reopening the date dialog and confirming it is enough to empty the hour field.
		t.findViewById(R.id.et_date).performClick();
		fm.executePendingTransactions();
		((DialogFragment) fm.findFragmentByTag(DialogSelectData.class.getName())).getView().findViewById(R.id.btn_sure).performClick();
		Ui.settle();
		assertEquals("", time.getText().toString());
	}

	/** Each table's seats count once: with tables of 4 and 4, nine guests are more than they seat. */
	@Test
	public void moreGuestsThanTwoTablesSeatAreWarnedOf() {
		// Copies the booking's first table as a second one, A2 with id 12, so order 7002 has two
		// tables of 4.
		JsonObject a2 = order(7002).getAsJsonArray("seatsList").get(0).getAsJsonObject().deepCopy();
		a2.addProperty("seatsId", 12);
		a2.addProperty("seatsName", "A2");
		// Done before openTab, so the details screen loads the order with both tables.
		order(7002).getAsJsonArray("seatsList").add(a2);
		openTab();
		shows("David Ho", "Alice Wong", "Ben Lee");
		ScheduleDetails d = details(7002);
		d.findViewById(R.id.sd_btn_modify).performClick();
		d.findViewById(R.id.sd_btn_peopleNum).performClick();
		reason("9");
		d.findViewById(R.id.sd_btn_confirm_modify).performClick();
		// 9 guests exceed 4 + 4 = 8 seats, so the warning dialog shows dialog_message06.
		assertTrue(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(d.getString(R.string.dialog_message06)));
	}

	/** Picks the first offered date, then the first offered hour; returns the hour field. */
	private static TextView chooseFirstDateAndHour(TelBooking t) {
		FragmentManager fm = t.getSupportFragmentManager();
		// Taps the date field again on each check until the date dialog appears, since the dates
		// load in the background.
		Ui.waitUntil("the booking dates", () -> {
			t.findViewById(R.id.et_date).performClick();
			fm.executePendingTransactions();
			return fm.findFragmentByTag(DialogSelectData.class.getName()) != null;
		});
		((DialogFragment) fm.findFragmentByTag(DialogSelectData.class.getName())).getView().findViewById(R.id.btn_sure).performClick();
		TextView time = (TextView) t.findViewById(R.id.et_time);
		// The hour field's hint changes to not_null once the hours for the chosen date have
		// loaded.
		Ui.waitUntil("the hours", () -> t.getString(R.string.not_null).equals(String.valueOf(time.getHint())));
		time.performClick();
		// Shows the hour dialog fragment so it can be found by tag.
		fm.executePendingTransactions();
		((DialogFragment) fm.findFragmentByTag(DialogSelectHour.class.getName())).getView().findViewById(R.id.btn_sure).performClick();
		return time;
	}

	private static PopupWindow latestPopup() {
		// The latest popup shown anywhere in the application, which is the one the preceding click
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
