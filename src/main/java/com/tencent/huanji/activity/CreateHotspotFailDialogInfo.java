/*
 * Dialog callbacks for NewPhoneConnectActivity after the hotspot fails. The right button clears
 * the shown flag and the retry count, then starts NewPhoneStartTask on a temporary thread. The
 * left button and cancel both leave through exitConnect.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** The hotspot failed three times: the right button starts over, the left one leaves. */
class CreateHotspotFailDialogInfo extends TwoBtnDialogInfo {
    final NewPhoneConnectActivity activity;

    CreateHotspotFailDialogInfo(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightBtnClick() {
        activity.hotspotFailDialogShown = false;
        activity.retryCount = 0;
        TemporaryThreadManager.get().start(new NewPhoneStartTask(activity));
    }

    @Override
    public void onLeftBtnClick() {
        activity.exitConnect();
    }

    @Override
    public void onCancell() {
        activity.exitConnect();
    }
}
