/*
 * Dismisses the permission dialog, then opens the transfer screen without adding or sending any
 * permission request.
 */
package com.tencent.huanji.activity;

import android.view.View;

/** Goes on to the transfer without asking for the permissions. */
class PermissionSkipClickListener implements View.OnClickListener {
    final NewPhoneConnectActivity activity;

    PermissionSkipClickListener(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();
        activity.startTransferActivity();
    }
}
