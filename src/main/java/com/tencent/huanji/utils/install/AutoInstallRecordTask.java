/*
 * Runs when the app's own prompt appears during an auto-install. It resets the accessibility
 * dispatcher's pending action, with a reason naming the package, and records the "install_prompt"
 * event in AutoInstallConfig.
 */
package com.tencent.huanji.utils.install;

import com.tencent.huanji.accessibility.AccessibilityEventDispatcher;
import com.tencent.huanji.accessibility.autoinstall.AutoInstallConfig;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;

/**
 * A prompt of the app interrupts an auto-install: the installer window is no longer clicked
 * through until the worker starts the installer, and the interruption is recorded.
 */
class AutoInstallRecordTask implements Runnable {
	final InstallTaskManager manager;
	final InstallUninstallTaskBean task;

	AutoInstallRecordTask(InstallTaskManager manager, InstallUninstallTaskBean task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void run() {
		AccessibilityEventDispatcher.getInstance().resetAction("install prompt " + task.packageName);
		AutoInstallConfig.record("install_prompt");
	}
}
