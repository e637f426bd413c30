/*
 * Carries one dialog to showDialogNow. dialogInfo is assigned after construction and must be set
 * before the task runs.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.AppConst;

/**
 * Shows one install dialog on the main thread.
 */
class ShowDialogTask implements Runnable {
    InstallUninstallDialogManager manager;
    AppConst.DialogInfo dialogInfo;

    ShowDialogTask(InstallUninstallDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.showDialogNow(dialogInfo);
    }
}
