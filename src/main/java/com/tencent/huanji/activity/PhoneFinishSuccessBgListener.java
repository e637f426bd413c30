/*
 * When the success background's pop-in ends, shows the first check mark and starts its appear
 * animation, kept in flyAnimSet5 with successIconListener, which brings in the second check mark.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The success mark's ground is up: the check comes. */
class PhoneFinishSuccessBgListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishSuccessBgListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The check mark was hidden when the chain began, so it becomes visible just before its
        // animation.
        activity.successfulImage1.setVisibility(View.VISIBLE);
        activity.flyAnimSet5 = activity.createAppearAnimation();
        activity.flyAnimSet5.setAnimationListener(activity.successIconListener);
        activity.successfulImage1.startAnimation(activity.flyAnimSet5);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
