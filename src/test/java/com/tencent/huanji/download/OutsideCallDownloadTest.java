/*
 * Sends a VIEW intent holding an http URL of the local backend to the app's activity that resolves
 * it, and waits for a task keyed by the file's base name to be listed on the download page. The
 * APK here is a real one written by TestApks, because the task keeps autoInstall. The test follows
 * that task to the installer intent and compares the bytes its content URI yields with the served
 * file.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.finish.TestApks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** An outside app hands an APK URL to the download page, and the finished APK goes to the installer (a class of its own: the download singletons live per JVM). */
@RunWith(RobolectricTestRunner.class)
public class OutsideCallDownloadTest {

	@Test
	public void viewIntentDownloadsTheApkOfItsUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer server = TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		File reader = TestApks.write(new File(TestBackend.FILES, "reader-7.apk"), "com.example.reader", 7, "Reader");
		// The app may only start the installer once it is allowed to request installs.
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		// With one chunk delayed 3 s, the row can be seen before the download ends.
		server.fileChunkDelayMillis = 3000; // one chunk: the page lists the task while it downloads
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + server.getPort() + "/files/reader-7.apk"));
		// setPackage limits resolution to this app; the resolved class name is then used as the
		// intent's target.
		ResolveInfo found = app.getPackageManager().resolveActivity(view.setPackage(app.getPackageName()), 0);
		Activity page = Robolectric.buildActivity(DownloadActivity.class, view.setClassName(app, found.activityInfo.name)).setup().get();
		DownloadProxy proxy = DownloadProxy.getInstance();
		// The task key and row name are the URL's file name without ".apk".
		waitFor("the URL's task listed", () -> proxy.findTask("reader-7") != null && Downloads.row(page, "reader-7") != null);
		// the task asks for it (autoInstall): the finished APK goes to the system installer
		waitFor("the download, then the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
		// Takes the started activity off Robolectric's queue.
		Intent installer = shadowOf(app).getNextStartedActivity();
		// The standard MIME type of an APK.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer gets a content URI; reading it back must give exactly the served bytes.
		try (InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
			assertArrayEquals(Files.readAllBytes(reader.toPath()), in.readAllBytes());
		}
	}
}
