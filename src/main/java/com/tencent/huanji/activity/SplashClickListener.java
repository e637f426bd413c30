/*
 * Splash tap handler. With no jumpUrl the splash just proceeds; otherwise the link is opened and
 * the countdown is stopped.
 */
package com.tencent.huanji.activity;

import android.text.TextUtils;
import android.view.View;

import com.tencent.huanji.link.LinkDispatcher;

class SplashClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = activity.splashInfo.jumpUrl;
        if (TextUtils.isEmpty(url)) {
            activity.proceed();
            return;
        }
        LinkDispatcher.start(activity, url);
        // The countdown is cancelled so it no longer runs once the link is opened. The null check
        // covers a splash without a timer.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }
}
