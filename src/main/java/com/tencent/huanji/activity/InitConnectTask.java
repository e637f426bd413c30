/*
 * Runnable that, on API 26 and later, asks PermissionManager for the coarse location permission if
 * it is not yet granted. The answer goes to the activity's locationPermissionCallback.
 */
package com.tencent.huanji.activity;

import android.os.Build;

import com.tencent.huanji.permission.PermissionManager;

/** From Android 8 asks for the location permission the hotspot needs. */
class InitConnectTask implements Runnable {
    final NewPhoneConnectActivity activity;

    InitConnectTask(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 26 && !PermissionManager.getInstance().hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            PermissionManager.getInstance().requestPermission(activity.locationPermissionCallback);
        }
    }
}
