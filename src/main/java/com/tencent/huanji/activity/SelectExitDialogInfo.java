/*
 * Exit dialog on SelectItemsActivity; only the right button acts, while the left button and cancel
 * do nothing.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;
import com.tencent.huanji.switchphone.SwitchPhoneManager;
import com.tencent.huanji.utils.TemporaryThreadManager;

/**
 * Exit confirmation of the select screen: the right button drops the link and leaves.
 */
class SelectExitDialogInfo extends AppConst.TwoBtnDialogInfo {
    final SelectItemsActivity activity;

    SelectExitDialogInfo(SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onRightBtnClick() {
        // release runs on a worker thread and finish does not wait for it, so the screen closes
        // while the link is still being dropped.
        TemporaryThreadManager.get().start(() -> SwitchPhoneManager.getInstance(activity).release());
        activity.finish();
    }

    @Override
    public void onCancell() {
    }
}
