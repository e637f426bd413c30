/*
 * Consumes every back-key event on the dialog but acts only on the release, calling exitConnect
 * once per press; all other keys pass on.
 */
package com.tencent.huanji.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key on the permission dialog leaves the screen like the back key (asking first while linked). */
class PermissionDialogKeyListener implements DialogInterface.OnKeyListener {
    final NewPhoneConnectActivity activity;

    PermissionDialogKeyListener(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Acting only on ACTION_UP keeps the down and up events of one press from exiting twice.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.exitConnect();
        }
        // Consuming the down event as well stops the dialog's own back handling from closing it.
        return true;
    }
}
