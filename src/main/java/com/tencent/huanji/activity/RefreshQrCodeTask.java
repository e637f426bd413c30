/*
 * netAvailable is read when the task runs, not when it is built, so a change between posting and
 * running is seen.
 */
package com.tencent.huanji.activity;

/**
 * Posted to the main handler; passes the current netAvailable flag to refreshQrCode.
 */
class RefreshQrCodeTask implements Runnable {
    final PhoneConnectCallback owner;

    RefreshQrCodeTask(final PhoneConnectCallback owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        NewPhoneConnectActivity.refreshQrCode(owner.activity, owner.activity.netAvailable);
    }
}
