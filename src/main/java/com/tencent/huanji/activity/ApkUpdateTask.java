package com.tencent.huanji.activity;

import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.manager.ApkUpdateManager;

/**
 * Counts the downloaded APKs not yet installed.
 */
class ApkUpdateTask implements Runnable {
    final SwitchPhoneActivity activity;

    ApkUpdateTask(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApkUpdateManager.getInstance().setDownloadedCount(DownloadProxy.getInstance().countSuccMinusInstalled());
    }
}
