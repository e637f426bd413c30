/*
 * Main-looper handler for the old phone's scan screen; ConnectItemChangeListener.connect arms its
 * timeout message.
 */
package com.tencent.huanji.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 2: the connect timed out before pairing. */
class ConnectUiHandler extends Handler {
    final ConnectActivity activity;

    ConnectUiHandler(ConnectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Paired state 6 wins over a late timeout. Otherwise the state becomes 4 and the failure
        // dialog is shown.
        if (msg.what == 2 && activity.connectState != 6) {
            activity.connectState = 4;
            activity.showConnectFailedDialog();
        }
    }
}
