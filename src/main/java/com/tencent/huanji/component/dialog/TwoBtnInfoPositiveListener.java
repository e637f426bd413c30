/*
 * Right-button listener for a two-button dialog. It runs onRightBtnClick after the base class
 * dismisses the dialog.
 */
package com.tencent.huanji.component.dialog;

import android.app.Dialog;

import com.tencent.huanji.AppConst;

class TwoBtnInfoPositiveListener extends InfoButtonListener {
    final AppConst.TwoBtnDialogInfo info;

    TwoBtnInfoPositiveListener(AppConst.TwoBtnDialogInfo info, Dialog dialog) {
        super(dialog);
        this.info = info;
    }

    @Override
    void onButton() {
        info.onRightBtnClick();
    }
}
