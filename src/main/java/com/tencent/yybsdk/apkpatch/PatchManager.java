/*
 * Runs APK patch tasks on a small thread pool and relays their progress and state callbacks to one
 * listener. Each task id maps to at most one PatchFutureTask in runningTasks, from startPatch
 * until a terminal state arrives through onApkPatchState. That map is how duplicates are refused
 * and how isTaskRunning answers. cleanExpiredTasks sets the context, loads package info and
 * creates the task storage that startPatch hands to each PatchCallable. Until it runs, taskStorage
 * is null and that null is passed on.
 */
package com.tencent.yybsdk.apkpatch;

import android.content.Context;

import com.tencent.yybsdk.apkpatch.storage.impl.PatchStorage;
import com.tencent.yybsdk.apkpatch.utils.Logger;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class PatchManager implements PatchCallback {
    private static final String TAG = PatchManager.class.getSimpleName();

    private static PatchManager instance;

    /**
     * Maps task id to running future. An entry is added with putIfAbsent and removed on a terminal
     * state or a rejected submission.
     */
    private final ConcurrentHashMap<String, PatchFutureTask> runningTasks = new ConcurrentHashMap();
    private PatchThreadPool executor;
    private PatchStorage taskStorage;
    private PatchInfo patchInfo;
    private Context context;
    private PatchCallback listener;

    private PatchManager() {
        // With an unbounded LinkedBlockingQueue the pool never grows past its 2 core threads. At
        // most two patches run at once, and the rest wait in the queue.
        executor = new PatchThreadPool(2, 5, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        patchInfo = new PatchInfo();
    }

    public static PatchManager getInstance() {
        if (instance == null) {
            instance = new PatchManager();
            Logger.debug(TAG, "this: " + instance);
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PatchCallback listener) {
        this.listener = listener;
    }

    /**
     * Takes ownership of task.patchInputStream. When the task is a duplicate or cannot be queued,
     * the stream is closed here because no PatchCallable will read it.
     */
    public void startPatch(PatchTask task) {
        if (task == null) {
            Logger.error(TAG, "startPatch param task == null");
            return;
        }

        Logger.debug(TAG, "startPatch called with param " + task.toString());

        boolean isTaskStarted = false;

        PatchFutureTask futureTask = (PatchFutureTask) runningTasks.get(task.getTaskId());
        if (futureTask != null) {
            Logger.warn(TAG, "Task has existed1");
        } else {
            PatchCallable callable = new PatchCallable(task, this, taskStorage);
            futureTask = new PatchFutureTask(callable);
            // The get above is only a quick check; putIfAbsent decides atomically, so two
            // concurrent starts of one id still launch a single task.
            if ((PatchFutureTask) runningTasks.putIfAbsent(task.getTaskId(), futureTask) != null) {
                Logger.warn(TAG, "Task has existed2");
            } else {
                try {
                    executor.execute(futureTask);
                    isTaskStarted = true;
                } catch (RejectedExecutionException re) {
                    Logger.error(TAG, "mApkPatchThreadPool is full.");
                    // A rejected task is taken out of the map here and reported as state 8 with
                    // error -32 straight to the listener, bypassing onApkPatchState.
                    runningTasks.remove(task.getTaskId());
                    listener.onApkPatchState(task, 8, -32, null);
                }
            }
        }

        if (!isTaskStarted) {
            try {
                task.patchInputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    @Override
    public void onApkPatchUpdate(PatchTask task, int curFileIndex, int fileTotalCount) {
        if (listener != null) {
            listener.onApkPatchUpdate(task, curFileIndex, fileTotalCount);
        }
    }

    @Override
    public void onApkPatchState(PatchTask task, int state, int errorCode, String errMsg) {
        Logger.debug(TAG, "onApkPatchState, state = " + state + " errorCode = " + errorCode + " errorMsg = " + errMsg + "\n task = " + task.toString());
        // States 4, 6, 7 and 8 end a run, so its id is freed and the same id can be started again.
        switch (state) {
            case 4:
            case 6:
            case 7:
            case 8:
                Logger.info(TAG, "remove future task from mApkFutureTaskMap as the task end");
                runningTasks.remove(task.getTaskId());
                break;
        }

        // The id is removed before the listener is told, so a listener that restarts the same id
        // from this callback is not refused as a duplicate.
        if (listener != null) {
            listener.onApkPatchState(task, state, errorCode, errMsg);
        }
    }

    public void setOutputDir(String outputDir) {
        patchInfo.setOutputDir(outputDir);
    }

    /**
     * Only -29 and -23 count as unrecoverable. Any other code, such as -32 from a rejected
     * submission, returns true.
     */
    public boolean isRecoverableError(int errorCode) {
        return !(-29 == errorCode ||
                -23 == errorCode);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Besides deleting old records, this sets the context, fills PatchInfo's static package fields
     * and replaces taskStorage. Later startPatch calls pass the new storage on; tasks already
     * running keep the storage they were given.
     */
    public void cleanExpiredTasks(Context context) {
        setContext(context);
        patchInfo.loadPackageInfo(this.context);

        taskStorage = new PatchStorage(this.context);
        boolean result = taskStorage.deleteFinishedOrExpiredTasks();
        Logger.debug(TAG, "delete finished or expired apk patch task, result = " + result);
    }

    public void setTempDir(String tempDir) {
        patchInfo.setTempDir(tempDir);
    }

    // Pauses a running merge; it ends in state 4 with its progress saved for the next start.
    public void pausePatch(PatchTask task) {
        // Has no effect when the id is not in runningTasks.
        PatchFutureTask futureTask = runningTasks.get(task.getTaskId());
        if (futureTask != null) {
            futureTask.callable.pause();
        }
    }

    /**
     * True from a successful putIfAbsent until a terminal state removes the id, including while
     * the task is still waiting in the pool's queue.
     */
    public boolean isTaskRunning(PatchTask task) {
        PatchFutureTask futureTask = (PatchFutureTask) runningTasks.get(task.getTaskId());
        return futureTask != null;
    }
}
