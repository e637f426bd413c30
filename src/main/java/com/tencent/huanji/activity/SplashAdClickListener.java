/*
 * Click listener for the splash ad on SplashActivity. It opens a non-empty url through
 * LinkDispatcher and cancels the countdown, so the timer's onFinish cannot also call proceed.
 */
package com.tencent.huanji.activity;

import android.text.TextUtils;
import android.view.View;

import com.tencent.huanji.component.stat.ExposableClickListener;
import com.tencent.huanji.link.LinkDispatcher;
import com.tencent.huanji.st.page.STInfoV2;

/**
 * 闪屏点击监听
 *
 */

class SplashAdClickListener extends ExposableClickListener {
    final SplashActivity activity;

    final String url;

    SplashAdClickListener(final SplashActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClicked(View v) {
        // With a null or empty url the click does nothing and the countdown keeps running.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LinkDispatcher.start(activity, url);
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }

    @Override
    public STInfoV2 getStInfo() {
        STInfoV2 info = new STInfoV2(202101, "02_001", 2000, "-1",
                200);
        // Reads adId from activity.splashInfo, so splashInfo must be set whenever stats are
        // requested.
        info.recommendId = activity.splashInfo.adId;
        return info;
    }
}
