/*
 * Robolectric tests that drive Login, Register and HomeActivity against the test Backend, which
 * setUp resets before every test. Most tests log in through Ui.login and then read the bottom
 * MenuTabGroup's view tags, the visible fragments and the DialogSure text. They also read the
 * session token that HomeActivity keeps in the APP_HEAD preferences, so they can end or break that
 * session on the server. Options item 0 starts a data update and item 1 exits, as the tests use
 * them. Ui.settle and Ui.waitUntil stand between an action and its checks, because replies arrive
 * asynchronously.
 */
package com.dorvalix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalix.app.Login;
import com.dorvalix.app.R;
import com.dorvalix.app.Register;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.testutil.Backend;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.testutil.Ui;
import com.dorvalix.util.alertdialog.DialogSure;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in and out, the tabs, and the loaders' session codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * A fresh backend for each test keeps accounts, sessions and saved replies from an earlier
	 * test from leaking into the next.
	 */
	@Before
	public void setUp() {
		Backend.fresh();
	}

	/**
	 * Reads each tab's tag in view order, so a test can compare the whole tab layout as one
	 * string, such as "[dining_table, takeout, more]".
	 */
	private static List<String> tabs(HomeActivity home) {
		List<String> tags = new ArrayList<String>();
		for (View v : ((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getMenuViewList())
			tags.add((String) v.getTag());
		return tags;
	}

	/**
	 * Finds the DialogSure by its class-name tag; if no such dialog is shown, this throws
	 * NullPointerException, so callers wait or settle first.
	 */
	private static String sureText(FragmentActivity a) {
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(DialogSure.class.getName());
		return ((TextView) f.getDialog().findViewById(R.id.tv_content)).getText().toString();
	}

	/**
	 * Fragment.isVisible is true only when the fragment is added, not hidden and its view is
	 * attached and visible, so a hidden tab's fragment counts as not shown.
	 */
	private static boolean shown(HomeActivity home, String tag) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}

	/**
	 * setup() takes the new Login through create, start and resume before its fields are filled.
	 * The click returns before any reply arrives, so callers wait for the outcome themselves.
	 */
	private static Login typeAndLogIn(String account, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText(account);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	@Test
	public void seedAccountOpensHomeWithItsTabs() {
		HomeActivity home = Ui.login();
		// all seven functions on: two tabs, the "+" circle, two tabs; the rest in the circle
		assertEquals("[dining_table, takeout, center, booking, menu]", tabs(home).toString());
		// The dining fragment is attached after login rather than at once, so its visibility is
		// waited for.
		Ui.waitUntil("the dining tab", () -> shown(home, "dining_table"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Login login = typeAndLogIn("demo", "wrong");
		// The server's reply is asynchronous, so the dialog is waited for before its text is read.
		Ui.waitUntil("the message", () -> login.getSupportFragmentManager().findFragmentByTag(DialogSure.class.getName()) != null);
		assertEquals("Wrong account or password.", sureText(login));
		// No started activity means HomeActivity was never opened after the refusal.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldShowsTheLocalAlertAndSendsNothing() {
		// Clearing RESPONDING first means that a non-null value later could only come from a reply
		// received during this test.
		MyAsyncThread.RESPONDING = null;
		Login login = typeAndLogIn("demo", "");
		// settle rather than waitUntil: nothing is expected to arrive, so there is no condition to
		// wait for.
		Ui.settle();
		assertEquals(login.getString(R.string.activity_login_toast_usernameorpasswordisnull), sureText(login));
		assertNull("no request, no reply", MyAsyncThread.RESPONDING);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedAccountLogsInByItselfOnTheNextStart() {
		Ui.login();
		// A second Login, after the first login has saved the account, should sign in without any
		// typing and move on to HomeActivity.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		Ui.next(again, HomeActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void tabsAndTheCircleSwitchScreens() {
		HomeActivity home = Ui.login();
		MenuTabGroup group = (MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01);
		// Choosing booking must replace the dining fragment, not add a second visible one.
		group.getChildViewByTag("booking").performClick();
		Ui.waitUntil("bookings", () -> shown(home, "booking") && !shown(home, "dining_table"));
		// The center tab does not switch screens; it shows the circle overlay, whose icons then do
		// the switching.
		group.getChildViewByTag("center").performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.main2_layout_circle).getVisibility());
		home.findViewById(R.id.main2_iw_one).performClick();
		Ui.waitUntil("the queue", () -> shown(home, "queue") && !shown(home, "booking"));
		home.findViewById(R.id.main2_iw_three).performClick();
		Ui.waitUntil("more", () -> shown(home, "more"));
	}

	@Test
	public void updateDataAndExitFromTheOptionsMenu() {
		HomeActivity home = Ui.login();
		// settle lets the loaders started by login end before the update request is sent.
		Ui.settle();
		home.onOptionsItemSelected(new RoboMenuItem(0));
		Ui.waitUntil("the update toast", () -> home.getString(R.string.feedback_data_updated).equals(ShadowToast.getTextOfLatestToast()));
		home.onOptionsItemSelected(new RoboMenuItem(1));
		Ui.waitUntil("home to close", home::isFinishing);
		// Exiting leaves the saved password as an empty string, which is what keeps the next start
		// from signing in by itself.
		assertEquals("", home.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("password", null));
		String token = home.getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE).getString("OAUTH_TOKEN", null);
		// The token read after exiting must no longer map to an account in the server's store.
		assertNull("the session ended on the server", Backend.server().store().account(token));
	}

	/** Fills the Register screen opened from Login; dining starts checked, each id given toggles a function. */
	private static Register register(String account, int... toggled) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_btn_register).performClick();
		Register register = Ui.next(login, Register.class);
		((EditText) register.findViewById(R.id.register_et_account)).setText(account);
		((EditText) register.findViewById(R.id.register_et_pwd)).setText("secret");
		((EditText) register.findViewById(R.id.register_et_name)).setText("Noodle Bar");
		((EditText) register.findViewById(R.id.register_et_phone)).setText("13800138000");
		((EditText) register.findViewById(R.id.register_et_email)).setText("bar@noodles.example");
		// Dining starts checked, so passing register_cb_dining unchecks it and can leave no
		// function chosen.
		for (int id : toggled)
			register.findViewById(id).performClick();
		register.findViewById(R.id.register_btn_submit).performClick();
		return register;
	}

	@Test
	public void registeredRestaurantCanLogIn() {
		// With dining plus takeout the bar holds just those two tabs and "more", with no center
		// circle.
		Register register = register("noodles", R.id.register_cb_takeout);
		Ui.waitUntil("registration", register::isFinishing);
		HomeActivity home = Ui.login("noodles", "secret");
		assertEquals("[dining_table, takeout, more]", tabs(home).toString());
	}

	@Test
	public void registrationWithoutAnyFunctionIsRefused() {
		// Toggling dining as the only id leaves nothing chosen, so the submit is refused with a
		// toast.
		Register register = register("empty", R.id.register_cb_dining);
		Ui.waitUntil("the refusal", () -> register.getString(R.string.feedback_must_choose_one_open_permit).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void sixItemCircleHoldsCallsAndMore() {
		// Five functions: after dining, takeout, center, booking and queue, the circle is left
		// with call_service and more, so it has only two icons.
		Ui.waitUntil("registration", register("six", R.id.register_cb_takeout, R.id.register_cb_booking,
				R.id.register_cb_queue, R.id.register_cb_call_service)::isFinishing);
		HomeActivity home = Ui.login("six", "secret");
		assertEquals("[dining_table, takeout, center, booking, queue]", tabs(home).toString());
		MenuTabGroup group = (MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01);
		group.getChildViewByTag("center").performClick();
		Ui.settle();
		// A missing view shows the circle builds only as many icons as it has screens.
		assertNull("no third icon without a handler", home.findViewById(R.id.main2_iw_three));
		home.findViewById(R.id.main2_iw_one).performClick();
		Ui.waitUntil("calls", () -> shown(home, "call_service"));
		home.findViewById(R.id.main2_iw_two).performClick();
		Ui.waitUntil("more", () -> shown(home, "more"));
		// Queue sits on the bar here, so its tab opens it directly.
		group.getChildViewByTag("queue").performClick();
		Ui.waitUntil("the queue", () -> shown(home, "queue"));
	}

	@Test
	public void fiveTabStartOnCallsSelectsItsTab() {
		Ui.waitUntil("registration", register("five", R.id.register_cb_takeout, R.id.register_cb_booking,
				R.id.register_cb_call_service)::isFinishing);
		// Logging in first stores the session, so the HomeActivity built from the intent below can
		// load without the Login screen.
		Ui.login("five", "secret");
		// as a push about a waiter call opens the app
		Intent intent = new Intent(UIApplication.getInstance(), HomeActivity.class).putExtra("specified_first_opened_tag_name", "call_service");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		MenuTabGroup group = (MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01);
		assertEquals("call_service", group.getSelectedView().getTag());
		Ui.waitUntil("calls", () -> shown(home, "call_service"));
	}

	@Test
	public void endedSessionReturnsToLogin() {
		HomeActivity home = Ui.login();
		Ui.settle();
		// Ending the token on the server makes the next update's reply report an invalid session.
		Backend.server().store().logout(home.getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE).getString("OAUTH_TOKEN", null));
		home.onOptionsItemSelected(new RoboMenuItem(0));
		Login login = Ui.next(home, Login.class);
		assertTrue(home.isFinishing());
		// the saved account signs in again; waited for, so that its loaders end within this test
		Ui.waitUntil("Home again", () -> shadowOf(login).peekNextStartedActivity() != null);
	}

	@Test
	public void passwordChangedElsewhereOpensTheChangePasswordDialog() {
		HomeActivity home = Ui.login();
		Ui.settle();
		String token = home.getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE).getString("OAUTH_TOKEN", null);
		// A password change made from another session invalidates this token, as the following
		// assertNull checks.
		Backend.server().store().passwordChanged("demo", "another session");
		assertNull(Backend.server().store().account(token));
		home.onOptionsItemSelected(new RoboMenuItem(0));
		Ui.waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tv_title) != null);
		// The session error here opens the change-password dialog with alert_43 as its title,
		// rather than returning to Login.
		assertEquals(home.getString(R.string.alert_43),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tv_title)).getText().toString());
	}

	@Test
	public void cancelledLoadDoesNotBlockTheNextOne() {
		HomeActivity home = Ui.login();
		Ui.settle();
		home.onOptionsItemSelected(new RoboMenuItem(0));
		// Dismissing the loading dialog cancels the running load.
		ShadowDialog.getLatestDialog().dismiss();// the user backs out of the loading dialog
		Ui.settle();
		// Clearing earlier toasts means only a toast from the second load can satisfy the wait
		// below.
		ShadowToast.reset();
		home.onOptionsItemSelected(new RoboMenuItem(0));
		Ui.waitUntil("the update toast", () -> home.getString(R.string.feedback_data_updated).equals(ShadowToast.getTextOfLatestToast()));
	}
}
