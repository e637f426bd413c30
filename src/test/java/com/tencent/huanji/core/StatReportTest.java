/*
 * Follows stat records from the st managers through the st_record table to the BackendServer
 * started in setUp. The cases are a screen's user action, a finished download, and an install
 * session with its repair check. Each test waits for a record to be stored, then runs
 * STReportTimerJob through sendUntil until the server's statItems hold a matching item, decoded
 * with ActionConverter. rows and count read the database directly to show records being kept or
 * deleted.
 */
package com.tencent.huanji.core;

import static com.tencent.huanji.core.Poll.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.GuideActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.db.SqliteHelper;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.module.nac.NacResult;
import com.tencent.huanji.module.timer.job.STInstallRepairReportTimerJob;
import com.tencent.huanji.module.timer.job.STReportTimerJob;
import com.tencent.huanji.protocol.jce.StatAppDownlaodWithChunk;
import com.tencent.huanji.protocol.jce.StatAppInstall;
import com.tencent.huanji.protocol.jce.StatReportItem;
import com.tencent.huanji.protocol.jce.StatUserAction;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.business.StatAppInstallManager;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.utils.ActionConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** User actions, downloads and installs recorded by the st managers, stored in the database and sent to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatReportTest {
	/**
	 * Set for each test by setUp. Its statItems list collects every report item the app sends.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = TestBackend.startAndPointAppAtIt();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set to connected Wi-Fi so the report and download code sees a
		// usable network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void userActionOfAScreenReachesTheBackend() throws Exception {
		// a screen reports its exposure (action 100) through StReporter when it is created
		Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("preActivityTagName", 2055)).setup();
		waitFor(() -> !StReporter.getUserActionManager().mActionList.isEmpty());
		// the report job saves the actions to st_record, then sends what is stored
		StatUserAction action = waitForSent((byte) 6, StatUserAction.class, a -> a.scene == 2025);
		assertEquals(2055, action.sourceScene);
		assertEquals(100, action.actionId);
		assertTrue(action.channelBuild, action.channelBuild.endsWith("_2184"));
		waitFor(() -> rows((byte) 6).isEmpty()); // deleted once the backend took them
	}

	@Test
	public void failedReportKeepsTheRecordsForTheNextRun() throws Exception {
		String address = System.getProperty(NacResult.SERVER_PROPERTY);
		// Port 1 on the loopback address refuses connections, so the report run fails and the
		// records must stay in st_record.
		System.setProperty(NacResult.SERVER_PROPERTY, "127.0.0.1:1"); // nothing listens there
		try {
			Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("preActivityTagName", 2099)).setup();
			waitFor(() -> !StReporter.getUserActionManager().mActionList.isEmpty());
			STReportTimerJob.getInstance().run();
			assertTrue(stored(2099));
			// The address is restored only after the failure has come back, so the next run is not
			// sent while this one is still failing.
			Thread.sleep(1500); // the failed request comes back
		} finally {
			System.setProperty(NacResult.SERVER_PROPERTY, address);
		}
		assertTrue(stored(2099));
		// Once the address is restored, the next runs send the kept action, and its row is deleted
		// when the server takes it.
		waitForSent((byte) 6, StatUserAction.class, a -> a.sourceScene == 2099);
		waitFor(() -> !stored(2099));
	}

	/**
	 * Decodes every stored type-6 row and tells whether any action came from the given source
	 * scene.
	 */
	private static boolean stored(int sourceScene) {
		for (byte[] row : rows((byte) 6))
			if (((StatUserAction) ActionConverter.fromBytes(row, StatUserAction.class)).sourceScene == sourceScene)
				return true;
		return false;
	}

	@Test
	public void downloadIsRecordedStoredAndSent() throws Exception {
		// 64 KiB of bytes from a seeded Random give a fixed file whose exact size can be checked
		// against downloadedSize.
		byte[] apk = new byte[64 * 1024];
		new Random(1).nextBytes(apk);
		Files.write(new File(TestBackend.FILES, "core-stat.apk").toPath(), apk);
		SimpleAppModel model = new SimpleAppModel();
		model.packageName = "com.example.corestat";
		model.appName = "CoreStat";
		model.appId = 7001;
		model.apkId = 7002;
		model.versionCode = 3;
		// The url is built from the same server property the app uses, so the download goes to the
		// server's /files path where the apk was written.
		model.apkUrl = "http://" + System.getProperty(NacResult.SERVER_PROPERTY) + "/files/core-stat.apk";
		model.fileSize = apk.length;
		StatInfo statInfo = new StatInfo();
		statInfo.scene = 2001;
		ApkDownloadInfo task = ApkDownloadInfo.fromAppModel(model, statInfo);
		task.autoInstall = false; // random bytes: not for the installer
		DownloadProxy.getInstance().startDownload(task);
		waitFor(() -> !rows((byte) 14).isEmpty()); // DownloadSTManager's record, stored when the download succeeds
		StatAppDownlaodWithChunk record = waitForSent((byte) 14, StatAppDownlaodWithChunk.class, r -> r.appId == 7001);
		assertEquals(0, record.result);
		assertEquals(7002, record.apkId);
		assertEquals(2001, record.scene);
		assertEquals(apk.length, record.downloadedSize);
	}

	@Test
	public void installIsRecordedStoredAndSent() throws Exception {
		StatAppInstallManager stat = StatAppInstallManager.getInstance();
		ApkDownloadInfo info = new ApkDownloadInfo();
		info.packageName = "com.example.coreinstall";
		info.versionCode = 9;
		info.appId = 8001;
		info.statInfo = new StatInfo();
		// as the install worker does: a session when the installer starts, the result when it is known
		stat.recordInstall(info, stat.mapInstallType(1), false, 1000);
		StReporter.reportStep(info.packageName, 9, (byte) -10, (byte) 0, "start");
		stat.saveToDb(info.packageName, 9, (byte) 3); // kept for the repair check
		StReporter.reportResult(info.packageName, 9, (byte) 1, (byte) 0, "installed", false);
		assertEquals(2, rows((byte) 5).size());
		assertEquals(1, count("install_log"));

		sendUntil(() -> sent((byte) 5).size() >= 2);
		List<StatAppInstall> sentInstalls = new ArrayList<>();
		for (StatReportItem item : sent((byte) 5))
			sentInstalls.addAll(installs(item.data));
		assertEquals(4, sentInstalls.get(0).installStatus); // started
		assertEquals(0, sentInstalls.get(1).installStatus);
		assertEquals("start;", sentInstalls.get(1).detailValue);
		assertEquals(8001, sentInstalls.get(1).apkId);

		// the repair job checks stored sessions older than six minutes against the installed packages
		SqliteHelper.getInstance().getWritableDatabase().execSQL("UPDATE install_log SET time = time - ?", new Object[] { 400000 });
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = info.packageName;
		pkg.versionCode = 9;
		// Installing the package at version 9 lets the repair job find it installed. The job then
		// sends status 0 and drops the install_log row.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		int before = sent((byte) 5).size();
		waitFor(() -> {
			STInstallRepairReportTimerJob.getInstance().run(); // sends once no other report is in flight
			return sent((byte) 5).size() > before;
		});
		List<StatAppInstall> repaired = installs(sent((byte) 5).get(before).data);
		assertEquals(1, repaired.size());
		assertEquals(info.packageName, repaired.get(0).packageName);
		assertEquals(0, repaired.get(0).installStatus);
		assertEquals(0, count("install_log"));
	}

	// ---- the database and the stand-in's record

	static List<byte[]> rows(byte type) {
		// Returns the blob of every st_record row of the given type. The type is passed as its
		// decimal string in a query argument.
		List<byte[]> list = new ArrayList<>();
		try (Cursor c = SqliteHelper.getInstance().getReadableDatabase().rawQuery("SELECT data FROM st_record WHERE type = ?",
				new String[] { String.valueOf(type) })) {
			while (c.moveToNext())
				list.add(c.getBlob(0));
		}
		return list;
	}

	static int count(String table) {
		// COUNT(*) always yields exactly one row, so the result of moveToFirst needs no check.
		try (Cursor c = SqliteHelper.getInstance().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/**
	 * Filters the server's statItems by type in the order they arrived. A fresh list is built on
	 * each call, so callers always see the latest items.
	 */
	private List<StatReportItem> sent(byte type) {
		List<StatReportItem> list = new ArrayList<>();
		for (StatReportItem item : server.statItems)
			if (item.type == type)
				list.add(item);
		return list;
	}

	/**
	 * Decodes each sent item of the type as cls and returns the first one that matches. found is
	 * filled from inside the lambda because the condition can only return a boolean.
	 */
	private <T extends com.qq.taf.jce.JceStruct> T waitForSent(byte type, Class<T> cls, java.util.function.Predicate<T> match)
			throws InterruptedException {
		List<T> found = new ArrayList<>();
		sendUntil(() -> {
			for (StatReportItem item : sent(type)) {
				T t = cls.cast(ActionConverter.fromBytes(item.data, cls));
				if (t != null && match.test(t)) {
					found.add(t);
					return true;
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** Runs the report job (as its timer does) until the condition holds; a run sends nothing while a report is in flight. */
	private static void sendUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		waitFor(() -> {
			STReportTimerJob.getInstance().run();
			return condition.getAsBoolean();
		});
	}

	/** Install records are sent as a list of 4-byte-length-prefixed JCE records. */
	private static List<StatAppInstall> installs(byte[] data) throws IOException {
		// Each record is a big-endian int length read by readInt, followed by that many bytes. The
		// loop stops when the stream has no bytes left.
		List<StatAppInstall> list = new ArrayList<>();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		while (in.available() > 0) {
			byte[] record = new byte[in.readInt()];
			in.readFully(record);
			list.add((StatAppInstall) ActionConverter.fromBytes(record, StatAppInstall.class));
		}
		return list;
	}
}
