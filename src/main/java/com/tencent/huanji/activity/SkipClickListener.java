/*
 * Skip button of SplashActivity: calls proceed at once, with no other check.
 */
package com.tencent.huanji.activity;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SkipClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.proceed();
    }
}
