/*
 * Main-looper handler for DownloadActivity. A message whose what is 1 runs updateGroupHeader on
 * the UI thread; every other message is ignored.
 */
package com.tencent.huanji.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DelayedHandler extends Handler {
    final DownloadActivity activity;

    DelayedHandler(DownloadActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.updateGroupHeader();
        }
    }
}
