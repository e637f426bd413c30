/*
 * Stores, under one of two AppConfig keys, this build's fingerprint according to the process-wide
 * click count, on a timer that AutoInstallHelper schedules.
 */
package com.tencent.huanji.accessibility.autoinstall;

import android.os.Build;

import com.tencent.huanji.AppConfig;

/**
 * 30 s into the first auto-install: if the service has clicked the installer, this build's
 * installer is recorded as verified, otherwise as a mismatch (its buttons are not recognised).
 */
class DelayedCheckTask implements Runnable {
    final AutoInstallHelper owner;

    DelayedCheckTask(AutoInstallHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any click since the process started counts, not only clicks during this install.
        boolean clicked = AutoInstallNodeProcessor.getInstance().clickCount > 0;
        AppConfig.getInstance().set(clicked ? AutoInstallConfig.KEY_VERIFIED_FINGERPRINT : "accessibility_miss_match_fingerprint",
                Build.FINGERPRINT);
        // Clears the owner's scheduled flag once the result is stored.
        owner.checkScheduled = false;
    }
}
