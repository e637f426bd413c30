/*
 * Reads the permission array and request code from its intent, shows the system prompt, passes the
 * answer to PermissionManager and then closes.
 */
package com.tencent.huanji.permission;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the permissions of a request made while no screen of the app was shown, and hands the
 * answer back to PermissionManager under the request's code.
 */
public class PermissionRequestProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // Below Android M there is no runtime prompt, and a missing array leaves nothing to ask,
        // so the screen closes without forwarding any result.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        // A missing reqCode extra becomes 0.
        requestPermissions(permissions, getIntent().getIntExtra("reqCode", 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
