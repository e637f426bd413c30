/*
 * Drives the download page end to end against the local backend. A notes APK is first downloaded
 * through the proxy so the page has a finished task. The page is then opened for the maps package
 * and builds that task from the backend's detail. DownloadProxy, a per-JVM singleton, is the
 * source of task state, while the private helpers at the end read the page back by view id. Slow
 * chunks keep maps downloading long enough to pause it. Dropping the delay to 0 before resuming
 * lets it finish, and the server's request log shows the second request carried a byte offset.
 */
package com.tencent.huanji.download;

import static com.tencent.huanji.download.Downloads.idle;
import static com.tencent.huanji.download.Downloads.md5;
import static com.tencent.huanji.download.Downloads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.activity.DownloadActivity;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.component.DownloadButton;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.params.DownloadIntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The download page: a task made from the backend's detail, tasks listed in their groups, a finished download moving to the to-install group, a row paused and resumed by Range, a row deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	/**
	 * Package names, which are also the keys findTask looks tasks up by.
	 */
	private static final String NOTES = "com.example.notes", MAPS = "com.example.maps";
	/**
	 * Set once the page is built; groupTitle, groups, row and button all read it, so they only
	 * work after setup.
	 */
	private DownloadActivity activity;

	@Test
	public void pageListsGroupsAndRowsPauseResumeAndDelete() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer server = TestBackend.startAndPointAppAtIt();
		Downloads.network(true);
		File notes = Downloads.serve("notes-12.apk", 100_000, 7);
		File maps = Downloads.serve("maps-40.apk", 640_000, 8);
		DownloadProxy proxy = DownloadProxy.getInstance();
		ApkDownloadInfo notesTask = ApkDownloadInfo.fromAppModel(Downloads.models(NOTES).get(NOTES), null);
		notesTask.autoInstall = false; // random bytes: not for the installer
		// Notes must reach SUCC before the page opens, so that it alone sits in the to-install
		// group when the groups are first checked.
		proxy.startDownload(notesTask);
		waitFor("the notes download", () -> proxy.findTask(NOTES).downloadState == DownloadState.SUCC);
		server.fileChunkDelayMillis = 1000; // 40 chunks: time to open the page and act while it downloads

		// opened for one app (LinkHandler.openDownload with its bundle, typeFlags "2": no auto install): the page asks the backend for its detail and downloads it
		Intent intent = new Intent(app, DownloadActivity.class).putExtra(DownloadIntentKeys.KEY_PACKAGE_NAME, MAPS)
				.putExtra(DownloadIntentKeys.KEY_TYPE_FLAGS, "2");
		// setup() runs create, start and resume, but the page's detail request to the backend is
		// answered later, hence the wait that follows.
		activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		// Waiting for receivedBytes > 0 as well as the task and its row means the pause below cuts
		// a transfer in progress, so the resume offset is not 0.
		waitFor("the task from the backend's detail", () -> proxy.findTask(MAPS) != null && row("Maps") != null
				&& proxy.findTask(MAPS).downloadExtra.receivedBytes > 0);
		// One group per state here: maps downloading and notes finished, each header showing its
		// count.
		assertEquals(List.of(groupTitle(R.string.down_page_group_downloading_title, 1), groupTitle(R.string.down_page_group_uninstall_title, 1)), groups());
		assertEquals(app.getString(R.string.install), button("Notes").getDownloadButton().getText().toString());
		assertEquals(DownloadState.DOWNLOADING, proxy.findTask(MAPS).downloadState);
		assertEquals(app.getString(R.string.downloading_display_pause), button("Maps").getDownloadButton().getText().toString());
		// The state changes at once, before any looper run; the button's label follows only after
		// idle().
		button("Maps").performClick(); // pause
		assertEquals(DownloadState.USER_PAUSED, proxy.findTask(MAPS).downloadState);
		idle();
		assertEquals(app.getString(R.string.appbutton_continuing), button("Maps").getDownloadButton().getText().toString());
		// The resume runs at full speed so the maps download ends well inside waitFor's 30 s.
		server.fileChunkDelayMillis = 0;
		button("Maps").performClick(); // continue from the bytes already there
		waitFor("the maps download", () -> proxy.findTask(MAPS).downloadState == DownloadState.SUCC);
		List<String> requests = new ArrayList<>();
		// The log also holds the notes requests, so only the maps ones are kept.
		for (String r : server.fileRequests)
			if (r.startsWith("maps-40.apk"))
				requests.add(r);
		// Exactly two requests: the first without a range, and one resume; a retry or restart
		// would make three.
		assertEquals(requests.toString(), 2, requests.size());
		assertEquals("maps-40.apk", requests.get(0));
		// The regex keeps only the offset, e.g. "maps-40.apk bytes=160000-" gives 160000.
		long resumedAt = Long.parseLong(requests.get(1).replaceAll("maps-40.apk bytes=(\\d+)-", "$1"));
		// An offset strictly inside the file proves the resume neither started over nor found
		// nothing left to fetch.
		assertTrue(requests.toString(), resumedAt > 0 && resumedAt < maps.length());
		// A matching MD5 shows the bytes before and after the offset were joined in order.
		assertEquals(md5(maps), md5(new File(proxy.findTask(MAPS).finalFilePath)));
		// the page follows the download to its success: the row moves to the to-install group
		waitFor("maps to install", () -> groups().equals(List.of(groupTitle(R.string.down_page_group_uninstall_title, 2))));
		// The button of a finished task shows the install label, as it did for Notes earlier.
		assertEquals(app.getString(R.string.install), button("Maps").getDownloadButton().getText().toString());
		assertEquals(DownloadState.SUCC, proxy.findTask(MAPS).downloadState);

		// delete a row: the confirm dialog's right button removes the task and its file
		String notesFile = proxy.findTask(NOTES).finalFilePath;
		// The delete icon only opens a confirm dialog, which appears after the looper runs.
		row("Notes").findViewById(R.id.fv_delete).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Nothing is removed until this button is pressed.
		dialog.findViewById(R.id.positive_btn).performClick();
		// Removal is asynchronous, so the wait covers both the proxy's task list and the list
		// view.
		waitFor("notes deleted", () -> proxy.findTask(NOTES) == null && row("Notes") == null);
		// The path was read before the click because findTask returns null once the task is gone.
		assertFalse(new File(notesFile).exists());
		// Only the finished maps row is left.
		assertEquals(List.of(groupTitle(R.string.down_page_group_uninstall_title, 1)), groups());
		assertNull(proxy.findTask(NOTES));
	}

	/**
	 * The expected header text, e.g. the to-install title with count 2 becomes that title followed
	 * by " (2)".
	 */
	private String groupTitle(int title, int count) {
		return activity.getString(title) + " (" + count + ")";
	}

	/** The group headers the list shows, title and count. */
	private List<String> groups() {
		List<String> titles = new ArrayList<>();
		// Walks every view under the list and skips headers that are not shown.
		for (View v : Downloads.views(activity.findViewById(R.id.list_view), R.id.group_title))
			if (v.isShown())
				titles.add(((TextView) v).getText() + "" + ((TextView) ((View) v.getParent()).findViewById(R.id.group_title_num)).getText());
		return titles;
	}

	private View row(String name) {
		return Downloads.row(activity, name);
	}

	private DownloadButton button(String name) {
		return Downloads.button(activity, name);
	}
}
