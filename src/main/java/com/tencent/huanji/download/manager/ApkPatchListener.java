/*
 * Receives patch-merge callbacks from the patch SDK and feeds them back into the download
 * pipeline. Each callback looks up the download task by the patch task id in the DownloadProxy
 * singleton. For APK_PATCH tasks, a state change is forwarded to the app handler and recorded as
 * statistics. For merged-APK tasks it then completes the task, restarts it, or tears it down and
 * downloads again. Progress callbacks turn the patched-file index into a priority level and
 * re-publish the task's current state through the proxy.
 */
package com.tencent.huanji.download.manager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.huanji.download.manager.DownloadManager;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadScheduler;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.utils.ActionStatUtils;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.StringUtils;
import com.tencent.yybsdk.apkpatch.PatchCallback;
import com.tencent.yybsdk.apkpatch.PatchManager;
import com.tencent.yybsdk.apkpatch.PatchTask;
import com.tencent.yybsdk.apkpatch.utils.Logger;

class ApkPatchListener implements PatchCallback {
    /**
     * Supplies the event dispatcher and sendStateMessage used to publish results; task lookup goes
     * through DownloadProxy.getInstance() instead of this field.
     */
    final DownloadProxy downloadProxy;

    ApkPatchListener(DownloadProxy downloadProxy) {
        this.downloadProxy = downloadProxy;
    }

