/*
 * Splash countdown for SplashActivity that updates the skip button text on each tick and calls
 * proceed when time runs out.
 */
package com.tencent.huanji.activity;

import android.os.CountDownTimer;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;

/**
 * 引导图 倒计时
 *
 */

class SplashCountDownTimer extends CountDownTimer {
    final SplashActivity activity;

    public SplashCountDownTimer(final SplashActivity activity, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (null != activity.skipButton) {
            // Integer division drops the remainder: 2500 ms left shows 2, which fills the
            // R.string.jump template. A null skipButton skips the update.
            activity.skipButton.setText(String.format(AstApp.getApp().getResources()
                    .getString(R.string.jump), millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        activity.proceed();
    }
}
