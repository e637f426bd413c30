/*
 * A process-wide singleton that, once started, runs every ten minutes to collect install session
 * results and report the stored statistics. Both calls run one after the other on the shared timer
 * thread, so a slow report also delays the other timer jobs.
 */
package com.tencent.huanji.module.timer.job;

import com.tencent.huanji.module.timer.TimerJob;
import com.tencent.huanji.st.StatReporter;
import com.tencent.huanji.st.business.StatAppInstallManager;

/**
 * Checks the outcome of the stored install sessions and sends them.
 */
public class STInstallRepairReportTimerJob extends TimerJob {
    private static STInstallRepairReportTimerJob instance;

    public static synchronized STInstallRepairReportTimerJob getInstance() {
        if (instance == null) {
            instance = new STInstallRepairReportTimerJob();
        }
        return instance;
    }

    @Override
    protected long getPeriod() {
        // 10 × 60 × 1000 = 600,000 ms.
        return 10 * 60 * 1000L;
    }

    /**
     * collectReports hands the checked sessions to the StatReporter's store, then all is sent.
     */
    @Override
    public void run() {
        StatAppInstallManager.getInstance().collectReports();
        StatReporter.getInstance().reportStored();
    }
}
