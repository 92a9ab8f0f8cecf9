/*
 * Shared fixture for the menu tab tests, which drive the app through Robolectric against the stub
 * backend reset before each test. The fixture acts as the device's media store (a small content
 * provider), writes JPEG photos and walks the picture dialog and crop screen. Each step clicks a
 * view, waits with Ui until the screen reacts, then hands finished activities' results back with
 * finishTo. The fields home and menu are filled by tab (via openMenu), so row, openEdit, save and
 * more need one of those to run first. The cuisine, dish and list helpers read the backend's
 * seeded menu JSON.
 */
package com.dorvalix.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.ImageCutActivity;
import com.dorvalix.app.MenusEdit;
import com.dorvalix.app.R;
import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.fragment.MenuFragment;
import com.dorvalix.app.widget.MenuTabGroup;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.stub.server.StubServer;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The menu tab tests' shared part: the host's part (media store, camera, crop) and the steps they share. */
public abstract class MenuTestBase {
	/**
	 * Set by tab from the login; the host that save and more wait on.
	 */
	HomeActivity home;
	/**
	 * Assigned inside tab's wait condition, so it is non-null once tab returns.
	 */
	MenuFragment menu;

	@Before
	public void setUp() {
		Backend.fresh();
	}

	/** The device's media store: scan_file gives a file a content Uri (0, 1, ...); a query gives its path as _data. */
	public static class Media extends ContentProvider {
		final List<File> files = new ArrayList<>();

		/**
		 * The method name and extras are ignored: every call records the path and answers with the
		 * next index, so the first file gets .../media/0 and the second .../media/1.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			files.add(new File(path));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// The last Uri segment is read back as that index, which must be numeric and in range
			// or the query throws; projection, selection and sort are not used.
			c.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())).getPath() });
			return c;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public String getType(Uri uri) { return "image/jpeg"; }

		/**
		 * Insert, delete and update change nothing.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static File photo(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 1280×960 ARGB bitmap compressed as JPEG at quality 90, so the file is a real
			// picture the app can decode.
			Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The picture dialog's camera (button1) or gallery (button2): the intent it starts. */
	static Intent choosePicture(MenusEdit edit, int button) {
		edit.findViewById(R.id.menus_edit_pic_btn).performClick();
		// The dialog is the newest one, opened by the click just before.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(edit).getNextStartedActivityForResult().intent;
	}

	/** The crop screen MenusEdit opens: OK, and its result handed back; the preview shows the crop. */
	static void crop(MenusEdit edit) {
		// Ui.next yields the crop activity MenusEdit started; settle lets its layout finish before
		// the OK text is searched.
		ImageCutActivity cut = Ui.next(edit, ImageCutActivity.class);
		Ui.settle();
		find(cut.getWindow().getDecorView(), v -> v instanceof TextView && "OK".contentEquals(((TextView) v).getText())).performClick();
		finishTo(edit, cut);
		// The preview's drawable must be 640 pixels wide after the result comes back.
		assertEquals(640, ((ImageView) edit.findViewById(R.id.menus_edit_pic_iw)).getDrawable().getIntrinsicWidth());
	}

	/** The server's own handler for that endpoint. */
	static StubServer.Handler handler(String endpoint) throws Exception {
		// StubServer.handler is reached by reflection, and setAccessible lets it be called
		// whatever its visibility.
		Method handler = StubServer.class.getDeclaredMethod("handler", String.class);
		handler.setAccessible(true);
		return (StubServer.Handler) handler.invoke(Backend.server(), endpoint);
	}

	/** Holds the server's replies at that endpoint until the latch opens. */
	static CountDownLatch hold(String endpoint) throws Exception {
		// The current handler is taken before legacy installs the wrapper, so the wrapper
		// delegates to it.
		StubServer.Handler real = handler(endpoint);
		CountDownLatch latch = new CountDownLatch(1);
		Backend.server().legacy(endpoint, req -> {
			// The reply blocks on the server's thread until the test calls countDown on the
			// returned latch.
			latch.await();
			return real.handle(req);
		});
		return latch;
	}

	void tab(Runnable beforeTheClick) {
		home = Ui.login();
		// The hook runs after login but before the tab click, so it can alter the backend or hold
		// an endpoint first.
		beforeTheClick.run();
		((MenuTabGroup) home.findViewById(R.id.main_layout_center_lt01)).getChildViewByTag("menu").performClick();
		Ui.waitUntil("the menu tab", () -> (menu = (MenuFragment) home.getSupportFragmentManager().findFragmentByTag("menu")) != null
				&& menu.getView() != null);
	}

