/*
 * Starts a task's download through DownloadScheduler when networkPrefetch is set, then reports the
 * start with a fixed action id. When the flag is false, running it does nothing.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;

/** Starts the download of a task the filter flags ask for, and reports it. */
class PrefetchRunnable implements Runnable {
    final STInfoV2 stInfo;
    final boolean networkPrefetch;
    final ApkDownloadInfo info;

    PrefetchRunnable(DownloadInfoMultiAdapter adapter, STInfoV2 stInfo, boolean networkPrefetch, ApkDownloadInfo info) {
        this.stInfo = stInfo;
        this.networkPrefetch = networkPrefetch;
        this.info = info;
    }

    @Override
    public void run() {
        if (networkPrefetch) {
            DownloadScheduler.getInstance().startDownload(info);
            // A null stInfo skips only the report; the download still starts.
            if (stInfo != null) {
                // actionId is written into the passed STInfoV2 itself, so the caller's object
                // keeps 900 afterwards.
                stInfo.actionId = 900;
                StReporter.report(stInfo);
            }
        }
    }
}
