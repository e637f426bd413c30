/*
 * One-button dialog handler for any Activity; its button and cancel both do nothing, so the dialog
 * only informs and then closes.
 */
package com.tencent.huanji.activity;

import android.app.Activity;

import com.tencent.huanji.AppConst;

/** The new phone has no room for the list: the user picks less, so the dialog only closes. */
class NoSpaceDialogInfo extends AppConst.OneBtnDialogInfo {
    final Activity activity;

    NoSpaceDialogInfo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
    }

    @Override
    public void onCancell() {
    }
}
