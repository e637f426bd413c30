/*
 * Times out the running auto-install: it sends the stop event, forgets the task and reports a
 * failure.
 */
package com.tencent.huanji.accessibility.autoinstall;

import com.tencent.huanji.AstApp;
import com.tencent.huanji.accessibility.AutoInstallResultNotifier;
import com.tencent.huanji.event.EventDispatcher;

/**
 * An auto-install has not finished within its time: event 1027 stops it and clears the queue, and
 * the listeners hear of the failure.
 */
class ScheduledCheckTask implements Runnable {
    final AutoInstallHelper owner;

    ScheduledCheckTask(AutoInstallHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventDispatcher dispatcher = AstApp.self().getEventDispatcher();
        // The message carries the task as its object, so the field is read here before it is
        // cleared below.
        dispatcher.sendMessage(dispatcher.obtainMessage(1027, owner.currentTask));
        owner.currentTask = null;
        // Goes through the same notifier as successes, so listeners get onFailure on the main
        // thread.
        AutoInstallResultNotifier.getInstance(AstApp.self()).notifyResult(false);
    }
}
