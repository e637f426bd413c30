/*
 * Covers two ways an install fails on the install screen, each opened through
 * AppInstallTest.openInstallScreen. A file that is not a zip gets the broken-APK dialog and never
 * reaches the installer. Without the install-unknown-apps permission, the tip's positive button
 * opens the system page that grants it to this package. setUp empties the APK folder first, since
 * every test writes into the shared ApkIntegrityChecker.apkDir.
 */
package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.clickDialogButton;
import static com.tencent.huanji.finish.Ui.dialogText;
import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** What the install screen does when an APK cannot be installed. */
@RunWith(RobolectricTestRunner.class)
public class InstallProblemsTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		File[] left = ApkIntegrityChecker.apkDir.listFiles();
		// listFiles returns null when the folder does not exist yet, which counts as nothing to
		// delete.
		for (File f : left == null ? new File[0] : left)
			f.delete();
	}

	@Test
	public void aCorruptApkGetsTheBrokenDialogAndNoInstaller() throws Exception {
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		// Files.write does not create parent folders, unlike TestApks.write, so the folder is made
		// here.
		ApkIntegrityChecker.apkDir.mkdirs();
		File broken = Files.write(new File(ApkIntegrityChecker.apkDir, "broken.apk").toPath(), "not a zip".getBytes()).toFile();
		// With this flag set, the only dialog the test has to handle is the broken-APK one.
		AppConfig.getInstance().set("key_sheng_xin_zhuang_has_show_guide", true);
		Activity activity = AppInstallTest.openInstallScreen().get();
		// A file with no readable manifest still gets a row, labelled "broken".
		waitFor(() -> texts(activity.findViewById(R.id.gridView)).contains("broken"));

		activity.findViewById(R.id.patchInstallBtn).performClick();
		waitFor(() -> dialogText().contains(app.getString(R.string.dialog_title_check_apk_broken)));
		assertTrue(dialogText().contains(app.getString(R.string.dialog_content_check_apk_broken)));
		clickDialogButton(R.id.negative_btn);
		// Dismissing the dialog starts nothing and leaves the broken file on disk.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(broken.exists());
	}

	@Test
	public void withoutTheInstallPermissionTheTipOpensThePageThatGrantsIt() throws Exception {
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
		TestApks.write(new File(ApkIntegrityChecker.apkDir, "notes.apk"), "com.example.notes", 12, "Notes");
		Activity activity = AppInstallTest.openInstallScreen().get();
		waitFor(() -> texts(activity.findViewById(R.id.gridView)).contains("Notes"));
		activity.findViewById(R.id.patchInstallBtn).performClick();
		clickDialogButton(R.id.positive_btn);
		Intent settings = Ui.nextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
		// The settings page is scoped to this app through a package: data URI.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
	}
}
