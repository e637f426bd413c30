/*
 * Compares wrappers only by downloadInfo.createTime, in descending order, and ignores every other
 * field.
 */
package com.tencent.huanji.notification;

import com.tencent.huanji.download.DownloadInfoWrapper;

import java.util.Comparator;

/**
 * Orders the downloading notification's task names: the most recently created task first.
 */
class DownloadInfoComparator implements Comparator<DownloadInfoWrapper> {
    final NotificationHelper helper;

    DownloadInfoComparator(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public int compare(DownloadInfoWrapper a, DownloadInfoWrapper b) {
        // The arguments are swapped, so createTime 200 sorts before 100; equal times give 0 and
        // keep their relative order under a stable sort.
        return Long.compare(b.downloadInfo.createTime, a.downloadInfo.createTime);
    }
}
