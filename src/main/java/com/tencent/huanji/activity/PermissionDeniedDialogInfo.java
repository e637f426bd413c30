/*
 * Two-button handler for the scan screen after the camera was refused. The right button adds
 * CAMERA to the shared request and hands it to requestFromActivity; the left button and cancelling
 * both finish the activity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;

/** The camera is refused for good: the right button opens the app's settings, the left one closes the scan screen. */
class PermissionDeniedDialogInfo extends AppConst.TwoBtnDialogInfo {
    final ConnectActivity activity;
    final PermissionRequest request;

    PermissionDeniedDialogInfo(ConnectActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onRightBtnClick() {
        request.addPermission("android.permission.CAMERA");
        PermissionManager.getInstance().requestFromActivity(request);
    }

    @Override
    public void onLeftBtnClick() {
        activity.finish();
    }

    /**
     * Dismissing the dialog closes the screen as well, so it never stays open without a camera
     * decision.
     */
    @Override
    public void onCancell() {
        activity.finish();
    }
}
