/*
 * Runnable that starts the given download through DownloadScheduler when needSimpleDownload is
 * set, then reports it. With the flag off, it does nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;

/**
 * An outside launch asked for the download to start at once: the new task (or a finished one
 * whose file is gone) is started and the start reported.
 */
class StartDownloadTask implements Runnable {
    final STInfoV2 stInfo;
    final boolean needSimpleDownload;
    final ApkDownloadInfo downloadInfo;

    StartDownloadTask(DownloadActivity activity, STInfoV2 stInfo, boolean needSimpleDownload, ApkDownloadInfo downloadInfo) {
        this.stInfo = stInfo;
        this.needSimpleDownload = needSimpleDownload;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        if (needSimpleDownload) {
            DownloadScheduler.getInstance().startDownload(downloadInfo);
            // The report is skipped when no stInfo was given, but the download still starts.
            if (stInfo != null) {
                // actionId is written on the stInfo object that was passed in, so the caller's
                // reference also carries 900 after the run.
                stInfo.actionId = 900;
                StReporter.report(stInfo);
            }
        }
    }
}
