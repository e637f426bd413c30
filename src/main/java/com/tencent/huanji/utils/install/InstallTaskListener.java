/*
 * Called with an install or uninstall task once its result is known.
 */
package com.tencent.huanji.utils.install;

import com.tencent.huanji.download.model.InstallUninstallTaskBean;

public interface InstallTaskListener {
	void onTaskResult(InstallUninstallTaskBean task);
}
