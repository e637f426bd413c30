/*
 * Debug click handler that builds a fixed path under external storage, passes that File to the
 * static call shown and logs the returned value under tag user_b; an IOException from that call is
 * only printed.
 */
package com.tencent.huanji.test;

import android.os.Environment;
import android.view.View;

import com.tencent.huanji.utils.LogUtil;

import java.io.File;
import java.io.IOException;

class ChannelIdClickListener implements View.OnClickListener {
    final DebugActivity activity;

    ChannelIdClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        File file = new File(Environment.getExternalStorageDirectory(), "tencent/huanji/apk/channelid.apk");
        try {
            LogUtil.d("user_b", "channelID : " + com.tencent.c.a.a.a.a(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
