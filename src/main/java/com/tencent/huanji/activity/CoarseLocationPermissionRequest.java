/*
 * Asynchronous request for the location permission needed before the new phone starts.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** Granted opens the hotspot; denied explains why it is needed. */
class CoarseLocationPermissionRequest extends PermissionRequest {
    final NewPhoneConnectActivity activity;

    CoarseLocationPermissionRequest(NewPhoneConnectActivity activity, String permission) {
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
        // The start task runs on a worker thread from the temporary thread manager, not on the
        // callback's thread.
        TemporaryThreadManager.get().start(new NewPhoneStartTask(activity));
    }

    @Override
    public void onPermissionDenied(String permission) {
        // The dialog is given this request.
        activity.showLocationPermissionDialog(this);
    }
}
