/*
 * Reads the installed apps through ApkManager before the download screen fills its local info, so
 * the fill sees the loaded list; both run on whatever thread runs this task.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.localres.ApkManager;

/** Loads the installed apps, then asks for the detail of the app the page was opened for. */
class LocalApkInfoLoader implements Runnable {
    final DownloadActivity activity;

    LocalApkInfoLoader(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApkManager.getInstance().getLocalApkInfos();
        activity.fillLocalInfo(null);
    }
}
