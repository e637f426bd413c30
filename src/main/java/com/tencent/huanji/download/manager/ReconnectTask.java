/*
 * Resumes the proxy's network-paused tasks only if NetworkUtils.isFreeNetwork() is true when it
 * runs; otherwise it does nothing and does not reschedule itself.
 */
package com.tencent.huanji.download.manager;

import com.tencent.huanji.net.NetworkUtils;

/**
 * Some time after Wi-Fi was lost: goes on with the paused downloads if a network is back.
 */
class ReconnectTask implements Runnable {
    final DownloadProxy proxy;

    ReconnectTask(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        if (NetworkUtils.isFreeNetwork()) {
            proxy.resumeNetworkTasks();
        }
    }
}
