/*
 * One-button dialog handler whose button and cancel both do nothing, so either one only closes the
 * dialog.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst.OneBtnDialogInfo;

/** The old phone is told as well and sends a smaller list, so the dialog only closes. */
class LowStorageDialogInfo extends OneBtnDialogInfo {
    final NewPhoneConnectActivity activity;

    LowStorageDialogInfo(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
