/*
 * Starts from the install screen and follows the guide's positive button to a transparent
 * trampoline activity. That activity opens the accessibility settings with an intro screen on top.
 * The test then enables the service itself and binds it. Fake installer windows, built as
 * AccessibilityNodeInfo trees, are set as the service's active window, and window-state events
 * prompt the service to act on them. The checks: no click before an install is pending, clicks on
 * "安装" and then "完成" while one runs, and none after the queue reports it is done through UI event
 * 1026.
 */
package com.tencent.huanji.finish;

import static com.tencent.huanji.finish.Ui.texts;
import static com.tencent.huanji.finish.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.HJBAccessibilityService;
import com.tencent.huanji.accessibility.intro.HJBAccessibilityIntroActivity;
import com.tencent.huanji.accessibility.intro.HJBAccessibilityTransparentActivity;
import com.tencent.huanji.activity.AppInstallActivity;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Auto-install: the install screen's guide leads the user to switch the app's accessibility service
 * on, then the install goes on and the service clicks through the system installer's window.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoInstallTest {
	/**
	 * Every fake node and window event carries this package name.
	 */
	static final String INSTALLER = "com.android.packageinstaller";

	@Test
	public void guideTurnsTheServiceOnAndTheServiceClicksThroughTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		File notes = TestApks.write(new File(ApkIntegrityChecker.apkDir, "notes.apk"), "com.example.notes", 12, "Notes");
		ActivityController<AppInstallActivity> screen = AppInstallTest.openInstallScreen();
		waitFor(() -> texts(screen.get().findViewById(R.id.gridView)).contains("Notes"));
		screen.get().findViewById(R.id.patchInstallBtn).performClick();
		// the guide's right button sets auto-install up: the system accessibility settings open
		Ui.clickDialogButton(R.id.positive_btn);
		Intent trampoline = Ui.nextStartedActivity();
		assertEquals(HJBAccessibilityTransparentActivity.class.getName(), trampoline.getComponent().getClassName());
		// Pausing and stopping the screen stands for the user leaving for the settings; the
		// restart below brings the user back.
		screen.pause().stop();
		Robolectric.buildActivity(HJBAccessibilityTransparentActivity.class, trampoline).setup();
		// the declare screen over the accessibility settings (the last started comes first)
		assertEquals(HJBAccessibilityIntroActivity.class.getName(), Ui.nextStartedActivity().getComponent().getClassName());
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, Ui.nextStartedActivity().getAction());

		// the user switches the service on and goes back to the install screen
		HJBAccessibilityService service = connectService(app);
		AccessibilityNodeInfo[] window = installerWindow(service, "安装");
		service.onAccessibilityEvent(windowEvent());
		// Nothing is pending while the install screen is stopped, so the service leaves the window
		// alone.
		assertEquals(Collections.emptyList(), clicks(window));

		boolean[] queueDone = new boolean[1];
		// The one-element array lets the lambda set a flag that the test later waits on.
		AstApp.getInstance().getEventController().addUIEventListener(1026, msg -> queueDone[0] = true);
		// Resuming the screen lets the install that was paused for the guide go on.
		screen.restart().start().resume();
		// the pending install goes on, now through the auto-install queue
		Intent installer = Ui.nextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		service.onAccessibilityEvent(windowEvent());
		assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), clicks(window));
		// Cancel is the window's first child, so a click on the wrong node would show up here.
		assertEquals(Collections.emptyList(), shadowOf(window[1]).getPerformedActions());
		// Each call replaces the service's active window, so the next event sees only this "完成"
		// window.
		AccessibilityNodeInfo[] done = installerWindow(service, "完成");
		service.onAccessibilityEvent(windowEvent());
		assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), clicks(done));

		AppInstallTest.packageAdded(app, "com.example.notes", 12);
		assertFalse(notes.exists());
		waitFor(() -> queueDone[0]);
		AccessibilityNodeInfo[] later = installerWindow(service, "安装");
		service.onAccessibilityEvent(windowEvent());
		// Once the queue is done, a window identical to the first one draws no click.
		assertEquals(Collections.emptyList(), clicks(later));
	}

	/** Switched on in the accessibility settings and bound by the system. */
	static HJBAccessibilityService connectService(Application app) throws Exception {
		// Stored as "package/class name", the form the secure setting uses for an enabled service.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/" + HJBAccessibilityService.class.getName());
		HJBAccessibilityService service = Robolectric.setupService(HJBAccessibilityService.class);
		// onServiceConnected is protected and declared on AccessibilityService, so reflection with
		// setAccessible is needed to call it from this package.
		Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
		connected.setAccessible(true);
		connected.invoke(service);
		// After connecting, the service's static getInstance must return this very object.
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
		// The clickable target goes first in the returned array, so clicks reads index 0 and
		// Cancel sits at index 1.
		return new AccessibilityNodeInfo[]{button, cancel};
	}

	static AccessibilityNodeInfo node(String text, boolean clickable) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setPackageName(INSTALLER);
		node.setText(text);
		node.setEnabled(true);
		node.setClickable(clickable);
		// The root passes null text and false, so it carries no text and cannot be clicked; only
		// the two children can.
		return node;
	}

	static AccessibilityEvent windowEvent() {
		// The event holds only its type and package name, so the service has to read the window's
		// contents from the root set by installerWindow.
		AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(INSTALLER);
		event.setEnabled(true);
		return event;
	}

	static List<Integer> clicks(AccessibilityNodeInfo[] window) {
		return shadowOf(window[0]).getPerformedActions();
	}
}
