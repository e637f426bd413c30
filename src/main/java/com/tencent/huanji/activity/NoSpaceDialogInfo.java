package com.tencent.huanji.activity;

import com.tencent.huanji.AppConst;

/** The new phone has no room for the list: the user picks less, so the dialog only closes. */
class NoSpaceDialogInfo extends AppConst.OneBtnDialogInfo {
    final ConnectActivity activity;

    NoSpaceDialogInfo(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
