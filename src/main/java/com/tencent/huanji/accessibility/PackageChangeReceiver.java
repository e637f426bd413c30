/*
 * Drops changed packages from the service's pending auto-install names.
 */
package com.tencent.huanji.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Package changes seen by the service: a package that is added, replaced or removed is no longer
 * pending for auto-install.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    final HJBAccessibilityService service;

    PackageChangeReceiver(HJBAccessibilityService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For package broadcasts, the data is a package: URI whose scheme-specific part is the
        // package name; package:com.example.app yields com.example.app.
        if (intent.getData() != null) {
            service.pendingApkNames.remove(intent.getData().getSchemeSpecificPart());
        }
    }
}
