/*
 * Checks whole requests from app modules against the local BackendServer that TestBackend starts
 * in setUp. It covers the update check through AppUpdateManager, and recommendation paging and
 * classification through InstalledAppSyncModule and InstallManager. Answers collects each success
 * response or error code on a queue the test thread takes from in order, while waitFor idles the
 * main looper for modules that report through state. The expected values come from the backend's
 * app data, such as the versions and ids of com.example.notes.
 */
package com.tencent.huanji.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.Global;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.module.InstalledAppSyncModule;
import com.tencent.huanji.module.callback.InstalledAppSyncListener;
import com.tencent.huanji.module.nac.NACEMode;
import com.tencent.huanji.module.nac.NacManager;
import com.tencent.huanji.module.nac.NacResult;
import com.tencent.huanji.module.update.AppUpdateConst;
import com.tencent.huanji.protocol.jce.AppRecomCardResponse;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;
import com.tencent.huanji.protocol.jce.CardItem;
import com.tencent.huanji.protocol.jce.InstalledAppItem;
import com.tencent.huanji.protocol.jce.RecomClassifyCard;
import com.tencent.huanji.protocol.jce.RecomClassifyCardResponse;
import com.tencent.huanji.utils.install.InstallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/** App requests go through ProtocolPackage to the backend stand-in and come back decoded, with the RspHead applied. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestTest {
	private BackendServer server;

	@Before
	public void setUp() {
		// Kept for its port, which the expected patch URL and NAC entry contain.
		server = TestBackend.startAndPointAppAtIt();
	}

	@Test
	public void updateCheckOfInstalledAppsGetsUpdatesAndAppliesHead() throws Exception {
		install("com.example.notes", 10); // the server has 12 and a 10->12 patch
		install("com.example.weather", 30); // the server has 30: no update
		Global.setServerTimeDiff(3_600_000L); // a stale offset the answer must replace
		AppUpdateManager manager = AppUpdateManager.getInstance();
		manager.requestUpdate(AppUpdateConst.RequestLaunchType.TYPE_STARTUP, null, null);
		// The answer arrives on other threads; waitFor idles the main looper until notes has an
		// entry.
		waitFor(() -> manager.getUpdateInfo("com.example.notes") != null);

		AppUpdateInfo notes = manager.getUpdateInfo("com.example.notes");
		assertEquals(12, notes.versionCode);
		assertEquals("1.2", notes.versionName);
		assertEquals(1001, notes.appId);
		assertEquals(5001, notes.apkId);
		// The failure message is the URL itself.
		assertTrue(notes.patchUrl, notes.patchUrl.endsWith(":" + server.getPort() + "/files/notes-10-12.patch"));
		assertEquals(2, notes.apkDownUrls.size());
		assertEquals(2, notes.apkDownUrls.get(1).type);
		assertNull(manager.getUpdateInfo("com.example.weather"));
		// The update check also records the app id of notes in ApkManager.
		assertEquals(1001, ApkManager.getInstance().getLocalApkInfo(1001).mAppid);

		// RspHead: the guid the server assigned for this device, its clock, and itself as the NAC IP list
		assertEquals("G" + md5(Global.getDeviceId()).substring(0, 15), Global.getPhoneGuid());
		// Being within 2 s of zero shows the stale one-hour offset was replaced from the answer's
		// server time.
		assertTrue("time diff " + Global.serverTimeDiff, Math.abs(Global.serverTimeDiff) < 2000);
		NacResult nac = NacManager.getInstance().getNacResult(1, 0);
		assertEquals(NACEMode.NACMODE_IPLIST, nac.ipType);
		assertEquals("127.0.0.1", nac.ipInfo.ip);
		assertEquals(server.getPort(), nac.ipInfo.port);
	}

	@Test
	public void recommendationsPageAndLeaveOutInstalledApps() throws Exception {
		Answers answers = new Answers();
		InstalledAppSyncModule sync = new InstalledAppSyncModule();
		sync.register(answers);
		// A null page context asks for the first page.
		sync.requestSync(null, null, new ArrayList<>(), null);
		AppRecomCardResponse page1 = (AppRecomCardResponse) answers.next();
		// The first page holds three cards and flags a next page. Passing its pageContext back
		// returns the remaining card with hasNext 0.
		assertEquals("[Notes, Weather, Reader]", names(page1.cards));
		assertEquals(1, page1.hasNext);
		sync.requestSync(page1.pageContext, null, new ArrayList<>(), null);
		AppRecomCardResponse page2 = (AppRecomCardResponse) answers.next();
		assertEquals("[Maps]", names(page2.cards));
		assertEquals(0, page2.hasNext);
		assertEquals("com.example.maps", page2.cards.get(0).appInfo.packageName);

		InstallManager.getInstance().register(answers);
		// Notes and reader are reported as installed and are absent from the answer.
		InstallManager.getInstance().sendInstalledApps(items("com.example.notes", "com.example.reader"));
		RecomClassifyCardResponse classified = (RecomClassifyCardResponse) answers.next();
		List<String> cards = new ArrayList<>();
		// Each card reads as title, app count and first package, e.g. Tools1com.example.weather.
		for (RecomClassifyCard card : classified.cards)
			cards.add(card.title + card.apps.size() + card.apps.get(0).packageName);
		assertEquals("[Tools1com.example.weather, Travel1com.example.maps]", cards.toString());
	}

	/**
	 * Also used by ProtocolRulesTest. Successes queue the response struct and failures queue the
	 * Integer error code, so next returns whichever came first, in arrival order.
	 */
	static class Answers implements InstalledAppSyncListener {
		final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

		@Override
		public void onRequestSucceed(int requestId, JceStruct request, JceStruct response) {
			queue.add(response);
		}

		@Override
		public void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response) {
			queue.add(errorCode);
		}

		Object next() throws InterruptedException {
			// Waits up to 10 s; null means neither callback came.
			Object answer = queue.poll(10, java.util.concurrent.TimeUnit.SECONDS);
			assertNotNull("no answer", answer);
			return answer;
		}
	}

	private static String names(List<CardItem> cards) {
		List<String> names = new ArrayList<>();
		for (CardItem card : cards)
			names.add(card.title);
		return names.toString();
	}

	private static ArrayList<InstalledAppItem> items(String... packages) {
		ArrayList<InstalledAppItem> items = new ArrayList<>();
		for (String p : packages) {
			InstalledAppItem item = new InstalledAppItem();
			item.packageName = p;
			items.add(item);
		}
		return items;
	}

	@SuppressWarnings("deprecation")
	private static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = String.valueOf(versionCode);
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// PACKAGE_ADDED is broadcast and the looper idled, so receivers on the main thread see the
		// app before the next request. versionName is just the code as text.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 checks 50 ms apart, about 10 s, then one final check decides the result.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Two lowercase hex digits per byte, 32 characters for the 16-byte digest.
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
