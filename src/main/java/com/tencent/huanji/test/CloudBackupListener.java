/*
 * Writes backup progress into the activity's status text view.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.datatransfer.BackupListener;
import com.tencent.huanji.datatransfer.CloudBackupClient;
import com.tencent.huanji.utils.ModuleUtils;

/** Shows the backup's progress and result in backupStatus. */
class CloudBackupListener implements BackupListener {
    final TestCloudBackupActivity activity;

    CloudBackupListener(TestCloudBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModuleFinished(int moduleType, int count) {
        // A negative count is treated as a failure code and shown in brackets. Each module's line
        // replaces the previous text.
        activity.backupStatus.setText(ModuleUtils.getModuleName(activity, moduleType) + (count >= 0 ? ": 已备份 " + count + " 条" : ": 失败(" + count + ")"));
    }

    @Override
    public void onFinished(int result) {
        // The result is appended rather than set, so the last module line stays above it.
        activity.backupStatus.append(result == CloudBackupClient.RESULT_OK ? "\n备份完成" : "\n备份失败(" + result + ")");
    }
}
