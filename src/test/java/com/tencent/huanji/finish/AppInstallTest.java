package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.childWith;
import static com.tencent.huanji.finish.Ui.clickDialogButton;
import static com.tencent.huanji.finish.Ui.dialogText;
import static com.tencent.huanji.finish.Ui.idle;
import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jpg.banma.R;
import com.tencent.huanji.AppConfig;
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The install screen (tsp://sp_apprestore) with the APKs the old phone sent, and the system installer. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		// the screen lists the folder received APKs are saved in (its path is fixed for the process)
		File[] left = ApkIntegrityChecker.apkDir.listFiles();
		for (File f : left == null ? new File[0] : left)
			f.delete();
	}

	@Test
	public void installsTheSelectedApkAndPackageAddedMarksItInstalled() throws Exception {
		File notes = TestApks.write(new File(ApkIntegrityChecker.apkDir, "notes.apk"), "com.example.notes", 12, "Notes");
		File weather = TestApks.write(new File(ApkIntegrityChecker.apkDir, "weather.apk"), "com.example.weather", 30, "Weather");
		Activity activity = openInstallScreen();
		View grid = activity.findViewById(R.id.gridView);
		waitFor(() -> texts(grid).contains("Notes") && texts(grid).contains("Weather"));
		TextView installButton = activity.findViewById(R.id.patchInstallBtn);
		assertEquals("安装(2)", installButton.getText().toString());

		childWith(grid, "Weather").findViewById(R.id.content_layout).performClick();
		assertEquals("安装(1)", installButton.getText().toString());
		installButton.performClick();
		// accessibility is off: its guide offers "install directly" on the left
		clickDialogButton(R.id.negative_btn);

		Intent installer = Ui.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("com.jpg.banma.installprovider", installer.getData().getAuthority());
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
			assertArrayEquals(Files.readAllBytes(notes.toPath()), in.readAllBytes());
		}

		packageAdded(app, "com.example.notes", 12);
		assertFalse(notes.exists());
		assertTrue(weather.exists());
		assertFalse(texts(grid).contains("Notes"));
		assertTrue(texts(grid).contains("Weather"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void corruptApkShowsTheBrokenDialogAndNoInstaller() throws Exception {
		File broken = new File(ApkIntegrityChecker.apkDir, "broken.apk");
		ApkIntegrityChecker.apkDir.mkdirs();
		Files.write(broken.toPath(), "not a zip".getBytes());
		AppConfig.getInstance().set("key_sheng_xin_zhuang_has_show_guide", true);
		Activity activity = openInstallScreen();
		View grid = activity.findViewById(R.id.gridView);
		waitFor(() -> texts(grid).contains("broken"));

		activity.findViewById(R.id.patchInstallBtn).performClick();
		waitFor(() -> dialogText().contains(app.getString(R.string.dialog_title_check_apk_broken)));
		assertTrue(dialogText().contains(app.getString(R.string.dialog_content_check_apk_broken)));
		clickDialogButton(R.id.negative_btn);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(broken.exists());
	}

	/** As the finish screen's "install" card opens it. */
	static Activity openInstallScreen() {
		Application app = RuntimeEnvironment.getApplication();
		LinkDispatcher.start(app, "tsp://sp_apprestore", new Bundle());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AppInstallActivity.class.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(AppInstallActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** What the system does once the installer has installed pkg. */
	static void packageAdded(Application app, String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
		idle();
	}
}
