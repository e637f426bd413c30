/*
 * Runnable that asks the DownloadProxy singleton to resume every task when run.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.download.manager.DownloadProxy;

/**
 * Back on the home screen: downloads left waiting, failed or paused by the system go on.
 */
class ResumeTask implements Runnable {
    final SwitchPhoneActivity activity;

    ResumeTask(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DownloadProxy.getInstance().resumeAllTasks();
    }
}
