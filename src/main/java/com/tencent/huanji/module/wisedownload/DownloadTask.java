/*
 * Wraps one changed ApkDownloadInfo for WiseCondition.onTaskChanged, which tests it against the
 * group.
 */
package com.tencent.huanji.module.wisedownload;

import com.tencent.huanji.download.ApkDownloadInfo;

/**
 * A download whose state changed, as handed to the condition groups.
 */
public class DownloadTask {
    public final ApkDownloadInfo info;

    public DownloadTask(ApkDownloadInfo info) {
        this.info = info;
    }
}
