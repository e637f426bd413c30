/*
 * Runnable wrapper, so resumeAllTasks can be posted to run later or on another thread.
 */
package com.tencent.huanji.download.manager;

/**
 * Starts again the saved tasks that were paused or failed.
 */
class RestoreTasksTask implements Runnable {
    final DownloadProxy proxy;

    RestoreTasksTask(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        proxy.resumeAllTasks();
    }
}
