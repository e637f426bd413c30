/*
 * Background job that ClearListAction runs with a snapshot of the completed entries. For each
 * entry it deletes the download task through the adapter. If the entry's file path is non-empty
 * and the file exists, it records the file's path, size and modification time, deletes the file
 * and its ".icon" companion, and posts event 1221 with that record. After the loop it posts event
 * 1220 once.
 */
package com.tencent.huanji.adapter;

import android.text.TextUtils;

import com.tencent.downloadsdk.DownloadSdkHelper;
import com.tencent.huanji.AstApp;
import com.tencent.huanji.activity.LocalFileInfo;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 删除文件任务
 */
class DeleteFilesTask implements Runnable {
    /**
     * 外部类
     */
    final ClearListAction action;
    /**
     * 列表
     */
    final List files;

    /**
     * 构造函数
     * 
     * @param clearListAction 外部类
     * @param files 列表
     */
    DeleteFilesTask(ClearListAction clearListAction, List files) {
        this.action = clearListAction;
        this.files = files;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.files.size(); i++) {
            DownloadInfoWrapper wrapper = (DownloadInfoWrapper) this.files.get(i);
            // deleteTask is called even for a null wrapper or missing info; the null checks below
            // guard only the file deletion.
            this.action.adapter.deleteTask(wrapper);
            if (!(wrapper == null || wrapper.downloadInfo == null)) {
                String apkPath = wrapper.downloadInfo.filePath;
                if (!TextUtils.isEmpty(apkPath)) {
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        // Size and time are read before deletion, because once the file is gone
                        // File.length and lastModified return 0.
                        LocalFileInfo apkFileInfo = new LocalFileInfo(apkFile.getAbsolutePath(), apkFile.length(), apkFile.lastModified());
                        DownloadSdkHelper.deleteFile(apkPath);
                        FileUtils.deleteFile(apkPath + ".icon");
                        AstApp.self().getEventDispatcher().sendMessage(AstApp.self().getEventDispatcher().obtainMessage(1221, apkFileInfo));
                    }
                }
            }
        }
        AstApp.self().getEventDispatcher().sendMessage(AstApp.self().getEventDispatcher().obtainMessage(1220));
    }
}
