/*
 * Runnable that calls release on the SwitchPhoneManager instance for the given context;
 * ExitDialogInfo starts it on a temporary thread right before finishing.
 */
package com.tencent.huanji.activity;

import android.content.Context;

import com.tencent.huanji.switchphone.SwitchPhoneManager;

/** Ends the switch session off the main thread: closes the link and gives the Wi-Fi back. */
class ExitTask implements Runnable {
    final Context context;

    ExitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SwitchPhoneManager.getInstance(context).release();
    }
}
