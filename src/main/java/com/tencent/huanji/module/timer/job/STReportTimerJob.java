/*
 * A process-wide singleton timer job that runs every five minutes after start(). Each run calls
 * StReporter.flush before StatReporter.reportStored, always in that order.
 */
package com.tencent.huanji.module.timer.job;

import com.tencent.huanji.module.timer.TimerJob;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.StatReporter;

/**
 * Saves the user actions held in memory and sends the stored statistics records.
 */
public class STReportTimerJob extends TimerJob {
    private static STReportTimerJob instance;

    public static synchronized STReportTimerJob getInstance() {
        if (instance == null) {
            instance = new STReportTimerJob();
        }
        return instance;
    }

    @Override
    protected long getPeriod() {
        // 5 × 60 × 1000 = 300,000 ms, so the first run comes five minutes after start().
        return 5 * 60 * 1000L;
    }

    @Override
    public void run() {
        StReporter.flush();
        StatReporter.getInstance().reportStored();
    }
}
