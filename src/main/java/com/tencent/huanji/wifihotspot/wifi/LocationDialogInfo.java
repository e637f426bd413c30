/*
 * Dialog shown after location access was refused for the hotspot; its buttons either repeat the
 * same permission request or report the hotspot as off to the owning manager.
 */
package com.tencent.huanji.wifihotspot.wifi;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;

/**
 * Right button asks for location again; left or cancel gives up, which fails the hotspot.
 */
class LocationDialogInfo extends TwoBtnDialogInfo {
    final WifiHotspotManager owner;
    final PermissionRequest request;

    LocationDialogInfo(WifiHotspotManager owner, PermissionRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onRightBtnClick() {
        PermissionManager.getInstance().requestPermission(request);
    }

    @Override
    public void onLeftBtnClick() {
        // Reporting false ends the hotspot attempt as failed.
        owner.notifyStateChanged(false);
    }

    @Override
    public void onCancell() {
        owner.notifyStateChanged(false);
    }
}
