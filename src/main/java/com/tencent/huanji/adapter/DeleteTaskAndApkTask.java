/*
 * Runs one delete-confirm action off the UI thread. It uses only the DeleteConfirmDialogInfo it
 * was built with. It takes the task key and file path from that object's downloadInfo, removes the
 * task, and deletes the APK and its icon companion. A posted PostEventTask then carries the
 * captured file details to listeners on the main thread. Statistics and the update badge are
 * refreshed last.
 */
package com.tencent.huanji.adapter;

import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadSdkHelper;
import com.tencent.huanji.activity.LocalFileInfo;
import com.tencent.huanji.download.manager.DownloadProxy;
import com.tencent.huanji.manager.ApkUpdateManager;
import com.tencent.huanji.st.StReporter;
import com.tencent.huanji.st.page.STInfoV2;
import com.tencent.huanji.utils.FileUtils;
import com.tencent.huanji.utils.HandlerUtils;

import java.io.File;

/**
 * 删除下载任务及安装包任务
 */
class DeleteTaskAndApkTask implements Runnable {
    /**
     * 外部类
     */
    final DeleteConfirmDialogInfo dialogInfo;

    /**
     * 构造函数
     * 
     * @param clickRight 外部类
     */
    DeleteTaskAndApkTask(DeleteConfirmDialogInfo clickRight) {
        this.dialogInfo = clickRight;
    }

    @Override
    public void run() {
        // The task is removed before the file is deleted, so the download manager no longer refers
        // to the file when it disappears.
        DownloadProxy.getInstance().removeTaskInternal(this.dialogInfo.action.downloadInfo.ticket, true, false);
        String apkPath = this.dialogInfo.action.downloadInfo.filePath;
        // A null or empty path skips all file work, so no event is posted.
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            // A path whose file is already gone is skipped too, so listeners hear only about files
            // that really existed.
            if (apkFile.exists()) {
                // File details are captured before deletion so listeners still get the size and
                // modification time.
                LocalFileInfo apkFileInfo = new LocalFileInfo(apkFile.getAbsolutePath(), apkFile.length(), apkFile.lastModified());
                // The APK is deleted through the download SDK helper. The icon file beside it is
                // deleted through FileUtils. For example, "/x/a.apk" also removes "/x/a.apk.icon".
                DownloadSdkHelper.deleteFile(apkPath);
                FileUtils.deleteFile(apkPath + ".icon");
                // Events are posted to the main handler because this task runs off the UI thread.
                HandlerUtils.getMainHandler().post(new PostEventTask(this, apkFileInfo));
            }
        }
        // The report and the downloaded-count update run even when there was no file to delete.
        StReporter.report(new STInfoV2(2024, "13_002", 0, "-1", 200));
        // The badge count is recomputed after the removal so it no longer includes this task.
        ApkUpdateManager.getInstance().setDownloadedCount(DownloadProxy.getInstance().countSuccMinusInstalled());
    }
}
