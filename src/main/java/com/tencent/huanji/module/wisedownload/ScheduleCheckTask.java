/*
 * Logs the ticket with its try count from manager.downloadCounts, then sends a download-fail
 * action to the WiseDownloadManager singleton. The manager field is read only for that log line.
 */
package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.utils.LogUtil;

/**
 * After a wise download failed, checks the conditions again so the next task of the chain can
 * start (the failed one is skipped as already tried).
 */
class ScheduleCheckTask implements Runnable {
    final WiseDownloadManager2 manager;
    final String ticket;

    ScheduleCheckTask(WiseDownloadManager2 manager, String ticket) {
        this.manager = manager;
        this.ticket = ticket;
    }

    @Override
    public void run() {
        LogUtil.debug("WiseDownload", "check conditions after failure of " + ticket + ", tries " + manager.downloadCounts.get(ticket));
        WiseDownloadManager.getInstance().sendDownloadFailAction();
    }
}
