/*
 * Requests the uninstall and then releases the manager's waiting caller; the handled flag is left
 * as it was.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.utils.install.InstallUninstallUtil;

/**
 * Asks the system to uninstall a package off the main thread, then releases the waiting caller.
 */
class PackageRemovalTask implements Runnable {
    final InstallUninstallDialogManager manager;
    final String packageName;

    PackageRemovalTask(InstallUninstallDialogManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        InstallUninstallUtil.uninstall(packageName);
        manager.notifyResult();
    }
}
