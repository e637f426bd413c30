package com.tencent.huanji.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.activity.ConnectActivity;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.activity.GuideActivity;
import com.tencent.huanji.activity.NewPhoneConnectActivity;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.activity.SplashActivity;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.activity.UCAboutActivity;
import com.tencent.huanji.activity.UCSettingActivity;
import com.tencent.huanji.link.LinkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deep links, the home drawer's entries and every tsp:// route open their screens. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
	private Application app;

	@Before
	public void setUp() {
		TestBackend.startAndPointAppAtIt();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent resolve(Intent intent) {
		// The query is limited to the app's own package and must find exactly one activity. The
		// intent is then made explicit so Robolectric can build it.
		intent.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		assertEquals(1, found.size());
		return intent.setClassName(app, found.get(0).activityInfo.name);
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started(Class<?> screen) {
		// Consumes intents until one names the class; the ones passed over are lost, and an empty
		// queue fails the test.
		for (Intent i = next(); i != null; i = next())
			if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	/** Opens the screen an intent names, as Android would, and checks it stays open. */
	private void open(Intent intent, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		assertFalse(expected.getSimpleName(), screen.isFinishing());
		while (next() != null)
			;
	}

	private SwitchPhoneActivity home() {
		// Home is built from an explicit intent, and anything it starts during setup is discarded.
		SwitchPhoneActivity home = Robolectric.buildActivity(SwitchPhoneActivity.class, new Intent(app, SwitchPhoneActivity.class)).setup().get();
		idle();
		while (next() != null)
			;
		return home;
	}

	@Test
	public void deepLinksOpenNewAndOldPhoneScreens() {
		// The scan link goes through splash, which forwards with phone_type_key 1 and finishes
		// itself.
		Intent scan = resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("thuanji://scan")));
		Activity splash = Robolectric.buildActivity(SplashActivity.class, scan).setup().get();
		Intent newPhone = next();
		assertEquals(1, newPhone.getIntExtra("phone_type_key", 0));
		assertTrue(splash.isFinishing());
		open(newPhone, NewPhoneConnectActivity.class);

		// The query values arrive decoded: Huanji%20AP becomes "Huanji AP" and a%26b%3D1 becomes
		// "a&b=1". So the parameters are split on & and = before decoding, not after.
		Intent connect = resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("thuanji://connect?ssid=Huanji%20AP&preSharedKey=a%26b%3D1")));
		Robolectric.buildActivity(SplashActivity.class, connect).setup();
		// (the new phone screen's own background work may have started screens meanwhile)
		Intent oldPhone = started(ConnectActivity.class);
		assertEquals("Huanji AP", oldPhone.getStringExtra("phone_ssid_key"));
		assertEquals("a&b=1", oldPhone.getStringExtra("phone_pwd_key"));
		open(oldPhone, ConnectActivity.class);

		// a connect link without an ssid falls back to home (the guide first, on a first launch)
		Robolectric.buildActivity(SplashActivity.class, resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("thuanji://connect?preSharedKey=x")))).setup();
		started(GuideActivity.class);
	}

	@Test
	public void firstLaunchShowsGuideOnceThenHome() {
		// MAIN/LAUNCHER must resolve to exactly one activity. The first run goes to the guide,
		// whose button starts home and finishes the guide; the second run goes straight to home,
		// so the guide visit is remembered.
		Intent launcher = resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		Intent guide = started(GuideActivity.class);
		GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		Button go = screen.findViewById(R.id.guide_btn);
		assertEquals("立即体验", go.getText().toString());
		go.performClick();
		started(SwitchPhoneActivity.class);
		assertTrue(screen.isFinishing());

		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		// next() rather than started(): home must be the very first intent of the second launch.
		assertEquals(SwitchPhoneActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void drawerEntriesOpenTheirScreens() {
		SwitchPhoneActivity home = home();
		home.findViewById(R.id.rl_user_icon).performClick();
		idle();
		ListView list = home.findViewById(R.id.user_center);
		Map<String, Class<? extends Activity>> entries = new LinkedHashMap<>();
		entries.put(app.getString(R.string.uc_recommend_app), RMDPhoneFinishActivityV2.class);
		entries.put(app.getString(R.string.uc_download_mgr), DownloadActivity.class);
		entries.put(app.getString(R.string.uc_setting), UCSettingActivity.class);
		entries.put(app.getString(R.string.uc_about), UCAboutActivity.class);
		// not a development build: no debug entry
		assertEquals(entries.size(), list.getChildCount());
		int row = 0;
		for (Map.Entry<String, Class<? extends Activity>> e : entries.entrySet()) {
			assertEquals(e.getKey(), ((TextView) list.getChildAt(row).findViewById(R.id.user_center_tv)).getText().toString());
			list.getChildAt(row++).findViewById(R.id.user_center_content).performClick();
			// Drawer entries mark their intents with link_flag "1".
			Intent intent = next();
			assertEquals("1", intent.getStringExtra("link_flag"));
			open(intent, e.getValue());
		}
	}

	@Test
	public void tspRoutesOpenTheirScreens() throws Exception {
		SwitchPhoneActivity home = home();
		Map<String, Class<? extends Activity>> routes = new LinkedHashMap<>();
		routes.put("setting", UCSettingActivity.class);
		routes.put("abort", UCAboutActivity.class);
		routes.put("home", SwitchPhoneActivity.class);
		routes.put("sp_finish", RMDPhoneFinishActivityV2.class);
		routes.put("sp_apprestore", AppInstallActivity.class);
		routes.put("dl_mgr", DownloadActivity.class);
		for (Map.Entry<String, Class<? extends Activity>> e : routes.entrySet()) {
			// Every route intent carries the PAGE_FROM name of the starting screen and from_link
			// true. The key "abort" is the one that opens the about screen.
			LinkDispatcher.start(home, "tsp://" + e.getKey());
			Intent intent = next();
			assertEquals("SwitchPhoneActivity", intent.getStringExtra("com.tencent.huanji.key.PAGE_FROM"));
			assertTrue(intent.getBooleanExtra("from_link", false));
			open(intent, e.getValue());
		}

		// The url parameter is URL-encoded so its own ? and & are not taken as the link's
		// parameters. The browser receives it back decoded and unchanged.
		String page = "https://www.protocol.example/page?a=1&b=2";
		LinkDispatcher.start(home, "tsp://webview?url=" + URLEncoder.encode(page, "UTF-8") + "&title=T");
		Intent intent = next();
		assertEquals(page, intent.getStringExtra("com.tencent.huanji.BROWSER_URL"));
		assertEquals("T", intent.getStringExtra("com.tencent.huanji.activity.BROWSER_TITLE"));
		open(intent, BrowserActivity.class);
		// a plain http(s) link opens the browser too
		LinkDispatcher.start(home, page);
		assertEquals(page, next().getStringExtra("com.tencent.huanji.BROWSER_URL"));
		// a webview link whose url is itself a tsp link follows that route
		LinkDispatcher.start(home, "tsp://webview?url=" + URLEncoder.encode("tsp://setting", "UTF-8"));
		assertEquals(UCSettingActivity.class.getName(), next().getComponent().getClassName());

		// from a context that is not an activity the screen gets a new task
		LinkDispatcher.start(app, "tsp://setting");
		assertTrue((next().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// an unknown host or scheme opens nothing
		LinkDispatcher.start(home, "tsp://nowhere");
		LinkDispatcher.start(home, "ftp://x/y");
		// Both unknown links are fired before a single check, so a null next() means neither
		// started anything.
		assertNull(next());
	}
}
