/*
 * Robolectric tests for the home screen and the screens around it. Picking the old or new phone is
 * saved to sp_config and decides whether the footer starts ConnectActivity or
 * NewPhoneConnectActivity. The back key closes the drawer first, then exits on a second press
 * within two seconds. The settings switches persist in usersettings, the about link opens
 * BrowserActivity, and PermissionManager asks either through the current activity or through
 * PermissionRequestProxyActivity. Each test starts TestBackend first, builds screens with
 * Robolectric and idles the main looper, where the app posts its work.
 */
package com.tencent.huanji.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.BrowserActivity;
import com.tencent.huanji.activity.ConnectActivity;
import com.tencent.huanji.activity.NewPhoneConnectActivity;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.activity.UCAboutActivity;
import com.tencent.huanji.activity.UCSettingActivity;
import com.tencent.huanji.component.SwitchButton;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.permission.PermissionRequestProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen's choices and back-exit, settings and about, and a runtime permission request. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Application app;

	@Before
	public void setUp() {
		TestBackend.startAndPointAppAtIt();
		app = RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Home as SplashActivity opens it. */
	private ActivityController<SwitchPhoneActivity> home() {
		// Each call builds a new instance, so a second call shows what the screen restores from
		// saved preferences.
		Intent intent = new Intent(app, SwitchPhoneActivity.class).putExtra("preActivityTagName", 2055);
		ActivityController<SwitchPhoneActivity> c = Robolectric.buildActivity(SwitchPhoneActivity.class, intent).setup();
		idle();
		return c;
	}

	@Test
	public void phoneChoiceIsRememberedAndNextOpensItsScreen() {
		SwitchPhoneActivity home = home().get();
		View oldPhone = home.findViewById(R.id.check_old_phone), newPhone = home.findViewById(R.id.check_new_phone);
		View footer = home.findViewById(R.id.footerview);
		// With no stored choice, neither option is selected and the footer is disabled, so
		// clicking it starts nothing.
		assertFalse(oldPhone.isSelected() || newPhone.isSelected());
		assertFalse(home.findViewById(R.id.footer).isEnabled());
		footer.performClick();
		assertNull(next());

		home.findViewById(R.id.new_phone_rec).performClick();
		assertTrue(newPhone.isSelected());
		assertTrue(home.findViewById(R.id.footer).isEnabled());
		// Choosing the new phone writes 1 to sp_phone_type at once, and the footer's intent
		// carries the same 1 in phone_type_key; the old phone gives 2.
		assertEquals(1, app.getSharedPreferences("sp_config", 0).getInt("sp_phone_type", -1));
		footer.performClick();
		Intent intent = next();
		assertEquals(NewPhoneConnectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("phone_type_key", 0));

		home.findViewById(R.id.old_phone_snd).performClick();
		assertTrue(oldPhone.isSelected() && !newPhone.isSelected());
		footer.performClick();
		intent = next();
		assertEquals(ConnectActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("phone_type_key", 0));

		// the next start remembers the old phone
		SwitchPhoneActivity again = home().get();
		assertTrue(again.findViewById(R.id.check_old_phone).isSelected());
		assertTrue(again.findViewById(R.id.footer).isEnabled());
	}

	/** A second of frames: the drawer slides as its parent draws it. */
	private static void frames(View view) {
		// Draws the decor view 60 times, 16 ms of looper time apart, so the drawer animation,
		// which advances as it is drawn, reaches its end; the final idle runs whatever remains.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backClosesDrawerThenTwiceWithinTwoSecondsExits() throws InterruptedException {
		// A second screen is built first so the test can show that the exit finishes it too, not
		// just home.
		ActivityController<UCSettingActivity> other = Robolectric.buildActivity(UCSettingActivity.class).setup();
		SwitchPhoneActivity home = home().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		DrawerLayout drawer = home.findViewById(R.id.drawerlayout_main);
		View userCentre = home.findViewById(R.id.hj_setting);

		home.findViewById(R.id.rl_user_icon).performClick();
		frames(home.getWindow().getDecorView());
		assertTrue(drawer.isDrawerOpen(userCentre));
		// When back only closes the drawer, onKeyDown returns true and no exit warning is toasted.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		frames(home.getWindow().getDecorView());
		assertFalse(drawer.isDrawerVisible(userCentre));
		assertNull(ShadowToast.getLatestToast());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(app.getString(R.string.app_return_click_title), ShadowToast.getTextOfLatestToast());
		// more than two seconds (of the wall clock the app reads) later, it only warns again
		Thread.sleep(2100);
		// A real sleep is needed because the paused looper's clock does not move the wall clock.
		// This third press counts as a new first press and warns again, making 2 toasts.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// The fourth press comes within two seconds of the third and exits; idle runs the
		// finishing work the app posts.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle();
		assertTrue(home.isFinishing());
		// the exit reaches every open screen of the app
		assertTrue(other.get().isFinishing());
	}

	@Test
	public void settingSwitchesPersistAndAboutLinkOpensBrowser() {
		UCSettingActivity settings = Robolectric.buildActivity(UCSettingActivity.class).setup().get();
		idle();
		ListView list = settings.findViewById(R.id.setting_list);
		// Four rows: row 0 is vibration, row 1 is ringing. Ringing starts on, and a click flips it
		// and writes false to usersettings under ringtone at once; the vibration row writes the
		// key bibrator.
		assertEquals(4, list.getCount());
		assertEquals(app.getString(R.string.setting_vibration), ((TextView) list.getChildAt(0).findViewById(R.id.setting_tv)).getText().toString());
		SwitchButton ringing = list.getChildAt(1).findViewById(R.id.setting_sb);
		assertTrue(ringing.isSwitchOn);
		ringing.performClick();
		assertFalse(app.getSharedPreferences("usersettings", 0).getBoolean("ringtone", true));
		((SwitchButton) list.getChildAt(0).findViewById(R.id.setting_sb)).performClick();
		assertFalse(app.getSharedPreferences("usersettings", 0).getBoolean("bibrator", true));

		// A fresh screen reads the saved values, so both switches show off.
		settings = Robolectric.buildActivity(UCSettingActivity.class).setup().get();
		idle();
		list = settings.findViewById(R.id.setting_list);
		assertFalse(((SwitchButton) list.getChildAt(0).findViewById(R.id.setting_sb)).isSwitchOn);
		assertFalse(((SwitchButton) list.getChildAt(1).findViewById(R.id.setting_sb)).isSwitchOn);

		UCAboutActivity about = Robolectric.buildActivity(UCAboutActivity.class).setup().get();
		about.findViewById(R.id.tv_announce).performClick();
		Intent browser = next();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The about link passes the address in the BROWSER_URL extra, and a browser built from
		// that intent stays open.
		assertEquals("http://www.protocol.example/switch_phone/html/protocol.html", browser.getStringExtra("com.tencent.huanji.BROWSER_URL"));
		assertFalse(Robolectric.buildActivity(BrowserActivity.class, browser).setup().get().isFinishing());
	}

	/** A request that records its callbacks. */
	static class Recorded extends PermissionRequest {
		/**
		 * Each callback is kept so the tests can check which ones fired. Only the granted override
		 * calls super, so the base class's own handling still runs for a grant.
		 */
		final List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
		String[] resultNames;
		int[] results;
		/**
		 * Returned by shouldForceRequest; only the proxy-activity case sets it true.
		 */
		private final boolean force;

		Recorded(String permission, boolean force) {
			super(permission);
			this.force = force;
		}

		@Override
		public void onPermissionGranted(String permission) {
			super.onPermissionGranted(permission);
			granted.add(permission);
		}

		@Override
		public void onPermissionDenied(String permission) {
			denied.add(permission);
		}

		@Override
		public void onResult(String[] permissions, int[] permissionResults) {
			resultNames = permissions;
			results = permissionResults;
		}

		@Override
		public boolean shouldForceRequest() {
			return force;
		}
	}

	/** The system's answer to a permission request, delivered as Android delivers it. */
	private static void answer(ShadowActivity activity, ShadowActivity.PermissionsRequest asked, int result) {
		// Builds the reply intent with the extras Activity reads for a permission result and
		// dispatches it under the request-permissions prefix, so the activity's own result path
		// runs as on a device. The results array holds one value, matching the single permission
		// each request asks for.
		Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
		activity.internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
	}

	@Test
	public void permissionRequestAsksAndCallsBack() {
		ActivityController<SwitchPhoneActivity> c = home();
		ShadowActivity home = shadowOf(c.get());
		PermissionManager manager = PermissionManager.getInstance();

		// granted by the user
		Recorded camera = new Recorded(Manifest.permission.CAMERA, false);
		manager.requestPermission(camera);
		ShadowActivity.PermissionsRequest asked = home.getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
		assertNull(camera.results);
		// The shadow is granted the permission before answering, so later checks of the granted
		// state agree with the reply.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		answer(home, asked, PackageManager.PERMISSION_GRANTED);
		assertEquals(List.of(Manifest.permission.CAMERA), camera.granted);
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, camera.resultNames);
		assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, camera.results);

		// denied by the user
		Recorded contacts = new Recorded(Manifest.permission.READ_CONTACTS, false);
		manager.requestPermission(contacts);
		asked = home.getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
		answer(home, asked, PackageManager.PERMISSION_DENIED);
		assertEquals(List.of(Manifest.permission.READ_CONTACTS), contacts.denied);
		assertTrue(contacts.granted.isEmpty());
		assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, contacts.results);
		// a second answer to the same request is ignored
		answer(home, asked, PackageManager.PERMISSION_GRANTED);
		assertTrue(contacts.granted.isEmpty());

		// already granted: answered at once without asking
		Recorded again = new Recorded(Manifest.permission.CAMERA, false);
		manager.requestPermission(again);
		// An unchanged last request code shows no new system request was made; the callbacks fired
		// synchronously inside requestPermission.
		assertEquals(asked.requestCode, home.getLastRequestedPermission().requestCode);
		assertEquals(List.of(Manifest.permission.CAMERA), again.granted);
		assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, again.results);

		// no screen of the app shown: the proxy activity asks and hands the answer back
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		while (next() != null)
			;
		Recorded sms = new Recorded(Manifest.permission.READ_SMS, true);
		manager.requestPermission(sms);
		Intent proxyIntent = next();
		assertEquals(PermissionRequestProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
		PermissionRequestProxyActivity proxy = Robolectric.buildActivity(PermissionRequestProxyActivity.class, proxyIntent).setup().get();
		asked = shadowOf(proxy).getLastRequestedPermission();
		assertNotNull(asked);
		assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, asked.requestedPermissions);
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
		answer(shadowOf(proxy), asked, PackageManager.PERMISSION_GRANTED);
		assertEquals(List.of(Manifest.permission.READ_SMS), sms.granted);
		// The proxy finishes itself once it has handed the answer back.
		assertTrue(proxy.isFinishing());
	}
}
