/*
 * Records "opened_" plus the entry scene held by the observer's owner, read at run time. For
 * example, scene 2 gives "opened_2".
 */
package com.tencent.huanji.accessibility.intro;

import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;

/**
 * Records that the service was switched on, with the scene the user came from.
 */
class SettingChangeTask implements Runnable {
	final AccessibilitySettingObserver observer;

	SettingChangeTask(AccessibilitySettingObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		AutoInstallConfig.record("opened_" + observer.owner.mJumpFromWhere);
	}
}
