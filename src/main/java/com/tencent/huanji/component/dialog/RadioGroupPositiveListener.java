/*
 * Right-button listener for a radio-group dialog. The base class dismisses the dialog before
 * onRightBtnClick runs, so the callback sees it closed.
 */
package com.tencent.huanji.component.dialog;

import android.app.Dialog;

import com.tencent.huanji.AppConst;

/**
 * DialogUtils puts this one on the right button, so it runs the right-button callback.
 */
class RadioGroupPositiveListener extends InfoButtonListener {
    final AppConst.RadioGroupDialogInfo info;

    RadioGroupPositiveListener(AppConst.RadioGroupDialogInfo info, Dialog dialog) {
        super(dialog);
        this.info = info;
    }

    @Override
    void onButton() {
        info.onRightBtnClick();
    }
}
