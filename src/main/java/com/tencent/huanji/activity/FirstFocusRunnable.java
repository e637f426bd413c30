/*
 * Runnable that prepares the finish screen's success animation. It shows the containers, hides the
 * success icons so they can appear later, then runs the appear animation on the phone container.
 * phoneShowListener receives the end of that animation.
 */
package com.tencent.huanji.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Once the page is laid out, starts its success animation (not in recommend mode): the phone
 * appears first.
 */
class FirstFocusRunnable implements Runnable {
    final SwitchPhoneFinishActivityV2 activity;

    FirstFocusRunnable(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bundle extras = activity.getIntent().getExtras();
        // Returns early if the activity is finishing or the intent's extra string equals
        // "recommend". Missing extras count as the normal mode.
        if (activity.isFinishing() || (extras != null && "recommend".equals(extras.getString("extra")))) {
            return;
        }
        activity.animContainer.setVisibility(View.VISIBLE);
        activity.phoneLayout.setVisibility(View.VISIBLE);
        activity.successBgIcon.setVisibility(View.INVISIBLE);
        activity.successIcon1.setVisibility(View.INVISIBLE);
        activity.successIcon2.setVisibility(View.INVISIBLE);
        activity.appearAnimSet = activity.createAppearAnimation();
        activity.appearAnimSet.setAnimationListener(activity.phoneShowListener);
        activity.phoneContainer.startAnimation(activity.appearAnimSet);
    }
}
