/*
 * Ends a running auto set-up as a success. When isAutoSetting is false it does nothing, so it only
 * acts while a set-up is in progress.
 */
package com.tencent.huanji.accessibility.intro;

import com.tencent.huanji.accessibility.autoset.AutoSetHandler;

/**
 * The service has been switched on in the settings: the set-up ends well.
 */
class RefreshStateRunnable implements Runnable {
	final AccessibilityDeclareManager manager;

	RefreshStateRunnable(AccessibilityDeclareManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (AutoSetHandler.getInstance().isAutoSetting) {
			AutoSetHandler.getInstance().finishAutoSet(true);
		}
	}
}
