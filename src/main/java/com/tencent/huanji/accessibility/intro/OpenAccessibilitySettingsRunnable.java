/*
 * Builds both intents on the calling thread, then starts them in order on the main thread.
 * Settings go first, so the intro screen lands on top of them.
 */
package com.tencent.huanji.accessibility.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.huanji.utils.HandlerUtils;

/**
 * Opens the system accessibility settings with the declare screen above them. From an activity
 * both join its task, so closing the declare screen shows the settings.
 */
class OpenAccessibilitySettingsRunnable implements Runnable {
	final AccessibilityDeclareManager manager;
	final Context context;

	OpenAccessibilitySettingsRunnable(AccessibilityDeclareManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		final Intent settings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		final Intent intro = new Intent(context, HJBAccessibilityIntroActivity.class);
		// Starting an activity from a context that is not an activity, such as an application
		// context, needs FLAG_ACTIVITY_NEW_TASK, so both intents get it.
		if (!(context instanceof Activity)) {
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Posted to the main handler, so run() may be called from any thread. The order inside the
		// lambda decides which screen ends up on top.
		HandlerUtils.getMainHandler().post(() -> {
			context.startActivity(settings);
			context.startActivity(intro);
		});
	}
}
