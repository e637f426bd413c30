/*
 * Button listener for a one-button dialog. After the base class dismisses the dialog, it calls the
 * info's onBtnClick.
 */
package com.tencent.huanji.component.dialog;

import android.app.Dialog;

import com.tencent.huanji.AppConst;

class OneBottomBtnButtonListener extends InfoButtonListener {
    final AppConst.OneBtnDialogInfo info;

    OneBottomBtnButtonListener(AppConst.OneBtnDialogInfo info, Dialog dialog) {
        super(dialog);
        this.info = info;
    }

    @Override
    void onButton() {
        info.onBtnClick();
    }
}
