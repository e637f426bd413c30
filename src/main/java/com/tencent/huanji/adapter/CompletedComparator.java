/*
 * Orders by finishTime in descending order. Wrappers without downloadInfo count as 0, so they fall
 * behind tasks with a positive finish time.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.download.DownloadInfoWrapper;

import java.util.Comparator;

/** Finished rows: the task finished last first. */
class CompletedComparator implements Comparator<DownloadInfoWrapper> {
    @Override
    public int compare(DownloadInfoWrapper a, DownloadInfoWrapper b) {
        return Long.compare(b.downloadInfo == null ? 0 : b.downloadInfo.finishTime,
                a.downloadInfo == null ? 0 : a.downloadInfo.finishTime);
    }
}
