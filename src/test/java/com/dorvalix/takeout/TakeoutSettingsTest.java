/*
 * Robolectric tests for the delivery and self-pickup settings screens, opened from the takeout
 * tab's "more" popup. open() picks popup item 0 for RegulationTakeout or item 1 for
 * RegulationTakeoutSelf, and waits until the screen has loaded. Tests fill fields through typing
 * and the screens' date, time and gallery pickers, then save through the title bar. The save tests
 * reopen the screen and search all its text for the saved values. The refusal tests check the
 * alert text and that the screen stays open with nothing saved.
 */
package com.dorvalix.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.RegulationTakeout;
import com.dorvalix.app.RegulationTakeoutSelf;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

/** Delivery and self-pickup settings, from the takeout tab's "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutSettingsTest {
	private HomeActivity home;

	@Before
	public void start() {
		Backend.fresh();
		home = Ui.login();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("takeout").performClick();
		// Settings are opened from the takeout fragment's own view, so the tests wait until it
		// exists.
		Ui.waitUntil("takeout tab", () -> home.getSupportFragmentManager().findFragmentByTag("takeout") != null);
	}

	@Test
	public void savesDeliverySettingsAndLoadsThemAgain() throws Exception {
		RegulationTakeout r = open(0, RegulationTakeout.class);
		// Only the end of the first row's second time is set; the start 17:00 checked later is the
		// loaded value.
		time(row(r, R.id.regulation_lint_takeaway, 1).findViewById(R.id.list_ts_btn_time02), 22, 0);
		r.findViewById(R.id.carffee_add).performClick();
		View fee = row(r, R.id.caffree_content, -1);
		type(fee, R.id.et_lowerCost, "100");
		type(fee, R.id.et_upperCost, "150");
		type(fee, R.id.et_carryfee, "2");
		period(r, R.id.tv_discout_start, 9, 0);
		period(r, R.id.tv_discount_end, 12, 30);
		r.findViewById(R.id.regulation_btn_add_notice).performClick();
		type(row(r, R.id.regulation_noticetousers_views, -1), R.id.list_ts_et_content, "Cash only");
		picture(r, R.id.id_regulation_rt_add_pic);
		// 1.5 is outside the accepted range of more than 0 and less than 1, so the save is refused
		// before anything is sent.
		type(r.getWindow().getDecorView(), R.id.et_discount, "1.5"); // out of range: refused, nothing saved
		save(r);
		assertEquals("The discount must be more than 0 and less than 1", alert());
		assertFalse(r.isFinishing());
		type(r.getWindow().getDecorView(), R.id.et_discount, "0.8");
		save(r);
		Ui.waitUntil("saved", r::isFinishing);
		// The picture is uploaded by ImageSaveWork on an executor thread, whose default name
		// starts with "pool-". Reopening before it ends could load the settings without the
		// picture.
		Ui.waitUntil("the upload worker to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && Thread.State.RUNNABLE == t.getState() && t.getName().startsWith("pool-")
						&& java.util.Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().endsWith("ImageSaveWork"))));

		String shown = Ui.text(open(0, RegulationTakeout.class).getWindow().getDecorView());
		// "(you can add 4 more pictures)" shows the one added picture was kept after reloading.
		for (String s : new String[] { "17:00\n-\n22:00", "100\n-\n150\nfee\n2", "0.8", "2026-12-20  09:00\n", "2026-12-20  12:30",
				"Cash only", "(you can add 4 more pictures)" })
			assertTrue(s + " in\n" + shown, shown.contains(s));
	}

	@Test
	public void cancelledWeekdaysAreNotAppliedLater() {
		RegulationTakeout r = open(0, RegulationTakeout.class);
		TextView week = (TextView) row(r, R.id.regulation_lint_takeaway, 0).findViewById(R.id.list_ts_btn_week);
		String before = week.getText().toString();
		week.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 6 in the weekday list is Sunday, per the test's comment; the click only ticks
		// it in the dialog.
		d.getListView().performItemClick(d.getListView().getChildAt(6), 6, 6); // Sunday ticked
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Cancel"
		week.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "OK", nothing changed
		shadowOf(Looper.getMainLooper()).idle();
		// The second dialog's OK applies its own selection, so an unchanged label shows the
		// cancelled tick was not carried into it.
		assertEquals(before, week.getText().toString());
	}

	@Test
	public void digitTypedBeforeTheDotOfATwoDecimalAmountIsKept() {
		RegulationTakeout r = open(0, RegulationTakeout.class);
		EditText min = (EditText) r.findViewById(R.id.et_minConsumption);
		min.setText("12.34");
		// Inserting at the front makes a three-digit whole part; this must pass while the
		// two-decimal limit holds.
		min.getText().insert(0, "5");
		assertEquals("512.34", min.getText().toString());
		min.getText().insert(6, "9"); // a third decimal is still refused
		assertEquals("512.34", min.getText().toString());
	}

	@Test
	public void savesSelfPickupSettingsAndLoadsThemAgain() throws Exception {
		RegulationTakeoutSelf r = open(1, RegulationTakeoutSelf.class);
		// Two clicks leave the switch on, and the sections tied to it must be shown again.
		r.findViewById(R.id.regulation_takeout_switch).performClick(); // off, then on again
		r.findViewById(R.id.regulation_takeout_switch).performClick();
		for (int id : new int[] { R.id.regulation_lt_limit, R.id.regulation_lt_distribution, R.id.provide_takeout_LinearLayout })
			assertTrue(r.findViewById(id).isShown());
		time(row(r, R.id.regulation_lint_takeaway, 0).findViewById(R.id.list_ts_btn_time01), 11, 0);
		((CheckBox) r.findViewById(R.id.regulation_takeout_discount_switch)).performClick();
		type(r.getWindow().getDecorView(), R.id.et_discount, "0.85");
		period(r, R.id.list_tsf_btn_date01, 9, 0);
		period(r, R.id.list_tsf_btn_date02, 12, 30);
		type(r.getWindow().getDecorView(), R.id.et_need_day, "3");
		r.findViewById(R.id.regulation_btn_add_notice).performClick();
		type(row(r, R.id.regulation_noticetousers_views, -1), R.id.list_ts_et_content, "Bring your order number");
		picture(r, R.id.id_regulation_rt_add_pic);
		save(r);
		Ui.waitUntil("saved", r::isFinishing);

		JsonObject saved = Backend.server().store().seed("takeout").getAsJsonObject("selfhelp");
		// The discount period is stored as an object holding start and end strings, with two
		// spaces between the date and the time.
		assertEquals("{\"start\":\"2026-12-20  09:00\",\"end\":\"2026-12-20  12:30\"}", saved.get("discountTime").toString());
		String shown = Ui.text(open(1, RegulationTakeoutSelf.class).getWindow().getDecorView());
		// "3\n" is the number of days typed into et_need_day, loaded back on its own line.
		for (String s : new String[] { "11:00\n-\n21:00", "0.85", "2026-12-20  09:00\n", "2026-12-20  12:30", "3\n",
				"Bring your order number", "(you can add 4 more pictures)" })
			assertTrue(s + " in\n" + shown, shown.contains(s));
	}

	/** The discount period: an end before the start is refused; a timed discount needs both ends. */
	@Test
	public void discountPeriodChecks() throws Exception {
		RegulationTakeout r = open(0, RegulationTakeout.class);
		period(r, R.id.tv_discout_start, 13, 0);
		period(r, R.id.tv_discount_end, 12, 30);
		// An end earlier than the start is cleared instead of being kept.
		assertEquals("", ((TextView) r.findViewById(R.id.tv_discount_end)).getText().toString());
		// Idling before reading the backend lets any pending work finish, so "before" is the state
		// the refused save must leave untouched.
		shadowOf(Looper.getMainLooper()).idle();
		String before = Backend.server().store().seed("takeout").getAsJsonObject("delivery").toString();
		save(r);
		assertEquals("Please set the start and end of the discount period", alert());
		// settle gives a wrongly sent request time to arrive before the store is compared.
		Ui.settle();
		assertEquals(before, Backend.server().store().seed("takeout").getAsJsonObject("delivery").toString());
	}

	/** Fee fields left blank are saved as none, and the screen loads them again as blank. */
	@Test
	public void blankFeeFieldsLoadAgainAsBlank() throws Exception {
		RegulationTakeout r = open(0, RegulationTakeout.class);
		View top = r.getWindow().getDecorView();
		for (int id : new int[] { R.id.et_cost_upper, R.id.et_caffree_upper, R.id.et_default_caffree_low })
			type(top, id, "");
		r.findViewById(R.id.carffee_add).performClick(); // a fee row left blank
		save(r);
		Ui.waitUntil("saved", r::isFinishing);
		RegulationTakeout again = open(0, RegulationTakeout.class);
		for (int id : new int[] { R.id.et_cost_upper, R.id.et_caffree_upper, R.id.et_default_caffree_low })
			assertEquals("", ((TextView) again.findViewById(id)).getText().toString());
		// et_cost_low was not blanked, so it reloads with its value of 30.
		assertEquals("30", ((TextView) again.findViewById(R.id.et_cost_low)).getText().toString());
		// The row added blank is dropped on save, so two fee rows remain after reloading.
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.caffree_content)).getChildCount()); // the blank row is not kept
	}

	private <T extends Activity> T open(int item, Class<T> type) {
		home.getSupportFragmentManager().findFragmentByTag("takeout").getView().findViewById(R.id.id_takeout_iv_more).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
				.performItemClick(null, item, item);
		T a = Ui.next(home, type);
		// A checked switch is the sign that settings have loaded, so this waits forever for
		// settings whose switch is off.
		Ui.waitUntil("settings loaded", () -> ((CheckBox) a.findViewById(R.id.regulation_takeout_switch)).isChecked());
		return a;
	}

	private static void save(Activity a) {
		((TitleBar) a.findViewById(R.id.regulation_takeout_titleBar)).btn_right.performClick();
		// Idling lets a refusal alert appear before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the alert shown last. */
	private static String alert() {
		// Only the first line of the dialog's text is returned, which is where the alert's message
		// is.
		return Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).split("\n")[0];
	}

	/** A child of the container; -1 the last. */
	private static View row(Activity a, int container, int i) {
		ViewGroup g = (ViewGroup) a.findViewById(container);
		// A negative index counts from the end; -1 becomes getChildCount() - 1, the row just
		// added.
		return g.getChildAt(i < 0 ? g.getChildCount() + i : i);
	}

	private static void type(View in, int id, String text) {
		((EditText) in.findViewById(id)).setText(text);
	}

	private static void time(View field, int hour, int minute) {
		field.performClick();
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(hour, minute);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the picker's time to the field before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks 2026-12-20 at the given time for a discount period end, through the screen's date and time pickers. */
	private static void period(Activity a, int field, int hour, int minute) throws Exception {
		a.findViewById(field).performClick();
		// The screen's managed dialogs are read by id: 0 is its date picker, then 1 its time
		// picker, which opens after the date is set.
		DatePickerDialog d = (DatePickerDialog) Ui.managedDialog(a, 0);
		d.updateDate(2026, 11, 20);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog t = (TimePickerDialog) Ui.managedDialog(a, 1);
		t.updateTime(hour, minute);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a picture from the gallery (the host's part: the gallery app answers with a picture it provides). */
	private static void picture(Activity a, int addButton) throws Exception {
		a.findViewById(addButton).performClick();
		// button2 in the picture-source dialog starts the gallery pick whose intent is read next.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		File jpg = File.createTempFile("dish", ".jpg");
		// A real 8 by 8 JPEG file lets the screen decode and show the picture.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// The cursor gives column 0 for any name and the file path for any string, so whatever
		// column the screen asks for it reads the temp file.
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return jpg.getPath();
			}

			public void deactivate() {
			}

			public void close() {
			}
		});
		int before = ((android.widget.GridView) a.findViewById(R.id.regulation_takeout_gridview)).getAdapter().getCount();
		// receiveResult returns the pick result to the activity as if the gallery had answered,
		// carrying the Uri mapped to the cursor above.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The grid adapter's count grows only after the picture has been read, so the test waits
		// for it.
		Ui.waitUntil("picture added", () -> ((android.widget.GridView) a.findViewById(R.id.regulation_takeout_gridview)).getAdapter()
				.getCount() > before);
	}
}
