/*
 * Runnable that calls release on the SwitchPhoneManager instance for the activity. It runs on a
 * temporary thread, so the activity may already be finishing by then.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

/** Closes the hotspot and the link off the main thread. */
class ExitConnectTask implements Runnable {
    final NewPhoneConnectActivity activity;

    ExitConnectTask(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SwitchPhoneManager.getInstance(activity).release();
    }
}
