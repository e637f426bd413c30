/*
 * A runnable holding module types for a backup, which it passes to startBackup when run.
 */
package com.tencent.huanji.test;

import java.util.ArrayList;

/** Runs the queued backup once the backup service has connected. */
class PendingBackupTask implements Runnable {
    final TestCloudBackupActivity activity;
    final ArrayList<Integer> moduleTypes;

    PendingBackupTask(TestCloudBackupActivity activity, ArrayList<Integer> moduleTypes) {
        this.activity = activity;
        this.moduleTypes = moduleTypes;
    }

    @Override
    public void run() {
        activity.startBackup(moduleTypes);
    }
}