    @Override
    public void onApkPatchState(PatchTask patchTask, int state, int errorCode, String errorMsg) {
        boolean completed = false;
        LogUtil.log("DownloadTag", "mApkPatchlistener ---> onApkPatchState, state : " + state + ", errorCode : " + errorCode + ", errorMsg : " + errorMsg);
        // Without a task id there is nothing to look up, so the callback does nothing.
        if (!TextUtils.isEmpty(patchTask.taskId)) {
            ApkDownloadInfo downloadInfo = DownloadProxy.getInstance().findTask(patchTask.taskId);
            // Only APK_PATCH tasks get the handler message and statistics; the merged-APK check
            // below is independent, so one task can pass through both blocks.
            if (downloadInfo != null && downloadInfo.downloadType == SimpleDownloadInfo.DownloadType.APK_PATCH) {
                Bundle bundle = new Bundle();
                // The receiver finds state and errorCode together under "state", and package name
                // plus patch output path under "info".
                bundle.putIntArray("state", new int[]{state, errorCode});
                bundle.putStringArray("info", new String[]{downloadInfo.packageName, patchTask.outputPath});
                // Message 1991 is obtained from the event dispatcher but sent through the app-wide
                // handler.
                Message obtainMessage = this.downloadProxy.eventDispatcher.obtainMessage(1991);
                obtainMessage.setData(bundle);
                AstApp.getInstance().getHandler().sendMessage(obtainMessage);
                // State 7 is the one reported as merge_patch_success.
                if (7 == state) {
                    ActionStatUtils.report("merge_patch_success", true, new String[]{String.valueOf(downloadInfo.appId), String.valueOf(downloadInfo.packageName), String.valueOf(downloadInfo.appName)});
                }
                // On state 8 the downloaded patch at filePath is deleted before the failure is
                // reported with state and error code.
                if (8 == state) {
                    LogUtil.log("DownloadTag", "patch merge filed, delete patch file. " + downloadInfo.filePath);
                    FileUtils.deleteFile(downloadInfo.filePath);
                    ActionStatUtils.report("merge_patch_failed", true, new String[]{String.valueOf(downloadInfo.appId), String.valueOf(downloadInfo.packageName), String.valueOf(downloadInfo.appName), String.valueOf(state), String.valueOf(errorCode)});
                }
            }
            // For merged-APK tasks the state drives the task's lifecycle. The source path is read
            // first because the generic failure branch deletes that file.
            if (downloadInfo != null && downloadInfo.isMergedApk()) {
                String sourcePath = patchTask.sourceFile.getPath();
                switch (state) {
                    // States 4 and 6 leave the task untouched.
                    case 4:
                    case 6:
                        return;
                    case 7:
                        // The patch output becomes the final file, priority goes to 100 and
                        // COMPLETE is published before tryMergeAndComplete runs.
                        downloadInfo.finalFilePath = patchTask.outputPath;
                        downloadInfo.setPriorityLevel(100);
                        downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.COMPLETE;
                        this.downloadProxy.sendStateMessage(downloadInfo, SimpleDownloadInfo.DownloadState.COMPLETE);
                        try {
                            // An exception is printed and leaves completed false, so the task
                            // falls through to restartDownload.
                            completed = downloadInfo.tryMergeAndComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a finished merge persists the task and sends message 1006 carrying
                        // the task ticket through the dispatcher.
                        if (completed) {
                            DownloadProxy.getInstance().saveTask(downloadInfo);
                            this.downloadProxy.eventDispatcher.sendMessage(this.downloadProxy.eventDispatcher.obtainMessage(1006, downloadInfo.ticket));
                            return;
                        }
                        DownloadScheduler.getInstance().restartDownload(downloadInfo);
                        return;
                    case 8:
                        Logger.d("DownloadTag", "onApkPatchState, state: " + state + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg + ", task: " + patchTask.toString());
                        // Error -2 stops the task and marks it FAIL once; if it is already FAIL
                        // nothing happens, so repeated -2 callbacks don't stop it again.
                        if (errorCode == -2) {
                            if (downloadInfo.downloadState != SimpleDownloadInfo.DownloadState.FAIL) {
                                DownloadManager.getInstance().stopTask(downloadInfo.getUpdateType(), downloadInfo.ticket);
                                downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
                                return;
                            }
                            return;
                        }
                        if (!PatchManager.getInstance().isRecoverableError(errorCode)) {
                        }
                        // Any other error removes the task from the manager, resets it through
                        // resetSllUpdate, saves it, deletes the source file and restarts the
                        // download from FAIL.
                        DownloadManager.getInstance().cancelTask(downloadInfo.getUpdateType(), patchTask.taskId);
                        DownloadManager.getInstance().deleteTask(downloadInfo.getUpdateType(), patchTask.taskId);
                        downloadInfo.resetSllUpdate();
                        DownloadProxy.getInstance().saveTask(downloadInfo);
                        FileUtils.deleteFile(sourcePath);
                        downloadInfo.downloadState = SimpleDownloadInfo.DownloadState.FAIL;
                        DownloadScheduler.getInstance().restartDownload(downloadInfo);
                        return;
                    // Any other state is only logged.
                    default:
                        Logger.log("DownloadTag", "onApkPatchState, state: " + state + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg + ", task: " + patchTask.toString());
                        return;
                }
            }
        }
    }

    /**
     * Progress callback: updates priority and speed text only for merged-APK tasks still
     * registered with the proxy.
     */
    @Override
    public void onApkPatchUpdate(PatchTask patchTask, int curFileIndex, int fileTotalCount) {
        StringBuilder builder = new StringBuilder("[DownloadProxy]onApkPatchProcess|curFileIndex:").append(curFileIndex).append("|fileTotalCount:").append(fileTotalCount).append("|apkPatchTask:").append(patchTask).append("|info:");
        ApkDownloadInfo downloadInfo = DownloadProxy.getInstance().findTask(patchTask.taskId);
        builder.append(downloadInfo).append("|\n");
        if (downloadInfo != null && downloadInfo.isMergedApk()) {
            // Priority is the percentage of files processed, e.g. file 3 of 4 gives 3*100/4 = 75;
            // multiplying before dividing keeps integer division from dropping it to 0.
            downloadInfo.setPriorityLevel((curFileIndex * 100) / fileTotalCount);
            // The displayed speed is the recorded speed divided by 1.5.
            downloadInfo.progressInfo.speedText = StringUtils.formatSpeed(downloadInfo.progressInfo.speed / 1.5);
            this.downloadProxy.sendStateMessage(downloadInfo, downloadInfo.downloadState);
        }
    }
}
