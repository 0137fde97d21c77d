package com.jalrevo.zjbjc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the shop stand-in, then the app from its launcher activity as a
 * phone would start it. Prints each screen it lands on and saves a screenshot of it under
 * target/screens/. It is the host's part: it asserts nothing, and is not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<?> cls = Class.forName(launcher.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Activity splash = start((Class<Activity>) cls, launcher);
		show(splash);
		idle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			System.out.println("The splash screen opened nothing.");
			return;
		}
		@SuppressWarnings("unchecked")
		Activity home = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		// The home page loads its ads and products in the background: wait for them, 15 s at most.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end && !screenText(home).contains("￥")) {
			idle(100);
			Thread.sleep(20);
		}
		idle(500);
		show(home);
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.println(screenText(activity));
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}
}
