/*
 * Saves the dispatched task to the download table and then refreshes the downloading notification,
 * in that order, on whatever thread runs it.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.notification.NotificationHelper;

/**
 * After a task was handed to the downloader: saves it and refreshes the downloading notification.
 */
class DispatchTaskTask implements Runnable {
    final DownloadProxy proxy;
    final ApkDownloadInfo info;

    DispatchTaskTask(DownloadProxy proxy, ApkDownloadInfo info) {
        this.proxy = proxy;
        this.info = info;
    }

    @Override
    public void run() {
        proxy.dbTable.save(info);
        NotificationHelper.getInstance().updateDownloadingNotification(false);
    }
}
