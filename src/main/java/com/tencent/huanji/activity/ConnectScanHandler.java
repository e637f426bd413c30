/*
 * Main-looper handler that passes every message's data bundle to handleDataInfo, whatever its what
 * code, so other threads can post decode results here.
 */
package com.tencent.huanji.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Brings a decoded QR text (bundle key "dataInfo") to the main thread. */
class ConnectScanHandler extends Handler {
    final ConnectActivity activity;

    ConnectScanHandler(ConnectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleDataInfo(msg.getData());
    }
}
