/*
 * Robolectric tests for the two "more" screens of the menu tab: dish types and per-cuisine
 * remarks. Each test opens one of them through more(index, class) and edits rows through their
 * views. It then checks the saved result in the store through cuisine(n) and list(...), or on the
 * reloaded menu. One test swaps in a server handler for a single reply, to check how a broken
 * dish-type list is handled.
 */
package com.dorvalix.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.MenusCuisineRemark;
import com.dorvalix.app.MenusCuisinesSet;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.stub.server.Reply;
import com.dorvalix.stub.server.StubServer;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu tab's dish types and remarks, run from Login against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MenuSettingsTest extends MenuTestBase {
	@Test
	public void cuisinesAddRenameDeleteReorderSaveAndNoDuplicate() {
		openMenu();
		MenusCuisinesSet set = more(0, MenusCuisinesSet.class);
		DragSortListView list = set.findViewById(R.id.reply_listView);
		Ui.waitUntil("the dish types", () -> list.getChildCount() == 3);
		EditText name = set.findViewById(R.id.new_add_msg);
		// A name that matches an existing type is refused with a toast, and no row is added.
		name.setText("Mains");
		set.findViewById(R.id.img_add).performClick();
		assertEquals("This dish type already exists.", ShadowToast.getTextOfLatestToast());
		name.setText("Soups");
		set.findViewById(R.id.img_add).performClick(); // Soups Starters Mains Drinks
		// Row 3 is Drinks after Soups was added at the top. Tapping its text opens the rename
		// dialog.
		item(list, 3).findViewById(R.id.item_lt_tv).performClick();
		View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) find(rename, v -> v instanceof EditText)).setText("Beverages");
		find(rename, v -> v instanceof TextView && "OK".contentEquals(((TextView) v).getText())).performClick();
		item(list, 1).findViewById(R.id.item_lt).performClick(); // Soups Mains Beverages
		list.moveItem(2, 0); // a drag: Beverages Soups Mains
		((TitleBar) set.findViewById(R.id.reply_titleBar)).btn_right.performClick();
		// Saving finishes the screen. finishTo then passes it back to home, and the menu reloads.
		Ui.waitUntil("the save", set::isFinishing);
		finishTo(home, set);
		// The regex checks order as well as counts. Beverages keeps Drinks' 2 dishes, the new
		// Soups has none, and Starters is gone.
		Ui.waitUntil("the reload", () -> shown().matches("(?s).*Beverages\\(2 dishes\\).*Soups\\(0 dishes\\).*Mains\\(3 dishes\\).*"));
		assertFalse(shown().contains("Starters"));
	}

	@Test
	public void remarksAddEditDeleteAndSave() {
		openMenu();
		MenusCuisineRemark screen = more(1, MenusCuisineRemark.class);
		ListView list = screen.findViewById(R.id.dslv_list);
		// The rows can only be counted once the adapter is set, and two remarks come from the
		// store.
		Ui.waitUntil("the remarks", () -> list.getAdapter() != null && list.getChildCount() == 2);
		((EditText) screen.findViewById(R.id.et_name)).setText("Less oil");
		screen.findViewById(R.id.iv_add).performClick();
		Ui.waitUntil("the new row", () -> list.getChildCount() == 3);
		item(list, 0).findViewById(R.id.ib_delete).performClick(); // Less salt
		Ui.waitUntil("the row gone", () -> list.getChildCount() == 2);
		EditText name = item(list, 0).findViewById(R.id.et_name);
		name.requestFocus();
		name.setText("No cilantro"); // typed, then saved at once
		screen.findViewById(R.id.btn_top_sure).performClick();
		Ui.waitUntil("the save", screen::isFinishing);
		// Only cuisine 1 changes: the renamed first row followed by the added remark.
		assertEquals("[No cilantro, Less oil]", list(cuisine(1), "remark", "name"));
		// Cuisine 2's remarks must stay exactly as they were.
		assertEquals("[Mild, Extra spicy, No peanuts]", list(cuisine(2), "remark", "name"));
	}

	// --- rules the jobs rest on ---

	@Test
	public void aDishTypeListThatCannotBeReadOffersARetry() throws Exception {
		// The original handler is kept so that every request after the first gets the real list.
		StubServer.Handler real = handler("DishCard/cuisineList");
		// getAndSet(false) makes only the first call see the broken reply.
		AtomicBoolean first = new AtomicBoolean(true);
		Backend.server().legacy("DishCard/cuisineList", req -> first.getAndSet(false) // the second entry lacks its id
				? Reply.ok(JsonParser.parseString("[{\"cuisineId\":1,\"cuisineName\":\"Starters\"},{\"cuisineName\":\"Mains\"}]"))
				: real.handle(req));
		openMenu();
		MenusCuisinesSet set = more(0, MenusCuisinesSet.class);
		DragSortListView list = set.findViewById(R.id.reply_listView);
		Ui.waitUntil("the failure", () -> ShadowDialog.getLatestDialog() != null
				&& Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(set.getString(R.string.fail_loading_dish)));
		// None of the partly valid list is shown. Even the entry that has an id is dropped.
		assertEquals(0, list.getChildCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick(); // retry
		// The retry goes to the original handler, so all three types appear.
		Ui.waitUntil("the dish types", () -> list.getChildCount() == 3);
	}

	@Test
	public void aRemarkDeletedWhileBeingEditedStaysDeleted() {
		openMenu();
		MenusCuisineRemark screen = more(1, MenusCuisineRemark.class);
		ListView list = screen.findViewById(R.id.dslv_list);
		Ui.waitUntil("the remarks", () -> list.getAdapter() != null && list.getChildCount() == 2);
		// The name field has focus when its row is deleted.
		item(list, 0).findViewById(R.id.et_name).requestFocus();
		item(list, 0).findViewById(R.id.ib_delete).performClick();
		Ui.settle();
		screen.findViewById(R.id.btn_top_sure).performClick();
		Ui.waitUntil("the save", screen::isFinishing);
		// The deleted remark is not saved back from the focused field. Only the other remark
		// remains in cuisine 1.
		assertEquals("[No coriander]", list(cuisine(1), "remark", "name"));
	}
}
