/*
 * Hotspot-failure dialog for ConnectActivity. The right button clears hotspotDialogShown and
 * restarts the hotspot through SwitchPhoneManager. The left button and cancel both go through
 * handleExit.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** The hotspot failed: the right button creates it again, the left one leaves. */
class HotspotRetryDialogInfo extends AppConst.TwoBtnDialogInfo {
    final ConnectActivity activity;

    HotspotRetryDialogInfo(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightBtnClick() {
        activity.hotspotDialogShown = false;
        // startHotspot(true) runs on a temporary thread, so the click returns at once.
        TemporaryThreadManager.get().start(() -> SwitchPhoneManager.getInstance(activity).startHotspot(true));
    }

    @Override
    public void onLeftBtnClick() {
        activity.handleExit();
    }

    @Override
    public void onCancell() {
        activity.handleExit();
    }
}
