/*
 * A dialog button listener that only dismisses its dialog and runs no other callback.
 */
package com.tencent.huanji.component.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
