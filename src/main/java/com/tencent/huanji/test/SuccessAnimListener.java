/*
 * Runs when the success background has finished growing. It shows and animates both check marks,
 * then starts the phone's slide-out, whose end goes to the activity's slideListener.
 */
package com.tencent.huanji.test;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/** The success mark is shown: the check marks appear, then the phone slides away. */
class SuccessAnimListener implements Animation.AnimationListener {
    final AnimTestActivity activity;

    SuccessAnimListener(AnimTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.successImage1.setVisibility(View.VISIBLE);
        activity.successAnimSet2 = activity.createAppearAnimation();
        activity.successImage1.startAnimation(activity.successAnimSet2);
        activity.successImage2.setVisibility(View.VISIBLE);
        activity.successImage2.startAnimation(activity.createPopAnimation());
        // true makes the set share its interpolator with the slide-out animation it holds.
        activity.slideAnimSet1 = new AnimationSet(true);
        activity.slideAnimSet1.addAnimation(activity.createSlideOutAnimation());
        // The one-second offset lets the check marks play before the phone leaves.
        activity.slideAnimSet1.setStartOffset(1000L);
        activity.slideAnimSet1.setAnimationListener(activity.slideListener);
        activity.phoneLayout.startAnimation(activity.slideAnimSet1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
