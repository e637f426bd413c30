/*
 * Schedules each subclass's run() on one shared timer thread, with a fixed delay of getPeriod()
 * between the end of one run and the start of the next. Each run is wrapped so a thrown error is
 * logged; an escaping exception would suppress all later runs of a scheduled task. The future
 * field, guarded by the job's lock, marks whether the job is scheduled, so stop then start
 * schedules it anew.
 */
package com.tencent.huanji.module.timer;

import com.tencent.huanji.utils.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A job run every period on the timer thread while started; start() again is a no-op.
 */
public abstract class TimerJob implements Runnable {
    /**
     * One daemon thread serves all jobs, so runs never overlap and a slow job delays the others.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "timer-job");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> future;

    /**
     * Period in milliseconds; the first run comes one period after start().
     */
    protected abstract long getPeriod();

    public synchronized void start() {
        if (future == null) {
            future = TIMER.scheduleWithFixedDelay(this::runSafely, getPeriod(), getPeriod(), TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    private void runSafely() {
        try {
            run();
        } catch (Throwable t) {
            LogUtil.logError("TimerJob", getClass().getSimpleName() + " failed", t);
        }
    }
}
