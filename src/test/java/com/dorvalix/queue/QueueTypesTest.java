/*
 * Robolectric tests of the queue-type editor, LazyQueuSet, opened from the board menu's first
 * entry. The tests add, edit, reorder and save types. They check the editor's list text, the
 * server's "types" seed and, after the result is handed back to the home activity, the board
 * itself. The starting intent is kept in a field so that the result can be delivered back to the
 * board.
 */
package com.dorvalix.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.queue.LazyQueuSet;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.mobeta.android.dslv.DragSortListView;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Queue types: from the board's menu, saved back to the board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QueueTypesTest extends QueueScreen {
	/**
	 * Captured in openTypes, so receiveResult can pair the editor's result with the request that
	 * started it.
	 */
	Intent asked;

	@Test
	public void queueTypesEditedAndSavedReachTheBoard() {
		LazyQueuSet set = openTypes();
		addType(set, "Family", "5", "8");
		// A 5~8 range overlaps an existing type and is refused. The 13~16 range added next is
		// accepted.
		assertEquals("This party size range overlaps another type.", alert(set.getSupportFragmentManager()));
		addType(set, "Family", "13", "16");
		editType(set, "Private room", "VIP room", "7", "12");
		type(set, "Small table").findViewById(R.id.item_lt).performClick();
		((DragSortListView) set.findViewById(R.id.reply_listView)).moveItem(2, 0);
		Ui.settle();
		// After item_lt is tapped on Small table and the item at position 2 is moved to the top,
		// the list holds these three types and no Small table.
		assertEquals("VIP room\n7~12\nFamily\n13~16\nLarge table\n3~6\n", Ui.text(set.findViewById(R.id.reply_listView)));
		save(set);
		Ui.waitUntil("the save", set::isFinishing);
		// The server keeps the saved types in the list's order.
		assertEquals("VIP room,Family,Large table", Backend.server().store().seed("queue").getAsJsonArray("types")
				.asList().stream().map(t -> t.getAsJsonObject().get("name").getAsString()).collect(Collectors.joining(",")));
		shadowOf(home).receiveResult(asked, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent()); // the host hands the result back
		// The renamed VIP room's 7~12 range holds the 8-person number 1#. Family starts at 0.
		see("VIP room\n(7~12人)\n1 waiting\nLast:\n1\n1#\n8人\nFamily\n(13~16人)\nLast:\n0\nLarge table\n");
		assertFalse(shown(), shown().contains("Small table"));
	}

	@Test
	public void queueTypeRules() {
		LazyQueuSet set = openTypes();
		EditText min = set.findViewById(R.id.minCapacity);
		min.setText("123");
		assertEquals("12", min.getText().toString()); // party sizes take two digits
		addType(set, "Large table", "13", "14");
		// A duplicate name is refused with a toast, not an alert.
		assertEquals("Type names must be different.", ShadowToast.getTextOfLatestToast());
		editType(set, "Small table", "Small table", "1", "4"); // edits skip the overlap check; the server refuses
		save(set);
		Ui.waitUntil("the refusal", () -> Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("take the same party sizes"));
		// The server's refusal keeps the editor open.
		assertFalse(set.isFinishing());
		// Answering yes to the repeat question lets the next save through. The store then records
		// overlap as 1 and holds four types after Bar is added.
		set.findViewById(R.id.people_repeat_yes).performClick();
		addType(set, "Bar", "1", "2");
		save(set);
		Ui.waitUntil("the save", set::isFinishing);
		assertEquals(1, Backend.server().store().seed("queue").get("overlap").getAsInt());
		assertEquals(4, Backend.server().store().seed("queue").getAsJsonArray("types").size());
	}

	private LazyQueuSet openTypes() {
		popup(0);
		// Peeked before Ui.next takes the started activity, so the intent is still available.
		asked = shadowOf(home).peekNextStartedActivityForResult().intent;
		LazyQueuSet set = Ui.next(home, LazyQueuSet.class);
		// Waits until the list shows the seeded types before the test edits them.
		Ui.waitUntil("the types", () -> Ui.text(set.findViewById(R.id.reply_listView)).contains("Private room"));
		return set;
	}

	private static void addType(LazyQueuSet set, String name, String min, String max) {
		((EditText) set.findViewById(R.id.new_add_msg)).setText(name);
		((EditText) set.findViewById(R.id.minCapacity)).setText(min);
		((EditText) set.findViewById(R.id.maxCapacity)).setText(max);
		// Fills the three add fields, then taps add. Settling lets any refusal dialog or toast
		// appear before the caller checks.
		set.findViewById(R.id.img_add).performClick();
		Ui.settle();
	}

	private static View type(LazyQueuSet set, String name) {
		ViewGroup list = set.findViewById(R.id.reply_listView);
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.item_msg)).getText()))
				return list.getChildAt(i);
		throw new AssertionError("no type " + name + " in " + Ui.text(list));
	}

	private static void editType(LazyQueuSet set, String name, String newName, String min, String max) {
		// Editing opens a dialog from item_lt_tv and fills the dialog's own fields, not the add
		// fields.
		type(set, name).findViewById(R.id.item_lt_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.name)).setText(newName);
		((EditText) d.findViewById(R.id.minCapacity)).setText(min);
		((EditText) d.findViewById(R.id.maxCapacity)).setText(max);
		d.findViewById(R.id.alert_dialog_btn01).performClick();
		Ui.settle();
	}

	private static void save(LazyQueuSet set) {
		// Saving is the title's right button, followed by a settle.
		set.findViewById(R.id.custom_title_btn_right).performClick();
		Ui.settle();
	}
}
