/*
 * Drives SplashActivity from the manifest's launcher entry under Robolectric and checks where it
 * goes next. With nothing cached it goes straight to SwitchPhoneActivity; otherwise it first shows
 * a splash that cacheSplash wrote into the files dir. cacheSplash serializes a SplashInfo and two
 * PNGs before each activity is built, and readInfo reads the info file back to check the saved
 * showing count. next consumes one recorded activity start per call. The clock moves only when the
 * paused main looper is idled, so countdowns advance exactly as far as each idleFor says.
 */
package com.tencent.huanji.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.SplashActivity;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.activity.UCSettingActivity;
import com.tencent.huanji.model.SplashInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;

/** The launcher intent through SplashActivity, with and without a cached splash, to home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Fetched fresh in setUp for each test; its files dir holds the splash cache and its shadow
	 * records every activity start.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Runs before the application is fetched and before any activity is built.
		TestBackend.startAndPointAppAtIt();
		app = RuntimeEnvironment.getApplication();
	}

	/** The manifest's activity for an intent, as the launcher or browser resolves it. */
	private Intent resolve(Intent intent) {
		// Restricting the match to this package keeps other packages' activities out, so the size
		// check below counts only this app's manifest entries.
		intent.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		// Exactly one match is required, so a duplicate or missing intent filter fails here
		// instead of building some other activity.
		assertEquals(1, found.size());
		// Setting the resolved class explicitly makes buildActivity receive the same component the
		// launcher would start.
		return intent.setClassName(app, found.get(0).activityInfo.name);
	}

	private Intent launcherIntent() {
		return resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private Intent next() {
		// Returns the oldest recorded activity start and removes it, or returns null when none
		// remain, so every call consumes one start.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void idle() {
		// Runs only work that is already due and does not advance the clock, so delayed countdown
		// ticks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File splashDir() {
		// cacheSplash writes here, and the test later checks that the info file is gone from this
		// directory.
		return new File(app.getFilesDir(), "splash");
	}

	/**
	 * All three files exist before SplashActivity is created, so the activity finds a complete
	 * cache. duration is fixed at 3 seconds, which the timing checks in the test depend on.
	 */
	private void cacheSplash(int type, String jumpUrl, int showCount) throws IOException {
		File dir = splashDir();
		dir.mkdirs();
		SplashInfo info = new SplashInfo();
		info.type = type;
		info.jumpUrl = jumpUrl;
		info.showCount = showCount;
		info.duration = 3;
		info.buttonWidth = info.buttonHeight = info.buttonLeft = info.buttonBottom = -1;
		// Closing the stream flushes the whole object before any activity reads it.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "splash.info")))) {
			out.writeObject(info);
		}
		// splash.png is 40x40 and button.png is 10x10.
		png(new File(dir, "splash.png"), 40);
		png(new File(dir, "button.png"), 10);
	}

	private static void png(File file, int size) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A newly created ARGB_8888 bitmap is fully transparent, and PNG is lossless, so the
			// quality value of 100 has no effect.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Home is recognised only by the target class name; a null intent means no activity was
	 * started.
	 */
	private void assertOpensHome(Intent intent) {
		assertNotNull(intent);
		assertEquals(SwitchPhoneActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void launcherShowsCachedSplashThenHome() throws Exception {
		AppConfig.getInstance().set("key_guide_show_app_version", "show_guide_version_100"); // the guide was seen
		Intent launcher = launcherIntent();
		// The launcher entry must resolve to SplashActivity itself, not directly to home.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

		// no cached splash: straight to home, which opens with its texts
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Flushes posted work so that any start the splash posts is recorded before next() reads
		// it.
		idle();
		Intent home = next();
		assertOpensHome(home);
		// The home intent must carry FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(splash.isFinishing());
		// Building home from the exact intent the splash sent proves that this intent alone is
		// enough to open it.
		SwitchPhoneActivity main = Robolectric.buildActivity(SwitchPhoneActivity.class, home).setup().get();
		idle();
		assertEquals("下一步", ((TextView) main.findViewById(R.id.footer_text)).getText().toString());

		// a promotion splash (type 1): skip button counting down, the skip moves on and counts one showing
		cacheSplash(1, "tsp://setting", 2);
		// The controller is kept so this splash can later be paused, resumed and destroyed.
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		splash = c.get();
		idle();
		Button skip = splash.findViewById(R.id.btn_jump);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_join).getVisibility());
		int left = secondsShown(skip);
		// With a 3-second duration, both 3 and 2 are accepted, since the first tick may already
		// have run during setup and idle.
		assertTrue(left == 2 || left == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second later the label must be R.string.jump formatted with one second less; for
		// example, 3 becomes 2.
		assertEquals(app.getString(R.string.jump, left - 1), skip.getText().toString());
		// The countdown alone has not moved on yet.
		assertNull(next());
		skip.performClick();
		assertOpensHome(next());
		// Two cached showings minus the one just shown leaves 1 in the rewritten file.
		assertEquals(1, readInfo().showCount);
		c.destroy();

		// the join button opens the ad's link and stops the countdown; coming back moves on to home
		c = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		splash = c.get();
		splash.findViewById(R.id.btn_join).performClick();
		assertEquals(UCSettingActivity.class.getName(), next().getComponent().getClassName());
		c.pause();
		// Five seconds is past the 3-second duration, so a countdown still running would have
		// started home; while paused, nothing may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(next());
		c.resume();
		// Resuming alone is enough to move on to home.
		assertOpensHome(next());
		c.destroy();
		// that was its last showing: the cache is gone
		assertFalse(new File(splashDir(), "splash.info").exists());

		// a plain splash (type 0): no skip or join button, it moves on by itself after its duration
		cacheSplash(0, "", 5);
		// Five cached showings.
		c = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		splash = c.get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_img).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.btn_jump).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.btn_join).getVisibility());
		// After 2 of the 3 seconds, nothing has started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(next());
		// Two more seconds puts the clock at 4, past the duration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpensHome(next());
		// Five cached showings minus the one just shown leaves 4.
		assertEquals(4, readInfo().showCount);
		c.destroy();
	}

	private static int secondsShown(TextView skip) {
		// Keeps only the label's digits, so a label holding one number yields that number. A label
		// with no digits throws NumberFormatException, and two separate numbers would be run
		// together.
		return Integer.parseInt(skip.getText().toString().replaceAll("\\D", ""));
	}

	private SplashInfo readInfo() throws Exception {
		// Reads the same file cacheSplash wrote, so the value is whatever SplashActivity saved
		// back.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(splashDir(), "splash.info")))) {
			return (SplashInfo) in.readObject();
		}
	}
}
