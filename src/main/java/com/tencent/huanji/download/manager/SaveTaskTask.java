/*
 * Runnable wrapper around dbTable.save, so a task write can be posted to another thread. It saves
 * the task's fields as they are when it runs, not when it was created.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.download.ApkDownloadInfo;

/**
 * Writes one task to the download table.
 */
class SaveTaskTask implements Runnable {
    final DownloadProxy proxy;
    final ApkDownloadInfo info;

    SaveTaskTask(DownloadProxy proxy, ApkDownloadInfo info) {
        this.proxy = proxy;
        this.info = info;
    }

    @Override
    public void run() {
        proxy.dbTable.save(info);
    }
}
