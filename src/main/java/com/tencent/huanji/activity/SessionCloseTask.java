/*
 * Runnable for TransferActivity that closes the session through switchPhoneManager.
 */
package com.tencent.huanji.activity;

import com.tencent.huanji.utils.HandlerUtils;

/**
 * Closes the switch session after an abort or a lost link (off the main thread); when the screen
 * is still up, it then tells the user the transfer was interrupted.
 */
class SessionCloseTask implements Runnable {
    final TransferActivity activity;

    SessionCloseTask(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // release runs to completion before the finishing check, so the tip is posted only if the
        // screen is still up after the session closes.
        activity.switchPhoneManager.release();
        if (!activity.isFinishing()) {
            // The tip is posted to the main handler and reaches the activity through this task.
            HandlerUtils.getMainHandler().post(new AbortTipRunnable(this));
        }
    }
}
