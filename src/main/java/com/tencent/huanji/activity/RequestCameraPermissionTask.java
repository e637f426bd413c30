/*
 * Opens the camera permission request at most once per ConnectActivity. permissionRequested is set
 * before the request goes out, and nothing here clears it.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.permission.PermissionManager;

/** Asks for the camera once while the request is open. */
class RequestCameraPermissionTask implements Runnable {
    final ConnectActivity activity;

    RequestCameraPermissionTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.permissionRequested) {
            activity.permissionRequested = true;
            PermissionManager.getInstance().requestPermission(activity.cameraPermissionRequest);
        }
    }
}
