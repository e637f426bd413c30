/*
 * Runnable wrapper, so loading the saved tasks can be posted to a thread instead of run inline.
 */
package com.tencent.huanji.download.manager;

/**
 * Loads the saved download tasks into the proxy.
 */
class InitTasksTask implements Runnable {
    final DownloadProxy proxy;

    InitTasksTask(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        proxy.loadDownloadTasks();
    }
}
