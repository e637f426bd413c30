/*
 * On click, sends the user to the app settings screen with PermissionManager.startAppSettings. It
 * passes the application-wide context taken from AstApp and 0 as the second argument.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.permission.PermissionManager;

class PermissionRequestClickListener implements View.OnClickListener {
    final SelectItemsActivity activity;

    PermissionRequestClickListener(final SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionManager.startAppSettings(AstApp.getApp().getApplicationContext(), 0);
    }
}
