/*
 * A singleton that runs jobs on an unbounded cached pool of daemon threads. Delayed jobs wait on a
 * single scheduler thread and are then handed to that pool.
 */
package com.tencent.huanji.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs short background jobs on a shared thread pool, now or after a delay.
 */
public class TemporaryThreadManager {
    private static final TemporaryThreadManager instance = new TemporaryThreadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool(TemporaryThreadManager::newThread);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(TemporaryThreadManager::newThread);

    private static Thread newThread(Runnable r) {
        Thread t = new Thread(r, "temporary-thread");
        // Daemon threads do not keep the process's JVM alive at shutdown, and every thread gets
        // the same name.
        t.setDaemon(true);
        return t;
    }

    public static TemporaryThreadManager get() {
        return instance;
    }

    public void start(Runnable task) {
        executor.execute(task);
    }

    public void startDelayed(Runnable task, long delayMs) {
        // The scheduler thread only forwards the task, so a long task never holds up other timers.
        // The delay elapses before the task enters the pool, and the pool may then add a small
        // wait of its own.
        scheduler.schedule(() -> executor.execute(task), delayMs, TimeUnit.MILLISECONDS);
    }
}
