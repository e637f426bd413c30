/*
 * Click listener that opens the app settings screen through PermissionManager.startAppSettings. It
 * uses the application context from AstApp, not the stored activity, and passes 0 as the second
 * argument.
 */
package com.tencent.huanji.activity;

import android.view.View;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.permission.PermissionManager;

class PermissionButtonClickListener implements View.OnClickListener {
    final SelectItemsActivity activity;

    PermissionButtonClickListener(final SelectItemsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionManager.startAppSettings(AstApp.getApp().getApplicationContext(), 0);
    }
}
