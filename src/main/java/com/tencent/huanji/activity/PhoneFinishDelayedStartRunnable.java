/*
 * Sends the installed-app sync request again with the page's syncBuffer and installedApps, the
 * other two arguments null, on whatever thread runs it.
 */
package com.tencent.huanji.activity;

/** Asks again for the current page of recommendations after a failure. */
class PhoneFinishDelayedStartRunnable implements Runnable {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishDelayedStartRunnable(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.installedAppSyncModule.requestSync(activity.syncBuffer, null, activity.installedApps, null);
    }
}
