/*
 * Drives a whole phone-to-phone switch inside one Robolectric process. The app plays the new
 * phone, opening its hotspot through NewPhoneConnectActivity, while a second WifiTransferEngine
 * built by joinAsOldPhone plays the old phone over loopback. Each transfer test must call
 * startTransferScreen first; it stores that engine in oldPhone, which tearDown shuts down, and
 * every callback the old phone gets lands in oldPhoneEvents under its method name. Files go out
 * through send, progress is read off the transfer screen's rows through Ui, and finishScreen then
 * follows the started intent into SwitchPhoneFinishActivityV2 and keeps its list in finishList for
 * the later reads.
 */
package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.childWith;
import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.Global;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.activity.NewPhoneConnectActivity;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.activity.SubItemActivity;
import com.tencent.huanji.activity.SwitchPhoneFinishActivityV2;
import com.tencent.huanji.activity.TransferActivity;
import com.tencent.huanji.component.txscrollview.TXGetMoreListView;
import com.tencent.huanji.datatransfer.DataTransferManager;
import com.tencent.huanji.datatransfer.TransferCallback;
import com.tencent.huanji.switchphone.ItemTypeParser;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.FeedbackUtils;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.ModuleUtils;
import com.tencent.huanji.wifihotspot.WifiEventListener;
import com.tencent.huanji.wifihotspot.WifiTransferEngine;
import com.tencent.huanji.wifihotspot.wifisocket.jce.SwitchItem;
import com.tencent.huanji.wifihotspot.wifisocket.jce.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The new phone (the app: its connect screen, then the transfer screen) receives two photos and a
 * song from an old phone (a second WifiTransferEngine) over 127.0.0.1, then shows the result per
 * type. Both tests are switches in the same app process, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferFinishTest {
	/**
	 * The last arguments of each WifiEventListener call the old phone received, keyed by method
	 * name, so a second call of the same name overwrites the first. It is concurrent because the
	 * engine's threads write it while the test thread polls it.
	 */
	final Map<String, Object[]> oldPhoneEvents = new ConcurrentHashMap<>();
	Application app;
	WifiTransferEngine oldPhone;
	/**
	 * Sizes differ per file (3000, 70000 and 150000 bytes); the two photos add up to 73000, which
	 * the default switch list announces as the photos' size.
	 */
	File photo1, photo2, song;
	/**
	 * Display names of types 32 and 128, used to find each type's row by its text on both screens.
	 */
	String photos, music;
	/**
	 * Set by finishScreen, then read again by assertions that wait for the backend's cards to
	 * load.
	 */
	TXGetMoreListView finishList;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The backend runs before any screen opens, so every request the app makes in these tests
		// reaches it.
		TestBackend.startAndPointAppAtIt();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// All sent files live under the cache's old directory, which file creates on first use.
		File dir = new File(app.getCacheDir(), "old");
		photo1 = file(dir, "IMG_1.jpg", 3000);
		photo2 = file(dir, "IMG_2.jpg", 70000);
		song = file(dir, "song.mp3", 150000);
		photos = ModuleUtils.getModuleName(app, 32);
		music = ModuleUtils.getModuleName(app, 128);
	}

	@After
	public void tearDown() {
		// Releases the engine and its fixed port before the next test. oldPhone stays null when
		// startTransferScreen was never called, as in the reminders test.
		if (oldPhone != null)
			oldPhone.shutdown();
	}

	@Test
	public void eachTypeRowReachesDoneThenTheFinishScreenShowsTheResults() throws Exception {
		Activity transfer = startTransferScreen();
		View rows = transfer.findViewById(R.id.listview);
		// From here the photos row holds one of its two files.
		sendOneAndSeeThePhotosNotDoneYet(rows);
		send(photo2, 32);
		send(song, 128);
		// Both rows must show the done text. Photos becomes done only after its second file, song
		// after its only one.
		waitFor(() -> texts(childWith(rows, photos)).contains("已完成") && texts(childWith(rows, music)).contains("已完成"));
		// every byte announced has arrived: the total progress is full and the header turns to the restore
		TextView header = ((ViewGroup) rows).getChildAt(0).findViewById(R.id.size_and_speed);
		assertEquals("恢复中", header.getText().toString());

		// Once the session ends, the transfer screen starts the finish screen, which finishScreen
		// then waits for.
		oldPhone.endSession();
		List<String> results = finishScreen(transfer);
		// the settings' reminders, both on by default: a vibration and the sound
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length > 0);
		assertTrue(shadowOf(reminderSound()).wasResourcePlayed(R.raw.android_l));
		// In the result list, a type's count text is the entry right after its name: 2 for the
		// photos and 1 for the song.
		assertEquals(app.getString(R.string.sp_finish_result_count, 2), results.get(results.indexOf(photos) + 1));
		assertEquals(app.getString(R.string.sp_finish_result_count, 1), results.get(results.indexOf(music) + 1));
		// under them, the backend's apps for the phone's apps, by category
		waitFor(() -> Ui.rows(finishList).contains("Maps"));
		List<String> cards = new ArrayList<>(Ui.rows(finishList));
		List<String> expected = Arrays.asList("Tools", "Notes", "Weather", "Books", "Reader", "Travel", "Maps");
		// retainAll keeps only the expected titles, in the order shown. The assertion therefore
		// checks their order and ignores headings, counts and other texts.
		cards.retainAll(expected);
		assertEquals(expected, cards);
	}

	@Test
	public void abortingOnTheNewPhoneTellsTheOldPhoneAndLeavesTheTypesUnfinished() throws Exception {
		Activity transfer = startTransferScreen();
		View rows = transfer.findViewById(R.id.listview);
		sendOneAndSeeThePhotosNotDoneYet(rows);

		// Back during a transfer asks for confirmation rather than leaving the screen.
		transfer.onBackPressed();
		assertTrue(Ui.dialogText().contains(app.getString(R.string.transfer_abort_receive_confirm)));
		// The negative button confirms the abort here, and the old phone then hears onCancelled.
		Ui.clickDialogButton(R.id.negative_btn);
		waitFor(() -> oldPhoneEvents.containsKey("onCancelled"));
		List<String> results = finishScreen(transfer);
		String undone = app.getString(R.string.sp_finish_result_undone);
		// Both types show the undone text, photos included, although one of its two files had
		// already arrived.
		assertEquals(undone, results.get(results.indexOf(photos) + 1));
		assertEquals(undone, results.get(results.indexOf(music) + 1));
	}

	@Test
	public void remindersSwitchedOffInSettingsStaySilentWhenATransferFinishes() throws Exception {
		// Both reminder switches are turned off under the app's own keys, "bibrator" and
		// "ringtone", before the screen is built.
		app.getSharedPreferences("usersettings", 0).edit().putBoolean("bibrator", false).putBoolean("ringtone", false).apply();
		// Built directly with phone_type_key 2 and no transfer at all; onTransferFinished is then
		// called by hand.
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
				new Intent(app, TransferActivity.class).putExtra("phone_type_key", 2)).setup().get();
		transfer.onTransferFinished();
		// Runs the posted work, so a vibration or sound would already have started before the two
		// checks.
		Ui.idle();
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertFalse(shadowOf(reminderSound()).wasResourcePlayed(R.raw.android_l));
	}

	/** The sound FeedbackUtils.loadSound loaded for the transfer screen. */
	static SoundPool reminderSound() throws Exception {
		// Reads the static soundPool field of FeedbackUtils by reflection. get(null) works only
		// because the field is static, and the lookup depends on the field keeping that name.
		Field pool = FeedbackUtils.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(null);
	}

	@Test
	public void appsSentAsTheirInfoAreListedThenFetchedFromTheBackendForTheInstaller() throws Exception {
		// the old phone: two apps, and the app list's switch turned on
		installApp("com.example.notes", "Notes");
		installApp("com.example.maps", "Maps");
		SubItemActivity appList = Robolectric.buildActivity(SubItemActivity.class, new Intent(app, SubItemActivity.class).putExtra("type_key", 16)).setup().get();
		appList.findViewById(R.id.second_pass_sb).performClick();
		// The switch list announces type 16 with 2 items and a size of 0.
		Activity transfer = startTransferScreen(item(16, 2, 0));
		DataTransferManager sender = new DataTransferManager(app);
		// A proxy that answers every callback with null, so the sender's own events are ignored.
		sender.setTransferCallback((TransferCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TransferCallback.class}, (p, m, a) -> null));
		sender.setTypes(new ArrayList<>(Arrays.asList(16)));
		sender.setPaths(16, new ArrayList<>(Arrays.asList("com.example.notes", "com.example.maps")));
		// The sender pushes the two package names of type 16 through the old phone's engine. Its
		// working path sits under old/switch in the cache.
		sender.start(oldPhone, null, new File(app.getCacheDir(), "old/switch").getPath());
		String apps = ModuleUtils.getModuleName(app, 16);
		waitFor(() -> texts(childWith(transfer.findViewById(R.id.listview), apps)).contains("已完成"));
		// The received app info is stored in FileUtils' temp dir as the package name plus .obj.
		assertTrue(new File(FileUtils.getTempDir(), "com.example.notes.obj").isFile());
		oldPhone.endSession();

		// the new phone has Maps already: only Notes is listed, with its icon
		shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
		finishScreen(transfer);
		// The action button in the apps row of the finish list leads to the installer screen.
		childWith(finishList.getListView(), apps).findViewById(R.id.tv_btn_action).performClick();
		Intent intent = Ui.nextStartedActivity();
		assertEquals(AppInstallActivity.class.getName(), intent.getComponent().getClassName());
		Activity install = Robolectric.buildActivity(AppInstallActivity.class, intent).setup().get();
		View grid = install.findViewById(R.id.gridView);
		waitFor(() -> texts(grid).contains("Notes"));
		assertFalse(texts(grid).contains("Maps"));
		ImageView icon = childWith(grid, "Notes").findViewById(R.id.app_icon_img);
		// 8 is the width of the bitmap installApp gave Notes, so the icon shown is the one carried
		// in the sent info.
		assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// installing it downloads the backend's APK of Notes and hands that to the installer
		File apk = TestApks.write(new File(TestBackend.FILES, "notes-12.apk"), "com.example.notes", 12, "Notes");
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		// A connected Wi-Fi network plus the connectivity broadcast, so the download sees a
		// network before the install button is pressed.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		install.findViewById(R.id.patchInstallBtn).performClick();
		Ui.clickDialogButton(R.id.negative_btn);
		// the recommend screen opens, and the installer once the download ends: either may come first
		Intent first = Ui.nextStartedActivity(), second = Ui.nextStartedActivity();
		// The installer intent has no component, because it is chosen by type and data, while the
		// recommend screen's intent names its class. This tells the two apart whichever started
		// first.
		Intent installer = first.getComponent() == null ? first : second;
		assertEquals(RMDPhoneFinishActivityV2.class.getName(), (installer == first ? second : first).getComponent().getClassName());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The content URI must return exactly the bytes the backend served.
		try (InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
			assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
		}
	}

	/** An app of this phone, with its label, an 8x8 icon and its APK file. */
	void installApp(String pkg, String label) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// publicSourceDir points at a 5000-byte file under old, which is taken as the app's APK.
		info.applicationInfo.publicSourceDir = file(new File(app.getCacheDir(), "old"), pkg + ".apk", 5000).getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// This 8x8 icon is what the installer grid's width check traces back to.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * The new phone opens its hotspot, the old phone joins and sends its switch list (by default
	 * photos: 2, music: 1); the transfer screen the app opens then shows each type waiting.
	 */
	Activity startTransferScreen(SwitchItem... items) throws Exception {
		// The app's role must be new phone before the connect screen starts.
		Global.setPhoneStatus(Global.PhoneStatus.NEW_PHONE);
		// The engine binds the fixed WifiTransferEngine.PORT, so wait until no other run holds it.
		awaitFreePort();
		Activity connect = Robolectric.buildActivity(NewPhoneConnectActivity.class,
				new Intent(app, NewPhoneConnectActivity.class).putExtra("phone_type_key", 1)).setup().get();
		SwitchPhoneManager manager = SwitchPhoneManager.getInstance(app);
		// The hotspot SSID is readable only once the new phone's engine is open.
		waitFor(manager::isEngineOpen);
		oldPhone = joinAsOldPhone(manager.getHotspotSsid());
		// The second argument of onUserJoined is the joined user's UserInfo, which the switch list
		// is addressed to.
		waitFor(() -> oldPhoneEvents.containsKey("onUserJoined"));
		ArrayList<SwitchItem> list = new ArrayList<>(Arrays.asList(items));
		// With no items passed, the default list is used. Its sizes are the files' real lengths,
		// so the total progress can reach full.
		if (list.isEmpty()) {
			list.add(item(32, 2, photo1.length() + photo2.length()));
			list.add(item(128, 1, song.length()));
		}
		oldPhone.sendSwitchList((UserInfo) oldPhoneEvents.get("onUserJoined")[1], list);

		// Receiving the list makes the connect screen start TransferActivity with phone_type_key 1
		// and finish itself.
		Intent intent = Ui.nextStartedActivity();
		assertEquals(TransferActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("phone_type_key", 0));
		assertTrue(connect.isFinishing());
		// Robolectric only records started intents, so the transfer screen is built by hand from
		// the recorded one.
		Activity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
		View rows = transfer.findViewById(R.id.listview);
		// Every announced type's row must show the waiting text before anything is sent.
		waitFor(() -> list.stream().allMatch(i -> texts(childWith(rows, ModuleUtils.getModuleName(app, i.type))).contains("等待中")));
		return transfer;
	}

	/** One of the two photos arrives: the old phone hears it was received, the row is not done. */
	void sendOneAndSeeThePhotosNotDoneYet(View rows) {
		send(photo1, 32);
		// onFileReceived on the old phone confirms the new phone took the file.
		waitFor(() -> oldPhoneEvents.containsKey("onFileReceived"));
		// Idles once more, so the row reflects the file before it is read.
		Ui.idle();
		assertEquals(0, (byte) oldPhoneEvents.get("onFileReceived")[4]);
		// The failure message is the row's texts.
		assertTrue(texts(childWith(rows, photos)).toString(), !texts(childWith(rows, photos)).contains("已完成"));
	}

	void send(File file, int type) {
		// The third argument is built from the type and the file name, and it ties the file to its
		// type's row. No fourth argument is given.
		oldPhone.sendFile(file.getPath(), file.getName(), ItemTypeParser.buildPath(type, file.getName()), null);
	}

	/** The transfer screen hands over to the finish screen; what its result list shows. */
	List<String> finishScreen(Activity transfer) {
		Intent intent = Ui.nextStartedActivity();
		assertEquals(SwitchPhoneFinishActivityV2.class.getName(), intent.getComponent().getClassName());
		// The transfer screen finishes as it hands over.
		assertTrue(transfer.isFinishing());
		finishList = Robolectric.buildActivity(SwitchPhoneFinishActivityV2.class, intent).setup().get().findViewById(R.id.listview);
		// Waiting for the result title ensures the list has loaded. texts reads only the visible
		// children, unlike Ui.rows.
		waitFor(() -> texts(finishList).contains(app.getString(R.string.sp_finish_result_title)));
		return texts(finishList);
	}

	/** The old phone has joined the new phone's hotspot (Wi-Fi associated, DHCP gateway 127.0.0.1). */
	WifiTransferEngine joinAsOldPhone(String ssid) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// A COMPLETED supplicant state together with the hotspot's SSID makes the Wi-Fi look
		// associated to that hotspot.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds an address as an int with the first octet in the low byte. 0x7F (127) is
		// lowest, then 0, 0 and 1.
		dhcp.gateway = 0x0100007F;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiTransferEngine engine = new WifiTransferEngine(app);
		engine.setListener((WifiEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WifiEventListener.class},
				(proxy, method, args) -> {
					// args is null for methods without parameters. An empty array is stored
					// instead, so every entry can be indexed the same way.
					oldPhoneEvents.put(method.getName(), args == null ? new Object[0] : args);
					// A proxy may not return null for a primitive return type, so byte methods get
					// 0 and all others get null.
					return method.getReturnType() == byte.class ? (byte) 0 : null;
				}));
		// The connect must succeed against the new phone's open engine before any sending.
		assertTrue(engine.connect(ssid, ""));
		return engine;
	}

	/** Another test run on this machine may hold the app's fixed port for a while. */
	static void awaitFreePort() throws InterruptedException {
		// Probes every 500 ms for up to 180 s. If the deadline passes it returns anyway, and the
		// engine's own bind decides.
		for (long end = System.currentTimeMillis() + 180_000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			try (ServerSocket probe = new ServerSocket()) {
				// SO_REUSEADDR lets the probe bind while an old socket lingers in TIME_WAIT, so
				// only a live listener counts as busy. The probe closes at once, freeing the port.
				probe.setReuseAddress(true);
				probe.bind(new InetSocketAddress(WifiTransferEngine.PORT));
				return;
			} catch (IOException busy) {
				// held by another run
			}
		}
	}

	static SwitchItem item(int type, int count, long size) {
		SwitchItem item = new SwitchItem();
		item.type = type;
		item.count = count;
		item.size = size;
		return item;
	}

	static File file(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) (i * 31 + name.length());
		return Files.write(new File(dir, name).toPath(), data).toFile();
	}
}
