/*
 * Forwards a dialog's cancel event to the DialogInfo it was built for. Subclasses only narrow the
 * info type.
 */
package com.tencent.huanji.component.dialog;

import android.content.DialogInterface;

import com.tencent.huanji.AppConst;

/**
 * Base of the dialogs' cancel listeners: a cancelled dialog (back key, outside touch) calls
 * onCancell of its info.
 */
class InfoCancelListener implements DialogInterface.OnCancelListener {
    final AppConst.DialogInfo info;

    InfoCancelListener(AppConst.DialogInfo info) {
        this.info = info;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only on cancel. A dismiss() from a button click does not reach this method.
        info.onCancell();
    }
}
