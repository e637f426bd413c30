/*
 * OK and cancel behave the same: the switch manager's release starts on a temporary thread and the
 * owner's activity finishes.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.TemporaryThreadManager;

/**
 * "The new phone disconnected": the session is released and the select screen closes.
 */
class NewPhoneDisconnectDialogInfo extends AppConst.OneBtnDialogInfo {
    final SelectItemsCallback owner;

    NewPhoneDisconnectDialogInfo(SelectItemsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onBtnClick() {
        // release runs off the main thread, and the finish on the next line does not wait for it
        // to end.
        TemporaryThreadManager.get().start(() -> SwitchPhoneManager.getInstance(owner.activity).release());
        owner.activity.finish();
    }

    @Override
    public void onCancell() {
        onBtnClick();
    }
}
