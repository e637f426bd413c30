/*
 * Two-button dialog tied to a WifiHotspotManager and a pending PermissionRequest. The right button
 * hands that same request back to PermissionManager. The left button and cancelling both end the
 * attempt through notifyStateChanged(false).
 */
package com.tencent.huanji.wifihotspot.wifi;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;

/**
 * Right button asks for the permission again (the system settings page); left or cancel gives
 * up, which fails the hotspot.
 */
class WriteSettingsDialogInfo extends TwoBtnDialogInfo {
    final WifiHotspotManager owner;
    final PermissionRequest request;

    WriteSettingsDialogInfo(WifiHotspotManager owner, PermissionRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onRightBtnClick() {
        // The same request object is passed again, so its own grant and deny callbacks handle the
        // new answer.
        PermissionManager.getInstance().requestPermission(request);
    }

    @Override
    public void onLeftBtnClick() {
        owner.notifyStateChanged(false);
    }

    @Override
    public void onCancell() {
        owner.notifyStateChanged(false);
    }
}
