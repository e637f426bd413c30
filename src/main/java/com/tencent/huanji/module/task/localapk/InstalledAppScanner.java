/*
 * Registers its listener with ApkManager before asking for the installed apps to load, so the
 * load's results can reach this scanner's listener.
 */
package com.tencent.huanji.module.task.localapk;

import com.tencent.huanji.localres.BaseApkCallback;
import com.tencent.huanji.localres.ApkManager;

/**
 * One background pass over the installed apps (see BackgroundSyncTask).
 */
class InstalledAppScanner {
    final BaseApkCallback apkCallback = new ApkScanListener(this);

    void start() {
        ApkManager.getInstance().registerApkCallback(apkCallback);
        ApkManager.getInstance().loadInstalledAppInfos();
    }
}
