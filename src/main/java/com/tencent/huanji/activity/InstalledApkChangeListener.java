/*
 * Asks the select screen's adapter to run loadCount with 16 whenever the installed apps change,
 * whatever the change type, so the app row's number follows the phone.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.localres.ApkCallback;
import com.tencent.huanji.localres.model.LocalApkInfo;

/**
 * An app was installed or removed while picking: the app row is counted again.
 */
class InstalledApkChangeListener implements ApkCallback {
    final SelectItemsActivity activity;

    InstalledApkChangeListener(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInstalledApkChanged(LocalApkInfo info, int changeType) {
        // A change can arrive before the adapter is built; then there is nothing to count yet.
        if (activity.adapter != null) {
            activity.adapter.loadCount(16);
        }
    }
}
