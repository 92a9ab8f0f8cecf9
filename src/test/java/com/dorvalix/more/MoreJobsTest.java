package com.dorvalix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvalix.app.AccountManager;
import com.dorvalix.app.ChangePassword;
import com.dorvalix.app.MoreAbout;
import com.dorvalix.app.R;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.printer.PortInfo;
import com.dorvalix.app.printer.PrinterBind;
import com.dorvalix.app.printer.net.Print;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.app.widget.PrintWidget;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.dorvalix.util.alertdialog.DialogSure;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab's jobs, from Login against the backend and printer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	private HomeActivity home;

	@Before
	public void setUp() {
		Backend.fresh();
	}

	/** Login, the "+" circle, then its More button, as a user would. */
	private View more() {
		home = Ui.login();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("center").performClick();
		home.findViewById(R.id.main2_iw_three).performClick();
		Fragment[] f = new Fragment[1];
		Ui.waitUntil("More tab", () -> (f[0] = home.getSupportFragmentManager().findFragmentByTag("more")) != null && f[0].getView() != null);
		return f[0].getView();
	}

	private static <T extends Activity> T open(View more, int row, Class<T> type) {
		more.findViewById(row).performClick();
		return Ui.next((Activity) more.getContext(), type);
	}

	private static String confirmLatestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		String shown = Ui.text(d.getWindow().getDecorView());
		d.findViewById(R.id.alert_dialog_btn01).performClick();
		return shown;
	}

	private static void type(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
	}

	/** The texts of the one-button alerts shown, first to last (and closes them). */
	private static String alerts(FragmentActivity a) {
		Ui.settle();
		String shown = "";
		for (DialogFragment f; (f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(DialogSure.class.getName())) != null;) {
			shown = f.getArguments().getString("content") + (shown.isEmpty() ? "" : " | " + shown);
			f.dismiss();
			a.getSupportFragmentManager().executePendingTransactions();
		}
		return shown;
	}

	private static PrintWidget row(PrinterBind pb, int i) {
		return (PrintWidget) ((LinearLayout) pb.findViewById(R.id.linear_print_contents)).getChildAt(i);
	}

	private static void fill(PrintWidget row, String name, String ip, int... uses) {
		type(row.print_name, name);
		type(row.ip_address, ip);
		for (int use : uses)
			row.findViewById(use).performClick();
	}

	private static JsonObject account() {
		return Backend.server().store().seed("start").getAsJsonArray("accounts").get(0).getAsJsonObject();
	}

	/** The printer stand-in's tickets after the first n (it lives for the whole run). */
	private static List<String> ticketsAfter(int n) {
		List<String> out = new ArrayList<>();
		for (byte[] t : Backend.printer().tickets().subList(n, Backend.printer().tickets().size()))
			out.add(new String(t, Charset.forName("GBK")));
		return out;
	}

	/** The row's test print reaches the printer stand-in with the restaurant's name. */
	private static void testPrint(PrintWidget row) {
		int n = Backend.printer().tickets().size();
		row.findViewById(R.id.testPrint).performClick();
		Ui.waitUntil("test ticket", () -> ticketsAfter(n).size() == 1);
		assertTrue(ticketsAfter(n).get(0).contains("Demo Restaurant"));
	}

	/** The saved printers, one "name ip width uses" or "port model connected uses" each. */
	private static String saved() {
		List<String> out = new ArrayList<>();
		for (PrintMessage m : UIApplication.getInstance().readInfoXml())
			out.add(m.getType() == 0 ? m.getPrint_name() + " " + m.getPrint_ip() + " " + m.getPrint_type() + " " + m.getUses()
					: m.getInfo().getPortName() + " " + m.getInfo().getModelName() + " " + m.isConnected() + " " + m.getUses());
		return out.toString();
	}

	/** Opens the search dialog and waits for its list; returns the row of the printer stand-in. */
	private static View search(PrinterBind pb) {
		Backend.printer();
		System.setProperty("dorvalix.printers", "127.0.0.1");
		pb.findViewById(R.id.btn_search_printer).performClick();
		Ui.waitUntil("search", () -> {
			DialogFragment d = (DialogFragment) pb.getSupportFragmentManager().findFragmentByTag("printer_manage");
			return d != null && d.getView() != null && Ui.text(d.getView()).contains("127.0.0.1");
		});
		DialogFragment d = (DialogFragment) pb.getSupportFragmentManager().findFragmentByTag("printer_manage");
		ListView found = ((PullToRefreshListView) d.getView().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		return found.getChildAt(found.getHeaderViewsCount());
	}

	private static void confirmSearch(PrinterBind pb) {
		((DialogFragment) pb.getSupportFragmentManager().findFragmentByTag("printer_manage")).getView().findViewById(R.id.iv_confirm).performClick();
		Ui.settle();
	}

	// account details shown under their labels, edited (an empty contact refused first) and saved
	@Test
	public void accountDetailsEditedAndSaved() {
		AccountManager acc = open(more(), R.id.ry_accountmanager, AccountManager.class);
		Ui.waitUntil("details", () -> Ui.text(acc.getWindow().getDecorView()).contains("Alex Morgan"));
		assertTrue(Ui.text(acc.getWindow().getDecorView()).contains(
				"Restaurant\nDemo Restaurant\nContact\nAlex Morgan\nPhone\n555-0100\nAddress\n12 Main Street\n"));
		acc.findViewById(R.id.ly).performClick();
		type((EditText) acc.findViewById(R.id.diningAddress_content), "");
		type((EditText) acc.findViewById(R.id.cantactPerson_content), "555-0199");
		acc.findViewById(R.id.btn_password_edit).performClick();
		Ui.waitUntil("refusal", () -> "Contact, phone and address are required.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("555-0100", account().get("phone").getAsString());
		type((EditText) acc.findViewById(R.id.diningAddress_content), "Sam Lee");
		acc.findViewById(R.id.btn_password_edit).performClick();
		Ui.waitUntil("saved", acc::isFinishing);
		assertEquals("Sam Lee", account().get("linkMan").getAsString());
		assertEquals("555-0199", account().get("phone").getAsString());
		assertEquals("12 Main Street", account().get("address").getAsString());
	}

	// password change, a wrong current password first; then the new one logs in
	@Test
	public void passwordChangedThenLogsIn() {
		AccountManager acc = open(more(), R.id.ry_accountmanager, AccountManager.class);
		Ui.waitUntil("details", () -> Ui.text(acc.getWindow().getDecorView()).contains("Alex Morgan"));
		acc.findViewById(R.id.btn_password_edit).performClick();
		ChangePassword cp = Ui.next(acc, ChangePassword.class);
		type((EditText) cp.findViewById(R.id.oldpassword_content), "12345");
		type((EditText) cp.findViewById(R.id.newpassword_content), "s3cret");
		type((EditText) cp.findViewById(R.id.et_confirm_password), "s3cret");
		cp.findViewById(R.id.btn_confirm).performClick();
		Ui.waitUntil("refusal", () -> "The current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		type((EditText) cp.findViewById(R.id.oldpassword_content), "123456");
		cp.findViewById(R.id.btn_confirm).performClick();
		Ui.waitUntil("changed", () -> "Password changed.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("s3cret", account().get("password").getAsString());
		Ui.login("demo", "s3cret");
	}

	@Test
	public void updateOpensWithoutTheStockBrowser() {
		MoreAbout about = open(more(), R.id.rl_about, MoreAbout.class);
		Backend.server().store().seed("start").addProperty("latestVersion", "2.4");
		about.findViewById(R.id.btn_update).performClick();
		Ui.waitUntil("offer", () -> Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Version 2.4 is available."));
		ResolveInfo browser = new ResolveInfo(); // some other browser, no com.android.browser
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		browser.activityInfo.applicationInfo = new ApplicationInfo();
		browser.activityInfo.applicationInfo.packageName = "org.example.browser";
		browser.isDefault = true;
		browser.filter = new IntentFilter(Intent.ACTION_VIEW);
		browser.filter.addCategory(Intent.CATEGORY_DEFAULT);
		browser.filter.addDataScheme("http");
		browser.match = IntentFilter.MATCH_CATEGORY_SCHEME;
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://mobile.app.example/download/dorvalix.apk")), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		confirmLatestDialog();
		assertEquals("http://mobile.app.example/download/dorvalix.apk", shadowOf(about).getNextStartedActivity().getDataString());
	}

	// update check (up to date, then a newer version offered) and the support call
	@Test
	public void updateCheckedAndSupportCalled() {
		MoreAbout about = open(more(), R.id.rl_about, MoreAbout.class);
		about.findViewById(R.id.btn_update).performClick();
		Ui.waitUntil("up to date", () -> Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("latest version"));
		confirmLatestDialog();
		Backend.server().store().seed("start").addProperty("latestVersion", "2.4");
		about.findViewById(R.id.btn_update).performClick();
		Ui.waitUntil("offer", () -> Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Version 2.4 is available."));
		confirmLatestDialog();
		assertEquals("http://mobile.app.example/download/dorvalix.apk", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.ly_contact).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000000", call.getDataString());
	}

	// network printers added with a mistake mended, saved, test-printed, edited and deleted
	@Test
	public void printersAddedSavedTestedEditedDeleted() {
		View more = more();
		PrinterBind pb = open(more, R.id.ry_managePrinterPartition, PrinterBind.class);
		fill(row(pb, 0), "Kitchen", "127.0.0.1", R.id.cb_kitch, R.id.cb_switch_sure);
		pb.findViewById(R.id.btn_add_print2).performClick();
		fill(row(pb, 1), "Bar", "192.168.1", R.id.cb_queue);
		row(pb, 1).findViewById(R.id.flag80).performClick();
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("The IP address is not valid", alerts(pb));
		type(row(pb, 1).ip_address, "192.168.1.20");
		pb.findViewById(R.id.btn_add_print2).performClick();
		fill(row(pb, 2), "Spare", "192.168.1.30", R.id.cb_outside);
		row(pb, 2).findViewById(R.id.btn_delete).performClick();
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Printer settings saved.", alerts(pb));
		assertEquals("[Kitchen 127.0.0.1 58 [1, 0], Bar 192.168.1.20 80 [3]]", saved());
		testPrint(row(pb, 0));
		pb.finish();

		pb = open(more, R.id.ry_managePrinterPartition, PrinterBind.class);
		assertTrue(Ui.text(pb.findViewById(R.id.linear_print_contents)).contains("Bar\n"));
		row(pb, 0).findViewById(R.id.cb_switch_sure).performClick();
		row(pb, 1).findViewById(R.id.btn_delete).performClick();
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Printer settings saved.", alerts(pb));
		assertEquals("[Kitchen 127.0.0.1 58 [1]]", saved());
	}

	// a LAN search finds the printer stand-in; connected, added, saved, test-printed; a later
	// search that disconnects it takes it off the saved list
	@Test
	public void lanPrinterFoundConnectedAddedThenDisconnected() {
		PrinterBind pb = open(more(), R.id.ry_managePrinterPartition, PrinterBind.class);
		View item = search(pb);
		assertTrue(Ui.text(item).contains("Not connected"));
		item.findViewById(R.id.btn_printer_operation).performClick();
		Ui.waitUntil("connected", () -> Ui.text(item).contains("Connected"));
		confirmSearch(pb);
		assertTrue(Ui.text(row(pb, 0)).contains("LAN printer\n"));
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Choose what printer LAN printer is used for", alerts(pb));
		row(pb, 0).findViewById(R.id.cb_outside).performClick();
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Printer settings saved.", alerts(pb));
		assertEquals("[TCP:127.0.0.1 LAN printer true [2]]", saved());
		testPrint(row(pb, 0));

		View again = search(pb);
		assertTrue(Ui.text(again).contains("Connected"));
		again.findViewById(R.id.btn_printer_operation).performClick();
		confirmSearch(pb);
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Printer settings saved.", alerts(pb));
		assertEquals("[]", saved());
	}

	// clearing the image cache: the jpg pictures go, other files stay
	@Test
	public void imageCacheCleared() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "york_it/project/os");
		dir.mkdirs();
		File jpg = new File(dir, "dish.jpg"), other = new File(dir, "notes.txt");
		assertTrue(jpg.createNewFile() && other.createNewFile());
		more().findViewById(R.id.ry_wipecachepartition).performClick();
		confirmLatestDialog();
		Ui.waitUntil("cleared", () -> "Cache cleared".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(jpg.exists());
		assertTrue(other.exists());
	}

	// the More tab's own logout
	@Test
	public void loggedOut() {
		View more = more();
		String token = home.getSharedPreferences("APP_HEAD", Context.MODE_PRIVATE).getString("OAUTH_TOKEN", null);
		more.findViewById(R.id.ly).performClick();
		assertTrue(confirmLatestDialog().contains("Log out now?"));
		Ui.waitUntil("closed", home::isFinishing);
		assertEquals(null, Backend.server().store().account(token));
		assertEquals("", home.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("password", null));
	}

	// rules: the field checks of the printer rows
	@Test
	public void printerFieldChecks() {
		PrinterBind pb = open(more(), R.id.ry_managePrinterPartition, PrinterBind.class);
		fill(row(pb, 0), "Kitchen", "192.168.1.10");
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Choose what printer Kitchen is used for", alerts(pb));
		row(pb, 0).findViewById(R.id.cb_kitch).performClick();
		pb.findViewById(R.id.btn_add_print2).performClick();
		fill(row(pb, 1), "", "192.168.1.11", R.id.cb_queue);
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Enter the printer's name", alerts(pb));
		fill(row(pb, 1), "Kitchen", "192.168.1.11");
		assertEquals("Two printers cannot have the same name", alerts(pb));
		assertEquals("", row(pb, 1).print_name.getText().toString());
		type(row(pb, 1).print_name, "Bar");
		type(row(pb, 1).ip_address, "192.168.1.10");
		pb.findViewById(R.id.tv_save).performClick();
		assertEquals("Two printers cannot have the same IP address | Printer settings saved.", alerts(pb));
		assertEquals("[Kitchen 192.168.1.10 58 [1], Bar 192.168.1.11 58 [3]]", saved());
	}

	// rules: each ticket goes to the printers whose uses hold it, on each printer's protocol
	@Test
	public void ticketsGoToPrintersOfTheirUse() throws Exception {
		more();
		PrintMessage star = new PrintMessage(), escpos = new PrintMessage("Front", "127.0.0.1", 80);
		star.setType(1);
		star.setInfo(new PortInfo("TCP:127.0.0.1", "00:00:7F:00:00:01", "LAN printer"));
		star.setPrint_type(58);
		star.setUses(new ArrayList<>(Arrays.asList(1)));
		escpos.setUses(new ArrayList<>(Arrays.asList(3)));
		UIApplication.getInstance().saveAuthInfoXml(new ArrayList<>(Arrays.asList(star, escpos)), "printInfo");
		int n = Backend.printer().tickets().size();
		Print.getInstance().printDiningTable(1, "Demo Restaurant", home, new ArrayList<>(), "A1", "Robin", "2");
		Print.getInstance().printQueenMsg(home, "Demo Restaurant", "2", "555-0100", "Small table", "12 Main Street", "7", "3");
		Print.getInstance().printDiningTable(0, "Demo Restaurant", home, new ArrayList<>(), "A2", "Robin", "2");
		Ui.waitUntil("two tickets", () -> ticketsAfter(n).size() >= 2);
		Ui.settle();
		List<String> t = ticketsAfter(n);
		assertEquals(2, t.size());
		int a1 = t.get(0).contains("A1") ? 0 : 1; // the printing threads may finish in either order
		assertTrue(t.get(a1).contains("A1") && t.get(a1).endsWith("\u001bd0"));
		assertTrue(t.get(1 - a1).contains("007") && t.get(1 - a1).endsWith("\u001bd\u0001\u001dV\u0001"));
	}
}
