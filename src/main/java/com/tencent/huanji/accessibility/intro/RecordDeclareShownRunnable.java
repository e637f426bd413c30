/*
 * Builds a stat key from the singleton manager's current function and entry scene and records it.
 * For example, function 1 from scene 3 gives "declare_1_3".
 */
package com.tencent.huanji.accessibility.intro;

import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;

/**
 * Records which declare wording was shown, and for which scene.
 */
class RecordDeclareShownRunnable implements Runnable {
	final HJBAccessibilityIntroActivity activity;

	RecordDeclareShownRunnable(HJBAccessibilityIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AccessibilityDeclareManager manager = AccessibilityDeclareManager.getInstance();
		// The manager's fields are read when this runs, so they must be set before it is posted.
		AutoInstallConfig.record("declare_" + manager.mForFunction + "_" + manager.mJumpFromWhere);
	}
}
