/*
 * Runs posted jobs one after another on a single daemon thread named download-worker. Jobs keep
 * their posting order, and the thread never keeps the process alive.
 */
package com.tencent.huanji.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs download bookkeeping (database writes) in order.
 */
public class DownloadWorker {
    private static final DownloadWorker INSTANCE = new DownloadWorker();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "download-worker");
        t.setDaemon(true);
        return t;
    });

    public static DownloadWorker getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
