/*
 * Permission request whose result only signals that the flow may go on; the permissions and
 * results are not read.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.permission.PermissionRequest;

/** The permissions to restore the received contacts, SMS and call log; granted or not, the transfer starts. */
class ConnectPermissionRequest extends PermissionRequest {
    final NewPhoneConnectActivity activity;

    ConnectPermissionRequest(NewPhoneConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String[] permissions, int[] results) {
        // The transfer screen is started on the UI thread, and only while this screen is not
        // finishing.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                activity.startTransferActivity();
            }
        });
    }
}
