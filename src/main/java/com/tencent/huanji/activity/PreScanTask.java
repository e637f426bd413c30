/*
 * Runnable that starts SwitchPhoneActivity's Wi-Fi pre-scan whenever it is run or posted.
 */
package com.tencent.huanji.activity;

class PreScanTask implements Runnable {
    final SwitchPhoneActivity activity;

    PreScanTask(SwitchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startWifiPreScan();
    }
}
