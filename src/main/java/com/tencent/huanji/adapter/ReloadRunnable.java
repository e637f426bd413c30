/*
 * Works in two phases. On the calling thread it parses every APK of the APK directory into a
 * download model through the adapter. On the main thread it adds each model that has no row yet to
 * the downloaded or completed list. If anything was added, it rebuilds the display lists,
 * refreshes, and expands every group. The adapter's three lists are read and written only in the
 * main-thread phase.
 */
package com.tencent.huanji.adapter;

import com.tencent.huanji.AppConst.AppState;
import com.tencent.huanji.download.ApkDownloadInfo;
import com.tencent.huanji.download.DownloadInfoWrapper;
import com.tencent.huanji.download.DownloadModelUtils;
import com.tencent.huanji.localres.model.LocalApkInfo;
import com.tencent.huanji.utils.ApkIntegrityChecker;
import com.tencent.huanji.utils.HandlerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the APK files of the APK directory (received from the old phone or left by earlier
 * downloads) that no task stands for, and shows them as downloaded or finished rows.
 */
class ReloadRunnable implements Runnable {
    final DownloadInfoMultiAdapter adapter;

    ReloadRunnable(DownloadInfoMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        File[] files = ApkIntegrityChecker.apkDir.listFiles((dir, name) -> name.endsWith(".apk"));
        // A missing or unreadable directory makes listFiles return null, and then nothing is
        // posted.
        if (files == null) {
            return;
        }
        List<ApkDownloadInfo> infos = new ArrayList<>();
        for (File file : files) {
            LocalApkInfo apk = ApkIntegrityChecker.parseApkInfo(file.getAbsolutePath());
            // Files that do not parse or lack a package name are skipped entirely.
            if (apk != null && apk.mPackageName != null) {
                infos.add(adapter.toDownloadModel(apk));
            }
        }
        HandlerUtils.getMainHandler().post(() -> {
            boolean changed = false;
            for (ApkDownloadInfo info : infos) {
                // A model already present in any of the three lists is skipped, so repeated
                // reloads add no duplicate rows.
                if (hasRow(adapter.activeList, info) || hasRow(adapter.downloadedList, info) || hasRow(adapter.completedList, info)) {
                    continue;
                }
                // The state decides the group: DOWNLOADED goes to downloadedList and every other
                // state to completedList.
                AppState state = DownloadModelUtils.resolveDownloadState(info, false, false);
                (state == AppState.DOWNLOADED ? adapter.downloadedList : adapter.completedList).add(new DownloadInfoWrapper(info));
                changed = true;
            }
            // changed avoids a refresh and re-expansion when every file already had a row.
            if (changed) {
                adapter.updateDisplayLists();
                adapter.notifyDataSetChanged();
                // All groups are expanded after the refresh so newly added rows are visible
                // without a tap.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    adapter.listView.expandGroup(i);
                }
            }
        });
    }

    private static boolean hasRow(List<DownloadInfoWrapper> list, ApkDownloadInfo info) {
        for (DownloadInfoWrapper wrapper : list) {
            // A row matches on the same package name, or, failing that, when the new file path
            // equals the row's finalFilePath. Wrappers without downloadInfo never match. equals is
            // called on the new model's packageName and filePath, so both must be non-null.
            if (wrapper.downloadInfo != null && (info.packageName.equals(wrapper.downloadInfo.packageName)
                    || info.filePath.equals(wrapper.downloadInfo.finalFilePath))) {
                return true;
            }
        }
        return false;
    }
}
