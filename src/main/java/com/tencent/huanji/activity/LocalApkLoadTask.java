/*
 * Reads the installed apps through ApkManager on the calling thread, then posts a RefreshTask to
 * the main handler, so the download screen's views are touched only on the main thread.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.localres.ApkManager;
import com.tencent.huanji.utils.HandlerUtils;

/** Loads the installed apps off the main thread, then regroups the list by the fresh states. */
class LocalApkLoadTask implements Runnable {
    final DownloadActivity activity;

    LocalApkLoadTask(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApkManager.getInstance().getLocalApkInfos();
        HandlerUtils.getMainHandler().post(new RefreshTask(activity));
    }
}
