/*
 * Fakes a download cut off by the app dying: a task saved as DOWNLOADING, with the first 80,000 of
 * its 200,000 bytes at its working path, is written straight to DownloadTable before anything
 * loads it. Opening the download page makes the singleton proxy load the saved tasks. The test
 * checks the task comes back PAUSED, then resumes it and reads the backend's request log to see a
 * single request starting at byte 80000.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.md5;
import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jpg.banma.R;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.db.table.DownloadTable;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.manager.DownloadProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** A download cut off with the app (its row saved as downloading, part of its file on disk) is listed paused at the next start and goes on from its bytes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRestoreTest {
	private static final String READER = "com.example.reader";

	@Test
	public void interruptedDownloadIsRestoredPausedAndContinuesFromItsBytes() throws Exception {
		BackendServer server = TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		File apk = Downloads.serve("reader-7.apk", 200_000, 11);
		ApkDownloadInfo saved = ApkDownloadInfo.fromAppModel(Downloads.models(READER).get(READER), null);
		// Called before the state is set, so the DOWNLOADING value below is the one that gets
		// saved.
		saved.initStatus();
		saved.downloadState = DownloadState.DOWNLOADING;
		// The same directory and file name the downloader itself uses, so the restored task finds
		// these bytes.
		saved.setFilePath(new File(ApkDownloadInfo.getDownloadDir(saved.downloadType), saved.getApkFileName()).getPath());
		new File(saved.filePath).getParentFile().mkdirs();
		// A true prefix of the served file, so the bytes fetched from 80000 on join into the same
		// MD5.
		Files.write(new File(saved.filePath).toPath(), Arrays.copyOf(Files.readAllBytes(apk.toPath()), 80_000));
		// Saved before the page is opened, so the proxy's first load sees it.
		new DownloadTable().save(saved);

		// the download page of the next start: the proxy loads the saved tasks
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)).setup().get();
		DownloadProxy proxy = DownloadProxy.getInstance();
		// isLoaded guards against reading the proxy before it has finished loading saved tasks.
		waitFor("the restored task listed", () -> proxy.isLoaded() && proxy.findTask(READER) != null && Downloads.button(activity, "Reader") != null);
		// No worker runs for a restored task, so it is listed PAUSED and its button offers to
		// continue.
		assertEquals(DownloadState.PAUSED, proxy.findTask(READER).downloadState);
		assertEquals(activity.getString(R.string.appbutton_continuing), Downloads.button(activity, "Reader").getDownloadButton().getText().toString());

		proxy.findTask(READER).autoInstall = false; // random bytes: not for the installer
		Downloads.button(activity, "Reader").performClick();
		waitFor("the continued download", () -> proxy.findTask(READER).downloadState == DownloadState.SUCC);
		List<String> requests = server.fileRequests.stream().filter(r -> r.startsWith("reader-7.apk")).collect(Collectors.toList());
		// A single ranged request: nothing of the first 80,000 bytes was fetched again.
		assertEquals(Arrays.asList("reader-7.apk bytes=80000-"), requests);
		assertEquals(md5(apk), md5(new File(proxy.findTask(READER).finalFilePath)));
	}
}
