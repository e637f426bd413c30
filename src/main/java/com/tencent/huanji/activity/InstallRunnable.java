/*
 * Runnable that either runs the grid adapter's patchTask on the current thread or posts
 * PatchCancelRunnable to the main handler.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.utils.HandlerUtils;

/**
 * Prepares the received APKs for installing: asks the backend for their patches (the grid applies
 * them); offline there is nothing to wait for, so the progress view goes away.
 */
class InstallRunnable implements Runnable {
    final AppInstallActivity activity;

    InstallRunnable(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The patch runs only with an active network and AstApp.isRequestDisabled() false; if
        // either fails, the cancel path runs.
        if (NetworkUtils.isNetworkActive() && !AstApp.isRequestDisabled()) {
            activity.gridAdapter.patchTask.run();
        } else {
            HandlerUtils.getMainHandler().post(new PatchCancelRunnable(this));
        }
    }
}
