/*
 * When posted, applies a download state to a DownloadButton, but skips it if the button now holds
 * another ticket.
 */
package com.tencent.huanji.component;

import com.tencent.huanji.AppConst;

/** Shows the latest state on the main thread if the button still shows that ticket. */
class UpdateStateBtnRunnable implements Runnable {
    final DownloadButton button;
    /**
     * Volatile, so run() sees the latest value written by another thread.
     */
    volatile AppConst.AppState state;
    volatile String ticket;

    UpdateStateBtnRunnable(DownloadButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        if (state != null && ticket != null && ticket.equals(button.getDownloadTicket())) {
            button.initButtonState(state);
        }
    }
}
