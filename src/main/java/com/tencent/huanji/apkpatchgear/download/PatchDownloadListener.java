/*
 * Bridges download SDK callbacks for patch files to the rest of the app, keyed by the task key.
 * Each callback reads from the shared PatchDownloadManager: `patchInfoMap` to find the patch
 * record, `handler` to post state changes, and `downloadListener` to pass every event on. On
 * success or completion the record is marked finished and a message goes to the manager's handler.
 * The record is then copied into an `ApkDownloadInfo` of type APK_PATCH and registered with
 * `DownloadProxy`. If `ApkInfoManager` knows the package, the patch is then applied against that
 * package's file. Success and failure also send action-stat reports.
 */
package com.tencent.huanji.apkpatchgear.download;

import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadTaskListener;
import com.tencent.huanji.Global;
import com.tencent.huanji.apkpatchgear.model.ApkPatchDownInfo;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.SimpleDownloadInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.download.model.AbstractDownloadInfo;
import com.tencent.huanji.manager.ApkInfoManager;
import com.tencent.huanji.protocol.jce.ApkInfo;
import com.tencent.huanji.st.model.StatInfo;
import com.tencent.huanji.utils.LogUtil;
import com.tencent.huanji.utils.ActionStatUtils;

import java.io.File;

class PatchDownloadListener implements DownloadTaskListener {
    /**
     * Set once in the constructor; all state this listener reads or writes lives on this manager,
     * so it holds no data of its own.
     */
    final PatchDownloadManager manager;

    PatchDownloadListener(PatchDownloadManager patchDownloadManager) {
        this.manager = patchDownloadManager;
    }

