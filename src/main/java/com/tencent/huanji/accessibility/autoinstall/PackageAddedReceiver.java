/*
 * Ends the running auto-install when its package shows up as added.
 */
package com.tencent.huanji.accessibility.autoinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.huanji.accessibility.AutoInstallResultNotifier;

/**
 * The package of the running auto-install was added: the task is done and the listeners hear of
 * the success.
 */
class PackageAddedReceiver extends BroadcastReceiver {
    final AutoInstallHelper owner;

    PackageAddedReceiver(AutoInstallHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the current task's package ends it; other added packages are ignored, and nothing
        // happens when no task is running.
        if (owner.currentTask != null && intent.getData() != null
                && owner.currentTask.packageName.equals(intent.getData().getSchemeSpecificPart())) {
            // Cleared before notifying, so listeners already see no running task.
            owner.currentTask = null;
            AutoInstallResultNotifier.getInstance(context).notifyResult(true);
        }
    }
}
