/*
 * Pauses, one ticket at a time through the proxy, every task that getQueuingTasks(false) returns
 * when this runs.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.download.ApkDownloadInfo;

/**
 * Wi-Fi is gone: pauses the running and queued downloads (the proxy then asks before going on
 * over the mobile network).
 */
class PauseQueuingTasksTask implements Runnable {
    final DownloadProxy proxy;

    PauseQueuingTasksTask(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        for (ApkDownloadInfo info : proxy.getQueuingTasks(false)) {
            proxy.pauseTask(info.ticket);
        }
    }
}
