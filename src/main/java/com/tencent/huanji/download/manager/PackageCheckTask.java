/*
 * Answers whether a package is installed by asking the PackageManager, stores the answer in the
 * manager's handled flag, then releases the waiting caller.
 */
package com.tencent.huanji.download.manager;

import android.content.pm.PackageManager;

import com.tencent.huanji.AstApp;

/**
 * Checks off the main thread whether a package is installed (handled when it is), then releases
 * the waiting caller.
 */
class PackageCheckTask implements Runnable {
    final InstallUninstallDialogManager manager;
    final String packageName;

    PackageCheckTask(InstallUninstallDialogManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            AstApp.self().getPackageManager().getPackageInfo(packageName, 0);
            manager.handled = true;
        } catch (PackageManager.NameNotFoundException e) {
            manager.handled = false;
        }
        manager.notifyResult();
    }
}
