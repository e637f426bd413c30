/*
 * A step of the test animation chain: it shows the three source icons and starts a pop animation
 * on each.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;

/** The phone has appeared: the three source icons pop up below it. */
class PhoneShownListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    PhoneShownListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.flyOrgImage1.setVisibility(View.VISIBLE);
        activity.flyOrgImage2.setVisibility(View.VISIBLE);
        activity.flyOrgImage3.setVisibility(View.VISIBLE);
        activity.flyOrgImage1.startAnimation(activity.createPopAnimation());
        activity.flyOrgImage2.startAnimation(activity.createPopAnimation());
        // Only the third icon's animation is kept and given iconsPoppedListener, so the fly step
        // starts once, when that pop ends; the other two pops have no listener.
        activity.flyAnimSet2 = activity.createPopAnimation();
        activity.flyAnimSet2.setAnimationListener(activity.iconsPoppedListener);
        activity.flyOrgImage3.startAnimation(activity.flyAnimSet2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
