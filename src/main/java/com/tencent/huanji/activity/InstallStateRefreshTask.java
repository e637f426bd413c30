/*
 * Runnable that sets each listed APK's mInstall flag from ApkIntegrityChecker.isInstalled with its
 * package name and version code, then calls postRefresh on the grid adapter.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.ApkIntegrityChecker;

import java.util.ArrayList;

/** Marks the listed APKs whose version is installed by now, then redraws the grid. */
class InstallStateRefreshTask implements Runnable {
    final AppInstallActivity activity;

    InstallStateRefreshTask(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.apkList == null) {
            return;
        }
        // The loop runs over a copy, so a change to apkList during the checks cannot break it; the
        // LocalApkInfo objects themselves are shared.
        for (LocalApkInfo info : new ArrayList<LocalApkInfo>(activity.apkList)) {
            info.mInstall = ApkIntegrityChecker.isInstalled(info.mPackageName, info.mVersionCode);
        }
        activity.gridAdapter.postRefresh();
    }
}
