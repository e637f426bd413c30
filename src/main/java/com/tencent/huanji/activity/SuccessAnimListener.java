/*
 * Stage of AppInstallActivity's success animation. When the background animation ends,
 * successfulImage1 starts a blink and successfulImage2 a scale-in, each with a freshly built
 * animation.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

/** The success background is in: one check mark blinks while the other scales in. */
class SuccessAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    SuccessAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyAnimation1 = activity.createBlinkAnimation();
        activity.flyAnimation1.setAnimationListener(activity.blinkListener);
        activity.successfulImage1.startAnimation(activity.flyAnimation1);
        // Both start in the same call. flyAnimation1 and flyAnimSet5 keep the new objects on the
        // activity, each with its own listener for the next step.
        activity.flyAnimSet5 = activity.createScaleInAnimation();
        activity.flyAnimSet5.setAnimationListener(activity.scaleListener);
        activity.successfulImage2.startAnimation(activity.flyAnimSet5);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
