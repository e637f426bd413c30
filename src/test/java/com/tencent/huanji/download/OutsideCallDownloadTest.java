package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.md5;
import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.manager.DownloadProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** An outside app hands an APK URL to the download page (a class of its own: the download singletons live per JVM). */
@RunWith(RobolectricTestRunner.class)
public class OutsideCallDownloadTest {

	@Test
	public void viewIntentDownloadsTheApkOfItsUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer server = TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		File reader = Downloads.serve("reader-7.apk", 200_000, 9);
		server.fileChunkDelayMillis = 100; // the page lists the task while it downloads
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + server.getPort() + "/files/reader-7.apk"));
		ResolveInfo found = app.getPackageManager().resolveActivity(view.setPackage(app.getPackageName()), 0);
		Activity page = Robolectric.buildActivity(DownloadActivity.class, view.setClassName(app, found.activityInfo.name)).setup().get();
		DownloadProxy proxy = DownloadProxy.getInstance();
		waitFor("the URL's task listed", () -> proxy.findTask("reader-7") != null && Downloads.row(page, "reader-7") != null);
		server.fileChunkDelayMillis = 0;
		waitFor("the URL's download", () -> proxy.findTask("reader-7").downloadState == DownloadState.SUCC);
		assertEquals(md5(reader), md5(new File(proxy.findTask("reader-7").finalFilePath)));
	}
}
