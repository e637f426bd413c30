/*
 * Runnable that asks the SwitchPhoneManager for the owner callback's activity to connect with a
 * phone name and a second string.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

class ConnectApTask implements Runnable {
    final PhoneConnectCallback owner;

    final String phoneName;

    final String secondValue;

    ConnectApTask(PhoneConnectCallback owner1, final String phoneName1, final String secondValue1) {
        owner = owner1;
        phoneName = phoneName1;
        secondValue = secondValue1;
    }

    @Override
    public void run() {
        // PhoneConnectCallback passes this task to TemporaryThreadManager instead of calling
        // connect directly.
        SwitchPhoneManager.getInstance(owner.activity).connect(phoneName, secondValue);
    }
}
