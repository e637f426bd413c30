/*
 * Debug entry that opens TestCloudBackupActivity.
 */
package com.tencent.huanji.test;

class CloudBackupTestClickListener extends ScreenClickListener {
    CloudBackupTestClickListener(DebugActivity activity) {
        super(activity, TestCloudBackupActivity.class);
    }
}
