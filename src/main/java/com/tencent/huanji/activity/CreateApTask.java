package com.tencent.huanji.activity;

/**
 * Posted to the main handler; passes the current netAvailable flag to notifyNetStatus.
 */
class CreateApTask implements Runnable {
    final PhoneConnectCallback owner;

    CreateApTask(final PhoneConnectCallback owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        NewPhoneConnectActivity.notifyNetStatus(owner.activity, owner.activity.netAvailable);
    }
}
