/*
 * Broadcast receiver that hands every intent it receives to its BaseActivity's onAppExit, which
 * does the actual handling.
 */
package com.tencent.huanji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitAppReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ExitAppReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onAppExit(intent);
    }
}
