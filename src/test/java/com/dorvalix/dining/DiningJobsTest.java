package com.dorvalix.dining;

import static com.dorvalix.dining.DiningScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorvalix.app.R;
import com.dorvalix.app.dining.DiningDish;
import com.dorvalix.app.dining.DiningMenu;
import com.dorvalix.app.dining.DiningShopCar;
import com.dorvalix.app.dining.EditAreaActivity;
import com.dorvalix.app.dining.EditHouseActivity;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.DiningEdit;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dine-in jobs, run from Login -> dining tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiningJobsTest {
	private HomeActivity home;
	/**
	 * The dining fragment's root view, where tables, area names and the top buttons are looked up.
	 */
	private View grid;
	/**
	 * Set by open to the table's DiningMenu and read by dishes, carOf and the tests that go back
	 * to the menu.
	 */
	private DiningMenu menu;

	@Before
	public void setUp() {
		Backend.fresh();
		home = Ui.login();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("dining_table").performClick();
		grid = home.getSupportFragmentManager().findFragmentByTag("dining_table").getView();
		// Tables load in the background, so setUp returns only once A1 is drawn.
		Ui.waitUntil("tables", () -> find(grid, "A1") != null);
	}

	@Test
	public void tablesOfEachAreaWithUnconfirmedMarkerAndRefresh() {
		// Area names first, then the tables of the shown area in order.
		assertTrue(Ui.text(grid), Ui.text(grid).contains("Hall\nPrivate rooms\nTerrace\nA1\nA2\nA3\nA4\nA5\nA6\n"));
		// iv_point marks unconfirmed orders: A2 has one and A1 has none.
		assertEquals(View.VISIBLE, cell("A2").findViewById(R.id.iv_point).getVisibility());
		assertEquals(View.INVISIBLE, cell("A1").findViewById(R.id.iv_point).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_img_notify2).getVisibility());
		tap(grid, "Terrace", "T2"); // T2 is disabled: it opens nothing
		assertNull(shadowOf(home).getNextStartedActivity());
		cart("T1").add(cart("A2").get(0).deepCopy()); // another waiter's order
		((PullToRefreshGridView) grid.findViewById(R.id.pull_refresh_grid)).setRefreshing();
		Ui.waitUntil("T1 marker", () -> cell("T1").findViewById(R.id.iv_point).getVisibility() == View.VISIBLE);
		// The grid now shows Terrace, the area tapped earlier, so A1 is not on screen.
		assertFalse(Ui.text(grid).contains("A1"));
	}

	@Test
	public void bookDisableAndClearTables() {
		// Menu item 0 selects tables for booking, and the top confirm button applies the choice to
		// the tapped tables.
		menu(0);
		tap(grid, "A4", "A5", "A1"); // an open table cannot be booked
		grid.findViewById(R.id.btn_top_sure).performClick();
		replied("booked", () -> status("A4") == 2 && status("A5") == 2);
		// A1 stays at status 3, open.
		assertEquals(3, status("A1"));
		// Item 1 disables the tapped tables, giving status 1.
		menu(1);
		tap(grid, "A6");
		grid.findViewById(R.id.btn_top_sure).performClick();
		replied("disabled", () -> status("A6") == 1);
		clear(AlertDialog.BUTTON_NEGATIVE); // one by one
		tap(grid, "A4", "A6");
		grid.findViewById(R.id.btn_top_sure).performClick();
		replied("cleared one by one", () -> status("A4") == 0 && status("A6") == 0);
		// A5 was not tapped, so it stays booked and keeps its iv_book_stop mark.
		assertEquals(2, status("A5"));
		assertEquals(View.VISIBLE, cell("A5").findViewById(R.id.iv_book_stop).getVisibility());
		clear(AlertDialog.BUTTON_POSITIVE); // all
		// Clearing all resets every table to 0, including the open A2 and the disabled T2.
		Ui.waitUntil("all cleared", () -> status("A5") == 0 && status("A2") == 0 && status("T2") == 0);
		assertEquals(0, cart("A2").size());
	}

	@Test
	public void editAreasAndTablesThenSave() {
		menu(3);
		EditAreaActivity area = Ui.next(home, EditAreaActivity.class);
		View a = area.getWindow().getDecorView(), areas = a.findViewById(R.id.dslv_list);
		add(a, "Hall"); // a name already used is refused
		// Still the three seeded areas.
		assertEquals(3, ((ListView) areas).getCount());
		// Editing Hall opens its tables in EditHouseActivity.
		row(areas, "Hall").findViewById(R.id.ib_edit).performClick();
		EditHouseActivity house = Ui.next(area, EditHouseActivity.class);
		View h = house.getWindow().getDecorView(), houses = h.findViewById(R.id.dslv_list);
		add(h, "A7");
		typeKeys(houses, "A7", "A21"); // passes through A2, another table's name
		type(houses, "A1", "A01");
		row(houses, "A3").findViewById(R.id.ib_delete).performClick();
		// After the renames and the delete the rows are A01 A2 A4 A5 A6 A21; moving position 5 to
		// 0 puts A21 first.
		drag(houses, 5, 0);
		h.findViewById(R.id.btn_top_sure).performClick();
		result(area, house);
		add(a, "Garden");
		row(areas, "Private rooms").findViewById(R.id.ib_delete).performClick();
		// Hall, Terrace, Garden becomes Terrace, Hall, Garden, matching the saved order below.
		drag(areas, 1, 0);
		type(areas, "Terrace", "Patio"); // Confirm is tapped while typing
		a.findViewById(R.id.btn_top_sure).performClick();
		result(home, area);
		// Each area is saved as name:tables; Garden has no tables yet.
		assertEquals("Patio:T1 T2 ;Hall:A21 A01 A2 A4 A5 A6 ;Garden:;", areas());
		assertTrue(Ui.text(grid), Ui.text(grid).contains("Patio\nHall\nGarden\nT1\nT2\n"));
	}

	@Test
	public void orderDishesWithStylePackageRemarkAndQuantity() {
		DiningDish dish = dishes("A4", "Mains");
		View d = pick(dish, "Kung pao chicken");
		View style = d.findViewById(R.id.tv_format);
		// The tap reaches the style field as raw down and up events and opens the style list,
		// where item 1 is Large.
		style.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		style.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Quantity 2.
		d.findViewById(R.id.ib_add_btn).performClick();
		d.findViewById(R.id.btn_add_remark).performClick();
		tap(d, "Remarks", "Mild");
		// Style Large, quantity 2, and one portion remarked Mild.
		assertTrue(Ui.text(d), Ui.text(d).contains("Large\n2\n1\nMild\n"));
		d.findViewById(R.id.btn_make_sure).performClick();
		replied("added", () -> cart("A4").size() == 1);
		d = pick(dish, "Lunch set");
		choose(d, "Braised pork", "Beef with pepper"); // one main only
		// The refused second main leaves Braised pork as the only main.
		assertEquals("You can choose only 1 item(s)", ShadowToast.getTextOfLatestToast());
		choose(d, "Noodles");
		// Braised pork alone gives $35 in the test below, so Noodles adds $2 here.
		assertTrue(Ui.text(d), Ui.text(d).contains("$37\nContinue"));
		d.findViewById(R.id.btn_make_sure).performClick();
		replied("added", () -> cart("A4").size() == 2);
		assertEquals("Kung pao chicken Large 42.0 x2 [{\"num\":1,\"item\":[\"Mild\"]}]", line("A4", 0));
		assertEquals("Lunch set Set 37.0 x1 []", line("A4", 1));
		// The refused Beef with pepper is stored unchecked, and Braised pork checked.
		assertEquals("[{\"name\":\"Braised pork\",\"price\":0,\"checked\":1},{\"name\":\"Beef with pepper\",\"price\":5,\"checked\":0}]",
				cart("A4").get(1).getAsJsonObject().getAsJsonArray("package").get(1).getAsJsonObject().get("member").toString());
		dish.findViewById(R.id.btn_top_sure).performClick();
		// The top confirm button opens the cart screen, which lists the lines and their remarks.
		String car = Ui.text(Ui.next(dish, DiningShopCar.class).getWindow().getDecorView());
		assertTrue(car, car.contains("Kung pao chicken(Large)\n$42\n2 items in all\nMild\n1\nLunch set\n$37\n"));
	}

	@Test
	public void cartConfirmEditSendToKitchenReprintAndGiveUp() {
		int printed = printers();
		DiningShopCar car = carOf("A2");
		View c = car.getWindow().getDecorView();
		tap(c, "Give up");
		sure(car, false); // not meant
		tap(c, "Confirm");
		Ui.waitUntil("confirmed", () -> Ui.text(c).contains("Confirmed\nCucumber salad"));
		ticket(printed + 1, "Order ticket");
		View row = find(c, "Cucumber salad");
		// Climbs from the matched text to its DiningEdit row, which holds that line's buttons.
		while (!(row instanceof DiningEdit))
			row = (View) row.getParent();
		row.findViewById(R.id.ib_add_btn).performClick();
		row.findViewById(R.id.btn_add_remark).performClick();
		tap(row, "Remarks", "Less salt");
		tap(c, "Save");
		// Saving stores the second portion and its Less salt remark.
		replied("saved", () -> line("A2", 0).equals("Cucumber salad Plate 12.0 x2 [{\"num\":1,\"item\":[\"Less salt\"]}]"));
		tap(c, "Send to kitchen");
		Ui.waitUntil("in kitchen", () -> Ui.text(c).contains("Sent to kitchen\nCucumber salad\n$12\n2 items in all\nLess salt"));
		ticket(printed + 2, "Kitchen ticket");
		tap(c, "Reprint");
		ticket(printed + 3, "Kitchen ticket (reprint)");
		assertEquals(2, cart("A2").get(1).getAsJsonObject().get("status").getAsInt());
		car.findViewById(R.id.btn_top_left).performClick();
		DiningShopCar a1 = carOf("A1");
		tap(a1.getWindow().getDecorView(), "Give up");
		sure(a1, true);
		// Giving up leaves one line in A1's cart, and Green tea no longer shows.
		replied("given up", () -> cart("A1").size() == 1);
		assertFalse(Ui.text(a1.getWindow().getDecorView()).contains("Green tea"));
	}

	@Test
	public void leaveATableWithAnEmptyCartClearingItOrKeepingIt() {
		DiningDish dish = dishes("A5", "Drinks"); // not what the guests want
		// Opening A5 for ordering already puts it at status 3, though nothing was ordered.
		assertEquals(3, status("A5"));
		dish.findViewById(R.id.btn_top_left).performClick();
		result(menu, dish);
		// Back on the menu asks whether to clear the table; confirming resets A5 to 0 and closes
		// the menu.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sure(menu, true);
		Ui.waitUntil("cleared", () -> status("A5") == 0 && menu.isFinishing());
		open("A6");
		// Declines A6's queue offer.
		dialog().findViewById(R.id.cancle).performClick();
		menu.findViewById(R.id.btn_top_left).performClick();
		// Leaving without clearing keeps A6 open at 3.
		sure(menu, false);
		assertTrue(menu.isFinishing());
		assertEquals(3, status("A6"));
	}

	@Test
	public void seatAQueuePreOrderAtTheTable() {
		open("A5");
		View q = dialog();
		assertTrue(Ui.text(q), Ui.text(q).contains("Small table No. 003 2 people\nPhone: 87654321"));
		q.findViewById(R.id.sure).performClick(); // none picked yet
		Ui.settle();
		// The dialog stays open until a queue entry is checked.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		q.findViewById(R.id.cb_is_show).performClick();
		q.findViewById(R.id.sure).performClick();
		Ui.waitUntil("seated", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Kung pao chicken Large 42.0 x1 [{\"num\":1,\"item\":[\"Mild\"]}]", line("A5", 0));
		assertEquals("Green tea Pot 8.0 x2 []", line("A5", 1));
		assertEquals("[{\"queueId\":3,\"tableId\":15}]", Backend.server().store().seed("dining").get("queueOrders").toString());
	}

	// ---- rules, branches and error paths the jobs rest on ----

	@Test
	public void cartTicketsPrintOnlyForAcceptedOrdersAndGivingUpAllEmptiesThePanels() {
		int printed = printers();
		DiningShopCar car = carOf("A2");
		View c = car.getWindow().getDecorView();
		// Offline, the confirm gets no accepted reply, so no ticket prints.
		offline(true);
		tap(c, "Confirm");
		Ui.settle();
		assertEquals(printed, Backend.printer().tickets().size());
		offline(false);
		tap(c, "Give up");
		sure(car, true);
		// Giving up empties A2's cart, and still no ticket prints.
		replied("given up", () -> cart("A2").size() == 0);
		assertFalse(Ui.text(c), Ui.text(c).contains("Cucumber salad"));
		assertEquals(printed, Backend.printer().tickets().size());
	}

	@Test
	public void areaEditorFailedSaveKeepsDeletedAreasOut() {
		menu(3);
		View a = Ui.next(home, EditAreaActivity.class).getWindow().getDecorView();
		ListView areas = a.findViewById(R.id.dslv_list);
		row(areas, "Private rooms").findViewById(R.id.ib_delete).performClick();
		// The save fails offline; the deleted area must not come back when a later row is added.
		offline(true);
		a.findViewById(R.id.btn_top_sure).performClick();
		Ui.settle();
		add(a, "Garden");
		assertEquals("Hall\nTerrace\nGarden\n", Ui.text(areas));
		assertEquals(3, areas.getCount());
	}

	@Test
	public void dishDialogStartsFromTheMenuAndChecksRequiredChoices() {
		DiningDish dish = dishes("A4", "Mains");
		View d = pick(dish, "Lunch set");
		d.findViewById(R.id.btn_make_sure).performClick(); // no main chosen
		assertEquals("Please choose 1 item(s)", ShadowToast.getTextOfLatestToast());
		// Beef with pepper carries a member price of 5, so the set costs 35 + 5 = 40.
		choose(d, "Beef with pepper");
		d.findViewById(R.id.btn_make_sure).performClick();
		replied("added", () -> cart("A4").size() == 1);
		d = pick(dish, "Lunch set");
		choose(d, "Braised pork");
		// Braised pork has member price 0, so the set stays at $35.
		assertTrue(Ui.text(d), Ui.text(d).contains("$35\nContinue"));
		d.findViewById(R.id.btn_make_sure).performClick();
		replied("added", () -> cart("A4").size() == 2);
		assertEquals("Lunch set Set 40.0 x1 []", line("A4", 0));
		assertEquals("Lunch set Set 35.0 x1 []", line("A4", 1));
	}

	// ---- the host's part on this screen ----

	private View cell(String table) {
		// The table's text sits two levels inside its grid cell, which holds the marker views.
		return (View) find(grid, table).getParent().getParent();
	}

	private void menu(int item) {
		// The top-right popup lists grid actions by position: 0 book, 1 disable, 2 clear, 3 edit
		// areas.
		grid.findViewById(R.id.btn_top_right).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView)).performItemClick(null, item, item);
		idle();
	}

	private void clear(int button) {
		menu(2);
		// The clear dialog's positive button clears all tables and its negative one clears them
		// one by one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private DiningMenu open(String table) {
		tap(grid, table);
		// Also stored in the menu field, which the other helpers read.
		DiningMenu m = menu = Ui.next(home, DiningMenu.class);
		Ui.waitUntil("menu", () -> find(m.getWindow().getDecorView(), "Mains") != null);
		return m;
	}

	/** A free table's cuisine; the queue pre-orders offered on opening are not this party's. */
	private DiningDish dishes(String table, String cuisine) {
		open(table);
		// Closes the queue offer so the cuisine tap reaches the menu.
		dialog().findViewById(R.id.cancle).performClick();
		tap(menu.getWindow().getDecorView(), cuisine);
		return Ui.next(menu, DiningDish.class);
	}

	private DiningShopCar carOf(String table) {
		// The menu's top confirm button opens the table's cart.
		open(table).findViewById(R.id.btn_top_sure).performClick();
		return Ui.next(menu, DiningShopCar.class);
	}

	/** The printer stand-in as order and kitchen printer, as the printer screen saves it; the tickets so far. */
	private int printers() {
		PrintMessage p = new PrintMessage("Counter", "127.0.0.1", 80);
		p.getUses().addAll(Arrays.asList(0, 1));
		UIApplication.getInstance().saveInfoXml(Arrays.asList(p), home.getSupportFragmentManager());
		// The ticket checks count from this base: +1, +2, +3.
		return Backend.printer().tickets().size();
	}
}
