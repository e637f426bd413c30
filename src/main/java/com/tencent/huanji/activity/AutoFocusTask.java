/*
 * Timer task that asks the scan activity to focus the camera. It runs on the timer's own thread.
 */
package com.tencent.huanji.activity;

import java.util.TimerTask;

class AutoFocusTask extends TimerTask {
    final ConnectActivity activity;

    AutoFocusTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestAutoFocus();
    }
}