    @Override
    public void onTaskStarted(int type, String key) {
        // The outer listener is optional; every callback checks it for null before forwarding, so
        // a manager without one still gets its own bookkeeping done.
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskStarted(type, key);
        }
    }

    @Override
    public void onTaskReceived(int type, String key, long length, long received, double speed) {
        ApkPatchDownInfo apkPatchDownInfo = this.manager.patchInfoMap.get(key);
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskReceived(type, key, length, received, speed);
        }
    }

    @Override
    public void onTaskHeaderReceived(int type, String key, long length, String message, String extra) {
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskHeaderReceived(type, key, length, message, extra);
        }
    }

    @Override
    public void onTaskSucceed(int type, String key, String savePath, String extra) {
        // A key missing from patchInfoMap skips all bookkeeping below and only logs, but the outer
        // listener is still told of the success.
        ApkPatchDownInfo apkPatchDownInfo = this.manager.patchInfoMap.get(key);
        if (apkPatchDownInfo != null) {
            apkPatchDownInfo.filePath = savePath;
            // fileName is only replaced when a path exists, e.g. "/sdcard/d/app.patch" gives
            // "app.patch"; an empty path leaves the previous fileName, while filePath above is
            // overwritten regardless.
            if (!TextUtils.isEmpty(savePath)) {
                apkPatchDownInfo.fileName = new File(savePath).getName();
            }
            apkPatchDownInfo.downloadExtra = extra;
            apkPatchDownInfo.state = AbstractDownloadInfo.DownState.SUCC;
            apkPatchDownInfo.errorCode = 0;
            apkPatchDownInfo.finishTime = System.currentTimeMillis();
            // Progress is forced to full so the record reads 100% even if the last received
            // callback reported less than the total.
            apkPatchDownInfo.progress.receivedLength = apkPatchDownInfo.progress.totalLength;
            // The record object itself is posted, so the handler sees every field set above; it
            // runs on the handler's looper, possibly after the code below.
            this.manager.handler.sendMessage(this.manager.handler.obtainMessage(1170, apkPatchDownInfo));
            // Builds a separate APK_PATCH record for DownloadProxy, copying identity fields from
            // the patch record; sourceVersionCode becomes patchBaseVersion.
            ApkDownloadInfo downloadInfo = new ApkDownloadInfo();
            downloadInfo.ticket = apkPatchDownInfo.downloadTicket;
            downloadInfo.appName = apkPatchDownInfo.name;
            downloadInfo.patchBaseVersion = apkPatchDownInfo.sourceVersionCode;
            downloadInfo.versionCode = apkPatchDownInfo.versionCode;
            downloadInfo.signature = apkPatchDownInfo.signature;
            downloadInfo.fileSize = apkPatchDownInfo.fileSize;
            downloadInfo.filePath = savePath;
            downloadInfo.downloadType = SimpleDownloadInfo.DownloadType.APK_PATCH;
            downloadInfo.packageName = apkPatchDownInfo.packageName;
            downloadInfo.apkId = apkPatchDownInfo.apkId;
            downloadInfo.appId = apkPatchDownInfo.appId;
            // statInfo is created lazily from channelId and sceneId and saved back on the patch
            // record, so later callbacks reuse it; in both branches the two records share one
            // StatInfo object.
            if (apkPatchDownInfo.statInfo == null) {
                apkPatchDownInfo.statInfo = new StatInfo();
                apkPatchDownInfo.statInfo.channelId = apkPatchDownInfo.channelId;
                apkPatchDownInfo.statInfo.scene = apkPatchDownInfo.sceneId;
                downloadInfo.statInfo = apkPatchDownInfo.statInfo;
            } else {
                downloadInfo.statInfo = apkPatchDownInfo.statInfo;
            }
            downloadInfo.flag = apkPatchDownInfo.flag;
            // Registered with DownloadProxy before the patch step, which receives this same
            // record.
            DownloadProxy.getInstance().addTaskIfAbsent(downloadInfo);
            // The installed package's file is the input the patch is applied to; with no ApkInfo
            // for the package, no patch is started and only a log line remains.
            ApkInfo apkInfo = ApkInfoManager.getInstance().getApkInfo(apkPatchDownInfo.packageName);
            if (apkInfo != null) {
                LogUtil.log("ApkPatchDownTag", "onTaskSucceed, startPatchOutSide");
                DownloadProxy.getInstance().startPatchOutSide(downloadInfo, apkInfo.filePath, true);
            } else {
                LogUtil.log("ApkPatchDownTag", "onTaskSucceed, apkInfo is null");
            }
            // String.valueOf turns a null packageName or name into the text "null" instead of
            // throwing.
            ActionStatUtils.report("download_patch_success", true, new String[]{String.valueOf(apkPatchDownInfo.appId), String.valueOf(apkPatchDownInfo.packageName), String.valueOf(apkPatchDownInfo.name)});
        } else {
            LogUtil.log("ApkPatchDownTag", "onTaskSucceed, info is null");
        }
        // Forwarded last, after the record is updated and the patch step has been started.
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskSucceed(type, key, savePath, extra);
        }
    }

    @Override
    public void onTaskUpdated(int type, String key, String value) {
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskUpdated(type, key, value);
        }
    }

    @Override
    public void onTaskFailed(int type, String key, int errorCode, byte[] data, String message) {
        // Failure does not change the record's state or error code; it only reports a stat event
        // when the key is known.
        ApkPatchDownInfo apkPatchDownInfo = this.manager.patchInfoMap.get(key);
        if (apkPatchDownInfo != null) {
            ActionStatUtils.report("download_patch_failed", true, new String[]{String.valueOf(apkPatchDownInfo.appId), String.valueOf(apkPatchDownInfo.packageName), String.valueOf(apkPatchDownInfo.name)});
        }
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskFailed(type, key, errorCode, data, message);
        }
    }

    @Override
    public void onTaskPaused(int type, String key) {
        if (Global.isDevEnv()) {
        }
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskPaused(type, key);
        }
    }

    @Override
    public void onTaskCompleted(int type, String key, String savePath) {
        // Same bookkeeping as onTaskSucceed, except downloadExtra is left unchanged and no log
        // lines or stat report are produced.
        ApkPatchDownInfo apkPatchDownInfo = this.manager.patchInfoMap.get(key);
        if (apkPatchDownInfo != null) {
            apkPatchDownInfo.filePath = savePath;
            if (!TextUtils.isEmpty(savePath)) {
                apkPatchDownInfo.fileName = new File(savePath).getName();
            }
            apkPatchDownInfo.state = AbstractDownloadInfo.DownState.SUCC;
            apkPatchDownInfo.errorCode = 0;
            apkPatchDownInfo.finishTime = System.currentTimeMillis();
            apkPatchDownInfo.progress.receivedLength = apkPatchDownInfo.progress.totalLength;
            this.manager.handler.sendMessage(this.manager.handler.obtainMessage(1170, apkPatchDownInfo));
            ApkDownloadInfo downloadInfo = new ApkDownloadInfo();
            downloadInfo.ticket = apkPatchDownInfo.downloadTicket;
            downloadInfo.appName = apkPatchDownInfo.name;
            downloadInfo.patchBaseVersion = apkPatchDownInfo.sourceVersionCode;
            downloadInfo.versionCode = apkPatchDownInfo.versionCode;
            downloadInfo.signature = apkPatchDownInfo.signature;
            downloadInfo.fileSize = apkPatchDownInfo.fileSize;
            downloadInfo.filePath = savePath;
            downloadInfo.downloadType = SimpleDownloadInfo.DownloadType.APK_PATCH;
            downloadInfo.packageName = apkPatchDownInfo.packageName;
            downloadInfo.apkId = apkPatchDownInfo.apkId;
            downloadInfo.appId = apkPatchDownInfo.appId;
            downloadInfo.flag = apkPatchDownInfo.flag;
            if (apkPatchDownInfo.statInfo == null) {
                apkPatchDownInfo.statInfo = new StatInfo();
                apkPatchDownInfo.statInfo.channelId = apkPatchDownInfo.channelId;
                apkPatchDownInfo.statInfo.scene = apkPatchDownInfo.sceneId;
                downloadInfo.statInfo = apkPatchDownInfo.statInfo;
            } else {
                downloadInfo.statInfo = apkPatchDownInfo.statInfo;
            }
            // As on success, the record is registered before startPatchOutSide is called with it;
            // an unknown package skips the patch silently.
            DownloadProxy.getInstance().addTaskIfAbsent(downloadInfo);
            ApkInfo apkInfo = ApkInfoManager.getInstance().getApkInfo(apkPatchDownInfo.packageName);
            if (apkInfo != null) {
                DownloadProxy.getInstance().startPatchOutSide(downloadInfo, apkInfo.filePath, true);
            }
        }
        if (this.manager.downloadListener != null) {
            this.manager.downloadListener.onTaskCompleted(type, key, savePath);
        }
    }
}
