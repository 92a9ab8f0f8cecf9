/*
 * Robolectric tests that drive the menu tab through its own views and then check two things: what
 * the screen shows, and what the server's store holds. Most tests call openMenu first. The others
 * open the tab through tab(...), which first runs a change to the server, such as stopping it.
 * Replies arrive off the main thread, so the tests wait on Ui.waitUntil or Ui.settle before they
 * check anything. hold(...) returns a latch, and a test counts it down to release that reply. This
 * lets a test look at the screen while the reply is still held back. dish(n) and cuisine(n) read
 * store records by id. list(...) turns a record's entries into a bracketed string.
 */
package com.dorvalix.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvalix.app.MenusEdit;
import com.dorvalix.app.R;
import com.dorvalix.app.ShowImageActivity;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu tab's jobs (the menu, its dishes and pictures), run from Login against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MenuJobsTest extends MenuTestBase {
	/**
	 * Header rows show the cuisine name with its dish count. Dish rows show the name over either a
	 * price range or "Market price". The sold-out mark must be INVISIBLE, not GONE, on a dish that
	 * is not sold out.
	 */
	@Test
	public void menuShowsDishesByCuisine() {
		openMenu();
		for (String t : new String[] { "Starters(2 dishes)", "Mains(3 dishes)", "Drinks(2 dishes)", "Spring rolls\n$10~18",
				"Steamed fish\nMarket price", "Orange juice\n$12.5" })
			assertTrue(t + " in\n" + shown(), shown().contains(t));
		assertEquals(View.VISIBLE, row("Spring rolls").findViewById(R.id.list_dishes_img_sellout).getVisibility());
		assertEquals(View.INVISIBLE, row("Green tea").findViewById(R.id.list_dishes_img_sellout).getVisibility());
		assertTrue(Ui.text(row("Steamed fish")).contains("No take-out"));
		assertFalse(Ui.text(row("Green tea")).contains("No take-out"));
	}

	@Test
	public void pullToRefreshShowsTheServersChanges() throws Exception {
		openMenu();
		// The store's dish 101 is renamed directly, so the screen can only learn the new name from
		// the reload. Until the held reply is released, the old name "Cucumber salad" must stay
		// shown.
		dish(101).addProperty("name", "Smashed cucumber");
		CountDownLatch reply = hold("DishCard/dataList");
		menu.iphoneExpandableList.getPullRefreshView().setRefreshing();
		Ui.settle(); // the list is laid out again while the reload is on its way
		assertTrue(shown().contains("Cucumber salad"));
		reply.countDown();
		// The wait also needs "Loading" to disappear, so the check does not pass in the middle of
		// the refresh.
		Ui.waitUntil("the reload", () -> shown().contains("Smashed cucumber") && !shown().contains("Loading"));
		assertEquals(View.VISIBLE, menu.iphoneExpandableList.getHeaderView().getVisibility());
	}

	/**
	 * The small screen keeps the list longer than the view, so the jump to a group has to scroll.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void jumpToACuisine() {
		openMenu();
		row("Starters").performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Ui.text(dialog).contains("Go to dish type"));
		((ListView) find(dialog, v -> v instanceof ListView)).performItemClick(null, 1, 1);
		// Group 1 is Mains, because Starters is group 0. The jump is finished once the first
		// visible row packs to group 1.
		ExpandableListView list = menu.expandableListView;
		Ui.waitUntil("Mains at the top", () -> ExpandableListView.getPackedPositionGroup(
				list.getExpandableListPosition(list.getFirstVisiblePosition())) == 1);
	}

	@Test
	public void searchByNameAndClear() {
		openMenu();
		EditText search = menu.getView().findViewById(R.id.od_et_search);
		search.setText("tea");
		Ui.waitUntil("the result", () -> shown().contains("Green tea") && !shown().contains("Cucumber salad"));
		// Any text with no match shows the tip quoted with that text.
		search.setText("Pizza");
		Ui.waitUntil("the no-match tip", () -> shown().contains("No dish contains \"Pizza\"."));
		menu.getView().findViewById(R.id.od_btn_search_clear).performClick();
		assertEquals("", search.getText().toString());
		Ui.waitUntil("the menu again", () -> shown().contains("Cucumber salad") && !shown().contains("No dish contains"));
	}

	@Test
	public void editADish() {
		openMenu();
		MenusEdit edit = openEdit("Kung pao chicken");
		assertEquals("Kung pao chicken", ((EditText) edit.findViewById(R.id.menus_edit_name_et)).getText().toString());
		((ViewGroup) edit.findViewById(R.id.menus_edit_container)).getChildAt(0).findViewById(R.id.iv_delete).performClick(); // Small
		// Small is re-added at 30 after its old row was deleted, and Family is added at 60. The
		// list expected below keeps Large=42 first and puts the added rows after it.
		addPrice(edit, "Small", "30");
		addPrice(edit, "Family", "60");
		// The not-for-sale flag reaches the store as isSoldOut 1.
		edit.findViewById(R.id.menus_edit_dtnumFlag1).performClick(); // not for sale
		save(edit);
		assertEquals("Kung pao chicken", dish(201).get("name").getAsString());
		assertEquals(1, dish(201).get("isSoldOut").getAsInt());
		// list(...) turns each price entry into style=price.
		assertEquals("[Large=42, Small=30, Family=60]", list(dish(201), "price", "style", "price"));
		// The range is built from the lowest and highest prices: 42, 30 and 60 give "$30~60".
		Ui.waitUntil("the reload", () -> shown().contains("Kung pao chicken\n$30~60"));
	}

	@Test
	public void pictureFromTheGalleryCroppedShownAndSaved() throws Exception {
		// A content provider is registered under the MediaStore authority. The scan puts the
		// gallery photo into it, so the pick can return a real content Uri.
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Uri picked = MediaStore.scanFile(media.getContext().getContentResolver(),
				photo(new File(Environment.getExternalStorageDirectory(), "DCIM/tea.jpg")));
		openMenu();
		MenusEdit edit = openEdit("Green tea");
		// The button2 choice gets the gallery. The camera test uses button1.
		Intent pick = choosePicture(edit, R.id.button2);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop(edit);
		edit.findViewById(R.id.menus_edit_pic_iw).performClick();
		ShowImageActivity full = Ui.next(edit, ShowImageActivity.class);
		// The large progress view going GONE means the full-size picture has finished loading.
		Ui.waitUntil("the full-size picture", () -> full.findViewById(R.id.progress_large).getVisibility() == View.GONE);
		assertEquals(640, ((ImageView) full.findViewById(R.id.imageviewer_multitouchimageview)).getDrawable().getIntrinsicWidth());
		save(edit);
		// Saving uploads the cropped picture. The store then records a path for dish 301 that
		// starts with "dish/301-".
		assertTrue(dish(301).get("picture").getAsString().startsWith("dish/301-"));
	}

	@Test
	public void pictureFromTheCameraCropped() throws Exception {
		// The camera path is tried here with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		openMenu();
		MenusEdit edit = openEdit("Green tea");
		Intent shot = choosePicture(edit, R.id.button1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		photo(media.files.get(0)); // the camera writes its photo to EXTRA_OUTPUT
		// The output Uri handed to the camera is the first item in the provider. The result intent
		// is null because the photo comes back through that Uri and not through the result data.
		assertEquals("content://media/external/images/media/0", shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);
		crop(edit);
	}

	@Test
	public void addADishToACuisine() {
		openMenu();
		// The add icon on the Drinks header opens MenusEdit in add mode for that cuisine.
		row("Drinks").findViewById(R.id.menus_group_add_iw).performClick();
		MenusEdit edit = Ui.next(home, MenusEdit.class);
		assertTrue(Ui.text(edit.getWindow().getDecorView()).contains("Add dish"));
		((EditText) edit.findViewById(R.id.menus_edit_name_et)).setText("Lemonade");
		addPrice(edit, "Glass", "9");
		save(edit);
		// The new dish is added after cuisine 3's two existing dishes.
		assertEquals("[Green tea, Orange juice, Lemonade]", list(cuisine(3), "dishes", "name"));
		Ui.waitUntil("the reload", () -> shown().contains("Drinks(3 dishes)") && shown().contains("Lemonade\n$9"));
	}

	@Test
	public void deleteADish() {
		openMenu();
		// A long press puts the rows into delete mode, and each row then shows a minus mark.
		row("Cucumber salad").findViewById(R.id.list_dishes_btn).performLongClick();
		Ui.waitUntil("the minus", () -> row("Cucumber salad").findViewById(R.id.list_dishes_img_minus).getVisibility() == View.VISIBLE);
		// Tapping the compute area of a row in delete mode deletes that dish.
		row("Cucumber salad").findViewById(R.id.list_dishes_layout_compute).performClick();
		Ui.waitUntil("the shown list", () -> shown().contains("Starters(1 dishes)") && !shown().contains("Cucumber salad"));
		Ui.waitUntil("the reply", () -> !ShadowDialog.getLatestDialog().isShowing()); // the row goes before the server is asked
		assertEquals("[Spring rolls]", list(cuisine(1), "dishes", "name"));
	}

	// --- rules and error paths the jobs rest on ---

	@Test
	public void aDeleteTheServerNeverGotPutsTheRowBack() {
		openMenu();
		row("Cucumber salad").findViewById(R.id.list_dishes_btn).performLongClick();
		Ui.waitUntil("the minus", () -> row("Cucumber salad").findViewById(R.id.list_dishes_img_minus).getVisibility() == View.VISIBLE);
		// With the server stopped, the delete request cannot reach it.
		Backend.server().stop();
		row("Cucumber salad").findViewById(R.id.list_dishes_layout_compute).performClick();
		// The failed delete restores the row, and the header count goes back to 2.
		Ui.waitUntil("the row back", () -> shown().contains("Starters(2 dishes)") && shown().contains("Cucumber salad"));
	}

	@Test
	public void aCancelledLoadDoesNotBlockLaterLoads() throws Exception {
		// The first menu load is held before the tab is even opened, so the loading dialog stays
		// up.
		CountDownLatch reply = hold("DishCard/dataList");
		tab(() -> {});
		Ui.waitUntil("the loading dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().cancel(); // Back
		Ui.settle();
		// The held reply is released only after the cancel. A reply arriving that late must not
		// fill the list.
		reply.countDown();
		Ui.settle();
		assertFalse(shown().contains("Cucumber salad"));
		// A pull refresh after the cancel must still load the menu.
		menu.iphoneExpandableList.getPullRefreshView().setRefreshing();
		Ui.waitUntil("the menu after the cancel", () -> shown().contains("Cucumber salad"));
	}

	@Test
	public void searchWorksAfterAFailedFirstLoadAndTheBarClearButtonClears() {
		// With the server stopped, the first load fails. The search then has no dishes, so "tea"
		// can only find nothing.
		tab(Backend.server()::stop);
		Ui.waitUntil("the failure toast", () -> ShadowToast.getLatestToast() != null);
		EditText search = menu.getView().findViewById(R.id.od_et_search);
		search.setText("tea");
		Ui.waitUntil("the no-match tip", () -> shown().contains("No dish contains \"tea\"."));
		// The search bar's own clear button is a separate view from od_btn_search_clear. It must
		// still empty the field and remove the tip.
		menu.getView().findViewById(R.id.id_search_bar_btn_clear).performClick();
		assertEquals("", search.getText().toString());
		assertFalse(shown().contains("No dish contains"));
	}

	@Test
	public void anEditFromTheSearchResultsRefreshesTheMenu() {
		openMenu();
		((EditText) menu.getView().findViewById(R.id.od_et_search)).setText("juice");
		ListView results = menu.getView().findViewById(R.id.od_listView_search);
		// Tapping a search result opens the edit screen, just as a tap on a menu row does.
		item(results, 0).findViewById(R.id.list_dishes_btn).performClick();
		MenusEdit edit = Ui.next(home, MenusEdit.class);
		((EditText) edit.findViewById(R.id.menus_edit_name_et)).setText("Fresh orange juice");
		save(edit);
		// Clearing the search brings back the menu, which must already show the name saved from
		// the result.
		menu.getView().findViewById(R.id.od_btn_search_clear).performClick();
		Ui.waitUntil("the reload", () -> shown().contains("Fresh orange juice"));
	}

	@Test
	public void aRefusedEditKeepsTheScreenAndSaysWhy() {
		openMenu();
		MenusEdit edit = openEdit("Cucumber salad");
		// Adding a price whose style matches one the dish already has is refused with a dialog.
		addPrice(edit, "Plate", "15");
		Ui.settle();
		assertTrue(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Two prices cannot have the same style name."));
		((EditText) edit.findViewById(R.id.menus_edit_name_et)).setText("");
		((TitleBar) edit.findViewById(R.id.od_titleBar)).btn_right.performClick();
		// An empty name with the title bar's right button is refused the same way. The screen
		// stays open and the store's name is unchanged.
		Ui.settle();
		assertTrue(Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter the dish name."));
		assertFalse(edit.isFinishing());
		assertEquals("Cucumber salad", dish(101).get("name").getAsString());
	}
}
