/*
 * Asynchronous camera permission request for the scan screen.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;

/** Granted opens the camera on the waiting surface; denied explains, or sends to the settings once the system stops asking. */
class CameraPermissionRequest extends PermissionRequest {
    final ConnectActivity activity;

    CameraPermissionRequest(ConnectActivity activity, String permission) {
        super(permission);
        this.activity = activity;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        // Clears the in-progress flag so a later request can be made.
        activity.permissionRequested = false;
        // The camera is set up on the scan handler only when the surface is ready. The animation
        // flag is reset so the scan animation runs again.
        if (activity.surfaceReady) {
            activity.animationStarted = false;
            activity.scanHandler.post(new SetCameraTask(activity, activity.surfaceHolder));
        }
    }

    @Override
    public void onPermissionDenied(String permission) {
        // A true result leads to the explain dialog and false to the denied dialog; both dialogs
        // are given this request.
        if (PermissionManager.getInstance().checkPermission(permission)) {
            activity.showPermissionExplainDialog(this);
        } else {
            activity.showPermissionDeniedDialog(this);
        }
    }
}
