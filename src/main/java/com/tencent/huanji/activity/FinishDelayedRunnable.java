/*
 * Runnable that resends the finish screen's installedApps through
 * installManager.sendInstalledApps; this is the list FinishInitTask fills.
 */
package com.tencent.huanji.activity;

/** Asks again for the recommendations after a failure. */
class FinishDelayedRunnable implements Runnable {
    final SwitchPhoneFinishActivityV2 activity;

    FinishDelayedRunnable(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.installManager.sendInstalledApps(activity.installedApps);
    }
}
