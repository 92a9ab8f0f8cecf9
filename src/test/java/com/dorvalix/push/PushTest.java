/*
 * Exercises the push receiver by broadcasting the push SDK's intents and checking what the
 * logged-in app does. setUp resets the stub backend, marks every seeded booking and takeout order
 * as seen and every call as handled, then logs in, so only orders or calls a test adds count as
 * new. Each test changes the server's seeded JSON first (newOrder, addChopsticksCall or a cart
 * edit), then calls push, so the reload the push triggers finds the change. Pausing home makes the
 * app post a notification, whose saved content intent the tests use to start the screen it would
 * open. The tab lookups, marker and shown go through home's views and fragments.
 */
package com.dorvalix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dorvalix.app.R;
import com.dorvalix.app.ScheduleDetails;
import com.dorvalix.app.TakeoutDetails;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/** Pushes delivered as the push SDK's broadcast to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private HomeActivity home;

	@Before
	public void setUp() {
		// The backend must be fresh before the seed is edited, since the edits go into its store.
		Backend.fresh();
		// every order and call seen, so a marker shows only after a push
		for (String area : new String[] { "booking", "takeout" })
			for (JsonElement o : orders(area))
				o.getAsJsonObject().addProperty("isChecked", 1);
		for (JsonElement c : seed("queue").getAsJsonArray("calls"))
			c.getAsJsonObject().addProperty("statusValue", 2);
		// Login comes after the seed edits, so the first load already sees them.
		home = Ui.login();
	}

	@Test
	public void bookingPushMarksTabReloadsListAndNotifiesOutsideTheApp() {
		// Waits until the booking tab has loaded a seeded order before anything new is added.
		View list = open("booking", "Alice Wong");
		newOrder("booking", 7101, "Brian Lee");
		push(1, 7101, "");
		Ui.waitUntil("the new booking listed", () -> Ui.text(list).contains("Brian Lee"));
		assertEquals(View.VISIBLE, marker("booking"));
		// With home in the foreground the push only updates the UI; no notification is posted.
		assertNull(notification());

		// Pausing home acts as if the app were in the background, so the next push posts a
		// notification.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		newOrder("booking", 7102, "Carla Diaz");
		push(1, 7102, "");
		Ui.settle();
		// The pending intent's saved intent is the one a tap would send; building the activity
		// from it opens the booking.
		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		ScheduleDetails details = Robolectric.buildActivity(ScheduleDetails.class, tap).setup().get();
		Ui.waitUntil("the booking's details", () -> Ui.text(details.getWindow().getDecorView()).contains("Carla Diaz"));
	}

	/** Opened from a notification, a booking keeps its guests through an unchanged edit, and stops listening once closed. */
	@Test
	public void bookingOpenedFromANotificationKeepsItsGuestsAndLetsGoWhenClosed() {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		// Order 7002 is already in the seed, so no newOrder is needed.
		push(1, 7002, "");
		Ui.settle();
		ActivityController<ScheduleDetails> screen = Robolectric
				.buildActivity(ScheduleDetails.class, shadowOf(notification().contentIntent).getSavedIntent()).setup();
		ScheduleDetails details = screen.get();
		Ui.waitUntil("the booking's details", () -> Ui.text(details.getWindow().getDecorView()).contains("Ben Lee"));
		details.findViewById(R.id.sd_btn_modify).performClick();
		details.findViewById(R.id.sd_btn_confirm_modify).performClick(); // nothing changed
		details.findViewById(R.id.sd_btn_modify).performClick();
		details.findViewById(R.id.sd_btn_cancel_modify).performClick();
		// The guest count must still read 2人 after an unchanged confirm and a cancelled edit.
		assertEquals("2人", ((TextView) details.findViewById(R.id.sd_btn_peopleNum)).getText().toString());
		// Driving the screen through destroy must unregister its receiver for TAG_UPDATE_PAGE,
		// which the loop below checks.
		screen.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction(ScheduleDetails.TAG_UPDATE_PAGE));
	}

	@Test
	public void takeoutPushWithPrintFlagListsAndPrintsTheOrder() {
		PrintMessage printer = new PrintMessage("Counter", "127.0.0.1", 80);
		// The printer is saved with the OUTSIDE use, so takeout tickets are routed to it.
		printer.getUses().add(PrintMessage.OUTSIDE);
		UIApplication.getInstance().saveInfoXml(Collections.singletonList(printer), home.getSupportFragmentManager());
		int before = Backend.printer().tickets().size();// the printer stand-in lives for the whole run
		View list = open("takeout", "Chen Mei");
		newOrder("takeout", 5100, "Eve Park");
		// The first push carries no print flag; its order is listed but nothing is printed.
		push(2, 5100, "");
		Ui.waitUntil("an order without the print flag listed", () -> Ui.text(list).contains("Eve Park"));
		JsonObject dora = newOrder("takeout", 5101, "Dora Kim");
		dora.addProperty("carryfee", ""); // no fee, 10% off: 66 x 0.9
		dora.addProperty("takeoutDiscount", 0.9);
		// The extra text is spliced inside the data object, adding "u":"1", the flag that makes
		// this order print.
		push(2, 5101, ",\"u\":\"1\"");
		Ui.waitUntil("the new order listed and printed",
				() -> Ui.text(list).contains("Dora Kim") && Backend.printer().tickets().size() > before);
		assertEquals(View.VISIBLE, marker("takeout"));
		Ui.settle();
		// Exactly one new ticket: Dora's, not Eve's.
		assertEquals(before + 1, Backend.printer().tickets().size());
		String ticket = new String(Backend.printer().tickets().get(before), Charset.forName("GBK"));
		// The regex allows any run of spaces between Total and 59.40 on the ticket.
		assertTrue(ticket, ticket.contains("Dora Kim") && java.util.regex.Pattern.compile("Total +59\\.40").matcher(ticket).find());
	}

	@Test
	public void callPushMarksCallServiceAndReloadsList() {
		tabs().getChildViewByTag("center").performClick();
		// The center tab's second button opens the call-service page.
		home.findViewById(R.id.main2_iw_two).performClick();
		View list = shown("call_service", "Waiter, please");
		// The center marker starts hidden, so its showing later is due to the push.
		assertEquals(View.INVISIBLE, marker("center"));
		addChopsticksCall();
		push(3, 0, "");
		Ui.waitUntil("the new call listed", () -> Ui.text(list).contains("Chopsticks, please"));
		assertEquals(View.VISIBLE, marker("center"));
		// The call push also shows the separate notify image on home.
		assertEquals(View.VISIBLE, home.findViewById(R.id.interaction_img_notify2).getVisibility());
	}

	@Test
	public void callPushAfterLoadMoreShowsTheNewCall() {
		tabs().getChildViewByTag("center").performClick();
		home.findViewById(R.id.main2_iw_two).performClick();
		View page = shown("call_service", "Waiter, please");
		ListView list = page.findViewById(R.id.queue_listView);
		page.findViewById(R.id.loadMoreButton).performClick();
		// Load-more is done once its footer is removed and the adapter holds the expected rows.
		Ui.waitUntil("page 2", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 1 + 12);
		addChopsticksCall();
		push(3, 0, "");
		Ui.waitUntil("the new call listed", () -> Ui.text(list).contains("Chopsticks, please"));
	}

	@Test
	public void diningPushReloadsTableGrid() {
		View page = shown("dining_table", "A1");
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// A1 starts without its point, since no dish in its cart is unconfirmed.
		assertEquals(View.INVISIBLE, cell(grid, "A1").findViewById(R.id.iv_point).getVisibility());
		// a guest orders at A1: a dish not yet confirmed
		JsonObject a1 = seed("dining").getAsJsonArray("areas").get(0).getAsJsonObject().getAsJsonArray("diningTableList")
				.get(0).getAsJsonObject();
		// A copy of A1's first cart dish with status 0 acts as the guest's unconfirmed order.
		JsonObject dish = a1.getAsJsonArray("cart").get(0).getAsJsonObject().deepCopy();
		dish.addProperty("status", 0);
		a1.getAsJsonArray("cart").add(dish);
		push(4, 0, "");
		Ui.waitUntil("A1 marked", () -> cell(grid, "A1").findViewById(R.id.iv_point).getVisibility() == View.VISIBLE);
	}

	@Test
	public void bindSavesPushUserIdSentAsPushToken() throws Exception {
		String bound = "{\"response_params\":{\"appid\":\"a1\",\"user_id\":\"u42\",\"channel_id\":\"c1\"}}";
		// A bind broadcast carries the SDK's response JSON as bytes under EXTRA_CONTENT.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CONTENT, bound.getBytes()));
		// Idling the main looper runs the receiver before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The bind's user_id is stored in the request head as PUSH_TOKEN.
		assertEquals("u42", JsonNecessary.getJsonHead().getString("PUSH_TOKEN"));
	}

	@Test
	public void outsideTheAppTakeoutAndCallPushesOpenTheirScreens() {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		push(2, 5003, "");
		Ui.settle();
		TakeoutDetails details = Robolectric
				.buildActivity(TakeoutDetails.class, shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
		// The guest's name is read from the seed's third takeout order.
		String guest = orders("takeout").get(2).getAsJsonObject().get("guestName").getAsString();
		Ui.waitUntil("the order's details", () -> Ui.text(details.getWindow().getDecorView()).contains(guest));

		push(3, 0, "");
		Ui.settle();
		// The call notification's intent starts HomeActivity, which must show the call-service
		// page.
		home = Robolectric.buildActivity(HomeActivity.class, shadowOf(notification().contentIntent).getSavedIntent())
				.setup().get();
		shown("call_service", "Please bring the bill");
	}

	private static View cell(GridView grid, String name) {
		// Only laid-out children are scanned; null if no cell has that name.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tx_house_name)).getText().toString()))
				return grid.getChildAt(i);
		return null;
	}

	private MenuTabGroup tabs() {
		return (MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01);
	}

	private View open(String tab, String shows) {
		tabs().getChildViewByTag(tab).performClick();
		return shown(tab, shows);
	}

	private View shown(String tag, String shows) {
		// Waits until the fragment exists, has a view and shows the text, since tab changes and
		// loads are asynchronous.
		Ui.waitUntil(tag + " shown", () -> {
			Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null && Ui.text(f.getView()).contains(shows);
		});
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private int marker(String tab) {
		// The marker is the tab's child view tagged with the tab's tag plus "_green_point".
		return tabs().getChildViewByTag(tab).findViewWithTag(tab + "_green_point").getVisibility();
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the receiver's notification id, so a later push's notification replaces the
		// earlier one here.
		return shadowOf(nm).getNotification(MyPushMessageReceiver.notifationId);
	}

	/** What the push service broadcasts for a pass-through message. */
	private static void push(int tid, int oid, String more) {
		// For tid 1 and oid 7101 this gives {"alert":"New
		// 7101","badge":1,"data":{"tid":1,"puc":1,"tuc":1,"muc":1,"oid":"7101"}}; more must start
		// with a comma, and oid is sent as a string.
		String json = "{\"alert\":\"New " + oid + "\",\"badge\":1,\"data\":{\"tid\":" + tid
				+ ",\"puc\":1,\"tuc\":1,\"muc\":1,\"oid\":\"" + oid + "\"" + more + "}}";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, json));
	}

	private static JsonObject seed(String area) {
		return Backend.server().store().seed(area);
	}

	private static JsonArray orders(String area) {
		return seed(area).getAsJsonArray("orders");
	}

	/** A new unseen order on the server: a copy of the first with another id and guest. */
	private static JsonObject newOrder(String area, int id, String guest) {
		// The deep copy leaves the seed's first order unchanged.
		JsonObject o = orders(area).get(0).getAsJsonObject().deepCopy();
		o.addProperty("orderId", id);
		o.addProperty("guestName", guest);
		o.addProperty("isChecked", 0);
		o.addProperty("orderDate", "2099/01/01 00:00:00");
		// The copy itself goes into the server's array, so later changes to the returned object,
		// as in the takeout test, reach the server.
		orders(area).add(o);
		return o;
	}

	/** A new call from table 12 at 13:00, among the newest on the first page. */
	private static void addChopsticksCall() {
		JsonObject call = new JsonObject();
		call.addProperty("contentId", 9);
		call.addProperty("tableId", 12);
		call.addProperty("callContent", "Chopsticks, please");
		call.addProperty("callTime", "2024-05-01 13:00:00");
		// Status 0, unlike the 2 setUp gives every seeded call, so this call counts as new.
		call.addProperty("statusValue", 0);
		seed("queue").getAsJsonArray("calls").add(call);
	}
}
