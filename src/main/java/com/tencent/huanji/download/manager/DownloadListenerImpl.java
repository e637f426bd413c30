/*
 * Receives the downloader SDK's task callbacks and applies them to the proxy's task objects. Every
 * change goes through onMain, which looks the task up again by key on the dispatcher's thread and
 * drops the callback if the task is gone. Only the success path works on the calling thread: it
 * checks the file's MD5 there and turns a mismatch into a failure. Failed, paused and completed
 * tasks are saved; progress only updates the in-memory task and sends a state message.
 */
package com.tencent.huanji.download.manager;

import com.tencent.downloadsdk.DownloadListener2;
import com.tencent.downloadsdk.DownloadSdkHelper;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.notification.NotificationHelper;
import com.tencent.huanji.utils.StringUtils;

import java.io.File;
import java.util.function.Consumer;

/**
 * Turns the downloader's callbacks into task states, saved tasks, events and notifications. The
 * changes are made on the main thread, in callback order, after whatever the caller that started
 * the task did there. A finished file must match the task's MD5 (the patch's for patch updates);
 * then a patch is merged, and a whole APK is done.
 */
class DownloadListenerImpl implements DownloadListener2 {
    static final int ERROR_MD5 = -40;
    final DownloadProxy proxy;

    DownloadListenerImpl(DownloadProxy proxy) {
        this.proxy = proxy;
    }

    private void onMain(String key, Consumer<ApkDownloadInfo> action) {
        // The lookup happens when the posted job runs, not when the callback arrives, so a task
        // deleted in between is skipped.
        proxy.eventDispatcher.post(() -> {
            ApkDownloadInfo info = proxy.findTask(key);
            if (info != null) {
                action.accept(info);
            }
        });
    }

    @Override
    public void onTaskStarted(int type, String key) {
        onMain(key, info -> {
            // Only a queued or already running task is promoted; a task paused or failed before
            // this callback ran keeps its state.
            if (info.downloadState == DownloadState.QUEUING || info.downloadState == DownloadState.DOWNLOADING) {
                info.downloadState = DownloadState.DOWNLOADING;
                proxy.sendStateMessage(info, DownloadState.DOWNLOADING);
                NotificationHelper.getInstance().updateDownloadingNotification(false);
            }
        });
    }

    @Override
    public void onTaskReceived(int type, String key, long length, String detail, String extra) {
        // Stores the total whatever the state, so getTotalSize can use it before the first
        // progress report.
        onMain(key, info -> info.progressInfo.totalLength = length);
    }

    @Override
    public void onTaskProgress(int type, String key, long receivedLength, long totalLength, double speed) {
        onMain(key, info -> {
            // Late progress after a pause or failure is dropped, so it cannot overwrite the
            // stopped task's numbers.
            if (info.downloadState != DownloadState.DOWNLOADING) {
                return;
            }
            info.downloadExtra.receivedBytes = receivedLength;
            info.progressInfo.receivedLength = receivedLength;
            info.progressInfo.totalLength = totalLength;
            // Example: 3,000,000 of 12,000,000 bytes gives 25; an unknown total gives 0 instead of
            // dividing by zero.
            info.progressInfo.percent = totalLength > 0 ? (int) (receivedLength * 100 / totalLength) : 0;
            info.progressInfo.speed = speed;
            info.progressInfo.speedText = StringUtils.formatSpeed(speed);
            proxy.sendStateMessage(info, DownloadState.DOWNLOADING);
        });
    }

    @Override
    public void onTaskSucceeded(int type, String key, String savePath, String extra) {
        ApkDownloadInfo task = proxy.findTask(key);
        // Runs on the callback thread, before onMain. Update type 3 is checked against sllFileMd5
        // and every other type against fileMd5; a missing task counts as invalid.
        boolean valid = task != null
                && DownloadSdkHelper.verifyFile(savePath, task.getUpdateType() == 3 ? task.sllFileMd5 : task.fileMd5);
        if (!valid) {
            // The mismatching file is deleted, then the task goes through the normal failure path
            // with ERROR_MD5.
            new File(savePath).delete();
            onTaskFailed(type, key, ERROR_MD5, null, "md5 mismatch: " + savePath);
            return;
        }
        onMain(key, info -> {
            info.filePath = savePath;
            // Uses the real file size, which may differ from the last progress report.
            info.downloadExtra.receivedBytes = new File(savePath).length();
            info.downloadState = DownloadState.COMPLETE;
            proxy.sendStateMessage(info, DownloadState.COMPLETE);
            // Type 3 hands the file to startPatch; here the task is neither saved nor sent a SUCC
            // message.
            if (info.getUpdateType() == 3) {
                proxy.startPatch(info, true);
            } else {
                boolean done = false;
                try {
                    // An exception counts as not done: the task is still saved with its COMPLETE
                    // state, but no SUCC is sent and nothing is installed.
                    done = info.tryMergeAndComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                proxy.saveTask(info);
                if (done) {
                    proxy.sendStateMessage(info, DownloadState.SUCC);
                    // a task that asks for it (typeFlags without "2") goes to the installer; background (wise) downloads wait
                    if (info.autoInstall && !info.isWiseDownload()) {
                        DownloadScheduler.getInstance().installApk(info);
                    }
                }
            }
            NotificationHelper.getInstance().updateDownloadingNotification(false);
        });
    }

    @Override
    public void onTaskFailed(int type, String key, int errorCode, byte[] errorDetail, String errorMsg) {
        onMain(key, info -> {
            info.downloadState = DownloadState.FAIL;
            info.errorCode = errorCode;
            info.errorInfo = errorMsg;
            proxy.saveTask(info);
            proxy.sendStateMessage(info, DownloadState.FAIL);
            NotificationHelper.getInstance().updateDownloadingNotification(false);
            // Recounted from the proxy on each failure, so the notification covers every failed
            // APK, not just this one.
            NotificationHelper.getInstance().showFailNotification(false, proxy.countFailedApk());
        });
    }

    @Override
    public void onTaskPaused(int type, String key) {
        onMain(key, info -> {
            // Leaves downloadState untouched, so the state the task already holds is what gets
            // saved.
            proxy.saveTask(info);
            NotificationHelper.getInstance().updateDownloadingNotification(false);
        });
    }

    @Override
    public void onTaskDetail(int type, String key, String detail) {
    }

    @Override
    public void onTaskExtInfo(int type, String key, String extInfo) {
    }
}
