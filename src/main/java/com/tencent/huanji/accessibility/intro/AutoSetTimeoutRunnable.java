/*
 * Blocking poll, to be run off the main thread, that ends a running auto set-up as failed if the
 * accessibility service never comes on.
 */
package com.tencent.huanji.accessibility.intro;

import android.os.SystemClock;

import com.tencent.huanji.accessibility.AccessibilityHelper;
import com.tencent.huanji.accessibility.autoset.AutoSetHandler;

/**
 * Watches the set-up for up to two minutes; if the service is still off when it ends, the set-up
 * has failed.
 */
class AutoSetTimeoutRunnable implements Runnable {
	final AccessibilityDeclareManager manager;

	AutoSetTimeoutRunnable(AccessibilityDeclareManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AutoSetHandler handler = AutoSetHandler.getInstance();
		// Polls every 500 ms at most 240 times, so 240 × 500 ms = 120 s. It stops early when the
		// auto set-up has ended or the service is on.
		for (int i = 0; i < 240 && handler.isAutoSetting && !AccessibilityHelper.isServiceEnabled(); i++) {
			SystemClock.sleep(500);
		}
		// Checked again after the loop. If the loop stopped because set-up ended elsewhere while
		// the service is still off, finishAutoSet(false) is still called.
		if (!AccessibilityHelper.isServiceEnabled()) {
			handler.finishAutoSet(false);
		}
	}
}
