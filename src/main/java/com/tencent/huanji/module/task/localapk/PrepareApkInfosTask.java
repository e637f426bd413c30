/*
 * Runs LocalApkUtils.prepareApkInfos over the app list given at construction, on whatever thread
 * executes it. The list is held by reference, so it is the caller's list that gets passed on.
 */
package com.tencent.huanji.module.task.localapk;

import com.tencent.huanji.localres.LocalApkUtils;
import com.tencent.huanji.localres.model.LocalApkInfo;

import java.util.List;

/**
 * Fills the signature and manifest digest of the loaded apps.
 */
class PrepareApkInfosTask implements Runnable {
    final List<LocalApkInfo> apps;

    PrepareApkInfosTask(ApkScanListener listener, List<LocalApkInfo> apps) {
        this.apps = apps;
    }

    @Override
    public void run() {
        LocalApkUtils.prepareApkInfos(apps);
    }
}
