package com.example.zxwfz.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test: `mvn -q test -Dtest=LaunchApp`): starts the stand-ins, launches the manifest's launcher activity,
 * follows the app from screen to screen until it rests, prints each screen and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Server.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Only the first launcher match is used. An empty result throws here, before any screen
		// starts.
		Intent next = main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		// At most ten screens are followed, so an app that keeps opening new screens cannot loop
		// forever. The loop also ends as soon as a screen opens nothing.
		for (int n = 1; next != null && n <= 10; n++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(cls, next).setup().get();
			// Cleared so that the wait below stops only when this screen itself starts another.
			next = null;
			// let the screen's requests come back and its timers run; stop at the next screen it opens, or when it rests
			for (int quiet = 0; next == null && quiet < 70; quiet++) {
				// The real sleep lets answers from background threads arrive, and idleFor then
				// moves the looper clock 500 ms. Seventy rounds allow up to 35 s of looper time,
				// about 3.5 s of real time per screen.
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			View decor = a.getWindow().getDecorView();
			List<String> texts = new ArrayList<>();
			collect(decor, texts);
			System.out.println("[screen " + n + "] " + cls.getName() + " " + texts);
			// createBitmap rejects a zero size, and a view never laid out has width or height 0,
			// so each side is at least 1.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(dir, n + "_" + cls.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("[screen " + n + "] saved " + png);
		}
	}

	private static void collect(View v, List<String> texts) {
		// A hidden view is skipped with its whole subtree, so only text the user can see is
		// printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
