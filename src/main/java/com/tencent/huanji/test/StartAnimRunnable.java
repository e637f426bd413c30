/*
 * Entry point of each animation round. It resets the success marks and the tip, makes the phone
 * visible and starts the appear animation, whose end is handled by the activity's
 * phoneShownListener.
 */
package com.tencent.huanji.test;

import android.view.View;

/** Starts a round: the phone appears empty, then PhoneShownListener goes on. */
class StartAnimRunnable implements Runnable {
    final AnimTestActivity activity;

    StartAnimRunnable(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // SlideAnimListener posts this with a delay, so the activity may be closing by the time it
        // runs.
        if (activity.isFinishing()) {
            return;
        }
        activity.phoneLayout.setVisibility(View.VISIBLE);
        activity.successBackground.setVisibility(View.INVISIBLE);
        activity.successImage1.setVisibility(View.INVISIBLE);
        activity.successImage2.setVisibility(View.INVISIBLE);
        activity.tipsText.setText("");
        // A fresh animation each round; the field holds the current one for the activity.
        activity.flyAnimSet1 = activity.createAppearAnimation();
        activity.flyAnimSet1.setAnimationListener(activity.phoneShownListener);
        activity.phoneContainer.startAnimation(activity.flyAnimSet1);
    }
}
