/*
 * Install-screen listener that, when the fly-out ends, hides the three original images and shows
 * their flying copies. Each copy then runs its own fade-scale-in.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The icons leave their places and show up on the phone. */
class FlyOutAnimListener implements Animation.AnimationListener {
    final AppInstallActivity activity;

    FlyOutAnimListener(AppInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The originals are set INVISIBLE rather than GONE, so the layout around them does not
        // shift.
        activity.flyOrgImage1.setVisibility(View.INVISIBLE);
        activity.flyOrgImage2.setVisibility(View.INVISIBLE);
        activity.flyOrgImage3.setVisibility(View.INVISIBLE);
        activity.flyImage1.setVisibility(View.VISIBLE);
        activity.flyImage2.setVisibility(View.VISIBLE);
        activity.flyImage3.setVisibility(View.VISIBLE);
        activity.flyImage1.startAnimation(activity.createFadeScaleInAnimation());
        activity.flyImage2.startAnimation(activity.createFadeScaleInAnimation());
        // Only the third image's set is kept in flyAnimSet3 and given singleFlyListener, so the
        // next step is triggered once, not three times.
        activity.flyAnimSet3 = activity.createFadeScaleInAnimation();
        activity.flyAnimSet3.setAnimationListener(activity.singleFlyListener);
        activity.flyImage3.startAnimation(activity.flyAnimSet3);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
