/*
 * Main-looper handler that runs BaseActivity's background check on the CHECK_APP_GO_BACKGROUND
 * message and ignores every other message code.
 */
package com.tencent.huanji.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == BaseActivity.CHECK_APP_GO_BACKGROUND) {
            BaseActivity.checkAppIsGoBackground();
        }
    }
}
