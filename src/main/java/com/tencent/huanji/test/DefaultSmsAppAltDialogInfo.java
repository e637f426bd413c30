/*
 * Dialog data for the alternate default-SMS-app tip, built with a DefaultSmsAppAltClickListener as
 * its owner.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.AppConst;

/** The default-SMS-app tip: its button and cancel only close it. */
class DefaultSmsAppAltDialogInfo extends AppConst.OneBtnDialogInfo {
    final DefaultSmsAppAltClickListener owner;

    DefaultSmsAppAltDialogInfo(DefaultSmsAppAltClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