	void openMenu() {
		tab(() -> {});
		Ui.waitUntil("the menu", () -> shown().contains("Cucumber salad"));
	}

	String shown() {
		return Ui.text(menu.getView());
	}

	/** The shown row (dish or cuisine) whose name starts with the text. */
	View row(String name) {
		ListView list = menu.expandableListView;
		Predicate<View> named = v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(name);
		Ui.waitUntil(name, () -> find(list, named) != null);
		// The loop has no bound: it stops at the first list child containing a match, which the
		// wait above has already found somewhere in the list.
		for (int i = 0;; i++)
			if (find(list.getChildAt(i), named) != null)
				return list.getChildAt(i);
	}

	MenusEdit openEdit(String dish) {
		row(dish).findViewById(R.id.list_dishes_btn).performClick();
		return Ui.next(home, MenusEdit.class);
	}

	static void addPrice(MenusEdit edit, String style, String price) {
		((EditText) edit.findViewById(R.id.et_format)).setText(style);
		((EditText) edit.findViewById(R.id.et_money)).setText(price);
		edit.findViewById(R.id.iv_add).performClick();
	}

	/** Done, the save's reply, the result handed to the menu and the menu's reload. */
	void save(MenusEdit edit) {
		((TitleBar) edit.findViewById(R.id.od_titleBar)).btn_right.performClick();
		// Done returns once the activity finishes, which it does after the save's reply.
		Ui.waitUntil("the save", edit::isFinishing);
		finishTo(home, edit);
		// Taken after the result reaches home, then waited on until it is no longer showing.
		Dialog loading = ShadowDialog.getLatestDialog();
		Ui.waitUntil("the menu's reload", () -> !loading.isShowing());
	}

	/** The "more" popup's item: the screen it opens. */
	<T extends Activity> T more(int item, Class<T> type) {
		((TitleBar) menu.getView().findViewById(R.id.od_titleBar)).btn_right.performClick();
		((ListView) menu.popupWindow.getContentView().findViewById(R.id.listView)).performItemClick(null, item, item);
		// Returns the activity the chosen item opened.
		return Ui.next(home, type);
	}

	/** Sends the finished activity's result to the one that started it, as the system does. */
	static void finishTo(Activity host, Activity done) {
		// Fails fast if done has not called finish, since its result would not be final.
		assertTrue(done.isFinishing());
		shadowOf(host).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static View item(ListView list, int position) {
		// Waits until at least position + 1 rows are laid out; the row is only a visible child.
		Ui.waitUntil("row " + position, () -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	static View find(View v, Predicate<View> what) {
		// Depth-first and pre-order: the view itself is tested before its children, and the first
		// match wins; null when nothing in the tree matches.
		if (what.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), what);
			if (f != null)
				return f;
		}
		return null;
	}

	static JsonObject cuisine(int id) {
		for (JsonElement c : Backend.server().store().seed("menu").getAsJsonArray("cuisines"))
			if (c.getAsJsonObject().get("cuisineId").getAsInt() == id)
				return c.getAsJsonObject();
		// An unknown id fails the test rather than returning null.
		throw new AssertionError("no cuisine " + id);
	}

	static JsonObject dish(int id) {
		// Only cuisines 1 to 3 are searched; cuisine throws if one of them is missing from the
		// seed.
		for (int c = 1; c <= 3; c++)
			for (JsonElement d : cuisine(c).getAsJsonArray("dishes"))
				if (d.getAsJsonObject().get("id").getAsInt() == id)
					return d.getAsJsonObject();
		throw new AssertionError("no dish " + id);
	}

	/** The server's list as "[a, b]" ("[a=x, b=y]" with a second key). */
	static String list(JsonObject o, String array, String... keys) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray(array))
			out.add(e.getAsJsonObject().get(keys[0]).getAsString() + (keys.length > 1 ? "=" + e.getAsJsonObject().get(keys[1]).getAsString() : ""));
		// With keys ("name") this gives "[a, b]"; with ("name", "price") it gives "[a=1, b=2]".
		// keys needs at least one element.
		return out.toString();
	}
}
