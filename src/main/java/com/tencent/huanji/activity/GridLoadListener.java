package com.tencent.huanji.activity;

import com.tencent.huanji.localres.model.LocalApkInfo;

/** The grid has loaded the apps to restore: their total size is the traffic a restore needs. */
class GridLoadListener implements Runnable {
    final AppInstallActivity activity;

    GridLoadListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long total = 0;
        for (LocalApkInfo info : activity.gridAdapter.getApkInfoList()) {
            total += info.occupySize;
        }
        activity.requiredTraffic = total;
    }
}
