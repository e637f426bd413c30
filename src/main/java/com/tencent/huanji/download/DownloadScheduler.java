/*
 * Gives screens one entry point for acting on a download task and forwards each action to
 * DownloadProxy, the downloader SDK or InstallTaskManager. Tasks are named by their ticket
 * throughout. scheduledTasks records the wise downloads between schedule() and cancel(). Restart
 * and continue reset fields on the task before handing it to startDownload.
 */
package com.tencent.huanji.download;

import android.content.Context;
import android.content.Intent;

import com.tencent.downloadsdk.DownloadSdkScheduler;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.download.SimpleDownloadInfo.DownloadState;
import com.tencent.huanji.download.SimpleDownloadInfo.UIType;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.utils.HandlerUtils;
import com.tencent.huanji.utils.install.InstallTaskManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the screens and buttons do with a download task: start, pause, continue, restart,
 * install, open, delete, and the wise-download schedule and cancel. The work is done by
 * DownloadProxy and the install queue.
 */
public class DownloadScheduler {
    private static final DownloadScheduler INSTANCE = new DownloadScheduler();
    /** Tickets of the wise downloads started by schedule() and not cancelled or removed since. */
    public final Set<String> scheduledTasks = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadScheduler getInstance() {
        return INSTANCE;
    }

    public void startDownload(ApkDownloadInfo info) {
        DownloadProxy.getInstance().startDownload(info);
    }

    /** Goes on with a paused or failed task from the bytes already saved. */
    public void continueDownload(ApkDownloadInfo info) {
        // Clears the earlier failure so the resumed task does not still carry its old error code.
        info.errorCode = 0;
        startDownload(info);
    }

    /** The user pauses; on a metered network the proxy then offers to wait for Wi-Fi. */
    public void pauseDownload(String ticket) {
        DownloadProxy.getInstance().cancelDownload(ticket);
    }

    /** Drops what was downloaded and downloads the task again from the start. */
    public void restartDownload(ApkDownloadInfo info) {
        // The downloader's task is deleted first, so the start below cannot pick up the old
        // partial file. receivedBytes is then zeroed, so getProgress reads 0 until new progress
        // arrives.
        DownloadSdkScheduler.getInstance().deleteTask(info.getUpdateType(), info.ticket);
        info.errorCode = 0;
        info.downloadExtra.receivedBytes = 0;
        info.downloadState = DownloadState.PAUSED;
        startDownload(info);
    }

    public void schedule(ApkDownloadInfo info, UIType uiType) {
        // uiType is set before the start, so it is already on the task when the proxy handles it.
        info.uiType = uiType;
        scheduledTasks.add(info.ticket);
        startDownload(info);
    }

    /** Stops a scheduled wise download, keeping what it has downloaded. */
    public void cancel(String ticket) {
        scheduledTasks.remove(ticket);
        DownloadProxy.getInstance().pauseTask(ticket);
    }

    public void installApk(ApkDownloadInfo info) {
        enqueueInstall(info, true);
    }

    /**
     * Enqueues each task in list order with the same reporting flag. installApk is the single-task
     * case, with reporting always on.
     */
    public static void installAll(List<ApkDownloadInfo> list, boolean reportSt) {
        for (ApkDownloadInfo info : list) {
            enqueueInstall(info, reportSt);
        }
    }

    private static void enqueueInstall(ApkDownloadInfo info, boolean reportSt) {
        InstallTaskManager.getInstance().enqueueInstall(info.packageName, info.appName, info.versionCode,
                info.finalFilePath, info.fileMd5, info.signature, info.fileSize, reportSt);
    }

    public void openApp(String packageName) {
        Context context = AstApp.getInstance();
        // Null when the package is not installed or has no launcher activity; the user then gets a
        // toast posted to the main thread instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            HandlerUtils.getMainHandler().post(new CannotOpenToastTask(this));
            return;
        }
        // Required because the start is made from the application context, which has no activity
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void deleteApp(ApkDownloadInfo info) {
        DownloadProxy.getInstance().deleteTask(info.ticket);
    }
}
