/*
 * Runnable that releases the SwitchPhoneManager for the owner's activity; PhoneConnectCallback
 * starts it through TemporaryThreadManager, then finishes the activity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

class DisconnectTask implements Runnable {
    final PhoneConnectCallback owner;

    DisconnectTask(PhoneConnectCallback owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        SwitchPhoneManager.getInstance(owner.activity).release();
    }
}
