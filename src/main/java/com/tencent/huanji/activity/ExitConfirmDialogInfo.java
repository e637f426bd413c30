/*
 * Exit confirmation for NewPhoneConnectActivity. The right button starts ExitConnectTask on a
 * temporary thread and finishes the activity without waiting for it. The left button and cancel do
 * nothing here.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.TwoBtnDialogInfo;
import com.tencent.huanji.utils.TemporaryThreadManager;

/** Leaving drops the link: the right button closes the hotspot and the screen. */
class ExitConfirmDialogInfo extends TwoBtnDialogInfo {
    final NewPhoneConnectActivity activity;

    ExitConfirmDialogInfo(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightBtnClick() {
        TemporaryThreadManager.get().start(new ExitConnectTask(activity));
        activity.finish();
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
