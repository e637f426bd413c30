/*
 * One-button tip for ConnectActivity. Both its button and its cancel call resetScan, so however
 * the user dismisses the tip, the scanner starts over.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;

/** A code that is not a new phone's, or a new phone paired elsewhere: closing the tip scans again. */
class TipDialogInfo extends AppConst.OneBtnDialogInfo {
    final ConnectActivity activity;

    TipDialogInfo(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
        activity.resetScan();
    }

    @Override
    public void onCancell() {
        activity.resetScan();
    }
}
