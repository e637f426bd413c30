/*
 * Network listener for the backup test screen.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.manager.NetworkChangeListener;

/** Notes a lost network in backupStatus. */
class CloudBackupNetworkListener implements NetworkChangeListener {
    final TestCloudBackupActivity activity;

    CloudBackupNetworkListener(TestCloudBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Getting the network back changes nothing; the text stays until the next status update.
        if (!connected) {
            activity.backupStatus.setText("网络已断开");
        }
    }
}
