/*
 * Waits for the local APK list to load, hands it to a PrepareApkInfosTask on a temporary thread,
 * then removes the owner scanner's apkCallback from ApkManager.
 */
package com.tencent.huanji.module.task.localapk;

import com.tencent.huanji.localres.BaseApkCallback;
import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.TemporaryThreadManager;

import java.util.List;

class ApkScanListener extends BaseApkCallback {
    final InstalledAppScanner owner;

    ApkScanListener(InstalledAppScanner manager) {
        this.owner = manager;
    }

    @Override
    public void onLocalApksLoaded(List<LocalApkInfo> localApkInfos) {
        // The task is started before the callback is unregistered, so the loaded list is handed
        // off first.
        TemporaryThreadManager.get().start(new PrepareApkInfosTask(this, localApkInfos));
        ApkManager.getInstance().unRegisterApkCallback(this.owner.apkCallback);
    }
}
