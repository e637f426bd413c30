/*
 * Start-up work for the main screen. It stores how many downloads succeeded but are not yet
 * installed, then requests an app update with the start-up launch type and no callbacks.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.manager.ApkUpdateManager;
import com.tencent.huanji.module.AppUpdateManager;
import com.tencent.huanji.module.update.AppUpdateConst;

/**
 * Counts the downloaded APKs not yet installed, and starts the start-up update check.
 */
class ApkUpdateTask implements Runnable {
    final SwitchPhoneActivity activity;

    ApkUpdateTask(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set before the update request, so the count is already stored when that request begins.
        ApkUpdateManager.getInstance().setDownloadedCount(DownloadProxy.getInstance().countSuccMinusInstalled());
        AppUpdateManager.getInstance().requestUpdate(AppUpdateConst.RequestLaunchType.TYPE_STARTUP, null, null);
    }
}
