/*
 * Left-button listener for a radio-group dialog. The base class dismisses the dialog before
 * onLeftBtnClick runs, so the callback sees it closed.
 */
package com.tencent.huanji.component.dialog;

import android.app.Dialog;

import com.tencent.huanji.AppConst;

/**
 * DialogUtils puts this one on the left button, so it runs the left-button callback.
 */
class RadioGroupNegativeListener extends InfoButtonListener {
    final AppConst.RadioGroupDialogInfo info;

    RadioGroupNegativeListener(AppConst.RadioGroupDialogInfo info, Dialog dialog) {
        super(dialog);
        this.info = info;
    }

    @Override
    void onButton() {
        info.onLeftBtnClick();
    }
}
