/*
 * Dialog data for the default-SMS-app tip, built with a DefaultSmsAppClickListener as its owner.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.AppConst;

/** The default-SMS-app tip: its button and cancel only close it. */
class DefaultSmsAppDialogInfo extends AppConst.OneBtnDialogInfo {
    final DefaultSmsAppClickListener owner;

    DefaultSmsAppDialogInfo(DefaultSmsAppClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
