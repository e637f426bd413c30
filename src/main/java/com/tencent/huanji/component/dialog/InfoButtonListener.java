/*
 * Click handling shared by the dialog button listeners in this package. Subclasses supply
 * onButton.
 */
package com.tencent.huanji.component.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Base of the dialogs' button listeners: a click dismisses the dialog, then runs the info's
 * callback for that button.
 */
abstract class InfoButtonListener implements View.OnClickListener {
    final Dialog dialog;

    InfoButtonListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the callback always runs after the dialog has closed.
        dialog.dismiss();
        onButton();
    }

    abstract void onButton();
}
