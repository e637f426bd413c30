/*
 * Two-button handler for the scan screen's camera explanation: the right button adds CAMERA to the
 * shared request and sends it through requestPermission; the left button and cancelling finish the
 * activity.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;

/** Why the camera is needed: the right button asks again, the left one closes the scan screen. */
class PermissionExplainDialogInfo extends AppConst.TwoBtnDialogInfo {
    final ConnectActivity activity;
    final PermissionRequest request;

    PermissionExplainDialogInfo(ConnectActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onRightBtnClick() {
        request.addPermission("android.permission.CAMERA");
        PermissionManager.getInstance().requestPermission(request);
    }

    @Override
    public void onLeftBtnClick() {
        activity.finish();
    }

    /**
     * Cancelling counts as declining, so the scan screen closes.
     */
    @Override
    public void onCancell() {
        activity.finish();
    }
}
