/*
 * Checks that opening SwitchPhoneActivity starts an update check answered by the server from
 * TestBackend. The answer fills AppUpdateManager's info with the full apk and the patch md5 and
 * size for an installed app. A later UpdateManagerHolder check then adds an app installed after
 * it, while keeping the earlier answer. The install helper adds a package to Robolectric's package
 * manager and broadcasts ACTION_PACKAGE_ADDED, so the app learns of it as it would on a device.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.md5;
import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tencent.huanji.AppConfig;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.manager.update.UpdateManagerHolder;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The update check the home screen starts, answered by the backend stand-in, then a timer check that only asks about newly installed apps. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {
	private static final String NOTES = "com.example.notes", READER = "com.example.reader";

	@Test
	public void homeScreenCheckFillsUpdatesAndTimerCheckKeepsThem() throws Exception {
		TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		// The returned files give the md5 and length that the update answer must carry for the
		// full apk and the patch.
		File apk = Downloads.serve("notes-12.apk", 40_000, 1);
		File patch = Downloads.serve("notes-10-12.patch", 4_000, 2);
		Downloads.serve("reader-7.apk", 30_000, 3);
		install(NOTES, 10);
		// The log listens for event 1016 before the screen starts, so the update event that
		// follows cannot be missed.
		Downloads.EventLog log = new Downloads.EventLog(1016);

		Robolectric.buildActivity(SwitchPhoneActivity.class).setup();
		AppUpdateManager manager = AppUpdateManager.getInstance();
		waitFor("the start-up update check", () -> manager.getUpdateInfo(NOTES) != null);
		AppUpdateInfo notes = manager.getUpdateInfo(NOTES);
		assertEquals(12, notes.versionCode);
		assertEquals(md5(apk), notes.fileMd5);
		assertEquals(apk.length(), notes.fileSize);
		assertEquals(md5(patch), notes.sllFileMd5);
		assertEquals(patch.length(), notes.sllFileSize);
		waitFor("the update event", () -> log.events.contains("1016 null"));
		// 7_200_000 ms is two hours. This is the valid time stored with the full answer, and
		// within it the timer check below asks only about new apps.
		assertEquals(7_200_000L, AppConfig.getInstance().getLong("key_app_update_full_response_valid_time", 0L));

		// within the full answer's valid time a timer check asks only about apps installed since, and merges the answer
		install(READER, 5);
		UpdateManagerHolder.getInstance().checkUpdate();
		waitFor("the timer update check", () -> manager.getUpdateInfo(READER) != null);
		assertEquals(7, manager.getUpdateInfo(READER).versionCode);
		assertNotNull(manager.getUpdateInfo(NOTES));
		assertTrue(AppConfig.getInstance().getLong("app_upload_all_succ_time", 0L) > 0);
	}

	@SuppressWarnings("deprecation")
	public static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = String.valueOf(versionCode);
		// Setting firstInstallTime and lastUpdateTime to now makes the package count as installed
		// after the earlier full check.
		info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		Downloads.idle();
	}
}
