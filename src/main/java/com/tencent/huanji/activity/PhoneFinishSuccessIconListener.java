/*
 * When the first check mark's appear animation ends, shows the second check mark and pops it in,
 * with successIconEndListener to slide the animation area away afterwards.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The second check mark. */
class PhoneFinishSuccessIconListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishSuccessIconListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This mark was hidden when the chain began, so it becomes visible right before its
        // pop-in.
        activity.successfulImage2.setVisibility(View.VISIBLE);
        activity.flyAnimSet6 = activity.createPopInAnimation();
        activity.flyAnimSet6.setAnimationListener(activity.successIconEndListener);
        activity.successfulImage2.startAnimation(activity.flyAnimSet6);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
