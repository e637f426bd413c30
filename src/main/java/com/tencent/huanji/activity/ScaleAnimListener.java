/*
 * Next stage of AppInstallActivity's success animation. When the scale-in ends, the blink on
 * successfulImage1 is stopped and loadingView starts a slide-out.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

/** The check mark is in: the blinking stops and the animation area slides away. */
class ScaleAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    ScaleAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.successfulImage1.clearAnimation();
        // A fresh animation is built each time and stored in flyAnimation2. Its exitListener runs
        // the following stage.
        activity.flyAnimation2 = activity.createSlideOutAnimation();
        activity.flyAnimation2.setAnimationListener(activity.exitListener);
        activity.loadingView.startAnimation(activity.flyAnimation2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
