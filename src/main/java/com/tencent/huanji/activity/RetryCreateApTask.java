/*
 * Runnable started after a failed hotspot creation that starts the hotspot again, but only if the
 * switch engine hasn't started.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

class RetryCreateApTask implements Runnable {
    final PhoneConnectCallback owner;

    RetryCreateApTask(final PhoneConnectCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // If the engine is already started, nothing changes, so retryCount, which onCreateApResult
        // compares with 3, does not move.
        if (SwitchPhoneManager.getInstance(owner.activity).isEngineStarted() == false) {
            owner.activity.retryCount++;
            owner.activity.errorCount++;
            SwitchPhoneManager.getInstance(owner.activity).startHotspot(true);
            owner.activity.connectState = 1;
        }
    }
}
