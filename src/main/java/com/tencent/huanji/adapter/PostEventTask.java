package com.tencent.huanji.adapter;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.activity.LocalFileInfo;
import com.tencent.huanji.event.EventDispatcher;

/**
 * 发送事件消息任务
 */
class PostEventTask implements Runnable {
    /**
     * 外部类
     */
    final DeleteTaskAndApkTask task;
    /**
     * 本地apk信息
     */
    final LocalFileInfo fileInfo;

    /**
     * 构造函数
     * 
     * @param postInstallTask 外部类
     * @param fileInfo 本地apk信息
     */
    PostEventTask(DeleteTaskAndApkTask postInstallTask, LocalFileInfo fileInfo) {
        this.task = postInstallTask;
        this.fileInfo = fileInfo;
    }

    @Override
    public void run() {
        // Runs on the main thread, posted by DeleteTaskAndApkTask after the file is deleted.
        EventDispatcher handler = AstApp.self().getEventDispatcher();
        // Event 1009 carries the download info and is sent before 1221, which carries the deleted
        // file's details.
        handler.sendMessage(handler.obtainMessage(1009, this.task.dialogInfo.action.downloadInfo));
        handler.sendMessage(handler.obtainMessage(1221, this.fileInfo));
    }
}
