/*
 * Runs the set-up flow through one shared instance. startAutoSet arms the flow and opens the
 * transparent screen. The first accessibility event or the service connection then calls
 * finishAutoSet, which resets the dispatcher action, commits the switch and posts showResult to
 * the main thread. showResult can add the overlay and schedule its success or failure text, and on
 * success it brings the transparent screen back. The overlay fields are package-private so the
 * posted runnables in this package can update and close it.
 */
package com.tencent.huanji.accessibility.autoset;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.AccessibilityEventDispatcher;
import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;
import com.tencent.huanji.accessibility.helper.AccessibilityServiceHelper;
import com.tencent.huanji.accessibility.intro.HJBAccessibilityTransparentActivity;
import com.tencent.huanji.utils.HandlerUtils;

/**
 * Leads the user to switch the accessibility service on: the transparent screen opens the system
 * accessibility settings (action 5 of the event dispatcher while it runs). Once the service is
 * bound the app comes back to the front, auto-install is on and an overlay tells the result.
 */
public class AutoSetHandler {
	private static AutoSetHandler instance;

	/**
	 * volatile because handleEvent and AccessibilityHelper read it without holding the lock.
	 */
	public volatile boolean isAutoSetting = false;
	AccessibilityLoadingView loadingView;
	boolean loadingDone;
	View tipView;
	WindowManager windowManager;
	private boolean showLoading;
	/**
	 * Guards finishAutoSet so a run ends only once; startAutoSet resets it.
	 */
	private boolean finished;

	public static synchronized AutoSetHandler getInstance() {
		if (instance == null) {
			instance = new AutoSetHandler();
		}
		return instance;
	}

	/** With the service already on, only the auto-install switch is turned on. */
	public synchronized void startAutoSet(Context context, boolean showLoading) {
		// The staged value is committed at once, so the switch is stored before this returns.
		if (AccessibilityHelper.isServiceEnabled()) {
			AutoInstallConfig.setAutoInstallEnabled(true);
			AutoInstallConfig.commit();
			return;
		}
		// Kept for showResult, which runs after the service connects.
		this.showLoading = showLoading;
		isAutoSetting = true;
		finished = false;
		loadingDone = false;
		// Set before the screen opens; finishAutoSet resets it when the run ends.
		AccessibilityEventDispatcher.getInstance().setAction(5);
		Intent intent = new Intent(context, HJBAccessibilityTransparentActivity.class);
		intent.putExtra("is_accessibility", true);
		// A context that is not an Activity has no task to start into, so NEW_TASK is needed or
		// the start fails.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Any event while setting up means the service now runs. */
	public void handleEvent(AccessibilityEvent event, AccessibilityNodeInfo node) {
		// Any event counts as proof that the service runs; after the first one, finishAutoSet
		// returns at once.
		if (isAutoSetting) {
			finishAutoSet(true);
		}
	}

	/** Ends the set-up once: on success turns auto-install on and brings the app back. */
	public synchronized void finishAutoSet(final boolean success) {
		// For example, if handleEvent and markServiceConnected both fire, the first call does the
		// work and the second returns here.
		if (finished) {
			return;
		}
		finished = true;
		AccessibilityEventDispatcher.getInstance().resetAction("auto set " + (success ? "done" : "failed"));
		if (success) {
			AutoInstallConfig.setAutoInstallEnabled(true);
			AutoInstallConfig.commit();
		}
		// The overlay and the activity start happen on the main thread, whatever thread this
		// method is called from.
		HandlerUtils.getMainHandler().post(() -> showResult(success));
	}

	private void showResult(boolean success) {
		// Without a loading request, no overlay is added, and only the activity start below takes
		// effect.
		if (showLoading) {
			showLoadingView();
		}
		if (loadingView != null) {
			if (success) {
				// Success text follows after 800 ms; failure text stays for 2000 ms before the
				// close runnable removes it.
				HandlerUtils.getMainHandler().postDelayed(new ShowSuccessRunnable(this, null), 800);
			} else {
				loadingView.setLoadingTxt(AccessibilityLoadingView.FAILED);
				HandlerUtils.getMainHandler().postDelayed(new CloseRunnable(this), 2000);
			}
		}
		if (success) {
			Intent back = new Intent(AstApp.self(), HJBAccessibilityTransparentActivity.class);
			back.putExtra("from_sys_setting_activity", true);
			// With CLEAR_TOP and SINGLE_TOP, an existing transparent screen receives this intent
			// instead of a new one being created; the extra marks the return from the system
			// settings.
			back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			AstApp.self().startActivity(back);
		}
	}

	/** The overlay goes through the bound service's window manager, which needs no permission. */
	private void showLoadingView() {
		AccessibilityService service = AccessibilityServiceHelper.getInstance().getService();
		// The overlay needs a bound service for its window manager; a non-null tipView means one
		// is already on screen, so no second one is added.
		if (service == null || tipView != null) {
			return;
		}
		windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		loadingView = new AccessibilityLoadingView(service);
		loadingView.setLoadingTxt(AccessibilityLoadingView.LOADING);
		// Full screen and translucent, neither focusable nor touchable, so taps pass through to
		// the windows below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		try {
			windowManager.addView(loadingView, params);
			tipView = loadingView;
		} catch (RuntimeException e) {
			loadingView = null;
		}
	}

	void closeLoadingView() {
		// tipView marks what was actually added. A failed removal is only logged, and both fields
		// are cleared anyway so a later showLoadingView can add a new overlay.
		if (tipView != null) {
			try {
				windowManager.removeView(tipView);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			tipView = null;
		}
		loadingView = null;
	}
}
