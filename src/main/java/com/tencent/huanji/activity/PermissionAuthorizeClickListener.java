/*
 * Closes the permission dialog, then adds to the screen's restore request only the permissions for
 * items the switch manager holds, sets permissionRequested and sends the request through
 * PermissionManager.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.permission.PermissionManager;
import com.tencent.huanji.permission.PermissionRequest;
import com.tencent.huanji.switchphone.SwitchPhoneManager;

/** Asks for what restoring the announced contacts (1), SMS (2) and call log (1024) needs, then the transfer starts. */
class PermissionAuthorizeClickListener implements View.OnClickListener {
    final NewPhoneConnectActivity activity;

    PermissionAuthorizeClickListener(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();
        SwitchPhoneManager manager = SwitchPhoneManager.getInstance(activity);
        PermissionRequest request = activity.restorePermissionRequest;
        // Each check depends on a non-null item: with only item 2 non-null the request carries
        // just READ_SMS, and with items 1 and 1024 it carries the four contacts and call-log
        // permissions.
        if (manager.getItem(1) != null) {
            request.addPermission("android.permission.READ_CONTACTS");
            request.addPermission("android.permission.WRITE_CONTACTS");
        }
        if (manager.getItem(2) != null) {
            request.addPermission("android.permission.READ_SMS");
        }
        if (manager.getItem(1024) != null) {
            request.addPermission("android.permission.READ_CALL_LOG");
            request.addPermission("android.permission.WRITE_CALL_LOG");
        }
        // The flag is already true before requestPermission runs, so any result that comes back
        // sees it set.
        activity.permissionRequested = true;
        PermissionManager.getInstance().requestPermission(request);
    }
}
