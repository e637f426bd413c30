/*
 * Resets the switch manager, sets the screen's connectState to 1 and starts the hotspot; on API 26
 * or newer it does nothing while coarse location is not granted.
 */
package com.tencent.huanji.activity;

import android.os.Build;

import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.switchphone.SwitchPhoneManager;

/**
 * Opens the new phone's hotspot and starts listening for the old phone. From Android 8 the hotspot needs the
 * location permission; without it the task waits for InitConnectTask's request, whose grant runs it again.
 */
class NewPhoneStartTask implements Runnable {
    final NewPhoneConnectActivity activity;

    NewPhoneStartTask(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The early return leaves connectState and the manager untouched, so the task must be run
        // again once the permission arrives.
        if (Build.VERSION.SDK_INT >= 26 && !PermissionManager.getInstance().hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            return;
        }
        SwitchPhoneManager manager = SwitchPhoneManager.getInstance(activity);
        manager.reset();
        // Set before startHotspot, so anything startHotspot triggers already sees state 1.
        activity.connectState = 1;
        manager.startHotspot();
    }
}
