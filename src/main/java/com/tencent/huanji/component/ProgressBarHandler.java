/*
 * Bound to the main looper, so invalidate runs on the UI thread whichever thread sends message 1;
 * other codes are ignored.
 */
package com.tencent.huanji.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 redraws the DownloadProgressBar (the next frame of its light sweep). */
class ProgressBarHandler extends Handler {
    final DownloadProgressBar bar;

    ProgressBarHandler(DownloadProgressBar bar) {
        super(Looper.getMainLooper());
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            bar.invalidate();
        }
    }
}
