package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.HJBAccessibilityService;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/** With the app's accessibility service on, the install screen's installs are clicked through in the system installer. */
@RunWith(RobolectricTestRunner.class)
public class AutoInstallTest {
	static final String INSTALLER = "com.android.packageinstaller";

	@Test
	public void serviceClicksTheInstallerButtonsOnlyWhileTheAppInstalls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		HJBAccessibilityService service = connectService(app);
		AccessibilityNodeInfo[] window = installerWindow(service, "安装");
		service.onAccessibilityEvent(windowEvent());
		assertEquals(Collections.emptyList(), clicks(window));

		File notes = TestApks.write(new File(ApkIntegrityChecker.apkDir, "notes.apk"), "com.example.notes", 12, "Notes");
		Activity activity = AppInstallTest.openInstallScreen();
		waitFor(() -> texts(activity.findViewById(R.id.gridView)).contains("Notes"));
		boolean[] queueDone = new boolean[1];
		AstApp.getInstance().getEventController().addUIEventListener(1026, msg -> queueDone[0] = true);
		activity.findViewById(R.id.patchInstallBtn).performClick();
		Intent installer = Ui.nextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());

		service.onAccessibilityEvent(windowEvent());
		assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), clicks(window));
		assertEquals(Collections.emptyList(), shadowOf(window[1]).getPerformedActions());
		AccessibilityNodeInfo[] done = installerWindow(service, "完成");
		service.onAccessibilityEvent(windowEvent());
		assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), clicks(done));

		AppInstallTest.packageAdded(app, "com.example.notes", 12);
		assertTrue(!notes.exists());
		waitFor(() -> queueDone[0]);
		AccessibilityNodeInfo[] later = installerWindow(service, "安装");
		service.onAccessibilityEvent(windowEvent());
		assertEquals(Collections.emptyList(), clicks(later));
	}

	/** Switched on in the accessibility settings and bound by the system. */
	static HJBAccessibilityService connectService(Application app) throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/" + HJBAccessibilityService.class.getName());
		HJBAccessibilityService service = Robolectric.setupService(HJBAccessibilityService.class);
		Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
		connected.setAccessible(true);
		connected.invoke(service);
		assertEquals(service, HJBAccessibilityService.getInstance());
		return service;
	}

	/** The installer's active window: [the button with text, a Cancel button]. */
	static AccessibilityNodeInfo[] installerWindow(AccessibilityService service, String text) {
		AccessibilityNodeInfo root = node(null, false);
		AccessibilityNodeInfo cancel = node("取消", true);
		AccessibilityNodeInfo button = node(text, true);
		shadowOf(root).addChild(cancel);
		shadowOf(root).addChild(button);
		shadowOf(service).setRootInActiveWindow(root);
		return new AccessibilityNodeInfo[]{button, cancel};
	}

	static AccessibilityNodeInfo node(String text, boolean clickable) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setPackageName(INSTALLER);
		node.setText(text);
		node.setEnabled(true);
		node.setClickable(clickable);
		return node;
	}

	static AccessibilityEvent windowEvent() {
		AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(INSTALLER);
		event.setEnabled(true);
		return event;
	}

	static List<Integer> clicks(AccessibilityNodeInfo[] window) {
		return shadowOf(window[0]).getPerformedActions();
	}
}
