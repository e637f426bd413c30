/*
 * Main-looper handler for the new phone's connect screen; messages other than 2 are ignored.
 */
package com.tencent.huanji.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 2: the connect timed out before pairing. */
class ConnectHandler extends Handler {
    final NewPhoneConnectActivity activity;

    ConnectHandler(NewPhoneConnectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            // Clears the recognized flag before offering a rescan, so a new QR code can be
            // accepted.
            activity.qrCodeRecognized = false;
            activity.showRescanDialog();
        }
    }
}
