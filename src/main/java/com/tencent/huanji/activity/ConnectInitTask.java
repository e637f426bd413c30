/*
 * Start-up check on the scan screen.
 */
package com.tencent.huanji.activity;

import android.text.TextUtils;

import com.tencent.huanji.permission.PermissionManager;

/** Asks for the camera as the scan screen opens, unless the network came with the intent. */
class ConnectInitTask implements Runnable {
    final ConnectActivity activity;

    ConnectInitTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An SSID extra means the network is already known, so no camera is needed. Otherwise a
        // missing camera permission is requested synchronously on this thread.
        if (TextUtils.isEmpty(activity.getIntent().getStringExtra("phone_ssid_key"))
                && !PermissionManager.getInstance().hasPermission("android.permission.CAMERA")) {
            new RequestCameraPermissionTask(activity).run();
        }
    }
}
