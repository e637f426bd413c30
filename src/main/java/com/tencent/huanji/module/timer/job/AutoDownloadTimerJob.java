/*
 * A process-wide singleton that, once started, sends the wise download manager a time-point action
 * every 30 minutes.
 */
package com.tencent.huanji.module.timer.job;

import com.tencent.huanji.module.timer.TimerJob;
import com.tencent.huanji.module.wisedownload.WiseDownloadManager;

/**
 * Gives the wise auto-download its time point, on which its conditions are checked.
 */
public class AutoDownloadTimerJob extends TimerJob {
    private static AutoDownloadTimerJob instance;

    public static synchronized AutoDownloadTimerJob getInstance() {
        if (instance == null) {
            instance = new AutoDownloadTimerJob();
        }
        return instance;
    }

    @Override
    protected long getPeriod() {
        // 30 × 60 × 1000 = 1,800,000 ms, so the first action comes 30 minutes after start().
        return 30 * 60 * 1000L;
    }

    @Override
    public void run() {
        WiseDownloadManager.getInstance().sendTimePointAction();
    }
}
