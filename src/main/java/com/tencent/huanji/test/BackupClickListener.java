/*
 * Debug button that shows an in-progress status and starts TestCloudBackupActivity's network
 * backup.
 */
package com.tencent.huanji.test;

import android.view.View;

class BackupClickListener implements View.OnClickListener {
    final TestCloudBackupActivity activity;

    BackupClickListener(TestCloudBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backupStatus.setText("备份中…");
        activity.startNetworkBackup();
    }
}
