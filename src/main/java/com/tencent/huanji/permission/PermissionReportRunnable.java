/*
 * Sends one "permission_request" stat per permission, each carrying the permission name and the
 * from tag.
 */
package com.tencent.huanji.permission;

import com.tencent.huanji.utils.ActionStatUtils;

import java.util.List;

/**
 * Reports each permission of a finished request with whether it is now granted and where the
 * result came from.
 */
class PermissionReportRunnable implements Runnable {
    final PermissionManager manager;
    final List<String> permissions;
    final String from;

    PermissionReportRunnable(PermissionManager manager, List<String> permissions, String from) {
        this.manager = manager;
        this.permissions = permissions;
        this.from = from;
    }

    @Override
    public void run() {
        // The grant state is read when run executes, not when the request ended, so a delayed run
        // reports the later state; an empty list reports nothing.
        for (String permission : permissions) {
            ActionStatUtils.report("permission_request", manager.hasPermission(permission), new String[]{permission, from});
        }
    }
}
