/*
 * Saves a paused APK task for one app and serves its file from the test backend. The test then
 * switches charging and Wi-Fi on and off to check that the task runs only while both hold, and
 * that it finishes with the served bytes. Each helper sends a broadcast and then calls
 * Downloads.idle, so the next check reads the state after the change.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.md5;
import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.tencent.downloadsdk.DownloadSdkScheduler;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.SwitchPhoneActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.SimpleDownloadInfo.UIType;
import com.tencent.huanji.download.manager.DownloadProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A wise download of a new app starts only while the phone charges on Wi-Fi, and stops when either ends. */
@RunWith(RobolectricTestRunner.class)
public class WiseDownloadTest {
	private static final String WEATHER = "com.example.weather";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startsWhenChargingOnWifiAndStopsWhenNot() throws Exception {
		BackendServer server = TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		File apk = Downloads.serve("weather-30.apk", 640_000, 9);
		ApkDownloadInfo task = ApkDownloadInfo.fromAppModelWithType(Downloads.models(WEATHER).get(WEATHER), null, UIType.WISE_NEW_DOWNLOAD);
		// Saved as PAUSED, so the first check shows that nothing started the task while the phone
		// was not charging.
		task.downloadState = DownloadState.PAUSED;
		DownloadProxy proxy = DownloadProxy.getInstance();
		proxy.saveTask(task);
		AppConfig.getInstance().setValue("key_wise_enabled", true);
		Robolectric.buildActivity(SwitchPhoneActivity.class).setup(); // the home screen, where the app readies wise downloads
		// The delay keeps the task running long enough to be caught mid-download and then stopped.
		server.fileChunkDelayMillis = 1000; // slow enough to see it run and stop

		battery(false);
		screenOff();
		assertEquals(DownloadState.PAUSED, task.downloadState);

		battery(true);
		// Every start below follows a screen-off broadcast, while unplugging and losing Wi-Fi each
		// pause the task with no screen-off.
		screenOff();
		// Waiting for received bytes as well as the state shows that data really flowed, not just
		// that the label changed.
		waitFor("the wise download", () -> task.downloadState == DownloadState.DOWNLOADING && task.downloadExtra.receivedBytes > 0);
		battery(false); // unplugged
		assertEquals(DownloadState.PAUSED, task.downloadState);
		// The task's state alone does not show that the downloader stopped, so the scheduler is
		// asked directly.
		assertFalse(DownloadSdkScheduler.getInstance().isDownloading(task.getUpdateType(), WEATHER));

		battery(true);
		screenOff();
		waitFor("the wise download again", () -> task.downloadState == DownloadState.DOWNLOADING);
		Downloads.network(false); // Wi-Fi lost, on mobile data
		assertEquals(DownloadState.PAUSED, task.downloadState);
		// the proxy's own Wi-Fi-lost pass may be the one pausing, on its worker thread
		waitFor("the downloader to stop", () -> !DownloadSdkScheduler.getInstance().isDownloading(task.getUpdateType(), WEATHER));

		server.fileChunkDelayMillis = 0;
		Downloads.network(true); // back on Wi-Fi, still charging: it goes on to the end
		waitFor("the whole wise download", () -> task.downloadState == DownloadState.SUCC);
		// Matching MD5s mean the file at finalFilePath holds every byte the backend served,
		// despite the two stops.
		assertEquals(md5(apk), md5(new File(task.finalFilePath)));
	}

	private void battery(boolean charging) {
		// Sent sticky, as the system sends battery changes, so code that reads the last battery
		// state later still finds this one; only the status differs between calls, and the level
		// stays at 60.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 60));
		Downloads.idle();
	}

	private void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Downloads.idle();
	}
}
