/*
 * Chains the finish screen's success animation. When the mark's background has appeared, this
 * listener shows the first check icon and starts its zoom-in. The end of that zoom-in is handled
 * by the activity's successIconListener. It keeps no state of its own and only reads and writes
 * fields of the activity passed in.
 */
package com.tencent.huanji.activity;

import android.view.View;
import android.view.animation.Animation;

/** The success mark's ground is up: the check comes. */
class SuccessBgAnimationListener implements Animation.AnimationListener {
    final SwitchPhoneFinishActivityV2 activity;

    SuccessBgAnimationListener(SwitchPhoneFinishActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.successIcon1.setVisibility(View.VISIBLE);
        activity.successIconAnimSet = activity.createZoomInAnimationAlt();
        activity.successIconAnimSet.setAnimationListener(activity.successIconListener);
        activity.successIcon1.startAnimation(activity.successIconAnimSet);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
