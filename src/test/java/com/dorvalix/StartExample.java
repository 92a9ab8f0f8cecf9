package com.dorvalix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvalix.app.Login;
import com.dorvalix.testutil.Backend;
import com.dorvalix.testutil.Ui;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend and printer stand-ins, then Login under Robolectric; with the seed account
 * it logs in, prints what each screen shows and saves a PNG of it under target/.
 * Run: mvn -B test -Dtest=StartExample [-Dlogin=false]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + Backend.server().url());
		Backend.printer();
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		show(login, "login");
		if (!"false".equals(System.getProperty("login")))
			show(Ui.login(), "home");
	}

	private static void show(Activity activity, String name) throws Exception {
		Ui.settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + Ui.text(root));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}
}
