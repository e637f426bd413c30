/*
 * Two-button handler for the new-phone screen after location was refused. The right button adds
 * coarse location to the shared request and hands it to requestFromActivity; the left button and
 * cancelling both leave through exitConnect.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;

/** Location refused: the right button opens the app's settings (the request is answered on return), the left one leaves. */
class LocationPermissionDialogInfo extends TwoBtnDialogInfo {
    final NewPhoneConnectActivity activity;
    final PermissionRequest request;

    LocationPermissionDialogInfo(NewPhoneConnectActivity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onRightBtnClick() {
        request.addPermission("android.permission.ACCESS_COARSE_LOCATION");
        PermissionManager.getInstance().requestFromActivity(request);
    }

    @Override
    public void onLeftBtnClick() {
        activity.exitConnect();
    }

    /**
     * Cancelling counts as the left button, so the screen never stays open without a location
     * decision.
     */
    @Override
    public void onCancell() {
        activity.exitConnect();
    }
}
