/*
 * Runs each posted task on one daemon thread named apkpatch-report, in posting order. Posting
 * never blocks the caller, and the thread never keeps the process alive.
 */
package com.tencent.yybsdk.apkpatch.report;

import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted work one after another on a background thread.
 */
public class DefaultDispatcher extends Dispatcher {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "apkpatch-report");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void post(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                Logger.warn("DefaultDispatcher", Logger.getStackTraceString(t));
            }
        });
    }
}
