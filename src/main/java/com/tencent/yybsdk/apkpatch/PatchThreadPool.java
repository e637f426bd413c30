/*
 * A ThreadPoolExecutor for patch tasks that names its threads through PatchThreadFactory and
 * rejects with AbortPolicy, which PatchManager turns into a failed task. After a PatchFutureTask
 * runs without an exception reaching the pool, afterExecute reads its outcome, logs the exception
 * that ended it and calls the callable's onTaskFinished.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PatchThreadPool extends ThreadPoolExecutor {
    private final String poolName = "ApkPatchThreadPoolExecutor";

    public PatchThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                              BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new PatchThreadFactory("apkpatch"), new ThreadPoolExecutor.AbortPolicy());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // A FutureTask catches its own exceptions, so t is normally null for it and the real
        // outcome has to be read through get().
        if (r instanceof PatchFutureTask && t == null) {
            PatchFutureTask futureTask = (PatchFutureTask) r;
            Object result = null;
            try {
                // The task has already finished when afterExecute runs, so get() returns at once
                // instead of blocking.
                result = ((Future<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                // For an ExecutionException the cause is kept, so the log shows the exception the
                // callable threw rather than the wrapper.
                t = ee.getCause();
            } catch (InterruptedException ie) {
                t = ie;
            }
            if (result == null) {
                t.printStackTrace();
                Logger.warn(poolName, "result == null, exception: " + t.getClass().getSimpleName());
            }
            // Runs on the worker thread for each PatchFutureTask that reaches this branch,
            // whatever its result was.
            futureTask.callable.onTaskFinished();
        } else {
            // Other runnables, and any case where the pool saw a non-null throwable, are only
            // logged.
            Logger.error(poolName, "r: " + r);
            Logger.error(poolName, "t: " + t);
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }
}
