/*
 * Drives the new phone's connect screen under Robolectric, from the location permission through
 * the hotspot to the transfer screen. The platform's hotspot callbacks are played by hand. The
 * test reads the pending request out of WifiManager by reflection, reports it started or failed,
 * and clears it so the next wait sees only a fresh request. The QR image is decoded back into its
 * query values, and a second engine from Phones joins with them to pair, send a switch list or
 * leave. Each test first waits for the fixed port to be free and shuts the session down
 * afterwards.
 */
package com.tencent.huanji.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.activity.NewPhoneConnectActivity;
import com.tencent.huanji.activity.TransferActivity;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/** The new phone: its hotspot, the QR code that carries the hotspot, the old phone pairing, then the transfer screen. */
@RunWith(RobolectricTestRunner.class)
public class NewPhoneConnectTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The old phone of the current test. It stays null until pair() runs, and JUnit makes a new
	 * instance for each test, so every test starts with null.
	 */
	private Phones old;

	/**
	 * Runs before each test, so the activity's own engine can bind the port the old phone connects
	 * to.
	 */
	@Before
	public void portFree() {
		Phones.portFree();
	}

	/** The next test's app gets a session of its own (the manager is a process-wide singleton). */
	@After
	public void endSession() {
		SwitchPhoneManager.getInstance(app).shutdown();
		// Only tests that got as far as pairing have a second engine to release.
		if (old != null) {
			old.engine.release();
		}
	}

	/**
	 * The full happy path: the QR code appears only after the platform reports the hotspot up, it
	 * names that hotspot, and a list sent by the paired old phone moves the screen on.
	 */
	@Test
	public void qrCodeCarriesTheHotspotAndThePairedOldPhoneLeadsToTransfer() throws Exception {
		// Location is granted up front, so the activity goes straight to asking for the hotspot
		// instead of asking for the permission.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		NewPhoneConnectActivity activity = open();
		ImageView qr = activity.findViewById(R.id.connect_qrcode_img);
		// The request is fetched before the null check, so the image is known to be empty even
		// though a hotspot was already asked for.
		Object request = hotspotRequest();
		assertNull("no code before the hotspot is up", qr.getDrawable());

		hotspotStarted(request, "AndroidShare_4821", "k9Lp2xQe");
		Phones.waitUntil("QR code", () -> qr.getDrawable() != null);
		HashMap<String, String> query = query(read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		assertEquals("AndroidShare_4821", query.get("ssid"));
		assertEquals("k9Lp2xQe", query.get("preSharedKey"));
		// It is the same value that open() passes as phone_type_key.
		assertEquals("1", query.get("phoneType"));

		old = pair(activity, query);

		// A one-entry switch list of type 32, 2 items and 4096 bytes. The old phone sending any
		// list should be enough to start the transfer.
		SwitchItem photos = new SwitchItem();
		photos.type = 32;
		photos.count = 2;
		photos.size = 4096;
		old.engine.sendSwitchList(old.peer, new ArrayList<>(java.util.Collections.singletonList(photos)));
		// The condition only peeks, so the started intent stays queued for getNextStartedActivity
		// below.
		Phones.waitUntil("transfer screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("phone_type_key", 0));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Releasing the old phone's engine after pairing plays the old phone going away. The new phone
	 * must show the lost-link dialog and close when it is dismissed.
	 */
	@Test
	public void theOldPhoneLeavingAfterPairingShowsTheLinkLost() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		NewPhoneConnectActivity activity = open();
		hotspotStarted(hotspotRequest(), "AndroidShare_7001", "Zq81mmxw");
		ImageView qr = activity.findViewById(R.id.connect_qrcode_img);
		Phones.waitUntil("QR code", () -> qr.getDrawable() != null);
		old = pair(activity, query(read(((BitmapDrawable) qr.getDrawable()).getBitmap())));
		old.engine.release();
		Phones.waitUntil("link lost", () -> Phones.dialogTexts().contains("旧机已断开连接"));
		Phones.clickDialog(app.getString(R.string.common_dialog_i_know));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Each pass fails whatever request is pending, then waits until the app either asks again or
	 * shows a dialog. After the last pass the retry dialog must be up, and choosing to create
	 * again must lead to a working QR code.
	 */
	@Test
	public void hotspotFailingThreeTimesOffersToCreateItAgain() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		NewPhoneConnectActivity activity = open();
		for (int attempt = 0; attempt < 4; attempt++) {
			// Both calls to hotspotRequest() return the same pending object, because nothing
			// clears it between them.
			Method failed = hotspotRequest().getClass().getMethod("onHotspotFailed", int.class);
			failed.invoke(hotspotRequest(), WifiManager.LocalOnlyHotspotCallback.ERROR_GENERIC);
			// Clearing it means the wait below can only be satisfied by a new request or by the
			// dialog, not by the failed one.
			clearRequest();
			Phones.waitUntil("retry or dialog", () -> currentRequest() != null || !Phones.dialogTexts().isEmpty());
		}
		assertTrue(Phones.dialogTexts().toString(), Phones.dialogTexts().contains("创建手机热点失败，是否重新创建？"));
		Phones.clickDialog("重新创建");
		hotspotStarted(hotspotRequest(), "AndroidShare_1200", "pw123456");
		ImageView qr = activity.findViewById(R.id.connect_qrcode_img);
		Phones.waitUntil("QR code", () -> qr.getDrawable() != null);
		assertEquals("AndroidShare_1200", query(read(((BitmapDrawable) qr.getDrawable()).getBitmap())).get("ssid"));
	}

	/**
	 * No permission is granted here, so the activity must ask for location first.
	 */
	@Test
	public void refusedLocationExplainsAndTheSettingsGrantStartsTheHotspot() {
		NewPhoneConnectActivity activity = open();
		Phones.waitUntil("location asked", () -> shadowOf(activity).getLastRequestedPermission() != null);
		int code = shadowOf(activity).getLastRequestedPermission().requestCode;
		// -1 is PackageManager.PERMISSION_DENIED, the answer the activity would get from the
		// system dialog.
		activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
		Phones.waitUntil("explanation", () -> Phones.dialogTexts().contains("Android 8.0 以上系统自动创建热点需要开启位置权限，请前往设置页面开启。"));
		assertNull("no hotspot without location", currentRequest());

		Phones.clickDialog(app.getString(R.string.go_setting));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		// opened for a result, so not in a new task, which would answer at once before the user acts
		assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// The result code is ignored here. The permission state at the time of the result is what
		// should start the hotspot.
		shadowOf(activity).receiveResult(settings, 0, null);
		// Used as the assertion: it throws AssertionError after 20 s if no hotspot request
		// appears.
		hotspotRequest();
	}

	/** An old phone joins the hotspot the code names and pairs; the screen says so. */
	private Phones pair(NewPhoneConnectActivity activity, HashMap<String, String> code) {
		Phones.joinedWifi(code.get("ssid"));
		Phones phone = new Phones();
		phone.engine.connect(code.get("ssid"), code.get("preSharedKey"));
		// peer is set only when the new phone accepts the join, so this waits for real pairing,
		// not just a socket.
		Phones.waitUntil("paired", () -> phone.peer != null);
		TextView waiting = activity.findViewById(R.id.connect_waitting);
		Phones.waitUntil("connected shown", () -> app.getString(R.string.connect_title_for_finished).contentEquals(waiting.getText()));
		return phone;
	}

	private NewPhoneConnectActivity open() {
		// The phone status is set before the activity is built, so the screen sees the new-phone
		// role from creation.
		Global.setPhoneStatus(Global.PhoneStatus.NEW_PHONE);
		Intent intent = new Intent(app, NewPhoneConnectActivity.class).putExtra("phone_type_key", 1);
		// setup() takes the activity through create, start and resume. Idling the main looper then
		// runs the work it posted.
		NewPhoneConnectActivity activity = Robolectric.buildActivity(NewPhoneConnectActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The platform's pending local-only hotspot request of the app. */
	private Object hotspotRequest() {
		Phones.waitUntil("hotspot requested", () -> currentRequest() != null);
		return currentRequest();
	}

	/**
	 * mLOHSCallbackProxy is a private WifiManager field, so it is opened with setAccessible. If it
	 * is missing, the test fails with AssertionError rather than a checked exception.
	 */
	private static Field proxyField() {
		try {
			Field field = WifiManager.class.getDeclaredField("mLOHSCallbackProxy");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Null when no request has been made since the last clearRequest.
	 */
	private Object currentRequest() {
		try {
			return proxyField().get(app.getSystemService(Context.WIFI_SERVICE));
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private void clearRequest() throws IllegalAccessException {
		proxyField().set(app.getSystemService(Context.WIFI_SERVICE), null);
	}

	/** The system reports the hotspot up with the name and key it chose. */
	private void hotspotStarted(Object request, String ssid, String key) throws Exception {
		// A WPA2 configuration carrying the chosen ssid and passphrase, in the shape the platform
		// hands to onHotspotStarted.
		SoftApConfiguration config = new SoftApConfiguration.Builder().setSsid(ssid)
				.setPassphrase(key, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build();
		// The method is looked up on the request's runtime class, so this works whatever proxy
		// type holds it.
		request.getClass().getMethod("onHotspotStarted", SoftApConfiguration.class).invoke(request, config);
		// Cleared so that a later hotspotRequest() waits for the app's next request.
		clearRequest();
	}

	static String read(Bitmap bitmap) throws Exception {
		// Pixels are read as ARGB ints row by row, with stride equal to the width, which is the
		// layout RGBLuminanceSource expects.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// ZXing throws if no QR code is found, so an unreadable image fails the test here.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	static HashMap<String, String> query(String url) {
		HashMap<String, String> values = new HashMap<>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			// The limit of 2 keeps any '=' inside a value, and a key with no '=' maps to "".
			String[] kv = pair.split("=", 2);
			values.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return values;
	}
}
