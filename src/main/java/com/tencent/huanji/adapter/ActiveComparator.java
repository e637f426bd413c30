/*
 * Sorts by createTime in descending order. A wrapper without downloadInfo counts as time 0, so it
 * falls behind any task with a positive time.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.download.DownloadInfoWrapper;

import java.util.Comparator;

/** Downloading rows: the task created last first. */
class ActiveComparator implements Comparator<DownloadInfoWrapper> {
    @Override
    public int compare(DownloadInfoWrapper a, DownloadInfoWrapper b) {
        return Long.compare(b.downloadInfo == null ? 0 : b.downloadInfo.createTime,
                a.downloadInfo == null ? 0 : a.downloadInfo.createTime);
    }
}
