/*
 * Install-screen listener that, when the fly-in ends, hides the three flying images. It then runs
 * a fade-scale-in on the success background, whose end goes to successListener.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The icons are on the phone: they give way to the success background. */
class FlyInAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    FlyInAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyImage1.setVisibility(View.INVISIBLE);
        activity.flyImage2.setVisibility(View.INVISIBLE);
        activity.flyImage3.setVisibility(View.INVISIBLE);
        // A fresh set is built on every run and kept in flyAnimSet4 on the activity.
        activity.flyAnimSet4 = activity.createFadeScaleInAnimation();
        activity.flyAnimSet4.setAnimationListener(activity.successListener);
        activity.successfulBgImage.startAnimation(activity.flyAnimSet4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
