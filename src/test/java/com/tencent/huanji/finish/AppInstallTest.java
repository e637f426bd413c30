package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.childWith;
import static com.tencent.huanji.finish.Ui.clickDialogButton;
import static com.tencent.huanji.finish.Ui.idle;
import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.activity.RMDPhoneFinishActivityV2;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.manager.NetworkMonitorManager;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * The install screen (tsp://sp_apprestore) with two APKs the old phone sent: the selected one goes
 * to the system installer, and its PACKAGE_ADDED marks it installed. One test per class: the screen
 * lists the APK folder of the process's first app (a fixed path), the installer's file provider
 * that of the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallTest {

	@Test
	public void installsTheSelectedApkAndPackageAddedMarksItInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		File notes = TestApks.write(new File(ApkIntegrityChecker.apkDir, "notes.apk"), "com.example.notes", 12, "Notes");
		File weather = TestApks.write(new File(ApkIntegrityChecker.apkDir, "weather.apk"), "com.example.weather", 30, "Weather");
		ActivityController<AppInstallActivity> screen = openInstallScreen();
		Activity activity = screen.get();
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

		// the last one: once it is installed the screen hands over to the finish page
		childWith(grid, "Weather").findViewById(R.id.content_layout).performClick();
		installButton.performClick();
		// after an install through the system installer today, auto-install is offered first
		waitFor(() -> Ui.dialogText().contains(app.getString(R.string.accessibility_intro_dialog_content)));
		clickDialogButton(R.id.negative_btn);
		assertEquals(weather.getName(), new File(Ui.nextStartedActivity().getData().getPath()).getName());
		packageAdded(app, "com.example.weather", 30);
		assertFalse(weather.exists());
		assertEquals(RMDPhoneFinishActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// once closed, the screen no longer hears of network changes
		screen.pause().stop().destroy();
		Field listeners = NetworkMonitorManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertFalse(((List<?>) listeners.get(NetworkMonitorManager.getInstance())).contains(activity));
	}

	/** As the finish screen's "install" card opens it. */
	static ActivityController<AppInstallActivity> openInstallScreen() {
		Application app = RuntimeEnvironment.getApplication();
		LinkDispatcher.start(app, "tsp://sp_apprestore", new Bundle());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AppInstallActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AppInstallActivity> screen = Robolectric.buildActivity(AppInstallActivity.class, intent).setup();
		idle();
		return screen;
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
