/*
 * Passes the DebugActivity and TransferActivity's class to ScreenClickListener, adding no
 * behaviour.
 */
package com.tencent.huanji.test;

import com.tencent.huanji.activity.TransferActivity;

class TransferPageClickListener extends ScreenClickListener {
    TransferPageClickListener(DebugActivity activity) {
        super(activity, TransferActivity.class);
    }
}
