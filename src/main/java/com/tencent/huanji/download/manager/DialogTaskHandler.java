/*
 * Runs each message's Runnable on the given looper's thread. A message whose obj is not a Runnable
 * fails with a ClassCastException.
 */
package com.tencent.huanji.download.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The dialog manager's handler: runs the task each message carries.
 */
class DialogTaskHandler extends Handler {

    DialogTaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        ((Runnable) msg.obj).run();
    }
}
