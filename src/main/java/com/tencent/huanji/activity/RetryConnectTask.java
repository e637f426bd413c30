/*
 * Runnable that PhoneConnectCallback starts after a failed AP connection; it calls the activity's
 * retryConnect.
 */
package com.tencent.huanji.activity;

class RetryConnectTask implements Runnable {
    final PhoneConnectCallback owner;

    RetryConnectTask(PhoneConnectCallback owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        owner.activity.retryConnect();
    }
}
