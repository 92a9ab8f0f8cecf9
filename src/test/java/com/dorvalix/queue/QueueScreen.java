/*
 * Shared setup for queue-board tests. It starts the backend afresh, logs in, opens the center tab,
 * taps its first icon and waits until the fragment tagged "queue" shows "Private room". Subclasses
 * then use home and board with the helpers here to read the board's text, wait for text, pick
 * title-menu entries and read alerts.
 */
package com.dorvalix.queue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.dorvalix.util.alertdialog.DialogSure;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The queue board opened as a user opens it with all seven tabs on, from HomeActivity's "+" circle. */
abstract class QueueScreen {
	HomeActivity home;
	Fragment board;

	@Before
	public void openBoard() {
		Backend.fresh();
		home = Ui.login();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("center").performClick();
		home.findViewById(R.id.main2_iw_one).performClick();
		// Assigning inside the condition keeps board set to the fragment the wait last found.
		Ui.waitUntil("the board", () -> (board = home.getSupportFragmentManager().findFragmentByTag("queue")) != null
				&& board.getView() != null && shown().contains("Private room"));
	}

	String shown() {
		return Ui.text(board.getView());
	}

	void see(String what) {
		Ui.waitUntil(what, () -> shown().contains(what));
	}

	/**
	 * Taps the title's right button, then clicks the entry at position item in the latest popup's
	 * list.
	 */
	void popup(int item) {
		board.getView().findViewById(R.id.custom_title_btn_right).performClick();
		ListView l = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		l.performItemClick(null, item, item);
	}

	/** The latest plain alert's text: the board's number actions show theirs in the board's own manager. */
	String alert() {
		return alert(board.getChildFragmentManager(), home.getSupportFragmentManager());
	}

	/**
	 * Checks the managers in the order given and returns the text of the first DialogSure that has
	 * a view. Returns "" when none is found.
	 */
	static String alert(FragmentManager... in) {
		for (FragmentManager fm : in) {
			Fragment d = fm.findFragmentByTag(DialogSure.class.getName());
			if (d != null && d.getView() != null)
				return ((TextView) d.getView().findViewById(R.id.tv_content)).getText().toString();
		}
		return "";
	}
}
