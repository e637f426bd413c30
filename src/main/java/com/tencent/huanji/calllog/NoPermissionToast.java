/*
 * Runnable that shows a short toast with the no-permission-to-write-call-log message, using the
 * context held by its CallLogManager.
 */
package com.tencent.huanji.calllog;

import android.widget.Toast;

import com.jpg.banma.R;

class NoPermissionToast implements Runnable {
    final CallLogManager owner;

    NoPermissionToast(CallLogManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, owner.context.getString(R.string.no_permission_write_callog), Toast.LENGTH_SHORT).show();
    }
}
