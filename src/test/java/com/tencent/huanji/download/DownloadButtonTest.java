/*
 * Drives four DownloadButtons in a Robolectric activity against a local test backend serving APK
 * files. It checks button texts, task states, the event codes logged per package, file MD5s and
 * the download table rows. The weather APK is served again after its model was fetched, so that
 * download fails while notes and reader finish byte for byte. The test then checks the intents
 * sent to DownloadingService, the failure notification shown after the network goes away, and that
 * on mobile data a click creates no task until the continue dialog is answered.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.idle;
import static com.tencent.huanji.download.Downloads.md5;
import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.activity.GuideActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.db.table.DownloadTable;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.SimpleAppModel;
import com.tencent.huanji.st.page.STInfoV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Download buttons start downloads of the backend's APKs: a third one queues, each ends whole or failed on a wrong MD5; on mobile data only after asking. */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {
	private static final String NOTES = "com.example.notes", WEATHER = "com.example.weather", READER = "com.example.reader", MAPS = "com.example.maps";

	@Test
	public void buttonsQueueDownloadsThatEndWholeOrFailOnWrongMd5() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer server = TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		File notes = Downloads.serve("notes-12.apk", 150_000, 1);
		Downloads.serve("weather-30.apk", 150_000, 2);
		File reader = Downloads.serve("reader-7.apk", 150_000, 3);
		File maps = Downloads.serve("maps-40.apk", 150_000, 5);
		// The models are fetched here, between the first and the second serving of the weather
		// APK, so they carry the MD5 of the first file.
		Map<String, SimpleAppModel> models = Downloads.models(NOTES, WEATHER, READER, MAPS);
		Downloads.serve("weather-30.apk", 150_000, 4); // no longer the file the backend gave the MD5 of
		server.fileChunkDelayMillis = 100; // the first two still run when the third is started
		// Only the listed event codes are recorded, in arrival order per package, and they are
		// compared below.
		Downloads.EventLog log = new Downloads.EventLog(1003, 1006, 1007, 1008, 1010, 1015);

		Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get(); // a screen of the app to host them
		List<DownloadButton> buttons = new ArrayList<>();
		for (String p : Arrays.asList(NOTES, WEATHER, READER, MAPS)) {
			DownloadButton button = new DownloadButton(activity);
			button.setDownloadModel(models.get(p));
			button.setDefaultClickListener(new STInfoV2(2024, "01_000", 0, "-1", 100));
			assertEquals(app.getString(R.string.download), button.getDownloadButton().getText().toString());
			buttons.add(button);
		}
		// Only the first three are clicked; the fourth is kept for the mobile-data check at the
		// end.
		for (DownloadButton button : buttons.subList(0, 3))
			button.performClick();
		idle();
		// The third click queues because the two slow downloads before it are still running.
		assertEquals(app.getString(R.string.queuing), buttons.get(2).getDownloadButton().getText().toString());

		DownloadProxy proxy = DownloadProxy.getInstance();
		for (String p : Arrays.asList(NOTES, WEATHER, READER))
			proxy.findTask(p).autoInstall = false; // random bytes: not for the installer
		// Polls until the two good downloads succeed and the replaced weather file fails.
		waitFor("three finished downloads", () -> proxy.findTask(NOTES).downloadState == DownloadState.SUCC
				&& proxy.findTask(WEATHER).downloadState == DownloadState.FAIL && proxy.findTask(READER).downloadState == DownloadState.SUCC);
		assertEquals(Arrays.asList(1008, 1015, 1003, 1010, 1006), log.of(READER)); // 1015: added
		assertEquals(Arrays.asList(1003, 1015, 1003, 1010, 1006), log.of(NOTES));
		// Weather's sequence stops after 1007, where the two successful downloads go on with 1010
		// and 1006.
		assertEquals(Arrays.asList(1003, 1015, 1003, 1007), log.of(WEATHER));
		ApkDownloadInfo readerTask = proxy.findTask(READER), weatherTask = proxy.findTask(WEATHER);
		assertEquals(md5(reader), md5(new File(readerTask.finalFilePath)));
		assertEquals(md5(notes), md5(new File(proxy.findTask(NOTES).finalFilePath)));
		assertEquals(-40, weatherTask.errorCode);
		// The failed download leaves no file behind at its working path.
		assertFalse(new File(weatherTask.filePath).exists());
		assertEquals(app.getString(R.string.install), buttons.get(2).getDownloadButton().getText().toString());
		assertEquals(app.getString(R.string.appbutton_continuing), buttons.get(1).getDownloadButton().getText().toString());

		waitFor("the tasks in the download table", () -> {
			int saved = 0;
			for (ApkDownloadInfo row : new DownloadTable().loadAll())
				if (row.ticket.equals(READER) && row.downloadState == DownloadState.SUCC && readerTask.finalFilePath.equals(row.finalFilePath)
						|| row.ticket.equals(WEATHER) && row.downloadState == DownloadState.FAIL)
					saved++;
			// Both rows must be persisted: reader as succeeded with its final path, and weather as
			// failed.
			return saved == 2;
		});

		// The downloading notification: the app asks its service for it while tasks run, and to remove it at the end.
		List<Intent> started = new ArrayList<>();
		// Drains every service start the app made, keeping only those sent to DownloadingService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(DownloadingService.class.getName()))
				started.add(i);
		Intent born = null; // the first asked for once all three ran (a worker may ask earlier, with fewer)
		for (Intent i : started)
			if (born == null && i.getBooleanExtra("born", false)
					&& app.getString(R.string.downloading_notification_more_title, 3).equals(i.getStringExtra("title")))
				born = i;
		assertNotNull("no downloading notification of the three asked for", born);
		assertTrue(born.getStringExtra("content"), born.getStringExtra("content").contains("Reader"));
		// The last request to the service carries born false, which removes the notification once
		// the tasks end.
		assertFalse(started.get(started.size() - 1).getBooleanExtra("born", true));
		// Running the service with the chosen intent is what actually posts the notification
		// checked next.
		Robolectric.buildService(DownloadingService.class, born).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(101);
		assertNotNull(shown);
		assertEquals(born.getStringExtra("title"), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// wifi is lost: the failed download is told in a notification, and tapping it opens the download list
		Downloads.network(null);
		// The failure notification's tap intent must open the download list.
		Intent failed = shadowOf(shadowOf(nm).getNotification(113).contentIntent).getSavedIntent();
		assertEquals(DownloadActivity.class.getName(), failed.getComponent().getClassName());

		// on mobile data a button asks first, and downloads once the user continues
		Downloads.network(false);
		buttons.get(3).performClick();
		idle();
		// On mobile data the click alone creates no task; the download waits for the dialog.
		assertNull(proxy.findTask(MAPS));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(app.getString(R.string.dialog_continue_download_title), ((TextView) ask.findViewById(R.id.title)).getText().toString());
		ask.findViewById(R.id.negative_btn).performClick(); // left: continue
		waitFor("the download on mobile data", () -> log.of(MAPS).contains(1006)); // then it goes to the installer
		assertEquals(md5(maps), md5(new File(proxy.findTask(MAPS).finalFilePath)));
		// Once continued, the mobile-data download logs the same sequence as notes.
		assertEquals(Arrays.asList(1003, 1015, 1003, 1010, 1006), log.of(MAPS));
	}
}
