/*
 * When the second check mark's pop-in ends, stops the tip's blink and slides the animation area
 * up; slideUpListener then removes the area and brings in the list.
 */
package com.tencent.huanji.activity;

import android.view.animation.Animation;

/** The animation is over: its area slides away. */
class PhoneFinishSuccessIconEndListener implements Animation.AnimationListener {
    final RMDPhoneFinishActivityV2 activity;

    PhoneFinishSuccessIconEndListener(RMDPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the blink started when the icons landed, before the area slides away.
        activity.tipsText.clearAnimation();
        activity.flyAnimation2 = activity.createSlideUpAnimation();
        activity.flyAnimation2.setAnimationListener(activity.slideUpListener);
        activity.animContainer.startAnimation(activity.flyAnimation2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
