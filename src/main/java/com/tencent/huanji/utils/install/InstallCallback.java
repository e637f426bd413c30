/*
 * Hooks called around an install, one before and one after, each receiving the dialog manager and
 * the task.
 */
package com.tencent.huanji.utils.install;

import com.tencent.huanji.download.manager.InstallUninstallDialogManager;
import com.tencent.huanji.download.model.InstallUninstallTaskBean;

public interface InstallCallback {
	void onBeforeInstall(InstallUninstallDialogManager manager, InstallUninstallTaskBean task);

	void onAfterInstall(InstallUninstallDialogManager manager, InstallUninstallTaskBean task);
}
